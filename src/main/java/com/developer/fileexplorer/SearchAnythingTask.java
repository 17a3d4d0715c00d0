/*
 * Collection is a depth-first recursion from currentPath that appends each path once to
 * activity.searchList and republishes the list whenever it is non-empty, so the static results
 * track what has been gathered so far. The finished results reach the search screen from the UI
 * thread after a short delay.
 */
package com.developer.fileexplorer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.developer.fileexplorer.SearchActivities.SearchActivityFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Walks the tree under currentPath off the UI thread. It collects every directory and file path
 * into activity.searchList, publishes them as StaticVariables.searchArray, then opens the search
 * screen.
 */
public class SearchAnythingTask extends AsyncTask<String, String, String> {

    private MainActivity activity;
    private File currentPath;

    public SearchAnythingTask(MainActivity activity, File currentPath) {
        this.activity = activity;
        this.currentPath = currentPath;
    }

    @Override
    protected String doInBackground(String... strings) {

        // Any exception just ends the walk early; whatever was collected so far still reaches
        // onPostExecute.
        try {
            if (currentPath != null) {
                searchItemsArrayAsync(currentPath);
                Log.e("search executed", "done");
            } else {
                Log.e("search executed", "failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    @Override
    protected void onPostExecute(String result) {
        // Handler() binds to the calling thread's looper, the UI thread here, so the screen opens
        // 500 ms after the walk ends; request code 10 comes back in the activity's
        // onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing collected means nothing to show; searchArray may be null or hold an
                // earlier search's results.
                StaticVariables.searchFound = activity.searchList != null && !activity.searchList.isEmpty();
                Intent searchIntent = new Intent(activity, SearchActivityFragment.class);
                activity.startActivityForResult(searchIntent, 10);
            }
        }, 500);

    }

    public void searchItemsArrayAsync(File fileOrDirectory) {  //Recursive Method
        // Checked at every level of the recursion: with no activity listing nothing is collected
        // at all, even for a valid currentPath.
        if (activity.allDirectoryAndFilesArray == null || activity.allDirectoryAndFilesArray.length == 0)
            return;
        if (fileOrDirectory.isDirectory()) {


            // searchList lives on the activity and is not cleared here, so paths from an earlier
            // search stay; the contains check keeps each path once, at a linear scan per add.
            if (activity.searchList == null) {
                activity.searchList = new ArrayList<>();
            }

            if (!activity.searchList.contains(fileOrDirectory.toString())) {
                activity.searchList.add(fileOrDirectory.toString());
            }


            File[] listFile = fileOrDirectory.listFiles();
            // listFiles returns null for unreadable folders, which are recorded but not descended
            // into.
            if (listFile != null) {
                for (File child : listFile) {
                    searchItemsArrayAsync(child);
                }

                // Sorting happens after the children were visited, so collection order follows
                // listFiles order, not this folders-first, case-insensitive order.
                Arrays.sort(listFile, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        if (lhs.isDirectory() && rhs.isFile())
                            return -1;
                        else if (lhs.isFile() && rhs.isDirectory())
                            return 1;
                        else
                            return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });

            }

        } else if (fileOrDirectory.isFile()) {
            if (activity.searchList == null) {
                activity.searchList = new ArrayList<>();
            }
            if (!activity.searchList.contains(fileOrDirectory.toString())) {
                activity.searchList.add(fileOrDirectory.toString());
            }

        }
        ///////////// add found search result
        if(activity.searchList !=null && activity.searchList.size()>0) {
            // Runs at every call and copies the whole list each time; e.g. 3 paths so far gives
            // count 3 and a 3-element searchArray.
            StaticVariables.count = activity.searchList.size();
            StaticVariables.searchArray=activity.searchList.toArray(new String[0]);
        }
    }
}
