/*
 * Static values shared across screens: folder names used to derive thumbnail paths, server
 * settings, and the path of the video picked for playback.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.os.Environment;

import java.util.ArrayList;

public class COM_CALRAVEX_Utl {

    public static String pass="YOUR_SERVER_PASSWORD";
    public static String id="Vdo_IndianArmy_Video_Status";
    /**
     * Base address of the video server, ending in "/".
     */
    public static String server="http://127.0.0.1:8080/";

    /**
     * Adapters swap id for this in a video path to reach its thumbnail folder.
     */
    public static String thumb_id=id+"/thumbs";

    public static ArrayList<COM_CALRAVEX_VideosModel> mArrayname;
    public static String CurrentPath;
    public static ArrayList<String> FAV_LIST = new ArrayList<>();
    /**
     * A default pointing at test.mp4 on external storage, kept until a grid tap writes the chosen
     * video's path.
     */
    public static String VEED_PATH= Environment.getExternalStorageDirectory().toString() + "/test.mp4";


}
