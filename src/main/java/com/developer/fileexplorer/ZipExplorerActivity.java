/*
 * Extracts a ZIP archive named by the launching intent into an app-specific folder and lets the
 * user browse and open what came out. onCreate reads the path and calls unzipAndOpenZipFile, which
 * clears the shared extraction folder, writes each entry that resolves inside it, and shows the
 * folder's top level through refreshList. A row click reads the path back from the row, descends
 * into it if it is a folder and hands it to a viewer app if it is a file. Every refreshList call
 * builds a new FilesListAdapter, which also overwrites the shared file-name array.
 */
package com.developer.fileexplorer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.developer.fileexplorer.Adapters.FilesListAdapter;
import com.developer.fileexplorer.UtilityClass.FileUtilityMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExplorerActivity extends AppCompatActivity {

    private ListView listView;
    private List<String> fileList;
    /**
     * Holds the last listing built by refreshList and is reused when a new one cannot be built.
     */
    String[] fileNames = {};
    String[] fileNamesNew = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_explorer);

        listView = findViewById(R.id.listView);
        fileList = new ArrayList<>();

        // Get the file path from the intent
        Intent intent = getIntent();
        String zipFilePath;
        if (intent != null) {
            zipFilePath= Uri.parse(intent.getExtras().getString("extracted_path")).getPath();
            Log.e("zip path",intent.getExtras().getString("extracted_path")+"");
            // Unzip and open the ZIP file
            unzipAndOpenZipFile(new File(zipFilePath));
        } else {
            Toast.makeText(this, "No ZIP file selected", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void unzipAndOpenZipFile(File zipFile) {

Log.e("zip first path",zipFile.getPath());
        try {
            List<String> filenames = new ArrayList<String>();
            // App-specific external storage, so no storage permission is needed to write the
            // extracted files.
            File extractDir = new File(getExternalFilesDir(null), "zip_extracts");
            // The folder is shared by every archive, so an earlier archive's files are removed.
            FileUtilityMethods.deleteDirectory(extractDir);
            if (!extractDir.exists()) {
                extractDir.mkdir();
            }

            ZipFile zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries whose resolved path leaves the folder, such as "../x.txt", are skipped
                // rather than written.
                if (!isInsideDirectory(extractDir, new File(extractDir, entry.getName()))) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File newDir = new File(extractDir, entry.getName());
                    newDir.mkdirs();
                    // The list is rebuilt for each folder entry; the refresh after the loop
                    // finally shows the extraction root.
                    refreshList(newDir.getAbsolutePath(), false, false);
                } else {
                    File file = new File(extractDir, entry.getName());
                    // Parent folders are created here because a file entry can come before, or
                    // without, its folder entry.
                    file.getParentFile().mkdirs();

                    InputStream inputStream = zip.getInputStream(entry);
                    FileUtilityMethods.copy(inputStream, file);
                    inputStream.close();
                    filenames.add(file.getName());
                }
            }

            zip.close();
            Log.e("filenames",filenames+"");
            refreshList(extractDir.getAbsolutePath(), false, false);
            // For a folder, refreshList lists it and openExtractedFile does nothing; for a file,
            // refreshList returns at once and the file is opened, so only one of the two acts.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                TextView fp_tv = view.findViewById(R.id.path_to_directory_current);
                Log.e("path", fp_tv.getText() + "");
                String currentPath = fp_tv.getText().toString();
                File selectedFile = new File(currentPath);
                StaticVariables.CurrentPathString = currentPath;
                refreshList(selectedFile.getAbsolutePath(), false, false);
                openExtractedFile(this, selectedFile);
            });

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error extracting ZIP file", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Compares canonical paths so ".." and symbolic links are resolved first; with base
     * "/d/zip_extracts/", a target "/d/zip_extracts2/f" fails because of the appended separator,
     * while the folder itself passes through the second test.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String path = target.getCanonicalPath();
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

    /** Orders folders before files, then names ignoring case. */
    static int foldersFirst(File f1, File f2) {
        if (f1.isDirectory() == f2.isDirectory()) {
            return f1.getName().compareToIgnoreCase(f2.getName());
        } else {
            return f1.isDirectory() ? -1 : 1;
        }
    }

    /**
     * Returns without touching the list when the path is missing or not a folder.
     */
    void refreshList(String directoryPath, boolean multiSelect, boolean checkBox) {
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();

        if (files != null) {
            Arrays.sort(files, ZipExplorerActivity::foldersFirst);
        }

        if (files != null) {
            System.out.println("Number of files: " + files.length);
            // Below API 24 fileNames is not rebuilt, so the previous listing is shown again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileNames = Arrays.stream(files)
                        .map(File::getPath)
                        .toArray(String[]::new);
            }
        }

        // Long presses are consumed and do nothing.
        listView.setOnItemLongClickListener((parent, view, pos, id) -> true);
        Log.e("file names", "" + fileNames.length);
        FilesListAdapter filesListAdapter = new FilesListAdapter(this, fileNames, multiSelect);
        listView.setAdapter(filesListAdapter);
    }


    private static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (uri == null) {
            return null;
        }

        // The content branch is the one taken for FileProvider URIs; other schemes fall back to a
        // lookup by extension.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }


    /**
     * Folders are ignored; the authority must match a FileProvider declared in the app's manifest,
     * and the read grant lets the viewer open the content URI.
     */
    static void openExtractedFile(Context context, File file) {
        if (file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.setDataAndType(fileUri, getMimeType(context, fileUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
