/*
 * Subclass of RuletSurfaceView that moves its three callbacks onto the UI thread, where views may
 * be changed. awardPrize shows the result for the prize value, onWin sets the main frame to a
 * fixed background colour, and onStopDraw opens the add-balance page.
 */
package app.game.room;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RuletSurfaceView;

public class RuletWheelView extends RuletSurfaceView{
	
	public final MainActivity activity;
	
	public RuletWheelView(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void awardPrize(final int p) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.showRuletResult(activity, p);
			}
		});
	}

	@Override
	public void onWin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout mainFrame = (FrameLayout)activity.findViewById(R.id.fl_page_rulet_bk_main);
				if(mainFrame != null) {
					mainFrame.setBackgroundColor(Color.parseColor("#cd0a00"));
				}
			}
		});
	}

	@Override
	public void onStopDraw() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.showAddBalance(activity);
			}
		});
	}
}
