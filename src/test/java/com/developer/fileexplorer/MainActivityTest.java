package com.developer.fileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void startsOnRootOnceGrantedAndBrowsesFolders() throws Exception {
        file("Music/song.mp3", "la");
        file("b.txt", "b");
        file("A.pdf", "a");
        new File(ROOT, "zeta").mkdirs();
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(null, activity.allDirectoryAndFilesArray);

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{"Music", "zeta", "A.pdf", "b.txt"}, rows());
        assertEquals(ROOT.getPath(), ((TextView) activity.findViewById(R.id.breadcrumbs)).getText().toString());

        tap("Music");
        assertArrayEquals(new String[]{"song.mp3"}, rows());
        assertEquals(new File(ROOT, "Music").getPath(), StaticVariables.CurrentPathString);
        assertEquals(new File(ROOT, "Music").getPath(), ((TextView) activity.findViewById(R.id.breadcrumbs)).getText().toString());

        activity.onBackPressed();
        assertArrayEquals(new String[]{"Music", "zeta", "A.pdf", "b.txt"}, rows());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensZipInExplorerAndOtherFilesWithViewIntent() throws Exception {
        file("notes.txt", "n");
        file("pack.zip", "not read here");
        launch();
        tap("pack.zip");
        Intent zip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZipExplorerActivity.class.getName(), zip.getComponent().getClassName());
        assertEquals(new File(ROOT, "pack.zip").getPath(), zip.getStringExtra("extracted_path"));

        tap("notes.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.developer.fileexplorer.fileprovider/external/notes.txt", view.getData().toString());
    }
}
