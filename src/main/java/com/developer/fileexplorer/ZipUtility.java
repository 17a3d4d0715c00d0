/*
 * Static helpers that create and extract ZIP archives with java.util.zip. rajDhaniSuperFastUnzip
 * extracts an archive through random-access ZipFile, then passes each extracted entry ending in
 * ".zip" to unzip, which streams it into a sibling folder. Both extraction routes skip entries
 * that would land outside their target, using isWithinLocation. zip writes a flat archive from a
 * list of file paths. Extraction reports its outcome as a boolean, while zip only prints failures.
 */
package com.developer.fileexplorer;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtility {

    /**
     * Bytes moved per read in the copy loops below.
     */
    private static final int BUFFER = 2048;

    /**
     * Returns false at the first failure opening the archive, copying an entry or extracting a
     * nested archive; files already written stay on disk.
     */
    public static boolean rajDhaniSuperFastUnzip(String inputZipFile,
                                                 String outputFolder) {
        List<String> zipFiles;

        try {
            zipFiles = new ArrayList<>();
            File sourceZipFile = new File(inputZipFile);
            File unzipDestinationDirectory = new File(outputFolder);
            // mkdir creates only the last level; each entry's parent folders are created below
            // with mkdirs.
            unzipDestinationDirectory.mkdir();

            ZipFile zipFile;
            // Open Zip file for reading
            zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);

            // Create an enumeration of the entries in the zip file
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            // Process each entry
            while (zipFileEntries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                File destFile = new File(unzipDestinationDirectory, currentEntry);

                if (!isWithinLocation(unzipDestinationDirectory.getPath() + File.separator, destFile)) {
                    continue;
                }

                // Nested archives are only recorded here and extracted after the outer archive is
                // closed; unzip does not look for archives inside them, so nesting is expanded one
                // level deep.
                if ((currentEntry.endsWith(".zip"))) {
                    zipFiles.add(destFile.getAbsolutePath());
                }

                File destinationParent = destFile.getParentFile();

                // create the parent directory structure if needed
                destinationParent.mkdirs();

                try {
                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(
                                zipFile.getInputStream(entry));
                        int currentByte;

                        // establish buffer for writing file
                        byte[] data = new byte[BUFFER];

                        // write the current file to disk
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos,
                                BUFFER);

                        // read and write until last byte is encountered
                        while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                            // read returns up to 2048 bytes per pass and -1 at the end of the
                            // entry, so only the bytes actually read are written.
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    zipFile.close();
                    return false;
                }

            }
            zipFile.close();
            Iterator<String> iter = zipFiles.iterator();
            while (iter.hasNext()) {
                String zipName = iter.next();
                // Each nested archive goes to a folder named after it, so "out/docs/b.zip"
                // extracts to "out/docs/b/".
                if (!unzip(zipName, zipName.substring(0, zipName.lastIndexOf(".zip"))
                        + File.separatorChar)) {
                    return false;
                }

            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;

        }

    }

    /**
     * Each entry is named after the text following the last "/", so "/sdcard/a/b.txt" is stored as
     * "b.txt" and folder structure is dropped; two inputs with the same name make putNextEntry
     * throw a ZipException. Failures are only printed, and the method returns normally either way.
     */
    public static void zip(String[] files, String zipFile) {
        try {
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(
                    new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < files.length; i++) {
                Log.v("Compress", "Adding: " + files[i]);
                FileInputStream fi = new FileInputStream(files[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
                fi.close();
            }

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts the zip file, writing each entry to location + entry name.
     * @return True/False
     */
    public static boolean unzip(String zipFile, String location) {
        // Entry names are appended to location by string concatenation, so location must end with
        // a separator.
        dirChecker(location);
        try {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                // Entries whose canonical path leaves location are skipped.
                if (!isWithinLocation(location, new File(location + ze.getName()))) {
                    continue;
                }
                if (ze.isDirectory()) {
                    dirChecker(location + ze.getName());
                } else {
                    // The file is opened directly, so its folder must already exist, for example
                    // from a preceding directory entry.
                    FileOutputStream fout = new FileOutputStream(location + ze.getName());
                    int c;
                    // Copies one byte at a time until read signals the end of the current entry.
                    while ((c = zin.read()) != -1) {
                        fout.write(c);
                    }
                    zin.closeEntry();
                    fout.close();
                }
            }
            zin.close();
            fin.close();
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." before the prefix test; unlike the check in
     * ZipExplorerActivity, a target equal to the folder itself is not accepted.
     */
    private static boolean isWithinLocation(String location, File target) throws IOException {
        String base = new File(location).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Creates the folder and any missing parents unless it is already a directory.
     */
    private static void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
