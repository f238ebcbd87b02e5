package valnera.sk.valnera;

import a.b.h.d.t.k;

import android.graphics.Bitmap;

import app.game.room.DelayedTask;

public class ImageLoader extends DelayedTask {
    public final MainActivity activity;
    public final int index;

    public ImageLoader(MainActivity activity, long delayMs, int index) {
        super(delayMs);
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onWaitComplete() {
        // Runs after the delay and reads the item's photoUrl at that time. The UI is touched only
        // if a bitmap came back.
        Bitmap bitmap = k.a(k.d(activity.itemList.get(index).photoUrl));
        if (bitmap != null) {
            activity.runOnUiThread(new BitmapUpdate(this, bitmap));
        }
    }
}
