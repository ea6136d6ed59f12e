/*
 * Activity that lists the .mp4 files in an app-named folder on external storage as a grid. The
 * folder path is set first, then the views are bound, then the file list is built, then the
 * adapter is created over the same lists. A tap passes the chosen path through the static
 * COM_CALRAVEX_Utl.VEED_PATH and opens COM_CALRAVEX_VideoPlayerActivity. A long press hands the
 * file to an outside player. Back relaunches COM_CALRAVEX_MainActivity.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class COM_CALRAVEX_MyCreation extends Activity {
    Context cn = this;
    GridView grid;
    Adapter_Module_List COMKESUDOAdapter_module_list;
    ArrayList<String> almp4 = new ArrayList<String>();
    ArrayList<String> time_mp4 = new ArrayList<String>();
    private MediaMetadataRetriever metaRetriever;
    ImageView btnback;
    /**
     * Static, so the folder built in onCreate stays readable from elsewhere in the process.
     */
    public static String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_calravex_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        init();


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must follow init(), because getfiles attaches listeners to grid; the adapter then wraps
        // the lists it filled.
        getfiles();
        COMKESUDOAdapter_module_list = new Adapter_Module_List(cn, R.layout.com_calravex_grid_ad, almp4, time_mp4);
        grid.setAdapter(COMKESUDOAdapter_module_list);

    }

    void getfiles() {
        // Clearing first keeps a repeated call from listing files twice.
        almp4.clear();
        time_mp4.clear();

        File f = new File(path);

        // Creating a missing folder means a first run simply shows an empty grid.
        if (!f.exists())
            f.mkdirs();
        File[] mp4 = f.listFiles();
        // listFiles() returns null when the folder can't be read
        if (mp4 != null) {
            for (int i = 0; i < mp4.length; i++) {
                String ext = getFileExtension(mp4[i].getPath());
                String f_name = mp4[i].getName();

                // The match ignores case, so "clip.MP4" is listed too.
                if (ext.equalsIgnoreCase("mp4") && f_name.startsWith("")) {
                    almp4.add(mp4[i].getPath());

                }
            }
        }
        // Reverse order of the full path text, not of dates: "9.mp4" comes before "10.mp4" because
        // '9' sorts above '1'.
        Collections.sort(almp4, Collections.reverseOrder());
        // Durations are built after sorting so index i in time_mp4 matches index i in almp4.
        for (int i = 0; i < almp4.size(); i++) {
            time_mp4.add(Get_Video_Time(almp4.get(i)));
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String path = almp4.get(position);
                // The player activity gets no path in its Intent; it goes through this static
                // field.
                COM_CALRAVEX_Utl.VEED_PATH = path;
                Intent i = new Intent(COM_CALRAVEX_MyCreation.this, COM_CALRAVEX_VideoPlayerActivity.class);
                startActivity(i);
            }

        });
        // A long press opens the file in the device's own video player.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                OpenVideo_DefaultPlayer(almp4.get(position));
                // Returning true consumes the long press, so no ordinary click fires as well.
                return true;
            }
        });
    }

    public void OpenVideo_DefaultPlayer(String VidPATH) {
        File file = new File(VidPATH);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(cn, "Video play in default player", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Duration in milliseconds becomes "mm:ss": 143000 ms gives 2 minutes and 143-120 = 23
     * seconds, "02:23". Minutes are not wrapped into hours, so 3,725,000 ms gives "62:05". Any
     * failure, including a missing duration, returns the fixed text "02:23".
     */
    public String Get_Video_Time(String PATH) {
        String myTmp = "";
        try {
            metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(PATH);
            String s = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millSecond = Long.parseLong(s);

            myTmp = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millSecond),
                    TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond))
            );
        } catch (Exception ex) {
            myTmp = "02:23";
        } finally {
            try {
                // Released in finally so each retriever is freed even after a failure; an error
                // here is ignored.
                metaRetriever.release();
            } catch (Exception ex) {
            }
        }
        return myTmp;
    }

    public static String getFileExtension(String path) {
        File f = new File(path);
        String ext;
        String fileName = f.getName();
        try {
            // With no dot, lastIndexOf gives -1 and +1 gives 0, so the whole name comes back
            // ("README"); "a.tar.mp4" gives "mp4" and "a." gives "".
            ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            ext = "";
        }
        return ext;
    }


    void init() {
        grid = findViewById(R.id.grid);
        btnback = findViewById(R.id.btnback);
    }

    @Override
    public void onBackPressed() {

        // The superclass finishes this activity, and MainActivity is then started fresh.
        super.onBackPressed();
        Intent i = new Intent(cn, COM_CALRAVEX_MainActivity.class);
        startActivity(i);
        finish();
    }


}
