/*
 * Before each test it builds a temporary root whose ID folder holds two sparse .mp4 files and
 * empty .webp thumbnails, starts VideoServer on it and rewrites COM_CALRAVEX_Utl.server; after
 * each test it stops the server and deletes the root. waitFor lets tests wait for background work.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

/**
 * Serves a folder of two videos, Alpha (7,351,000 bytes) and Bravo (2,048 bytes), from the stand-in
 * server, with the app pointed at it.
 */
public class VideoServerRule extends ExternalResource {
    final TemporaryFolder root = new TemporaryFolder();
    VideoServer server;

    @Override
    protected void before() throws Throwable {
        root.create();
        // newFolder(id, "thumbs") creates ID/thumbs; its parent is the ID folder the videos go in.
        File folder = root.newFolder(COM_CALRAVEX_Utl.id, "thumbs").getParentFile();
        for (String[] video : new String[][]{{"Alpha", "7351000"}, {"Bravo", "2048"}}) {
            try (RandomAccessFile file = new RandomAccessFile(new File(folder, video[0] + ".mp4"), "rw")) {
                file.setLength(Long.parseLong(video[1]));
            }
            new File(folder, "thumbs/" + video[0] + ".webp").createNewFile();
        }
        server = new VideoServer(root.getRoot(), COM_CALRAVEX_Utl.pass, 0);
        COM_CALRAVEX_Utl.server = "http://127.0.0.1:" + server.port() + "/";
    }

    @Override
    protected void after() {
        server.stop();
        root.delete();
    }

    /** Runs the main looper until the background work that it waits for is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds; a timeout does not fail, so the caller's
        // own assertions report it, and the last idle runs anything posted after the final check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
