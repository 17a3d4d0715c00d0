/*
 * Static helpers behind the explorer's file actions: copying, moving, deleting, zipping and
 * unzipping files and folders, measuring and describing an item in a details dialog, renaming,
 * resolving a name clash during paste, and sharing through a content provider. Most helpers
 * recurse over File.listFiles; a null listing counts as empty, except in copyFolder, where it
 * makes the call return false. The constructor stores the main activity in static fields, and
 * updateBreadcrumbs reads them, so an instance must be created first. The folder and file counters
 * are shared static state: FoldersAndFiles adds to them, DetailInfo shows them, and the details
 * dialog's OK button resets them to zero.
 */
package com.developer.fileexplorer.UtilityClass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.developer.fileexplorer.MainActivity;
import com.developer.fileexplorer.MultipleFilesOperation;
import com.developer.fileexplorer.R;
import com.developer.fileexplorer.StaticVariables;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtilityMethods {
    /**
     * Running totals filled by FoldersAndFiles; they are not reset before counting, so they must
     * be zero when DetailInfo starts.
     */
    public static int folders, filess;
    public static Context context;
    /**
     * Set by the constructor from MainActivity.mActivity; updateBreadcrumbs needs it to be
     * non-null.
     */
    public static MainActivity mActivityFragment;

    /**
     * Copies the activity into the static fields; context is left unchanged when no activity
     * exists yet.
     */
    public FileUtilityMethods() {
        mActivityFragment = MainActivity.mActivity;
        if (mActivityFragment != null) {
            context = mActivityFragment;
        }
    }


    /**
     * Shows the full path of the given item in the activity's breadcrumbs text view.
     */
    public static void updateBreadcrumbs(File f) {
        ((TextView) mActivityFragment.findViewById(R.id.breadcrumbs)).setText(f.getPath());
    }

    public static void MoveFile(File sourceFilePath, File destinationPath) {
        // The boolean from renameTo is not passed on, so callers cannot tell whether the move
        // happened.
        sourceFilePath.renameTo(destinationPath);
    }

    // use it when ever want to copy and move
    public static void copy(InputStream data, File newFile) throws IOException {
        OutputStream os = null;
        try {
            os = new FileOutputStream(newFile);
            final byte[] buffer = new byte[1024];
            int length;
            while ((length = data.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (data != null) {
                data.close();
            }
        }
    }

    /**
     * Recreates source under destination. A directory is created if needed and each child is
     * copied recursively. A plain file is streamed in 4 KB chunks.
     */
    public static boolean copyFolder(File source, File destination) throws IOException {
        boolean completed = false;
        if (source.isDirectory()) {
            if (!destination.exists()) {
                if (destination.mkdir()) {
                    Log.e("dir create", "");
                }
            }

            // A null listing, for example an unreadable folder, makes this level return false.
            String[] files = source.list();
            if (files != null) {
                for (String file : files) {
                    File srcFile = new File(source, file);
                    File destFile = new File(destination, file);
                    //recursive copy
                    copyFolder(srcFile, destFile);
                }
                // True once each child has been visited; results of the nested calls are not
                // combined into this value.
                completed = true;
            } else {
                return false;
            }

        } else {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(destination);

            byte[] buffer = new byte[4096];

            int length;
            //copy the file content in bytes
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            in.close();
            out.close();
            completed = true;

        }
        return completed;
    }

    /**
     * Deletes depth first, because File.delete only removes empty directories. It stops with false
     * at the first plain file that cannot be deleted, and returns false when the path does not
     * exist.
     */
    public static boolean deleteDirectory(File directoryToBeDeleted) {
        if (directoryToBeDeleted.exists()) {
            File[] allContents = directoryToBeDeleted.listFiles();
            if (allContents != null) {
                for (File file : allContents) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        if (!file.delete()) {
                            return false;
                        }
                    }
                }
            }

            // This fails, returning false, if anything inside survived, such as a subfolder whose
            // nested delete failed.
            return directoryToBeDeleted.delete();
        } else
            return false;
    }

    /**
     * Zips one plain file next to itself. For example, "/sdcard/a.txt" becomes "/sdcard/a.txt.zip"
     * with a single entry named "a.txt". Any IOException is printed and the method returns false.
     */
    public static boolean compressFile(String data) {
        try {
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            File fileName = new File(data);
            String theFileName = fileName.getName();
            FileOutputStream outputStream = new FileOutputStream(data + ".zip");
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
            zipOutputStream.putNextEntry(new ZipEntry(theFileName));
            FileInputStream inputStream = new FileInputStream(fileName);
            int count = 0;
            while ((count = inputStream.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, count);
            }
            inputStream.close();
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes folder + ".zip". A plain file becomes one entry named by its last path component. A
     * folder is walked by zipSubFolder.
     */
    public static boolean compressFolder(String folder) {
        byte[] data = new byte[8192];
        File directoryPath = new File(folder);
        try {
            FileOutputStream dest = new FileOutputStream(directoryPath + ".zip");
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (!directoryPath.isDirectory()) {
                // Create a new Zip entry with the specified name
                FileInputStream fi = new FileInputStream(folder);
                int BUFFER_SIZE = 8192;
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                final ZipEntry entry = new ZipEntry(getLastPathComponent(folder));
                // Keeps the file's own modification time on the entry instead of the time of
                // zipping.
                entry.setTime(directoryPath.lastModified());
                out.putNextEntry(entry);

                // Read data from the current file and write it to the Zip file
                int count;
                while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            } else {
                // The base length is that of the parent path, so entry names keep the folder's own
                // name. For "/sdcard/Docs" the base is 7 ("/sdcard"), so "/sdcard/Docs/a/b.txt" is
                // stored as "/Docs/a/b.txt". A path without a parent throws here and the method
                // returns false.
                zipSubFolder(out, directoryPath, Objects.requireNonNull(directoryPath.getParent()).length());
            }
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same steps as compressFolder, but names the output folder + ".rar"; the content
     * is still written by ZipOutputStream.
     */
    public static boolean CompressRARFolder(String folder) {
        byte[] data = new byte[8192];
        File directoryPath = new File(folder);
        try {
            FileOutputStream dest = new FileOutputStream(directoryPath + ".rar");
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (!directoryPath.isDirectory()) {
                // Create a new Zip entry with the specified name
                FileInputStream fi = new FileInputStream(folder);
                int BUFFER_SIZE = 8192;
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                final ZipEntry entry = new ZipEntry(getLastPathComponent(folder));
                entry.setTime(directoryPath.lastModified());
                out.putNextEntry(entry);

                // Read data from the current file and write it to the Zip file
                int count;
                while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            } else {
                zipSubFolder(out, directoryPath, Objects.requireNonNull(directoryPath.getParent()).length());
            }
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds every plain file below folder as an entry whose name is its path with the first
     * basePathLength characters cut off. Directories get no entries of their own, so empty folders
     * do not appear in the archive.
     */
    private static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException {

        File[] fileList = folder.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory()) {
                    zipSubFolder(out, file, basePathLength);
                } else {
                    byte[] data = new byte[8192];
                    String unmodifiedFilePath = file.getPath();
                    // This assumes every file path starts with the same base path whose length was
                    // passed in, which holds because the files are reached by walking down from
                    // that base.
                    String relativePath = unmodifiedFilePath.substring(basePathLength);
                    FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                    int BUFFER_SIZE = 8192;
                    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                    ZipEntry entry = new ZipEntry(relativePath);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
            }
        }
    }

    /**
     * String.split drops trailing empty strings, so "a/b/" gives "b". The input "/" splits into
     * nothing and gives "". A path with no slash is returned unchanged.
     */
    public static String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    /**
     * Extracts a zip archive in two passes. The first pass only counts entries, so progress can
     * report a total. The second pass writes the entries under the destination folder. Returns
     * false on cancellation or on any IOException in the second pass, while an IOException in the
     * counting pass is thrown to the caller. The listener and task must both be non-null.
     */
    public static boolean unZipFile(String zipFileLocation, String destinationLocation, UnzipProgressListener listener, MultipleFilesOperation task)
            throws IOException {
        int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        int fileCount = 0;

// Initialize file count
        try (ZipInputStream zipInInitial = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileLocation)))) {
            while (zipInInitial.getNextEntry() != null) {
                fileCount++;
            }
        }

// Extraction
        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileLocation)))) {
            // With the trailing separator added, "/out" and "/out/" produce the same folder.
            if (!destinationLocation.endsWith(File.separator)) {
                destinationLocation += File.separator;
            }
            File outDir = new File(destinationLocation);
            if (!outDir.isDirectory()) {
                outDir.mkdirs();
            }

            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                String zipPath = entry.getName();

                // Cancellation is checked only at entry boundaries, so a large entry is finished
                // before the task stops; files already written stay on disk.
                if (task.isCancelled()) {
                    zipIn.closeEntry();
                    return false;
                }

                // Progress passes 0 for the current value and the entry total; it fires once per
                // entry and again after each buffer write.
                listener.onProgress(zipPath, 0L, fileCount);

                File outFile = new File(outDir, zipPath);
                // refuse entries that would be written outside the destination folder
                String outDirCanonical = outDir.getCanonicalPath();
                String outFileCanonical = outFile.getCanonicalPath();
                // Adding the separator makes sure a sibling such as "/out2/x" is not accepted as
                // being inside "/out". This exception is caught below, so the whole extraction
                // returns false.
                if (!outFileCanonical.equals(outDirCanonical)
                        && !outFileCanonical.startsWith(outDirCanonical + File.separator)) {
                    throw new IOException("Entry is outside the target directory: " + zipPath);
                }
                // Directory entries only create folders. A failure to create one ends the
                // extraction through the catch.
                if (entry.isDirectory()) {
                    if (!outFile.isDirectory() && !outFile.mkdirs()) {
                        throw new IOException("Failed to create output directory: " + outFile.getAbsolutePath());
                    }
                    continue;
                }

                File outputParent = outFile.getParentFile();
                // Entries may be listed before their parent directory entry, or without one, so
                // the parent is created here.
                if (outputParent != null && !outputParent.isDirectory() && !outputParent.mkdirs()) {
                    throw new IOException("Failed to create parent directory: " + outputParent.getAbsolutePath());
                }

                try (OutputStream fos = new FileOutputStream(outFile);
                     BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE)) {
                    int len;
                    while ((len = zipIn.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        listener.onProgress(zipPath, 0L, fileCount);
                    }
                }
                zipIn.closeEntry();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAG", "Unzip exception", e);
        }
        return false;
    }

    /**
     * Builds and shows a modal dialog with the item's name, its recursive size formatted by
     * Formatter, and its modification date and time. It also shows how many folders and files it
     * contains, counted by FoldersAndFiles into the static counters.
     */
    public static void DetailInfo(File item, Context context) {
        String name = item.getName();
        final String size = Formatter.formatFileSize(context, getSize(item));
        long lastModified;
        lastModified = item.lastModified();
        // Locale.US keeps digits in ASCII regardless of the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        final String date = simpleDateFormat.format(new Date(lastModified));
        final String time = simpleTimeFormat.format(new Date(lastModified));
        // Adds to the static counters. The dialog's OK button resets them, so counts from one
        // details view do not carry into the next.
        FoldersAndFiles(item);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog_layout_details);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        final TextView name_text = dialog.findViewById(R.id.name_details);
        final TextView size_text = dialog.findViewById(R.id.size_details);
        final TextView include_text = dialog.findViewById(R.id.include_details);
        final TextView details_text = dialog.findViewById(R.id.modified_details);
        final TextView path_text = dialog.findViewById(R.id.path_details);
        String include = "Folders(" + folders + ") Files(" + filess + ")";
        name_text.setText(name);
        size_text.setText(size);
        details_text.setText(String.format("%s  %s", date, time));
        include_text.setText(include);
        path_text.setText(item.getPath());
        // disable outside touch of dialog
        dialog.setCancelable(false);
        final TextView ok_button = dialog.findViewById(R.id.dialog_ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filess = 0;
                folders = 0;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * A plain file returns its length. A directory returns the sum of its files' lengths at every
     * depth, with nothing added for the directory entries themselves. An unreadable directory
     * counts as 0.
     */
    public static long getSize(File file) {
        long size;
        if (file.isFile())
            size = file.length();
        else {
            final File[] fileList = file.listFiles();
            size = 0L;
            if (fileList != null) {
                for (File value : fileList)
                    size += value.isDirectory() ? getSize(value) : value.length();
            }
        }
        return size;
    }

    /**
     * Counts only what lies below root, not root itself. For example, a folder holding two
     * subfolders with three files each adds 2 to folders and 6 to filess.
     */
    public static void FoldersAndFiles(File root) {
        if (root.exists()) {
            final File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        folders++;
                        FoldersAndFiles(file);
                    } else {
                        filess++;
                    }
                }
            }
        }
    }

    /**
     * Renames within the same parent folder to the text typed in b. Typing the current name finds
     * the target existing, so it shows the toast and returns false.
     */
    public static boolean checkRename(File oldFilePath, EditText b, Context context) {
        File from = new File(oldFilePath.getPath());
        // The name is joined with "/" and not checked, so text containing "/" points into another
        // folder.
        File to = new File(oldFilePath.getParent() + "/" + b.getText().toString());

        //  Check whether the new name is already taken
        if (!to.exists()) {
            from.renameTo(to);
            return true;
        } else {
            Toast.makeText(context, "File or folder already exists", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    // Dialog is created when file already exist at the same location
    public static void fileAlreadyExists(final Context context, final File oldFilePath, final File newFilePath) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog_file_already_exist);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The context must be a MainActivity, or this cast throws before the dialog is shown.
        final MultipleFilesOperation pasteOperation = new MultipleFilesOperation((MainActivity) context);
        final EditText input = dialog.findViewById(R.id.renameEdit);
        input.setText(newFilePath.getName());
        final TextView ok_button = dialog.findViewById(R.id.dialog_ok_button);
        final TextView cancel_button = dialog.findViewById(R.id.cancel_file_exist);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String updateFileName = input.getText().toString();
                File fileName = new File(newFilePath.getParent() + "/" + updateFileName);
                Log.e("chk renamed before", fileName.getPath());
                if (!fileName.exists()) {
                    // The item already there takes the typed name, so the paste can write to the
                    // original one.
                    fileName.getParentFile().mkdirs();
                    newFilePath.renameTo(fileName);
                    // A freshly created AsyncTask is PENDING, so the paste starts here; execute
                    // may be called only once per task.
                    if (pasteOperation.getStatus() == AsyncTask.Status.RUNNING) {
                        pasteOperation.cancel(true);

                    } else {
                        pasteOperation.execute();
                    }

                    Log.e("chk renamed existed", fileName.getPath());
                } else {
                    // If the typed name is also taken, the same dialog opens again for the item
                    // that is in the way.
                    fileAlreadyExists(context, oldFilePath, newFilePath);
                }
                // Dismissing after the recursive call is fine, because the reopened dialog is a
                // separate Dialog object.
                dialog.dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops all pending items from the shared list, not only the
                // conflicting one, and the pending copy or move.
                StaticVariables.list.clear();
                ((MainActivity) context).copy = ((MainActivity) context).move = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wraps the file's content URI in a one-item list and sends it with ACTION_SEND_MULTIPLE
     * through a chooser. FileProvider throws for paths outside its configured roots; that is
     * caught, and false is returned.
     */
    public static boolean shareFiles(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        try {
            File shareFile = new File(file.getAbsolutePath());
            // Both branches send the same single URI; a directory is shared as one URI of its own,
            // not as its contents.
            if (shareFile.isFile()) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(
                        FileProvider.getUriForFile(context, "com.developer.fileexplorer.fileprovider", shareFile))));
                context.startActivity(Intent.createChooser(intent, "Share using"));
                return true;
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(
                    FileProvider.getUriForFile(context, "com.developer.fileexplorer.fileprovider",
                            new File(file.getAbsolutePath())))));
            context.startActivity(Intent.createChooser(intent, "Share using"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one content URI per file path, plus one for each direct child of a folder; a child
     * that is itself a folder is added as a single URI. An empty path list still opens the chooser
     * with no streams. Any failure to build a URI aborts the whole share and returns false.
     */
    public static boolean shareFilesAndDirectories(ArrayList<String> paths, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.isDirectory()) {
                    // only the direct children of a folder are shared
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            uris.add(FileProvider.getUriForFile(context, "com.developer.fileexplorer.fileprovider",
                                    child));
                        }
                    }
                    continue;
                }
                uris.add(FileProvider.getUriForFile(context, "com.developer.fileexplorer.fileprovider", file));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(intent, "Share using"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
