/*
 * Runnable that detaches the primaryView of the callbacksById entry for viewIndex from its parent.
 */
package app.game.room;

import android.view.View;
import android.view.ViewGroup;

import valnera.sk.valnera.MainActivity;

public class PrimaryViewRemover implements Runnable {

    public final MainActivity activity;
    public final int viewIndex;

    public PrimaryViewRemover(MainActivity activity, int viewIndex) {
        this.activity = activity;
        this.viewIndex = viewIndex;
    }

    @Override
    public void run() {
        View view = activity.callbacksById.get(viewIndex).primaryView;
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view with no parent is left as it is, so a second run changes nothing.
        if (parent != null) parent.removeView(view);
    }
}
