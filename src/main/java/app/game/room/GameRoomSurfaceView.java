/*
 * Room surface that turns the player's moves into server commands and keeps the activity's UI in
 * step. Played, taken and defended cards turn off roomView input and pack their int arguments, 4
 * bytes each after Tools.toWireOrder, into a payload. Each is then sent under a command named by a
 * string resource, and the room buttons and waiting time are hidden on the UI thread. Turn, round
 * and state callbacks reset and lay out again the player's own hand in activity.roomView, and
 * onPlayerIdSent sends a chosen player id as a text list.
 */
package app.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.Tools;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GameRoomSurfaceView extends RoomSurfaceView {

    /**
     * Activity that every callback goes through for its room view, connection, settings or layout.
     */
    public final MainActivity activity;

    public GameRoomSurfaceView(MainActivity activity, Context context, long sessionId,
            int gameType, int minPlayBet, int maxPlayBet, int endGameType, int period, int playerType,
            int maxPlayers, int gameSpeed, int finalPosition, List usersCards, boolean isShowSpeed, int w, int h) {
        super(context, sessionId, gameType, minPlayBet, maxPlayBet, endGameType, period, playerType,
                maxPlayers, gameSpeed, finalPosition, usersCards, isShowSpeed, w, h);
        this.activity = activity;
    }

    @Override
    public void onCardPlayed(int playerId, int cardId) {
        // Input is disabled before the command goes out, and nothing in this callback enables it
        // again.
        activity.roomView.inputEnabled = false;
        activity.roomView.resetSelection();
        // The payload is 8 bytes: two big-endian ints, player id then card id, each passed through
        // Tools.toWireOrder first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(playerId)).array());
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(cardId)).array());
        } catch (IOException e) { e.printStackTrace(); }

        // moveType 1 sends cmd_6, 2 sends cmd_7 and any other value sends cmd_8. Each gets the
        // same 8-byte payload and 16 as the last argument.
        if (activity.roomView.moveType == 1) {
            activity.connection.client.send(activity.getString(R.string.cmd_6),
                    null, baos.toByteArray(), Constants.defaultFlags, 16);
        } else if (activity.roomView.moveType == 2) {
            activity.connection.client.send(activity.getString(R.string.cmd_7),
                    null, baos.toByteArray(), Constants.defaultFlags, 16);
        } else {
            activity.connection.client.send(activity.getString(R.string.cmd_8),
                    null, baos.toByteArray(), Constants.defaultFlags, 16);
        }

        // Hiding the room buttons and the waiting time is posted to the UI thread, so it may run
        // after this method returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.hideRoomButtons(activity);
                MainActivity.hideWaitingTime(activity);
            }
        });
    }

    @Override
    public void onCardTaken(int taken, int playerId) {
        // Input is disabled here too, but unlike onCardPlayed the selection is not reset.
        activity.roomView.inputEnabled = false;
        // For taken 1 and playerId 7 the payload is 8 bytes: the wire-order forms of 1 then 7. So
        // taken comes first here, unlike the player-first order of the other card payloads.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(taken)).array());
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(playerId)).array());
        } catch (IOException e) { e.printStackTrace(); }

        activity.connection.client.send(activity.getString(R.string.cmd_5),
                null, baos.toByteArray(), Constants.defaultFlags, 16);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.hideRoomButtons(activity);
                MainActivity.hideWaitingTime(activity);
            }
        });
    }

    @Override
    public void onTurnEnd() {
        if (activity.roomView == null) return;
        // Turn state is reset first. A seat whose number matches neither attackIndex nor
        // defendIndex gets no controls.
        activity.roomView.resetTurnState();

        // the controls shown depend on the player's current role
        if (activity.roomView.getRoomInfo().ownSeat.number == activity.roomView.getRoomInfo().attackIndex) {
            activity.roomView.showAttackerControls();
        } else if (activity.roomView.getRoomInfo().ownSeat.number == activity.roomView.getRoomInfo().defendIndex) {
            activity.roomView.showDefenderControls();
        }
    }

    @Override
    public void onRoundStart() {
        if (activity.roomView != null) {
            // With no room view the round start is ignored. Otherwise isDrawing and needsRedraw
            // are set only after startDrawing returns.
            activity.roomView.startDrawing();
            activity.roomView.isDrawing = true;
            activity.roomView.needsRedraw = true;
        }
    }

    @Override
    public void onGameStateUpdate() {
        // Sort order 1 sorts the hand by rank upwards and 2 downwards. Any other value keeps the current order.
        if (activity.gameSettings.sortOrder == 1) {
            activity.roomView.getRoomInfo().ownSeat.sortAscending();
        } else if (activity.gameSettings.sortOrder == 2) {
            activity.roomView.getRoomInfo().ownSeat.sortDescending();
        }

        // Trump placement runs after sorting: 0 calls moveCardsToFront and 1 calls moveCardsToEnd
        // with the room's trumpCard, and any other value keeps the sorted order.
        if (activity.gameSettings.trumpPosition == 0) {
            activity.roomView.getRoomInfo().ownSeat.moveCardsToFront(activity.roomView.getRoomInfo().trumpCard);
        } else if (activity.gameSettings.trumpPosition == 1) {
            activity.roomView.getRoomInfo().ownSeat.moveCardsToEnd(activity.roomView.getRoomInfo().trumpCard);
        }

        // arrange works on the order left by the sort and trump steps above, so it must stay last.
        activity.roomView.getRoomInfo().ownSeat.arrange();
        // dirty is cleared only after arrange, marking the hand as laid out.
        activity.roomView.getRoomInfo().ownSeat.dirty = false;
    }

    @Override
    public void hideLoading() {
        // The lookup runs on the UI thread, and if tv_page_room_loading is not in the layout
        // nothing happens.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                TextView tv = (TextView) activity.findViewById(R.id.tv_page_room_loading);
                if (tv != null) tv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCardDefended(final int playerId, final int attackCardId, final int cardId) {
        // Same pattern as onCardPlayed, but with a 12-byte payload: playerId, attackCardId, cardId as
        // big-endian ints.
        activity.roomView.inputEnabled = false;
        activity.roomView.resetSelection();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(playerId)).array());
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(attackCardId)).array());
            baos.write(ByteBuffer.allocate(4).putInt(Tools.toWireOrder(cardId)).array());
        } catch (IOException e) { e.printStackTrace(); }

        // Defences always go out as cmd_9, whatever moveType is, with 16 as the last argument.
        activity.connection.client.send(activity.getString(R.string.cmd_9),
                null, baos.toByteArray(), Constants.defaultFlags, 16);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.hideRoomButtons(activity);
                MainActivity.hideWaitingTime(activity);
            }
        });
    }

    @Override
    public void setCanvasBackground(final Bitmap bmp) {
        // The bitmap is wrapped in a BitmapDrawable with this view's resources and set as the
        // canvas frame's background on the UI thread. A missing frame is skipped.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout frameLayout =
                        (FrameLayout) activity.findViewById(R.id.fl_page_room_canvas);
                if (frameLayout != null) frameLayout.setBackground(new BitmapDrawable(
                        getResources(), bmp));
            }
        });
    }

    @Override
    public void onPlayerIdSent(int playerId) {
        // The list holds the account id, the token and playerId as strings in that order. It goes
        // out as cmd_10 with 18 as the last argument, where the byte-payload sends use 16.
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(activity.accountInfo.id));
        list.add(String.valueOf(activity.accountInfo.token));
        list.add(String.valueOf(playerId));
        activity.connection.client.send(activity.getString(R.string.cmd_10),
                list, null, Constants.defaultFlags, 18);
    }
}
