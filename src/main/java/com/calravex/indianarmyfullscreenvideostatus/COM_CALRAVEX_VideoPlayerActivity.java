/*
 * Plays the video at COM_CALRAVEX_Utl.VEED_PATH full screen, with a play/pause button, a seek bar,
 * elapsed and total time labels, share buttons and a download button. onCreate binds the views,
 * creates the app folder on external storage and sizes the controls against a 1080x1920 reference
 * screen. onResume starts playback and wires every listener. Once the video is prepared, a Handler
 * loop refreshes the seek bar and elapsed time each second until onDestroy removes it. The
 * download button runs an AsyncTask that copies the file at COM_CALRAVEX_Utl.CurrentPath into the
 * app folder while showing a progress dialog.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class COM_CALRAVEX_VideoPlayerActivity extends Activity {
    VideoView videoView;
    ImageView backy,face,insta,whts,share,downy,ivPlay;
    MediaPlayer ses;

    SeekBar sb;
    COM_CALRAVEX_GloryFontTextView starts, ends;
    /**
     * Copy of COM_CALRAVEX_MainActivity.videos taken when the activity object is constructed, so
     * later changes to that list do not show up here.
     */
    ArrayList<COM_CALRAVEX_VideosModel> myResponse = new ArrayList<COM_CALRAVEX_VideosModel>(COM_CALRAVEX_MainActivity.videos);
    int l = 0;
    /**
     * Created during construction on the main thread, so the posted Runnable runs on the UI thread
     * and can touch views.
     */
    Handler han = new Handler();
    /**
     * Set when the user pauses and reset to 0 on completion; resuming calls videoView.start(),
     * which continues from the paused point without reading this value.
     */
    private int stopPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_calravex_activity_player);

        // Hides the status bar so the player fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backy = findViewById(R.id.backy);
        videoView = findViewById(R.id.videoView);
        face = findViewById(R.id.faapp);
        insta = findViewById(R.id.inapp);
        whts = findViewById(R.id.whapp);
        share = findViewById(R.id.share);
        downy = findViewById(R.id.downy);
        ivPlay = findViewById(R.id.iv_play);
        starts = findViewById(R.id.starts);
        ends = findViewById(R.id.ends);
        sb = findViewById(R.id.seekBar1);

        create_appfolder(this);

        // The pointer drawable is rescaled before it becomes the seek bar thumb, so its size
        // follows the screen width.
        Bitmap thumb = createThumb(BitmapFactory.decodeResource(getResources(), R.drawable.pointer));
        sb.setThumb(new BitmapDrawable(getResources(), thumb));

        // Scales the 118-pixel design size by screen width and height separately; on a 720x1280
        // screen both sides come out as 78 pixels.
        LayoutParams btnParams = new LayoutParams(getResources().getDisplayMetrics().widthPixels * 118 / 1080, getResources().getDisplayMetrics().heightPixels * 118 / 1920);
        btnParams.gravity = Gravity.CENTER;
        ivPlay.setLayoutParams(btnParams);

        // Same scaling with a 133-pixel design size; a 720x1280 screen gives 88x88. The one params
        // object is shared by all five share and download icons.
        LayoutParams iconParams = new LayoutParams(getResources().getDisplayMetrics().widthPixels * 133 / 1080, getResources().getDisplayMetrics().heightPixels * 133 / 1920);
        iconParams.gravity = Gravity.CENTER;

        face.setLayoutParams(iconParams);
        insta.setLayoutParams(iconParams);
        whts.setLayoutParams(iconParams);
        share.setLayoutParams(iconParams);
        downy.setLayoutParams(iconParams);

    }

    /**
     * Produces a square bitmap whose side is the source height scaled by screen width over 1080; a
     * 60-pixel-high source on a 720-wide screen gives 40x40.
     */
    public Bitmap createThumb(Bitmap bmp) {
        int w = getResources().getDisplayMetrics().widthPixels * bmp.getHeight() / 1080;
        return Bitmap.createScaledBitmap(bmp, w, w, true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the activity reloads the video and starts it
        // again.
        playVideo(COM_CALRAVEX_Utl.VEED_PATH);
        Log.e("Path",COM_CALRAVEX_Utl.VEED_PATH);
        ivPlay.setImageResource(R.drawable.pause);
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and swaps the icon so it shows the action the next tap will
                // take.
                if (videoView.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.play);
                    videoView.pause();
                    stopPosition = videoView.getCurrentPosition();
                    Log.e("stop->", stopPosition + "");

                } else {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->", stopPosition + "");

                    videoView.start();
                }
            }
        });
        downy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads from CurrentPath, not the VEED_PATH being played or shared.
                new DownloadFileFromURL().execute(COM_CALRAVEX_Utl.CurrentPath);

            }
        });
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while the user drags so the update loop does not move the thumb away from
                // the finger.
                if (videoView != null) {
                    videoView.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    // The seek bar counts whole seconds.
                    videoView.seekTo(seekBar.getProgress() * 1000);
                    videoView.start();
                }
            }
        });

        face.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each share button passes VEED_PATH and a target constant to
                // COM_CALRAVEX_ShareHelper; the plain share button omits the target.
                COM_CALRAVEX_ShareHelper.shareVideo(COM_CALRAVEX_VideoPlayerActivity.this,COM_CALRAVEX_Utl.VEED_PATH,COM_CALRAVEX_ShareHelper.FACEBOOK);

            }
        });
        insta.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                COM_CALRAVEX_ShareHelper.shareVideo(COM_CALRAVEX_VideoPlayerActivity.this,COM_CALRAVEX_Utl.VEED_PATH,COM_CALRAVEX_ShareHelper.INSTAGRAM);

            }
        });
        whts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                COM_CALRAVEX_ShareHelper.shareVideo(COM_CALRAVEX_VideoPlayerActivity.this,COM_CALRAVEX_Utl.VEED_PATH,COM_CALRAVEX_ShareHelper.WHATSAPP);

            }
        });
        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                COM_CALRAVEX_ShareHelper.shareVideo(COM_CALRAVEX_VideoPlayerActivity.this,COM_CALRAVEX_Utl.VEED_PATH);

            }
        });
        backy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Returns the label the package manager reports for this package, or "Unknown" if the package
     * lookup throws NameNotFoundException.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager
                .getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * Builds a folder named after the app label at the root of external storage and creates it if
     * absent. Any exception is swallowed; the result is null only if one is thrown before direct
     * is assigned.
     */
    public static File create_appfolder(Context act) {
        File direct = null;
        try {

            direct = new File(Environment.getExternalStorageDirectory().toString()
                    + "/" + getAppName(act));
            if (!direct.exists()) {
                direct.mkdirs();
            }
        } catch (Exception ex) {
        }
        return direct;

    }



    /**
     * Elapsed time is shown as mm:ss, so 125000 ms becomes "02:05". The method re-posts itself
     * while videoView is non-null, replacing any update already pending, until onDestroy.
     */
    public void SeekUpdation() {
        if (videoView != null) {
            // Progress is in whole seconds to match the max set in onPrepared.
            sb.setProgress((videoView.getCurrentPosition() / 1000));
            String hms = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()),
                    TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition())
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition())));
            starts.setText(hms);
            // Removing before posting keeps at most one update pending, even when this is called
            // again from onPrepared.
            han.removeCallbacks(run);
            han.postDelayed(run, 1000);
        }
    }

    // Re-posted every second to keep the seek bar and elapsed time current
    Runnable run = new Runnable() {
        @Override
        public void run() {
            SeekUpdation();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onDestroy() {
        // Stops the loop so SeekUpdation does not run against a destroyed activity.
        han.removeCallbacks(run);
        super.onDestroy();
    }

    private void playVideo(final String paths) {

        // Listeners are registered after the URI is set and before start; VideoView prepares
        // asynchronously, so onPrepared fires later.
        videoView.setVideoURI(Uri.parse(paths));
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Formats the duration as mm:ss; 95000 ms gives "01:35" and a seek bar max of
                    // 95.
                    String hms = String.format(
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()),
                            TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration())
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration())));

                    sb.setMax(videoView.getDuration() / 1000);

                    ends.setText(hms);
                } catch (Exception e) {
                    Log.e("JJ", e.toString());
                }
                // Starts the once-per-second update loop only after the duration is known.
                SeekUpdation();
                // An amount of 100 maps to full volume 1.0 through setVolume.
                setVolume(mp, 100);
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp, 100);

                ivPlay.setImageResource(R.drawable.play);
                // Rewinds to the start and shows the play icon, so the next tap replays the video
                // from the beginning.
                stopPosition = 0;
                videoView.seekTo(stopPosition);

            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reloads the same path only when the media server died. Any other error is left to
                // the VideoView, which reports it and then calls the completion listener.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    // Recursion re-registers all listeners and restarts playback from the
                    // beginning.
                    playVideo(paths);
                    return true;
                }
                return false;
            }
        });
        videoView.start();

    }

    private void setVolume(MediaPlayer mp, int amount) {
        final int max = 100;
        // Maps amount on a logarithmic curve: 100 gives log term 0 and volume 1.0, while 50 gives
        // 1 - log(50)/log(100), about 0.15. The guard avoids log(0) when amount is 100 or more.
        final double numerator = max - amount > 0 ? Math.log(max - amount) : 0;
        final float volume = (float) (1 - (numerator / Math.log(max)));
        mp.setVolume(volume, volume);
    }

    /**
     * Takes the source URL as its only argument and reports progress as percentage strings. The
     * result message is kept in msg because doInBackground always returns null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(COM_CALRAVEX_VideoPlayerActivity.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be dismissed by the user; only onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            String opPath = null;
            try {
                URL url1 = new URL(url[0]);
                // This connection supplies only the content length; the bytes are read through a
                // second connection opened by openStream.
                URLConnection con = url1.openConnection();
                con.connect();

                int lenghtOfFile = con.getContentLength();
                input = new BufferedInputStream(url1.openStream(), 8192);
                File file = new File(COM_CALRAVEX_Utl.CurrentPath);
                // The target name is the last path segment of CurrentPath, placed in a folder
                // named by the app_name string resource.
                opPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + file.getName();
                File file1 = new File(opPath);
                // An existing file leaves output null, which skips the copy loop so nothing is
                // overwritten.
                if (file1.exists()) {
                    msg = "This Video is Already Downloaded";
                } else {
                    msg = "Downloaded Successfully!";
                    output = new FileOutputStream(opPath);
                }
                byte data[] = new byte[1024];
                long total = 0;
                while (output != null && (count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read so far; 512000 of 1024000 bytes publishes "50".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                if (output != null) {
                    output.flush();
                    output.close();
                }
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                msg = "Download failed";
                // output is non-null only if this run created the file, so only a partial download
                // it wrote is deleted.
                if (output != null) {
                    new File(opPath).delete();
                }
            } finally {
                // Closes streams on every path, including after an exception; a second close after
                // the normal path is ignored.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the strings published from doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // Shows whichever message doInBackground left: already downloaded, success, or
            // failure.
            Toast.makeText(COM_CALRAVEX_VideoPlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

    }
}
