/*
 * Runs the main screen under Robolectric against the two videos of VideoServerRule, checking the
 * grid, favourites, playing, downloading and the way to My Creation. The static helpers start,
 * cell, text and heart are shared with the other tests. Because the list and downloads run on
 * background threads, each check after them first pumps the main looper through waitFor.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import static com.calravex.indianarmyfullscreenvideostatus.VideoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public VideoServerRule videoServer = new VideoServerRule();

    /**
     * setupActivity runs onCreate, which clears the static list, so the wait sees this launch's
     * result, not an earlier one's.
     */
    static COM_CALRAVEX_MainActivity start() throws InterruptedException {
        COM_CALRAVEX_MainActivity main = Robolectric.setupActivity(COM_CALRAVEX_MainActivity.class);
        waitFor(() -> !COM_CALRAVEX_MainActivity.videos.isEmpty() || ShadowToast.getLatestToast() != null);
        return main;
    }

    static View cell(COM_CALRAVEX_MainActivity main, int position) {
        // Passing no view to reuse asks for a fresh cell, so each call reflects the state at that
        // moment.
        return main.grid.getAdapter().getView(position, null, main.grid);
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    static int heart(View cell) {
        // The resource the heart image was set from tells fav from unfav.
        return shadowOf(((ImageView) cell.findViewById(R.id.favi)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridListsTheServersVideosWithSizeAndThumbnail() throws Exception {
        COM_CALRAVEX_MainActivity main = start();

        // 7,351,000 bytes show as 7.01 MB and 2,048 as 0.00 MB; the server sorts by name, so Alpha
        // comes first.
        assertEquals(2, main.grid.getAdapter().getCount());
        assertEquals("Alpha", text(cell(main, 0), R.id.text));
        assertEquals("Size : 7.01 MB", text(cell(main, 0), R.id.text2));
        assertEquals("Bravo", text(cell(main, 1), R.id.text));
        assertEquals("Size : 0.00 MB", text(cell(main, 1), R.id.text2));
        // Thumbnails load asynchronously, so this waits until the server has logged the request.
        waitFor(() -> videoServer.server.requests.contains("/" + COM_CALRAVEX_Utl.id + "/thumbs/Alpha.webp"));
        assertTrue(videoServer.server.requests.contains("/" + COM_CALRAVEX_Utl.id + "/thumbs/Alpha.webp"));
    }

    @Test
    public void refusedOrUnreachableServerLeavesTheGridEmptyAndSaysSo() throws Exception {
        String pass = COM_CALRAVEX_Utl.pass;
        // A wrong pass gets a 403 from the server, and below a stopped server gives a failed
        // connection; both paths end in the same toast.
        COM_CALRAVEX_Utl.pass = "wrong";
        try {
            assertEquals(0, start().grid.getAdapter().getCount());
            assertEquals("Could not load the videos", ShadowToast.getTextOfLatestToast());
        } finally {
            COM_CALRAVEX_Utl.pass = pass;
        }
        ShadowToast.reset();
        videoServer.server.stop();
        assertEquals(0, start().grid.getAdapter().getCount());
        assertEquals("Could not load the videos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartFlipsAndTheFlagSurvivesARestart() throws Exception {
        COM_CALRAVEX_MainActivity main = start();
        assertEquals(R.drawable.unfav, heart(cell(main, 1)));

        // The flag is saved in preferences, so a cell fetched again shows the new heart while its
        // neighbour stays unflagged.
        cell(main, 1).findViewById(R.id.favi).performClick();
        assertEquals(R.drawable.fav, heart(cell(main, 1)));
        assertEquals(R.drawable.unfav, heart(cell(main, 0)));

        // A new launch reloads the list; the heart stays because the flag is saved, not held in
        // the list that onCreate cleared.
        main = start();
        assertEquals(R.drawable.fav, heart(cell(main, 1)));
        cell(main, 1).findViewById(R.id.favi).performClick();
        assertEquals(R.drawable.unfav, heart(cell(main, 1)));
    }

    @Test
    public void favouritesListOnlyFlaggedVideosAndUnfavouritingDropsTheRow() throws Exception {
        COM_CALRAVEX_MainActivity main = start();
        cell(main, 1).findViewById(R.id.favi).performClick();

        main.findViewById(R.id.btn_fav).performClick();
        assertEquals(1, main.grid.getAdapter().getCount());
        assertEquals("Bravo", text(cell(main, 0), R.id.text));
        // The favourites cell shows the size without the prefix the main grid uses.
        assertEquals("0.00 MB", text(cell(main, 0), R.id.text2));

        // shown now points at the favourites list, so position 0 opens Bravo, not Alpha.
        shadowOf(main.grid).performItemClick(0);
        assertTrue(COM_CALRAVEX_Utl.VEED_PATH.endsWith("/Bravo.mp4"));

        // Unflagging removes the row from the very list the grid shows.
        cell(main, 0).findViewById(R.id.favi).performClick();
        assertEquals(0, main.grid.getAdapter().getCount());

        // The full list still has both, since the favourites are a separate list rebuilt on each
        // visit.
        main.findViewById(R.id.btn_videos).performClick();
        assertEquals(2, main.grid.getAdapter().getCount());
    }

    @Test
    public void tappedVideoPlaysAndDownloadsOnce() throws Exception {
        COM_CALRAVEX_MainActivity main = start();
        shadowOf(main.grid).performItemClick(1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(COM_CALRAVEX_VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The intent holds no address; the player reads this static field.
        assertEquals(COM_CALRAVEX_Utl.server + COM_CALRAVEX_Utl.id + "/Bravo.mp4", COM_CALRAVEX_Utl.VEED_PATH);

        COM_CALRAVEX_VideoPlayerActivity player = Robolectric.buildActivity(COM_CALRAVEX_VideoPlayerActivity.class, opened).setup().get();
        player.findViewById(R.id.downy).performClick();
        // The dialog is up while the download runs and is gone before the success toast.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(progress.isShowing());
        assertEquals("Downloaded Successfully!", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), player.getString(R.string.app_name) + "/Bravo.mp4");
        // 2,048 is Bravo's length in VideoServerRule, so the whole file arrived.
        assertEquals(2048, saved.length());

        // The second click finds the saved file and only toasts; the unchanged length shows
        // nothing was written.
        player.findViewById(R.id.downy).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("This Video is Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(2048, saved.length());
    }

    @Test
    public void myCreationOpensFromTheMainScreenAndBackReturns() throws Exception {
        COM_CALRAVEX_MainActivity main = start();
        main.findViewById(R.id.btn_creation).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(COM_CALRAVEX_MyCreation.class.getName(), opened.getComponent().getClassName());

        COM_CALRAVEX_MyCreation creation = Robolectric.buildActivity(COM_CALRAVEX_MyCreation.class, opened).setup().get();
        creation.findViewById(R.id.btnback).performClick();
        assertEquals(COM_CALRAVEX_MainActivity.class.getName(),
                shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }
}
