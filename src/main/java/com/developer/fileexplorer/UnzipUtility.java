/*
 * Extracts a zip archive into a destination folder by streaming its entries in order, rebuilding
 * folders and writing each file in 1024-byte chunks. Before each entry it checks the given task
 * for cancellation, and it calls the listener once per chunk written. It returns true only when
 * every entry was read without an IOException.
 */
package com.developer.fileexplorer;

import android.util.Log;

import com.developer.fileexplorer.UtilityClass.UnzipProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

    public static boolean unzipFile(String filePath, String destDirectory, UnzipProgressListener listener, MultipleFilesOperation task) {
        int BUFFER_SIZE = 1024;

        try (FileInputStream fis = new FileInputStream(filePath);
             ZipInputStream zis = new ZipInputStream(fis)) {

            File destDirectoryFile = new File(destDirectory);
            if (!destDirectoryFile.exists()) {
                // mkdir creates only the last level and its result is ignored. Each file's missing
                // parent folders are made before it is written.
                destDirectoryFile.mkdir();
            }

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String fileName = entry.getName();

                // Checked once per entry, so a cancel during a large file takes effect only at the
                // next entry; files already written stay on disk.
                if (task.isCancelled()) {
                    zis.closeEntry();
                    Log.e("zip entry cancel", "exe");
                    return false;
                }

                File newFile = new File(destDirectory, fileName);

                // Skip entries that would land outside the destination directory
                String destPath = destDirectoryFile.getCanonicalPath() + File.separator;
                // For example, with destination /sdcard/out an entry named ../a.txt resolves to
                // /sdcard/a.txt and is skipped; the trailing separator stops a sibling such as
                // /sdcard/outside from matching.
                if (!newFile.getCanonicalPath().startsWith(destPath)) {
                    zis.closeEntry();
                    continue;
                }

                if (entry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    newFile.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int len;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                            // Simulating progress callback.
                            listener.onProgress(fileName, 0, 0);
                        }
                    }
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException, which leaves any partly written files in place.
        return false;
    }
}
