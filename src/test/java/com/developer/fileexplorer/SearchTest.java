/*
 * Drives the explorer's search and list-all menu options under Robolectric, then builds the
 * results screen from the intent the main activity started for a result. It checks the listed
 * paths, the toasts, and the folder that opens after a result is picked. search and listAll both
 * end in openResults, which stores the results controller and intent that listed and pick later
 * read, so those two helpers need a search or list-all first.
 */
package com.developer.fileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.developer.fileexplorer.SearchActivities.SearchActivityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class SearchTest extends ScreenTestBase {
    private ActivityController<SearchActivityFragment> results;
    private Intent resultsIntent;

    /**
     * Types the query into the latest alert dialog and confirms it. idle and finishTasks run
     * before openResults because the results activity must already have been started when it is
     * read.
     */
    private void search(String query) throws Exception {
        option(R.id.search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(query);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        finishTasks();
        openResults();
    }

    private void listAll() throws Exception {
        option(R.id.list_all);
        finishTasks();
        // Advances the main looper clock 500 ms so work posted with a delay up to that runs before
        // the started activity is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        openResults();
    }

    private void openResults() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 10 must match, because pick returns the result against this same intent.
        assertEquals(10, started.requestCode);
        resultsIntent = started.intent;
        results = Robolectric.buildActivity(SearchActivityFragment.class, resultsIntent).setup();
    }

    private String[] listed() {
        ListAdapter adapter = results.get().getListAdapter();
        // A null adapter counts as zero entries, which is how the not-found case appears.
        String[] paths = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = (String) adapter.getItem(i);
        }
        // Sorted so that the checks do not depend on search order. For example, "…/Reports" sorts
        // before "…/Reports/annual-REPORT.txt".
        Arrays.sort(paths);
        return paths;
    }

    private static String path(String name) {
        return new File(ROOT, name).getPath();
    }

    private void pick(String name) {
        ListView list = results.get().getListView();
        int position = Arrays.asList(listed()).indexOf(path(name));
        list.performItemClick(null, position, position);
        // Hands the results screen's result intent back to the main activity as RESULT_OK, as the
        // framework would when that screen finishes.
        shadowOf(activity).receiveResult(resultsIntent, Activity.RESULT_OK, shadowOf(results.get()).getResultIntent());
    }

    @Test
    public void searchFindsNamesAtAnyDepthAndOpensPickedFolder() throws Exception {
        file("Reports/annual-REPORT.txt", "a");
        file("Reports/old/report2.pdf", "r");
        file("Reports/old/misc.txt", "m");
        file("other.txt", "o");
        launch();
        search("RePort");
        // "RePort" matches regardless of case and at any depth: the Reports folder and both report
        // files, but not misc.txt or other.txt.
        assertArrayEquals(new String[]{path("Reports"), path("Reports/annual-REPORT.txt"), path("Reports/old/report2.pdf")}, listed());
        assertEquals("3 found", ShadowToast.getTextOfLatestToast());

        pick("Reports/old/report2.pdf");
        assertArrayEquals(new String[]{"misc.txt", "report2.pdf"}, rows());
        // Picking a file opens its parent folder, Reports/old.
        assertEquals(path("Reports/old"), StaticVariables.CurrentPathString);

        activity.onBackPressed();
        activity.onBackPressed();
        search("reports");
        pick("Reports");
        // The folder is expected ahead of the file in the rows.
        assertArrayEquals(new String[]{"old", "annual-REPORT.txt"}, rows());
    }

    @Test
    public void searchWithNoMatchShowsNotFound() throws Exception {
        file("Reports/annual.txt", "a");
        launch();
        search("annual");
        // The earlier "annual" search leaves a results screen behind, and the no-match search must
        // still replace it with one that has no adapter.
        search("zzz");
        assertNull(results.get().getListAdapter());
        assertEquals(activity.getString(R.string.notFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listEverythingListsOnlyTheCurrentTree() throws Exception {
        file("a/x.txt", "x");
        file("a/sub/y.txt", "y");
        file("b/z.txt", "z");
        new File(ROOT, "c").mkdirs();
        launch();
        tap("a");
        // List-all covers the tapped folder itself and everything under it, but not its sibling b.
        listAll();
        assertArrayEquals(new String[]{path("a"), path("a/sub"), path("a/sub/y.txt"), path("a/x.txt")}, listed());

        activity.onBackPressed();
        tap("b");
        listAll();
        assertArrayEquals(new String[]{path("b"), path("b/z.txt")}, listed());

        activity.onBackPressed();
        tap("c");
        listAll();
        // An empty folder produces no adapter and the not-found toast.
        assertNull(results.get().getListAdapter());
        assertEquals(activity.getString(R.string.notFound), ShadowToast.getTextOfLatestToast());
    }
}
