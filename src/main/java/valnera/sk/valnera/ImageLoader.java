package valnera.sk.valnera;

import android.graphics.Bitmap;

import app.game.room.DelayedTask;
import app.util.Tools;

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
        // Runs after the delay and reads the item's imageUrl at that time. The UI is touched only
        // if a bitmap came back.
        Bitmap bitmap = Tools.shapeAvatar(Tools.loadBitmap(activity.itemList.get(index).imageUrl));
        if (bitmap != null) {
            activity.runOnUiThread(new BitmapUpdate(this, bitmap));
        }
    }
}
