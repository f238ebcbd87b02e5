package valnera.sk.valnera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.game.room.DelayedTask;
import app.game.AvatarInfo;
import app.util.Tools;

import java.util.List;

public class CardImageLoader extends DelayedTask {
    public final MainActivity activity;
    /**
     * Raw list whose entries are cast to AvatarInfo. The entry at position is read when the delay
     * ends, so list changes made during the wait affect which URL is used.
     */
    public final List cards;
    public final ImageView view;
    public final int position;

    public CardImageLoader(MainActivity activity, long delayMs, List cards, int position, ImageView view) {
        super(delayMs);
        this.activity = activity;
        this.cards = cards;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onWaitComplete() {
        Bitmap bitmap = Tools.shapeAvatar(Tools.loadBitmap(((AvatarInfo) cards.get(position)).photoUrl));
        // A null result leaves both the entry and the view unchanged.
        if (bitmap != null) {
            activity.runOnUiThread(new CardImageUpdate(this, bitmap));
        }
    }
}
