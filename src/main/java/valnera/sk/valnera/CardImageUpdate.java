/*
 * Posted by CardImageLoader to the UI thread, it saves the bitmap as the avatar of the entry at
 * the loader's position and shows it in the loader's view.
 */
package valnera.sk.valnera;

import android.graphics.Bitmap;

import app.game.AvatarInfo;

public class CardImageUpdate implements Runnable {
    public final CardImageLoader loader;
    public final Bitmap bitmap;

    public CardImageUpdate(CardImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ((AvatarInfo) loader.cards.get(loader.position)).avatar = bitmap;
        loader.view.setImageBitmap(bitmap);
    }
}
