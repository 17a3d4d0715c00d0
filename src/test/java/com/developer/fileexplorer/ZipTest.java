/*
 * Exercises archive listing, zipping and unzipping against real files under ROOT. archive writes
 * fixture zips. Each content string is encoded as Latin-1, which maps every byte 0–255 to one char
 * and back, so a whole inner zip can be embedded byte for byte. The tests cover browsing and
 * opening entries in ZipExplorerActivity, ZipUtility round trips with nested folders and inner
 * archives, unzipFile progress reporting and cancellation through a MultipleFilesOperation, and
 * rar folder compression alongside the copy and size helpers.
 */
package com.developer.fileexplorer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.developer.fileexplorer.UtilityClass.FileUtilityMethods;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTest extends ScreenTestBase {

    /** Writes an archive of name/content pairs, content as Latin-1 bytes; a name ending in "/" is a folder entry. */
    private static File archive(String name, String... entries) throws Exception {
        // Creates the file empty through the base helper; the zip stream then overwrites it.
        File file = file(name, "");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments are read in name/content pairs, so ("folder/", "", "top.txt", "t") yields
            // two entries. An odd count fails at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(ISO_8859_1));
            }
        }
        return file;
    }

    private static String[] names(String[] paths) {
        // Reduces full paths to their last component so the assertions do not depend on ROOT.
        return Arrays.stream(paths).map(p -> new File(p).getName()).toArray(String[]::new);
    }

    @Test
    public void zipExplorerListsArchiveAndOpensFolderAndFile() throws Exception {
        File zip = archive("pack.zip", "folder/", "", "folder/inner.txt", "i", "top.txt", "t");
        ZipExplorerActivity explorer = Robolectric.buildActivity(ZipExplorerActivity.class,
                new Intent().putExtra("extracted_path", zip.getPath())).setup().get();
        // Only top-level entries are listed; folder/inner.txt stays hidden until its folder is
        // opened.
        assertArrayEquals(new String[]{"folder", "top.txt"}, names(explorer.fileNames));

        ListView list = explorer.findViewById(R.id.listView);
        // Lets the list lay out its rows so that getChildAt(0) returns a view.
        idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertArrayEquals(new String[]{"inner.txt"}, names(explorer.fileNames));
        idle();
        // Clicking a file starts ACTION_VIEW on a content URI whose path ends in
        // zip_extracts/folder/inner.txt.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/zip_extracts/folder/inner.txt"));

        // A second explorer on another archive must show only that archive's entries.
        File other = archive("other.zip", "only.txt", "o");
        explorer = Robolectric.buildActivity(ZipExplorerActivity.class,
                new Intent().putExtra("extracted_path", other.getPath())).setup().get();
        assertArrayEquals(new String[]{"only.txt"}, names(explorer.fileNames));
    }

    @Test
    public void zipAndUnzipKeepFolders() throws Exception {
        File a = file("a.txt", "a");
        File b = file("b.txt", "b");
        ZipUtility.zip(new String[]{a.getPath(), b.getPath()}, new File(ROOT, "ab.zip").getPath());
        assertTrue(ZipUtility.unzip(new File(ROOT, "ab.zip").getPath(), ROOT + "/ab/"));
        assertEquals("b", read(new File(ROOT, "ab/b.txt")));
        // Without a trailing slash the entries must still go inside the target folder, not be
        // glued onto its name as "plaina.txt".
        ZipUtility.unzip(new File(ROOT, "ab.zip").getPath(), ROOT + "/plain");
        assertFalse(new File(ROOT, "plaina.txt").exists());

        File nested = archive("nested.zip", "d/", "", "d/e/", "", "d/e/x.txt", "x", "top.txt", "t");
        assertTrue(ZipUtility.unzip(nested.getPath(), ROOT + "/out/"));
        assertEquals("x", read(new File(ROOT, "out/d/e/x.txt")));
        assertEquals("t", read(new File(ROOT, "out/top.txt")));
    }

    @Test
    public void fastUnzipExtractsInnerZipBesideIt() throws Exception {
        File inner = archive("inner.zip", "sub/", "", "sub/deep.txt", "deep");
        // The inner zip's bytes become the content of files/inner.zip. The fast unzip is expected
        // to expand it into a folder named inner beside it.
        File outer = archive("outer.zip", "files/", "", "files/inner.zip", new String(Files.readAllBytes(inner.toPath()), ISO_8859_1), "top.txt", "t");
        assertTrue(ZipUtility.rajDhaniSuperFastUnzip(outer.getPath(), ROOT + "/out"));
        assertEquals("t", read(new File(ROOT, "out/top.txt")));
        assertEquals("deep", read(new File(ROOT, "out/files/inner/sub/deep.txt")));
    }

    @Test
    public void unzipFileReportsProgressAndStopsWhenCancelled() throws Exception {
        File zip = archive("pack.zip", "d/", "", "d/a.txt", "a", "b.txt", "b");
        MultipleFilesOperation task = new MultipleFilesOperation(new MainActivity());
        List<String> progress = new ArrayList<>();
        // The callback receives one name per file; the folder entry d/ is not reported.
        assertTrue(UnzipUtility.unzipFile(zip.getPath(), ROOT + "/out", (name, current, count) -> progress.add(name), task));
        assertEquals(Arrays.asList("d/a.txt", "b.txt"), progress);
        assertEquals("a", read(new File(ROOT, "out/d/a.txt")));
        // The archive has no entry for folder e/, yet its parent folder is still expected to be
        // created.
        File flat = archive("flat.zip", "e/f.txt", "f");
        assertTrue(UnzipUtility.unzipFile(flat.getPath(), ROOT + "/flat", (name, current, count) -> { }, task));
        assertEquals("f", read(new File(ROOT, "flat/e/f.txt")));

        // Once the task is cancelled, both unzip functions return false, create nothing and report
        // no progress, so the count stays at 2.
        task.cancel(true);
        assertFalse(UnzipUtility.unzipFile(zip.getPath(), ROOT + "/again", (name, current, count) -> progress.add(name), task));
        assertFalse(FileUtilityMethods.unZipFile(zip.getPath(), ROOT + "/again", (name, current, count) -> progress.add(name), task));
        assertFalse(new File(ROOT, "again/b.txt").exists());
        assertEquals(2, progress.size());
    }

    @Test
    public void rarFolderCopyAndSizes() throws Exception {
        file("docs/a.txt", "aaa");
        file("docs/deep/b.txt", "bb");
        // docs.rar is written beside the folder and keeps docs as its top-level name when
        // unpacked.
        assertTrue(FileUtilityMethods.CompressRARFolder(ROOT + "/docs"));
        assertTrue(FileUtilityMethods.unZipFile(ROOT + "/docs.rar", ROOT + "/out", (name, current, count) -> { }, new MultipleFilesOperation(new MainActivity())));
        assertEquals("bb", read(new File(ROOT, "out/docs/deep/b.txt")));

        FileUtilityMethods.copy(new ByteArrayInputStream("copied".getBytes()), new File(ROOT, "c.txt"));
        assertEquals("copied", read(new File(ROOT, "c.txt")));
        // The expected size is the sum of the nested files: "aaa" plus "bb" gives 3 + 2 = 5 bytes.
        assertEquals(5, FileUtilityMethods.getSize(new File(ROOT, "docs")));
        // A trailing slash is ignored, so the last non-empty component is returned.
        assertEquals("b.txt", FileUtilityMethods.getLastPathComponent("docs/deep/b.txt/"));
    }
}
