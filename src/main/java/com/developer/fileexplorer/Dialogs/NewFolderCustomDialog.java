/*
 * Shows a non-cancelable, centered dialog asking for a folder name and creates that folder under
 * StaticVariables.CurrentPathString. It follows the same flow as the new-file dialog. The
 * constructor builds and shows the dialog. The create button calls the optional listener first,
 * then validates and creates the folder. Every path through that click ends in dismiss.
 */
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

public class NewFolderCustomDialog {
    private Context context;
    private Dialog customDialog;
    private OnOkClickListener onOkClickListener;

    public NewFolderCustomDialog(Context context) {
        this.context = context;
        createDialog();
    }

    public void show() {
        customDialog.show();
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.onOkClickListener = listener;
    }

    private void createDialog() {
        customDialog = new Dialog(context);
        customDialog.setContentView(R.layout.custom_dialog_new_folder);

        Objects.requireNonNull(customDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        customDialog.getWindow().setGravity(Gravity.CENTER);

        TextView btnCreate = customDialog.findViewById(R.id.dialog_new_folder_btn);
        TextView btnCancel = customDialog.findViewById(R.id.dialog_new_folder_cancel);
        final EditText editText = customDialog.findViewById(R.id.newFolderName);
        customDialog.setCancelable(false);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so the listener is notified even when nothing ends up
                // being created.
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClicked();
                }

                String name = editText.getText().toString();
                File dir = new File(StaticVariables.CurrentPathString);
                // The name is used as given; because mkdirs creates missing parents, "a/b" creates
                // both levels under the current folder.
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
                customDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    public interface OnOkClickListener {
        void onOkClicked();
    }
}
