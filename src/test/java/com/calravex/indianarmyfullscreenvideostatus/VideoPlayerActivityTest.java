/*
 * Tests the player screen under Robolectric, where the video view's shadow plays nothing, so the
 * tests call its prepared, error and completion listeners by hand and drive the main looper to see
 * the once-a-second update. They also check that a broken download leaves no file and that each
 * share button sends the right intent. The player takes its address from static fields, so @Before
 * sets VEED_PATH before setup.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import static com.calravex.indianarmyfullscreenvideostatus.VideoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * No server answers here; the tests only compare this string with what the player is given.
     */
    static final String VIDEO = "http://127.0.0.1:8080/Vdo_IndianArmy_Video_Status/Alpha.mp4";
    ActivityController<COM_CALRAVEX_VideoPlayerActivity> controller;
    COM_CALRAVEX_VideoPlayerActivity player;

    @Before
    public void openPlayer() {
        COM_CALRAVEX_Utl.VEED_PATH = VIDEO;
        controller = Robolectric.buildActivity(COM_CALRAVEX_VideoPlayerActivity.class).setup();
        player = controller.get();
    }

    int playIcon() {
        return shadowOf(((ImageView) player.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTogglesFollowsAndRewindsAtTheEnd() {
        VideoView video = player.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(VIDEO, shadow.getVideoURIString());
        // Right after setup the video is already playing, so the icon offers pause.
        assertEquals(R.drawable.pause, playIcon());

        player.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.play, playIcon());
        assertEquals(false, video.isPlaying());
        player.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.pause, playIcon());
        assertEquals(true, video.isPlaying());

        // 125,500 ms give 02:05 and a bar of 125; 62,000 ms give 01:02 and progress 62, so the bar
        // counts whole seconds.
        shadow.setDuration(125500);
        video.seekTo(62000);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        SeekBar bar = player.findViewById(R.id.seekBar1);
        assertEquals("02:05", ((TextView) player.findViewById(R.id.ends)).getText().toString());
        assertEquals("01:02", ((TextView) player.findViewById(R.id.starts)).getText().toString());
        assertEquals(125, bar.getMax());
        assertEquals(62, bar.getProgress());

        // A drag: on release the player seeks to progress times 1,000 ms, here 100,000, and
        // playback resumes.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100000, video.getCurrentPosition());
        assertEquals(true, video.isPlaying());

        // Counts text changes of the position label to see how often the update runs.
        int[] updates = {0};
        ((TextView) player.findViewById(R.id.starts)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                updates[0]++;
            }
        });
        // A second prepare must not start another repeating update, or one second of looper time
        // would add more than one tick.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("one update for the prepare, one a second after it", 2, updates[0]);
        // Returning false leaves the platform's handling, which for MediaPlayer goes on to call
        // the completion listener.
        assertEquals(false, shadow.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));

        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(0, video.getCurrentPosition());
        assertEquals(R.drawable.play, playIcon());
        // After pause, stop and destroy, five seconds of looper time bring no update, so the
        // repeating update has been stopped.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, updates[0]);
    }

    @Test
    public void aDroppedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // Loopback only, free port, backlog 5; closing this socket at the end of the block makes
        // accept throw, so the thread returns.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Each connection gets 1024 of the 4096 bytes it is promised, then a reset.
                while (true) {
                    try (Socket client = server.accept()) {
                        client.getInputStream().read(new byte[4096]);
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                        client.getOutputStream().write(new byte[1024]);
                        // A linger of 0 makes close send a TCP reset, so the client gets an error
                        // mid-body rather than a short but normal end of stream.
                        client.setSoLinger(true, 0);
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            // The download uses CurrentPath, while VEED_PATH still holds VIDEO.
            COM_CALRAVEX_Utl.CurrentPath = "http://127.0.0.1:" + server.getLocalPort() + "/Dropped.mp4";
            player.findViewById(R.id.downy).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The partly written file must be gone after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), player.getString(R.string.app_name) + "/Dropped.mp4").exists());
    }

    @Test
    public void sharesToEachAppOrThroughTheChooser() {
        int[] buttons = {R.id.faapp, R.id.inapp, R.id.whapp};
        String[] apps = {COM_CALRAVEX_ShareHelper.FACEBOOK, COM_CALRAVEX_ShareHelper.INSTAGRAM, COM_CALRAVEX_ShareHelper.WHATSAPP};
        // Each button sends straight to its package, with no chooser.
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("video/*", sent.getType());
            // VIDEO starts with http, so the stream is its web address, not a file Uri.
            assertEquals(Uri.parse(VIDEO), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.parse(VIDEO), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharingALocalFileToAMissingAppGivesAToast() {
        // Set after setup yet used by the click, so the player reads it when sharing; a local path
        // becomes a file Uri.
        COM_CALRAVEX_Utl.VEED_PATH = "/sdcard/Alpha.mp4";
        // Now the share throws ActivityNotFoundException, as no activity of that package is
        // installed, and ShareHelper toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        player.findViewById(R.id.whapp).performClick();
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
    }
}
