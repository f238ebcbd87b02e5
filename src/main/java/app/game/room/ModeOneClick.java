/*
 * Click listener that selects shop tab 1 through MainActivity.selectShopTab, whichever view was
 * clicked.
 */
package app.game.room;

import android.view.View;

import valnera.sk.valnera.MainActivity;

public class ModeOneClick implements View.OnClickListener {
    public final MainActivity activity;

    public ModeOneClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.selectShopTab(activity, 1);
    }
}
