package com.calravex.indianarmyfullscreenvideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    static final String VIDEO = "http://127.0.0.1:8080/Vdo_IndianArmy_Video_Status/Alpha.mp4";
    COM_CALRAVEX_VideoPlayerActivity player;

    @Before
    public void openPlayer() {
        COM_CALRAVEX_Utl.VEED_PATH = VIDEO;
        player = Robolectric.setupActivity(COM_CALRAVEX_VideoPlayerActivity.class);
    }

    int playIcon() {
        return shadowOf(((ImageView) player.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTogglesFollowsAndRewindsAtTheEnd() {
        VideoView video = player.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(VIDEO, shadow.getVideoURIString());
        assertEquals(R.drawable.pause, playIcon());

        player.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.play, playIcon());
        assertEquals(false, video.isPlaying());
        player.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.pause, playIcon());
        assertEquals(true, video.isPlaying());

        shadow.setDuration(125500);
        video.seekTo(62000);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("02:05", ((TextView) player.findViewById(R.id.ends)).getText().toString());
        assertEquals("01:02", ((TextView) player.findViewById(R.id.starts)).getText().toString());
        assertEquals(125, ((SeekBar) player.findViewById(R.id.seekBar1)).getMax());
        assertEquals(62, ((SeekBar) player.findViewById(R.id.seekBar1)).getProgress());

        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(0, video.getCurrentPosition());
        assertEquals(R.drawable.play, playIcon());
    }

    @Test
    public void sharesToEachAppOrThroughTheChooser() {
        int[] buttons = {R.id.faapp, R.id.inapp, R.id.whapp};
        String[] apps = {COM_CALRAVEX_ShareHelper.FACEBOOK, COM_CALRAVEX_ShareHelper.INSTAGRAM, COM_CALRAVEX_ShareHelper.WHATSAPP};
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("video/*", sent.getType());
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
        COM_CALRAVEX_Utl.VEED_PATH = "/sdcard/Alpha.mp4";
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        player.findViewById(R.id.whapp).performClick();
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
    }
}
