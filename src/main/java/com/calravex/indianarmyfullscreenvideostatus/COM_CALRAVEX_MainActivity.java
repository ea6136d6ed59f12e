/*
 * Lists one server folder's videos in a grid and switches it between all of them and the
 * favourites. onCreate clears the static list, binds an empty grid and starts GetVideos; its
 * background thread parses the server's JSON list, and onPostExecute appends the models and
 * rebinds the grid. A tap copies the cell's address into static fields of COM_CALRAVEX_Utl before
 * the player starts, since the intent carries none.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The start screen: the server's videos in a grid, the favourites, and the way into My Creation.
 */
public class COM_CALRAVEX_MainActivity extends Activity {
    /**
     * Static, so it outlives this activity; onCreate clears it, or a second launch in one process
     * would list every video twice.
     */
    public static ArrayList<COM_CALRAVEX_VideosModel> videos = new ArrayList<COM_CALRAVEX_VideosModel>();
    public static ArrayList<COM_CALRAVEX_VideosModel> Fav_videos = new ArrayList<COM_CALRAVEX_VideosModel>();
    GridView grid;
    // The list that the grid shows now, so a tap opens the video of the cell that was tapped.
    ArrayList<COM_CALRAVEX_VideosModel> shown = videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_calravex_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        grid = findViewById(R.id.grid);
        videos.clear();
        // Binding at once means getAdapter() is never null, so the grid shows zero cells rather
        // than no adapter when the load fails.
        showVideos();
        new GetVideos().execute();

        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideos();
            }
        });
        findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavourites();
            }
        });
        findViewById(R.id.btn_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // My Creation's back opens this screen anew.
                startActivity(new Intent(COM_CALRAVEX_MainActivity.this, COM_CALRAVEX_MyCreation.class));
                finish();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                COM_CALRAVEX_Utl.VEED_PATH = shown.get(position).getPath();
                COM_CALRAVEX_Utl.CurrentPath = shown.get(position).getPath();
                startActivity(new Intent(COM_CALRAVEX_MainActivity.this, COM_CALRAVEX_VideoPlayerActivity.class));
            }
        });
    }

    /**
     * A fresh adapter over the live list each time; shown must follow it, or taps would index the
     * favourites list.
     */
    void showVideos() {
        shown = videos;
        grid.setAdapter(new COM_CALRAVEX_VideoAdapter(this, videos));
    }

    void showFavourites() {
        // Flags are keyed by title, so videos with the same title share one flag.
        COM_CALRAVEX_AppPreferences preferences = new COM_CALRAVEX_AppPreferences(this);
        Fav_videos.clear();
        // Only loaded videos are candidates: before the load ends, or after it fails, the
        // favourites are empty whatever is saved.
        for (COM_CALRAVEX_VideosModel video : videos) {
            if (preferences.getBoolean(video.getTitle())) {
                Fav_videos.add(video);
            }
        }
        // The adapter removes an unfavourited video from this same list.
        shown = Fav_videos;
        grid.setAdapter(new COM_CALRAVEX_FavVideoAdapter(this, Fav_videos));
    }

    /**
     * Reads the list of the server's folder; null when the server refuses or can't be reached.
     */
    class GetVideos extends AsyncTask<String, String, ArrayList<COM_CALRAVEX_VideosModel>> {

        @Override
        protected ArrayList<COM_CALRAVEX_VideosModel> doInBackground(String... strings) {
            try {
                // id and pass are URL-encoded, so an & or = in either stays within its own
                // parameter.
                URL url = new URL(COM_CALRAVEX_Utl.server + "list?id=" + URLEncoder.encode(COM_CALRAVEX_Utl.id, "UTF-8")
                        + "&pass=" + URLEncoder.encode(COM_CALRAVEX_Utl.pass, "UTF-8"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // This call sends the request; any status other than 200, such as a refused pass,
                // ends here with null.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream input = con.getInputStream()) {
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        body.write(data, 0, count);
                    }
                }
                // The whole body is read before parsing; each element needs name and size, and one
                // missing key throws, dropping the whole list.
                JSONArray files = new JSONArray(body.toString("UTF-8"));
                ArrayList<COM_CALRAVEX_VideosModel> list = new ArrayList<COM_CALRAVEX_VideosModel>();
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    String name = file.getString("name");
                    // A division by 1024 * 1024 always ends, so it needs no rounding; the plain string has no E notation.
                    String size = new BigDecimal(file.getLong("size")).divide(new BigDecimal(1048576)).toPlainString();
                    // Every .mp4 in the name is removed, case-sensitively, so Alpha.mp4 becomes
                    // Alpha; the address is server, id, a slash and the name as it is.
                    list.add(new COM_CALRAVEX_VideosModel(name.replace(".mp4", ""),
                            COM_CALRAVEX_Utl.server + COM_CALRAVEX_Utl.id + "/" + name, size));
                }
                return list;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<COM_CALRAVEX_VideosModel> list) {
            // null is the failure signal from doInBackground; videos stays empty and the grid
            // keeps its empty adapter.
            if (list == null) {
                Toast.makeText(COM_CALRAVEX_MainActivity.this, "Could not load the videos", Toast.LENGTH_SHORT).show();
                return;
            }
            // showVideos also switches back from the favourites view if the user opened it while
            // the list was loading.
            videos.addAll(list);
            showVideos();
        }
    }
}
