/*
 * Tests menu features outside the game itself: the rating list and its user panel, muting during a
 * phone call, stopping sound on pause, the rules page's loading overlay, and both animated
 * backgrounds. After each broadcast, idle runs the main looper so the receiver's work is done
 * before the assertions.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.game.ImageItem;
import gameserver.GameServer;
import valnera.sk.valnera.other.BackgroundAnimation1;

public class MenuExtrasTest extends AppCase {

    @Test
    public void theRatingListsThePlayersByScore() throws Exception {
        // Scores of 1000, 999 and 998 must put first, the app's player and third in consecutive
        // rows. Other players on the shared server may appear around them, so the test checks only
        // their relative positions and the descending order.
        Peer first = new Peer(), third = new Peer();
        synchronized (GameServer.instance) {
            GameServer.instance.players.get(first.id).score = 1000;
            me().score = 999;
            GameServer.instance.players.get(third.id).score = 998;
        }
        a.showPage(10);
        waitFor(() -> a.itemList.size() >= 3 && a.itemList.get(0).subtitle.equals("1000"));
        List<String> names = new ArrayList<>();
        for (ImageItem item : a.itemList) names.add(item.title);
        assertEquals(names.indexOf("Player" + first.id) + 1, names.indexOf("Player" + a.accountInfo.id));
        assertEquals(names.indexOf("Player" + first.id) + 2, names.indexOf("Player" + third.id));
        for (int i = 1; i < a.itemList.size(); i++) {
            assertTrue(Integer.parseInt(a.itemList.get(i - 1).subtitle) >= Integer.parseInt(a.itemList.get(i).subtitle));
        }
        // The top row's image is waited for separately, after its text.
        waitFor(() -> a.itemList.get(0).image != null);

        ((LinearLayout) a.findViewById(R.id.ll_page_rating_list)).getChildAt(0).performClick();
        // Tapping the first row opens the user panel, and its close button hides it again.
        View info = a.findViewById(R.id.fl_table_rating_user_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        a.findViewById(R.id.btn_table_rating_user_info_close).performClick();
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void aCallMutesTheSoundsAndPausingStopsThem() throws Exception {
        // A RINGING state mutes the sounds and an IDLE state unmutes them.
        Intent ringing = new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        a.sendBroadcast(ringing);
        idle(50);
        assertTrue(a.soundMuted);
        a.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle(50);
        assertTrue(!a.soundMuted);

        // The ambient sound is started first so that pausing has something to stop.
        a.ambientSoundPlayer.start();
        controller.pause();
        assertTrue(a.paused);
        assertTrue(!a.ambientSoundPlayer.isPlaying());
        controller.resume();
        assertTrue(!a.paused);
    }

    @Test
    public void theRulesOverlayHidesOnceThePageHasLoaded() throws Exception {
        a.showPage(11);
        WebView rules = (WebView) a.findViewById(R.id.wv_page_rules);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_page_rules_wait).getVisibility());
        String url = shadowOf(rules).getLastLoadedUrl();
        // The asset named by the URL's last path segment must exist, and its first byte must be
        // above zero.
        assertTrue(a.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).read() > 0);
        // Robolectric does not render the page, so the client's onPageFinished is called directly,
        // and that call hides the overlay.
        shadowOf(rules).getWebViewClient().onPageFinished(rules, url);
        assertEquals(View.GONE, a.findViewById(R.id.fl_page_rules_wait).getVisibility());
    }

    @Test
    public void theMovingBackgroundsDrawAndStop() throws Exception {
        // The menu's moving background is the first child of fl_page_menu_bk, and drawing one 320
        // x 470 frame fills its columns.
        MySurfaceView rows = (MySurfaceView) ((FrameLayout) a.findViewById(R.id.fl_page_menu_bk)).getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        rows.onDraw(new Canvas(frame));
        assertTrue(rows.columns.size() > 0);
        rows.surfaceCreated(rows.getHolder());
        assertTrue(rows.renderThread.isAlive());
        rows.surfaceDestroyed(rows.getHolder());
        // This check runs right after surfaceDestroyed, so the render thread must already have
        // ended when that call returns.
        assertTrue(!rows.renderThread.isAlive());

        a.showPage(7);
        // The shop's tile background is the first child of the balance text's grandparent. After
        // one draw, its bitmapWidth must equal the background bitmap's width.
        BackgroundAnimation1 tiles = (BackgroundAnimation1) ((ViewGroup) a.findViewById(R.id.tv_page_shop_my_balans).getParent().getParent()).getChildAt(0);
        tiles.onDraw(new Canvas(frame));
        assertEquals(tiles.background.getWidth(), tiles.bitmapWidth);
    }
}
