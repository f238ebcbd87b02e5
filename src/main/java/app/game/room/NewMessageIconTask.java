/*
 * Runnable that shows the new-message icon, starts it blinking through
 * MainActivity.blinkNewMessageIcon and adds the given ImageItem to the chat.
 */
package app.game.room;

import android.view.View;
import android.widget.ImageView;

import app.game.ImageItem;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class NewMessageIconTask implements Runnable {

    public final MainActivity activity;
    public final ImageItem holder;

    public NewMessageIconTask(MainActivity activity, ImageItem holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        ImageView imageView =
                (ImageView) activity.findViewById(R.id.iv_page_room_new_message_icon);
        // The icon is used without a null check, so the current layout must contain it.
        imageView.setVisibility(View.VISIBLE);
        MainActivity.blinkNewMessageIcon(activity);
        activity.addChatItem(this.holder);
    }
}
