package app.game.room;

import android.graphics.Bitmap;

import app.game.ImageItem;
import app.util.Tools;

import valnera.sk.valnera.MainActivity;

/**
 * After the delay, fetches the holder's image and shows it.
 */
public class BitmapLoadTask extends DelayedTask {

    public final ImageItem holder;

    public BitmapLoadTask(MainActivity activity, long delayMillis, ImageItem holder) {
        super(delayMillis);
        this.holder = holder;
    }

    @Override
    public void onWaitComplete() {
        // The fetch runs on the wait thread, after the sleep, not on the caller's thread; the view
        // is set on its own thread.
        final Bitmap bitmap = Tools.shapeAvatar(Tools.loadBitmap(holder.imageUrl));
        if (this.holder == null) return;
        this.holder.image = bitmap;
        this.holder.imageView.post(new Runnable() {
            public void run() {
                holder.imageView.setImageBitmap(bitmap);
            }
        });
    }
}
