/*
 * Runs one pending file operation off the UI thread behind a modal progress dialog, choosing the
 * work from flags on the MainActivity: a single copy or move, a batch move or copy of the paths in
 * StaticVariables.list into StaticVariables.CurrentPathString, then at most one of zip a file, zip
 * a folder or unzip. onPreExecute must build the dialog first, because onProgressUpdate,
 * onPostExecute and onCancelled all write to it or dismiss it. doInBackground reads and overwrites
 * the activity's sourceFilePath and the shared static destinationLocation as it goes, and records
 * each batch item it handled in pasted. Completion clears the flags, the selection list and the
 * dialog and reloads the listing, while cancellation first tries to undo what was done.
 */
package com.developer.fileexplorer;

import static com.developer.fileexplorer.MainActivity.destinationLocation;
import static com.developer.fileexplorer.MainActivity.selectedItemPath;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.fileexplorer.UtilityClass.FileUtilityMethods;
import com.developer.fileexplorer.UtilityClass.UnzipProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MultipleFilesOperation extends AsyncTask<String, String, String> {
    /**
     * Written from the cancel button on the UI thread; volatile so the worker thread sees the
     * change.
     */
    private volatile boolean isAsyncTaskCancelled = false;
    private final MainActivity mActivityFragment;
    /** Items of StaticVariables.list that this task moved or copied; a cancel undoes only these. */
    private final List<String> pasted = new ArrayList<>();
    /**
     * Built in onPreExecute and null until then, so the other callbacks rely on execute() having
     * run that first.
     */
    Dialog customDialog;
    TextView progressTitle, progressMessage;
    ProgressBar progressCircular;

    public MultipleFilesOperation(MainActivity mFragmentActivity) {
        mActivityFragment = mFragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        customDialog = new Dialog(mActivityFragment);
        customDialog.setContentView(R.layout.custom_dialog_layout_general);
        Objects.requireNonNull(customDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customDialog.getWindow().setGravity(Gravity.CENTER);

        progressTitle = customDialog.findViewById(R.id.large_operate_title);
        progressMessage = customDialog.findViewById(R.id.large_operate_msg);
        progressCircular = customDialog.findViewById(R.id.progress_circular);

        TextView cancelBtn = customDialog.findViewById(R.id.cancel_progress_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAsyncTaskCancelled = true;

                Log.e("zip isasync oncancel",""+isAsyncTaskCancelled);

                // cancel(true) also interrupts the worker thread; AsyncTask then calls onCancelled
                // instead of onPostExecute once doInBackground returns, and that is where the undo
                // happens.
                cancel(true);
                Log.e("cancel pressed", "executed");
                customDialog.dismiss();
                mActivityFragment.refreshList(StaticVariables.CurrentPathString, false, true);
            }
        });
        customDialog.show();

    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread after doInBackground has returned, so pasted already holds the
        // final set of handled items.
        super.onCancelled();
        isAsyncTaskCancelled = true;

        Log.e("zip isasync cancelcall",""+isAsyncTaskCancelled);
        // The whole undo is skipped unless destinationLocation exists; after a batch run it names
        // the last item's target, not the first.
        if (destinationLocation != null && destinationLocation.exists()) {
            // The branch follows the same flags doInBackground used; they are still set here
            // because only onPostExecute clears them.
            if (mActivityFragment.copy) {
                if (destinationLocation.isDirectory()) {
                    // File.delete removes only empty directories, so the children go first;
                    // listFiles returns null on an I/O error, which requireNonNull turns into an
                    // exception.
                    for (File child : Objects.requireNonNull(destinationLocation.listFiles()))
                        FileUtilityMethods.deleteDirectory(child);
                }
                destinationLocation.delete();
            } else if (mActivityFragment.move) {
                // Undoes a single move by renaming the target back to its source; the boolean
                // result is ignored.
                destinationLocation.renameTo(mActivityFragment.sourceFilePath);
            } else if (mActivityFragment.isMoved) {

                // Rebuilds each target the way doInBackground did, e.g. /sdcard/a/photo.jpg with
                // current path /sdcard/b gives /sdcard/b/photo.jpg, and renames it back; paths
                // missing from pasted were skipped earlier and are left alone.
                for (String path : StaticVariables.list) {
                    if (!pasted.contains(path)) continue;
                    mActivityFragment.sourceFilePath = new File(path);
                    String filename = mActivityFragment.sourceFilePath.getName();
                    destinationLocation = new File(StaticVariables.CurrentPathString + "/" + filename);
                    destinationLocation.renameTo(mActivityFragment.sourceFilePath);
                }
                StaticVariables.list.clear();
            } else {
                // The batch copy is rolled back by deleting each pasted copy, again leaving
                // targets that existed before untouched.
                for (String path : StaticVariables.list) {
                    if (!pasted.contains(path)) continue;
                    mActivityFragment.sourceFilePath = new File(path);
                    String filename = mActivityFragment.sourceFilePath.getName();
                    destinationLocation = new File(StaticVariables.CurrentPathString + "/" + filename);
                    if (destinationLocation.isDirectory()) {
                        for (File child : Objects.requireNonNull(destinationLocation.listFiles()))
                            FileUtilityMethods.deleteDirectory(child);
                    }
                    destinationLocation.delete();
                }
                StaticVariables.list.clear();
            }
        }
        // Flags are reset here as well because onPostExecute does not run for a cancelled task.
        mActivityFragment.copy = false;
        mActivityFragment.move = false;
        mActivityFragment.isMoved = false;
        mActivityFragment.isZipFile = false;
        mActivityFragment.isZipFolder = false;
        StaticVariables.list.clear();
        if (customDialog.isShowing())
            customDialog.dismiss();
        mActivityFragment.refreshList(StaticVariables.CurrentPathString, false, true);
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            // The shown name comes from selectedItemPath while the copy itself reads
            // sourceFilePath.
            if (mActivityFragment.copy) {
                // progressTitle is a view, so it is set through runOnUiThread; publishProgress
                // hands [name, ""] to onProgressUpdate, which prefixes it with the title.
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.copying));
                publishProgress(new String[]{new File(selectedItemPath).getName(), ""});
                FileUtilityMethods.copyFolder(mActivityFragment.sourceFilePath, destinationLocation);
            } else if (mActivityFragment.move) {
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.moving));
                publishProgress(new String[]{mActivityFragment.sourceFilePath.getName(), ""});
                FileUtilityMethods.MoveFile(mActivityFragment.sourceFilePath, destinationLocation);
            }

            // The batch branches run after any single copy or move above; each target is
            // CurrentPathString plus the item's own name.
            if (mActivityFragment.isMoved) {
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.moving));

                for (String path : StaticVariables.list) {

                    mActivityFragment.sourceFilePath = new File(path);
                    String filename = mActivityFragment.sourceFilePath.getName();
                    destinationLocation = new File(StaticVariables.CurrentPathString + "/" + filename);

                    // An existing target is never overwritten: the item is skipped,
                    // isCopyItemAlreadyExist makes onPostExecute show a notice, and the path stays
                    // out of pasted so a cancel will not touch it.
                    if (destinationLocation.exists()) {
                        mActivityFragment.isCopyItemAlreadyExist = true;
                        continue;
                    }
                    publishProgress(new String[]{filename, ""});
                    FileUtilityMethods.MoveFile(mActivityFragment.sourceFilePath, destinationLocation);
                    // Recorded only after MoveFile returns, so an item whose move threw is not in
                    // pasted.
                    pasted.add(path);
                }
            } else if (mActivityFragment.isCompyCompleted) {
                // Cleared up front so the batch copy runs once per setting of the flag.
                mActivityFragment.isCompyCompleted = false;
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.copying));

                for (String path : StaticVariables.list) {

                    mActivityFragment.sourceFilePath = new File(path);
                    String filename = mActivityFragment.sourceFilePath.getName();
                    destinationLocation = new File(StaticVariables.CurrentPathString + "/" + filename);
                   if (destinationLocation.exists()) {
                        mActivityFragment.isCopyItemAlreadyExist = true;
                        continue;
                    }
                    publishProgress(new String[]{filename, ""});
                    FileUtilityMethods.copyFolder(mActivityFragment.sourceFilePath, destinationLocation);
                    pasted.add(path);
                }
                StaticVariables.list.clear();
            }
            // A separate if, so compression or extraction can follow the copy or move above in the
            // same run.
            if (mActivityFragment.isZipFile) {
                mActivityFragment.isZipFile = false;
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.compressing));
                publishProgress(new String[]{new File(selectedItemPath).getName(), ""});
                boolean compressed = FileUtilityMethods.compressFile(selectedItemPath);
                if (compressed) {
                    mActivityFragment.isZipFile = false;
                }
            }
            else if (mActivityFragment.isZipFolder) {
                mActivityFragment.isZipFolder = false;
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.compressing));
                publishProgress(new String[]{new File(selectedItemPath).getName(), ""});
                boolean compressed = FileUtilityMethods.compressFolder(selectedItemPath);
                if (compressed) {
                    mActivityFragment.isZipFolder = false;
                    Log.e("decompress", compressed + " completed");
                }
            }
            else if (mActivityFragment.isUnZip) {
                mActivityFragment.isUnZip = false;
                mActivityFragment.runOnUiThread(() -> progressTitle.setText(R.string.extracting));


                // Extracts into the current folder; the listener stops publishing once the task is
                // cancelled, and the task itself is passed as the fourth argument.
                boolean decompress = FileUtilityMethods.unZipFile(selectedItemPath, StaticVariables.CurrentPathString, new UnzipProgressListener() {
                    @Override
                    public void onProgress(String fileName, long currentProgress, int fileCount) {
                        if (isCancelled()) return;
                        publishProgress(new String[]{fileName, ""});
                    }
                }, this);
                Log.e("decompress", decompress + "");
                if (decompress) {
                    mActivityFragment.isUnZip = false;
                }
            }
        } catch (Exception e) {
            // Any exception ends the remaining steps, shows its text as a toast on the UI thread,
            // and still returns "" so onPostExecute runs unless the task was cancelled.
            e.printStackTrace();
            mActivityFragment.runOnUiThread(() -> Toast.makeText(mActivityFragment, e.toString(), Toast.LENGTH_LONG).show());
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Clears the operation flags so the next run starts from a known state.
        mActivityFragment.copy = false;
        mActivityFragment.move = false;
        mActivityFragment.isMoved = false;
        mActivityFragment.isZipFile = false;
        mActivityFragment.isZipFolder = false;
        mActivityFragment.isUnZip = false;

        // One notice covers all skipped items, however many there were.
        if (mActivityFragment.isCopyItemAlreadyExist) {
            Toast.makeText(mActivityFragment, mActivityFragment.getResources().getString(R.string.filesSkiped), Toast.LENGTH_LONG).show();
        }
        mActivityFragment.isCopyItemAlreadyExist = false;

        // Clearing the selection here means a later paste starts from an empty list.
        StaticVariables.list.clear();

        if (customDialog.isShowing())
            customDialog.dismiss();
        mActivityFragment.refreshList(StaticVariables.CurrentPathString, false, true);
    }

    @Override
    protected void onProgressUpdate(String... strings) {
        progressMessage.setText(strings[0]);
        String file = strings[0];
        // Only strings[0] is used; the message ends as the current title text, a colon and the
        // file name.
        progressMessage.setText(progressTitle.getText() + ": " + file);
    }

}
