package com.calravex.indianarmyfullscreenvideostatus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Sends a video, an online address or a local file, to one app or through the system chooser.
 */
public class COM_CALRAVEX_ShareHelper {

    /**
     * Package names for the three-argument shareVideo.
     */
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String WHATSAPP = "com.whatsapp";

    public static void shareVideo(Activity act, String path, String app) {
        Intent intent = sendIntent(path);
        intent.setPackage(app);
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, "App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareVideo(Activity act, String path) {
        act.startActivity(Intent.createChooser(sendIntent(path), "Share Video"));
    }

    private static Intent sendIntent(String path) {
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }
}
