package com.developer.fileexplorer.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.fileexplorer.R;
import com.developer.fileexplorer.StaticVariables;

import java.io.File;
import java.util.Objects;

/**
 * Dialog that creates a directory inside StaticVariables.CurrentPathString.
 */
public class NewFolderCustomDialog {
    private Context context;
    private Dialog customPermissionDialog;
    private OnOkClickListener onOkClickListener;

    /**
     * createDialog() already shows the dialog.
     */
    public NewFolderCustomDialog(Context context) {
        this.context = context;
        createDialog();
    }

    public void show() {
        customPermissionDialog.show();
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.onOkClickListener = listener;
    }

    private void createDialog() {
        customPermissionDialog = new Dialog(context);
        customPermissionDialog.setContentView(R.layout.custom_dialog_new_folder);

        Objects.requireNonNull(customPermissionDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customPermissionDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        customPermissionDialog.getWindow().setGravity(Gravity.CENTER);

        TextView btnCreate = customPermissionDialog.findViewById(R.id.dialog_new_folder_btn);
        TextView btnCancel = customPermissionDialog.findViewById(R.id.dialog_new_folder_cancel);
        final EditText editText = customPermissionDialog.findViewById(R.id.newFolderName);
        // Only the buttons can close the dialog.
        customPermissionDialog.setCancelable(false);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the name is checked, whether or not a directory is
                // created.
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClicked();
                }

                String name = editText.getText().toString();
                File dir = new File(StaticVariables.CurrentPathString);
                // A name with separators such as "a/b" is allowed; mkdirs() then creates every
                // missing level.
                File file = new File(dir, name);

                if (name.equals("")) {
                    Toast.makeText(context, "Please enter directory name", Toast.LENGTH_SHORT).
                            show();
                } else if (file.exists()) {
                    Toast.makeText(context, "Directory already exist. " + "Try a different name",
                            Toast.LENGTH_SHORT).show();
                } else if (!file.mkdirs()) {
                    Toast.makeText(context, "Directory not created", Toast.LENGTH_SHORT).show();
                }
                customPermissionDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPermissionDialog.dismiss();
            }
        });
        customPermissionDialog.show();
    }

    public interface OnOkClickListener {
        void onOkClicked();
    }
}
