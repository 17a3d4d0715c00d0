/*
 * Walks a directory tree on a background thread and collects the absolute path of each entry whose
 * name contains the query, ignoring case. It hands the list to the listener on the main thread.
 * The query is params[0], so execute must be given at least one string. While the walk runs,
 * StaticVariables.searchArray is replaced with a copy of the matches so far after each hit and
 * after each subdirectory.
 */
package com.developer.fileexplorer.SearchActivities;

import android.os.AsyncTask;
import android.util.Log;

import com.developer.fileexplorer.StaticVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchTask extends AsyncTask<String, String, List<String>> {
    private String currentPath;
    private SearchAnythingListener listener;

    public SearchTask(String currentPath, SearchAnythingListener listener) {
        this.currentPath = currentPath;
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> foundFiles = new ArrayList<>();
        // A null or empty starting path skips the walk, and the listener gets an empty list.
        if (currentPath != null && !currentPath.isEmpty()) {
            File currentDirectory = new File(currentPath);
            searchForFileOrDirectory(currentDirectory, params[0], foundFiles);
        }

        return foundFiles;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        if (listener != null) {
            listener.onSearchCompleted(result);
        }
    }

    /**
     * Depth first: a matching directory is added before anything inside it, and the starting
     * directory's own name is never tested. listFiles returns null for folders it cannot read, and
     * those are skipped.
     */
    private void searchForFileOrDirectory(File directory, String query, List<String> foundFiles) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().toLowerCase().contains(query.toLowerCase())) {
                        foundFiles.add(file.getAbsolutePath());
                        int length = foundFiles.size();
                        StaticVariables.searchArray = foundFiles.toArray(new String[length]);
                        Log.e("search list array size", "" + length);
                    }

                    if (file.isDirectory()) {
                        searchForFileOrDirectory(file, query, foundFiles);
                        int length = foundFiles.size();
                        StaticVariables.searchArray = foundFiles.toArray(new String[length]);
                        Log.e("search list array size", "" + length);
                    }
                }
            }
        }
    }

    public interface SearchAnythingListener {
        void onSearchCompleted(List<String> searchResults);
    }
}
