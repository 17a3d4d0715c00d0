package com.developer.fileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=Launcher [-Dstorage=folder].
 * The storage root is the named folder, or a sample folder made under target/. The launcher intent
 * starts the main screen, the storage permission is granted when the app asks, and the rows shown
 * are printed and the screen saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String storage = System.getProperty("storage", "");
        File root = storage.isEmpty() ? sample() : new File(storage).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());

        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage("com.developer.fileexplorer");
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(activity.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Storage root: " + root);
        System.out.println(((TextView) activity.findViewById(R.id.breadcrumbs)).getText());
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)).trim());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + picture);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder row = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                row.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return row.toString();
    }

    private static File sample() throws Exception {
        File root = new File("target/sample").getAbsoluteFile();
        new File(root, "Documents").mkdirs();
        Files.write(new File(root, "Documents/report.txt").toPath(), "Quarterly report".getBytes());
        Files.write(new File(root, "notes.txt").toPath(), "Shopping list".getBytes());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "photos.zip")))) {
            zip.putNextEntry(new ZipEntry("holiday.jpg"));
            zip.write(new byte[]{1, 2, 3});
        }
        return root;
    }
}
