/*
 * Plain holder for an image entry: size, captions, bitmap, source address, view.
 */
package app.game;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageItem {

    public int width;
    public int height;
    public String title;
    public String subtitle;

    public Bitmap image;

    public String imageUrl;

    public ImageView imageView;
}
