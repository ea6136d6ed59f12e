/*
 * MainActivityTest.start returns once the list has loaded or a failure toast is up, so the loop
 * sees the full grid; a printed toast line means the load failed.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import static com.calravex.indianarmyfullscreenvideostatus.MainActivityTest.cell;
import static com.calravex.indianarmyfullscreenvideostatus.MainActivityTest.start;
import static com.calravex.indianarmyfullscreenvideostatus.MainActivityTest.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import videoserver.VideoServer;

/**
 * The app's start, as its host runs it: the stand-in server on the sample folder stubs/videos, then the
 * launcher activity, printing each grid row that it shows. Not a test: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start_the_app() throws Exception {
        // Port 0 asks the system for any free port, and the relative folder resolves against the
        // working directory of the test run.
        VideoServer server = new VideoServer(new File("stubs/videos"), COM_CALRAVEX_Utl.pass, 0);
        // Must be set before start, because onCreate begins the load at once; the trailing slash
        // is needed as the app appends list? or the id directly.
        COM_CALRAVEX_Utl.server = "http://127.0.0.1:" + server.port() + "/";
        try {
            COM_CALRAVEX_MainActivity main = start();
            for (int i = 0; i < main.grid.getAdapter().getCount(); i++) {
                System.out.println(text(cell(main, i), R.id.text) + " | " + text(cell(main, i), R.id.text2));
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println(ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }
}
