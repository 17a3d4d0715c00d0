package com.developer.fileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.developer.fileexplorer.UtilityClass.FileUtilityMethods;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app on a storage root that is the same folder in every test, because FileProvider keeps
 * the root it first saw. AsyncTasks wait until the test runs them on a worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    static final File ROOT = new File("target/storage").getAbsoluteFile();
    MainActivity activity;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    @Before
    public void setUpStorage() {
        FileUtilityMethods.deleteDirectory(ROOT);
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
        StaticVariables.list.clear();
        ShadowPausedAsyncTask.overrideExecutor(pendingTasks::add);
    }

    static File file(String path, String content) throws Exception {
        File file = new File(ROOT, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(MainActivity.class);
        return activity;
    }

    /** Names of the rows listed, in order. */
    String[] rows() {
        return Arrays.stream(activity.allDirectoryAndFilesArray).map(p -> new File(p).getName()).toArray(String[]::new);
    }

    void tap(String name) {
        ListView list = activity.findViewById(R.id.listView);
        int position = Arrays.asList(rows()).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Long-presses a row and picks an entry of its menu. */
    void longPress(String name, int menuItem) {
        idle();
        ListView list = activity.findViewById(R.id.listView);
        int position = Arrays.asList(rows()).indexOf(name);
        list.getChildAt(position).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == menuItem) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Picks an options menu entry. A task it starts is left to run until the test waits for it. */
    void option(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
    }

    /** Runs the AsyncTasks started so far, then what they posted to the UI thread. */
    void finishTasks() throws InterruptedException {
        waitForWorker();
        idle();
    }

    /**
     * Lets the screen draw, then runs the AsyncTasks started so far on a worker thread and waits for
     * them, leaving what they posted to the UI thread.
     */
    void waitForWorker() throws InterruptedException {
        idle();
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        Thread worker = new Thread(() -> tasks.forEach(Runnable::run));
        worker.start();
        worker.join();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
