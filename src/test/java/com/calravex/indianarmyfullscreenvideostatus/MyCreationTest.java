/*
 * Checks My Creation against real files in Robolectric's external storage: before each test, files
 * of chosen lengths go into the folder named after the app, then the screen starts and lists them.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    File folder;
    COM_CALRAVEX_MyCreation creation;

    @Before
    public void fillTheAppFolder() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        // b.webm is there to be left out, and c.MP4 shows the extension is matched whatever its
        // case.
        String[][] files = {{"a.mp4", "2000"}, {"c.MP4", "3500000"}, {"b.webm", "10"}};
        for (String[] file : files) {
            try (RandomAccessFile out = new RandomAccessFile(new File(folder, file[0]), "rw")) {
                // setLength gives the file its size without writing data, enough for the size
                // labels.
                out.setLength(Long.parseLong(file[1]));
            }
        }
        creation = Robolectric.setupActivity(COM_CALRAVEX_MyCreation.class);
    }

    String text(int position, int id) {
        return MainActivityTest.text(creation.grid.getAdapter().getView(position, null, creation.grid), id);
    }

    @Test
    public void listsTheDownloadsInReverseNameOrderAndPlaysTheTappedOne() {
        assertEquals(2, creation.grid.getAdapter().getCount());
        // Reverse name order puts c.MP4 before a.mp4.
        assertEquals("c.MP4", text(0, R.id.name));
        // Whole units: 3,500,000 bytes read as 3MB and 2,000 bytes as 1KB.
        assertEquals("Size : 3MB", text(0, R.id.sizes));
        assertEquals("a.mp4", text(1, R.id.name));
        assertEquals("Size : 1KB", text(1, R.id.sizes));

        shadowOf(creation.grid).performItemClick(1);
        assertEquals(COM_CALRAVEX_VideoPlayerActivity.class.getName(),
                shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        // Position 1 is a.mp4, and its local path is what the player will read.
        assertEquals(new File(folder, "a.mp4").getPath(), COM_CALRAVEX_Utl.VEED_PATH);
    }

    @Test
    public void longPressOpensTheDefaultPlayerOrSaysThereIsNone() {
        // Before the check below is turned on, Robolectric records the view intent even though
        // nothing would handle it.
        creation.grid.getOnItemLongClickListener().onItemLongClick(creation.grid, null, 0, 0);
        Intent view = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(folder, "c.MP4")), view.getData());
        assertEquals("video/*", view.getType());

        // From here, starting an intent that no installed activity handles throws
        // ActivityNotFoundException, which the screen must catch to show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        creation.grid.getOnItemLongClickListener().onItemLongClick(creation.grid, null, 1, 1);
        assertNull(shadowOf(creation).getNextStartedActivity());
        assertEquals("Video play in default player", ShadowToast.getTextOfLatestToast());
    }
}
