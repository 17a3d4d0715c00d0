package com.developer.fileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.developer.fileexplorer.UtilityClass.FileUtilityMethods;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileOperationsTest extends ScreenTestBase {

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newFileIsCreatedAndListed() throws Exception {
        file("old.txt", "o");
        launch();
        option(R.id.new_file);
        ((EditText) dialog().findViewById(R.id.newFileName)).setText("report");
        ((Spinner) dialog().findViewById(R.id.spinner)).setSelection(2);
        dialog().findViewById(R.id.dialog_new_file_btn).performClick();
        idle();
        assertArrayEquals(new String[]{"old.txt", "report.txt"}, rows());
        assertEquals("New File!", read(new File(ROOT, "report.txt")));

        option(R.id.new_file);
        dialog().findViewById(R.id.dialog_new_file_btn).performClick();
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        option(R.id.new_file);
        ((EditText) dialog().findViewById(R.id.newFileName)).setText("old");
        ((Spinner) dialog().findViewById(R.id.spinner)).setSelection(2);
        dialog().findViewById(R.id.dialog_new_file_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File already exist"));
        assertEquals("o", read(new File(ROOT, "old.txt")));
    }

    @Test
    public void newFolderIsCreatedAndListed() throws Exception {
        launch();
        option(R.id.new_folder);
        ((EditText) dialog().findViewById(R.id.newFolderName)).setText("Photos");
        dialog().findViewById(R.id.dialog_new_folder_btn).performClick();
        idle();
        assertArrayEquals(new String[]{"Photos"}, rows());
        assertTrue(new File(ROOT, "Photos").isDirectory());

        option(R.id.new_folder);
        dialog().findViewById(R.id.dialog_new_folder_btn).performClick();
        assertEquals("Please enter directory name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedFolderIsPastedWithItsContents() throws Exception {
        file("docs/a.txt", "a");
        file("docs/deep/b.txt", "b");
        new File(ROOT, "target").mkdirs();
        launch();
        longPress("docs", R.id.copy);
        tap("target");
        option(R.id.paste);
        finishTasks();
        assertArrayEquals(new String[]{"docs"}, rows());
        assertEquals("b", read(new File(ROOT, "target/docs/deep/b.txt")));
        assertEquals("a", read(new File(ROOT, "docs/a.txt")));
    }

    @Test
    public void movedFileLeavesItsFolder() throws Exception {
        file("a.txt", "a");
        new File(ROOT, "target").mkdirs();
        launch();
        longPress("a.txt", R.id.move);
        tap("target");
        option(R.id.paste);
        finishTasks();
        assertArrayEquals(new String[]{"a.txt"}, rows());
        activity.onBackPressed();
        assertArrayEquals(new String[]{"target"}, rows());
    }

    @Test
    public void pasteOntoTakenNameKeepsBoth() throws Exception {
        file("a.txt", "there");
        file("sub/a.txt", "pasted");
        launch();
        tap("sub");
        longPress("a.txt", R.id.copy);
        activity.onBackPressed();
        option(R.id.paste);
        EditText name = dialog().findViewById(R.id.renameEdit);
        assertEquals("a.txt", name.getText().toString());
        name.setText("sub");
        dialog().findViewById(R.id.dialog_ok_button).performClick();
        name = dialog().findViewById(R.id.renameEdit);
        name.setText("a-old.txt");
        dialog().findViewById(R.id.dialog_ok_button).performClick();
        finishTasks();
        assertArrayEquals(new String[]{"sub", "a-old.txt", "a.txt"}, rows());
        assertEquals("there", read(new File(ROOT, "a-old.txt")));
        assertEquals("pasted", read(new File(ROOT, "a.txt")));
    }

    @Test
    public void cancelledPasteConflictDropsThePaste() throws Exception {
        file("a.txt", "there");
        file("sub/a.txt", "pasted");
        new File(ROOT, "other").mkdirs();
        launch();
        tap("sub");
        longPress("a.txt", R.id.copy);
        activity.onBackPressed();
        option(R.id.paste);
        dialog().findViewById(R.id.cancel_file_exist).performClick();
        assertEquals("there", read(new File(ROOT, "a.txt")));
        tap("other");
        option(R.id.paste);
        finishTasks();
        assertEquals(0, rows().length);
    }

    private void check(String name) {
        idle();
        ListView list = activity.findViewById(R.id.listView);
        list.getChildAt(Arrays.asList(rows()).indexOf(name)).findViewById(R.id.checkBox1).performClick();
    }

    @Test
    public void selectedItemsAreCopiedAndTakenNamesSkipped() throws Exception {
        file("a.txt", "a");
        file("b.txt", "b");
        file("c.txt", "c");
        file("target/b.txt", "kept");
        launch();
        option(R.id.select);
        check("a.txt");
        check("b.txt");
        option(R.id.copy);
        tap("target");
        option(R.id.paste);
        finishTasks();
        assertArrayEquals(new String[]{"a.txt", "b.txt"}, rows());
        assertEquals("kept", read(new File(ROOT, "target/b.txt")));
        assertEquals(activity.getString(R.string.filesSkiped), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) dialog().findViewById(R.id.large_operate_msg)).getText().toString().endsWith("a.txt"));
        assertTrue(new File(ROOT, "a.txt").exists());
    }

    @Test
    public void selectAllCopiesRowsBelowTheScreen() throws Exception {
        for (int i = 0; i < 15; i++) {
            file(String.format("long/f%02d.txt", i), "f" + i);
        }
        new File(ROOT, "target").mkdirs();
        launch();
        tap("long");
        option(R.id.select_all);
        check("f00.txt");
        option(R.id.copy);
        activity.onBackPressed();
        tap("target");
        option(R.id.paste);
        finishTasks();
        assertEquals(14, rows().length);
        assertFalse(new File(ROOT, "target/f00.txt").exists());
    }

    @Test
    public void cancelledBatchMovePutsItemsBackWithContents() throws Exception {
        file("src/x/in.txt", "in");
        file("src/y.txt", "y");
        file("target/y.txt", "kept");
        launch();
        tap("src");
        option(R.id.select_all);
        idle();
        option(R.id.move);
        activity.onBackPressed();
        tap("target");
        option(R.id.paste);
        waitForWorker();
        assertTrue(new File(ROOT, "target/x/in.txt").exists());
        dialog().findViewById(R.id.cancel_progress_button).performClick();
        idle();
        assertArrayEquals(new String[]{"y.txt"}, rows());
        assertEquals("kept", read(new File(ROOT, "target/y.txt")));
        assertEquals("in", read(new File(ROOT, "src/x/in.txt")));
        assertEquals("y", read(new File(ROOT, "src/y.txt")));
    }

    @Test
    public void cancelledCopyIsRemoved() throws Exception {
        file("docs/deep/a.txt", "a");
        new File(ROOT, "target").mkdirs();
        launch();
        longPress("docs", R.id.copy);
        tap("target");
        option(R.id.paste);
        waitForWorker();
        assertTrue(new File(ROOT, "target/docs/deep/a.txt").exists());
        dialog().findViewById(R.id.cancel_progress_button).performClick();
        idle();
        assertFalse(new File(ROOT, "target/docs").exists());
        assertEquals("a", read(new File(ROOT, "docs/deep/a.txt")));
    }

    @Test
    public void cancelledExtractKeepsSelectedItems() throws Exception {
        file("a.txt", "a");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("target/pack.zip", "")))) {
            zip.putNextEntry(new ZipEntry("z.txt"));
        }
        launch();
        longPress("a.txt", R.id.copy);
        tap("target");
        option(R.id.paste);
        finishTasks();
        option(R.id.select_all);
        longPress("pack.zip", R.id.extract);
        dialog().findViewById(R.id.cancel_progress_button).performClick();
        finishTasks();
        assertArrayEquals(new String[]{"a.txt", "pack.zip"}, rows());
    }

    private static List<String> entries(File zip) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            return file.stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
    }

    @Test
    public void fileAndFolderAreCompressed() throws Exception {
        file("a.txt", "a");
        file("docs/deep/x.txt", "x");
        launch();
        longPress("a.txt", R.id.compress);
        finishTasks();
        longPress("docs", R.id.compress);
        finishTasks();
        assertArrayEquals(new String[]{"docs", "a.txt", "a.txt.zip", "docs.zip"}, rows());
        assertEquals(Arrays.asList("a.txt"), entries(new File(ROOT, "a.txt.zip")));
        assertEquals(Arrays.asList("/docs/deep/x.txt"), entries(new File(ROOT, "docs.zip")));
        assertTrue(FileUtilityMethods.compressFolder(new File(ROOT, "docs").getPath()));
    }

    @Test
    public void zipIsExtractedIntoCurrentFolder() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("pack.zip", "")))) {
            zip.putNextEntry(new ZipEntry("inner/"));
            zip.putNextEntry(new ZipEntry("inner/b.txt"));
            zip.write("b".getBytes());
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("a".getBytes());
        }
        launch();
        longPress("pack.zip", R.id.copy);
        longPress("pack.zip", R.id.extract);
        finishTasks();
        assertArrayEquals(new String[]{"inner", "a.txt", "pack.zip"}, rows());
        assertEquals("b", read(new File(ROOT, "inner/b.txt")));
        assertEquals("Extracting: a.txt", ((TextView) dialog().findViewById(R.id.large_operate_msg)).getText().toString());
    }

    @Test
    public void itemAndSelectionAreDeleted() throws Exception {
        file("docs/deep/x.txt", "x");
        file("a.txt", "a");
        file("b.txt", "b");
        file("c.txt", "c");
        launch();
        longPress("docs", R.id.delete);
        assertArrayEquals(new String[]{"a.txt", "b.txt", "c.txt"}, rows());
        option(R.id.select);
        check("a.txt");
        check("c.txt");
        option(R.id.delete);
        assertArrayEquals(new String[]{"b.txt"}, rows());
        assertFalse(new File(ROOT, "docs").exists());
    }

    @Test
    public void renameRefusesTakenName() throws Exception {
        file("a.txt", "a");
        file("c.txt", "c");
        launch();
        longPress("a.txt", R.id.rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("b.txt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"b.txt", "c.txt"}, rows());

        longPress("b.txt", R.id.rename);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("c.txt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("File or folder already exists", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"b.txt", "c.txt"}, rows());
        assertEquals("a", read(new File(ROOT, "b.txt")));
    }

    @Test
    public void detailsCountAgainAfterOk() throws Exception {
        file("docs/a.txt", "12345");
        file("docs/deep/b.txt", "12345");
        launch();
        for (int i = 0; i < 2; i++) {
            longPress("docs", R.id.details);
            assertEquals("Folders(1) Files(2)", ((TextView) dialog().findViewById(R.id.include_details)).getText().toString());
            assertEquals("10 B", ((TextView) dialog().findViewById(R.id.size_details)).getText().toString());
            assertEquals(new File(ROOT, "docs").getPath(), ((TextView) dialog().findViewById(R.id.path_details)).getText().toString());
            dialog().findViewById(R.id.dialog_ok_button).performClick();
        }
    }

    private List<Uri> sharedStreams() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void itemAndSelectionAreShared() throws Exception {
        file("a.txt", "a");
        file("docs/x.txt", "x");
        launch();
        longPress("a.txt", R.id.share);
        assertEquals(Arrays.asList(Uri.parse("content://com.developer.fileexplorer.fileprovider/external/a.txt")), sharedStreams());
        option(R.id.select);
        check("docs");
        option(R.id.share);
        assertEquals(Arrays.asList(Uri.parse("content://com.developer.fileexplorer.fileprovider/external/docs/x.txt")), sharedStreams());
    }
}
