/*
 * Builds a non-cancelable, centered dialog that asks for a file name and an extension from a
 * spinner, then creates that file in the folder held in StaticVariables.CurrentPathString. The
 * constructor builds the dialog and already shows it, so a later show() call only re-shows the
 * same Dialog. Pressing create first notifies the optional OnOkClickListener, then validates and
 * writes the file, and dismisses the dialog whatever the outcome; cancel only dismisses.
 */
package com.developer.fileexplorer.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.fileexplorer.R;
import com.developer.fileexplorer.StaticVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class NewFileCustomDialog {
    private Context context;
    private Dialog customDialog;
    /**
     * Null until setOnOkClickListener is called; since the dialog is already showing by then, it
     * is only notified if set before create is pressed.
     */
    private OnOkClickListener onOkClickListener;

    public NewFileCustomDialog(Context context) {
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
        customDialog.setContentView(R.layout.custom_dialog_new_file);
        final EditText editText = customDialog.findViewById(R.id.newFileName);
        final Spinner spinner = customDialog.findViewById(R.id.spinner);
        // getWindow is null-checked once here; the default window background is replaced by a
        // transparent one, so only the inflated layout's drawing is visible.
        Objects.requireNonNull(customDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        customDialog.getWindow().setGravity(Gravity.CENTER);

        TextView btnCreate = customDialog.findViewById(R.id.dialog_new_file_btn);
        TextView btnCancel = customDialog.findViewById(R.id.dialog_new_file_cancel);
        // Neither the back button nor an outside touch closes it; only the two buttons dismiss it.
        customDialog.setCancelable(false);

        // Setting up the Spinner with ArrayAdapter
        String[] options = {".doc", ".docx", ".txt", ".pdf"}; // Array of spinner options
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener fires before any check, so it is called even when the name is empty
                // or the file already exists.
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClicked();
                }

                String name;
                name = editText.getText().toString();
                String selectedItem = spinner.getSelectedItem().toString();
                File dir = new File(StaticVariables.CurrentPathString);
                // Example: name "report" with ".txt" selected gives CurrentPathString/report.txt;
                // the File object is built before the empty check but is not touched when the name
                // is empty.
                File file = new File(dir, name + selectedItem);

                // Only an exactly empty name is rejected; a name of spaces passes and yields a
                // file such as "  .txt".
                if (name.equals("")) {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_SHORT).
                            show();
                } else if (file.exists()) {
                    Toast.makeText(context, "File already exist. " + "Try a different name",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Writes "New File!" in the platform default charset, so the new file is never
                    // empty. On IOException the stream is closed and the user is told.
                    try (FileOutputStream stream = new FileOutputStream(file)) {
                        String string = "New File!";
                        stream.write(string.getBytes());
                        Toast.makeText(context, "File created successfully!",
                                Toast.LENGTH_SHORT).
                                show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "File not created", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after every branch, so a rejected or failed attempt also closes the
                // dialog.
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
