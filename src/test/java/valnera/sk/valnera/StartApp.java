/*
 * Native graphics mode lets the decor view be drawn into a bitmap with real pixels. The test
 * builds its own activity instead of extending AppCase and uses only AppCase's static wait
 * helpers.
 */
package valnera.sk.valnera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import gameserver.GameServer;

/**
 * The start: opens MainActivity under Robolectric, lets it connect and sign in, then prints the
 * texts the screen shows and saves target/start.png. With -Dserver=off the game server's stand-in
 * is left for another process to start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Any value other than off, including no value at all, starts the server in this process.
        if (!"off".equals(System.getProperty("server"))) GameServer.start();
        // Every data source is given an empty MediaInfo, because Robolectric's media player
        // rejects a data source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait property is in seconds, 15 by default, and is turned into milliseconds here.
        long wait = Long.getLong("wait", 15) * 1000;
        AppCase.waitFor(() -> a.accountInfo.id != 0 && a.onlineCount > 0, wait);
        AppCase.idle(500);
        View root = a.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved target/start.png, " + root.getWidth() + "x" + root.getHeight());
    }

    /**
     * Any view that is not VISIBLE is skipped together with its children. Texts are printed depth
     * first in child order, and empty ones are left out.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
