/*
 * Posted by ImageLoader to the UI thread, it stores the loaded bitmap on the itemList entry at the
 * loader's index and shows it in that entry's imageView.
 */
package valnera.sk.valnera;

import android.graphics.Bitmap;

public class BitmapUpdate implements Runnable {
    public final ImageLoader loader;
    public final Bitmap bitmap;

    public BitmapUpdate(ImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.activity.itemList.get(loader.index).image = bitmap;
        loader.activity.itemList.get(loader.index).imageView.setImageBitmap(bitmap);
    }
}
