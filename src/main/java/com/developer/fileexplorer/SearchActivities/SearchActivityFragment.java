/*
 * Lists the paths collected in StaticVariables.searchArray and, when one is tapped, stores it as
 * StaticVariables.CurrentPathString and finishes with RESULT_OK so the caller can move there.
 * Results appear only when StaticVariables.searchFound is set, and the flag is then cleared, so
 * reopening shows the not-found toast unless a new search sets it again.
 */
package com.developer.fileexplorer.SearchActivities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.developer.fileexplorer.Adapters.SearchArrayAdapter;
import com.developer.fileexplorer.R;
import com.developer.fileexplorer.StaticVariables;

public class SearchActivityFragment extends ListActivity {

    private static void clearSearchArray() {
        StaticVariables.searchArray = new String[]{};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.searchResult));
        if (StaticVariables.searchFound) {
            setListAdapter(new SearchArrayAdapter(this, StaticVariables.searchArray));
            Toast.makeText(getApplicationContext(), StaticVariables.searchArray.length + " " + getResources().getString(R.string.found), Toast.LENGTH_LONG).show();
            StaticVariables.searchFound = false;
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notFound), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // get the selected item
        String selection = (String) getListAdapter().getItem(position);
        StaticVariables.CurrentPathString = selection;
        clearSearchArray();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
