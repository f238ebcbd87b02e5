/*
 * Applies a room-state packet to the room view. onWaitComplete polls every 200 ms until the view
 * exists and has finished loading, then applyUpdate decodes the payload under connectionLock. The
 * payload is checked against the view's roomId, then read seat by seat: empty seats are reset, the
 * own seat is recorded, other players' seats are filled, and avatar images are fetched on separate
 * DelayedTask instances. A second per-player section updates skipped flags, and a final status
 * byte of 2 uses the counts of occupied and ready seats to show, start or stop the countdown bar
 * on the UI thread. The offset advances through every field in order, so a record's bytes are
 * consumed even when the record is not applied.
 */
package app.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import app.util.Tools;
import app.game.PlayerSeat;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class RoomUpdateTask2 extends DelayedTask {
    public final MainActivity activity;
    public final Command packet;

    public RoomUpdateTask2(MainActivity activity, long delay, Command packet) {
        super(delay);
        this.activity = activity;
        this.packet = packet;
    }

    @Override
    public void onWaitComplete() {
        // Wait until the room view exists and has finished loading
        RoomSurfaceView roomView;
        // Unlike the stop task, this loop keeps polling while the view is null, so it goes on only
        // once a room view exists and isLoading returns false. Interruptions are printed and
        // ignored.
        do {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            roomView = this.activity.roomView;
        } while (roomView == null || roomView.isLoading());

        // A payload cut short makes System.arraycopy throw part way through. The exception is
        // printed here, and seats already updated keep their new values.
        try {
            applyUpdate();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void applyUpdate() {
        synchronized (this.activity.connectionLock) {
            if (this.activity.roomView == null) {
                return;
            }

            // The layout starts with an 8-byte table id. It is passed through Tools.toWireOrder before being
            // compared with roomId, and a packet for any other room is dropped unread.
            byte[] buffer = ByteBuffer.allocate(8).array();
            System.arraycopy(this.packet.data, 0, buffer, 0, buffer.length);
            int offset = buffer.length;
            long tableId = Tools.toWireOrder(ByteBuffer.wrap(buffer).getLong());
            if (this.activity.roomView.roomId != tableId) {
                return;
            }

            buffer = ByteBuffer.allocate(1).array();
            System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
            offset += buffer.length;
            // The seat count is a signed byte. Record i in this loop maps to seat number i + 1 in
            // the view.
            int totalPlayers = buffer[0];

            int occupiedSeats = 0;
            int readyPlayers = 0;
            int ownSeatState = 0;

            // Parse player seat data
            for (int i = 0; i < totalPlayers; i++) {
                buffer = ByteBuffer.allocate(1).array();
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                // A flag of 0 marks an empty seat, whose record is only this byte and the 4-byte
                // id. Any other value is followed by the full set of occupied-seat fields.
                int isEmptySeat = buffer[0];

                buffer = ByteBuffer.allocate(4).array();
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                ByteBuffer buf = ByteBuffer.wrap(buffer);
                buf.order(ByteOrder.BIG_ENDIAN);
                int playerId = buf.getInt();

                // The id of an empty seat is read but not used. The seat is reset to not ready,
                // not passed, not taken, not skipped and inactive, with a mutable copy of the
                // default avatar. Clearing active lets the next occupant's image be fetched.
                if (isEmptySeat == 0 && this.activity.roomView != null) {
                    // Empty seat - reset player seat
                    PlayerSeat playerSeat = this.activity.roomView.getSeat(i + 1);
                    if (playerSeat != null) {
                        playerSeat.ready = false;
                        playerSeat.passed = false;
                        playerSeat.taken = false;
                        playerSeat.skipped = false;
                        playerSeat.active = false;
                        playerSeat.avatar = this.activity.roomView.getDefaultAvatar().copy(this.activity.roomView.getDefaultAvatar().getConfig(), true);
                        this.activity.roomView.needsRedraw = true;
                    }
                } else {
                    // Occupied seat
                    occupiedSeats++;

                    // After the flag and id, an occupied record holds a length-prefixed name,
                    // avatar value and image path, each length 0 to 255 through & 0xFF. Then come
                    // the skipped and taken bytes and the big-endian score, owner id, slot, column
                    // and row. With a 3-byte name, an empty avatar value and a 10-byte path, the
                    // record takes 5 + 4 + 1 + 11 + 2 + 20 = 43 bytes.
                    buffer = ByteBuffer.allocate(1).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    int nameLength = buffer[0] & 0xFF;

                    buffer = ByteBuffer.allocate(nameLength).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    // The name, avatar value and path are decoded with the platform default
                    // charset.
                    String playerName = new String(buffer);

                    buffer = ByteBuffer.allocate(1).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    int avatarLength = buffer[0] & 0xFF;

                    buffer = ByteBuffer.allocate(avatarLength).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    String avatarUrl = new String(buffer);

                    // Avatar image path or URL
                    buffer = ByteBuffer.allocate(1).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    int imagePathLength = buffer[0] & 0xFF;

                    buffer = ByteBuffer.allocate(imagePathLength).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    String imagePath = new String(buffer);

                    // Additional player data bytes
                    buffer = ByteBuffer.allocate(1).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    byte skipped = buffer[0];

                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    byte taken = buffer[0];

                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer scoreBuf = ByteBuffer.wrap(buffer);
                    scoreBuf.order(ByteOrder.BIG_ENDIAN);
                    int score = scoreBuf.getInt();

                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer ownerBuf = ByteBuffer.wrap(buffer);
                    ownerBuf.order(ByteOrder.BIG_ENDIAN);
                    int ownerId = ownerBuf.getInt();

                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer slotBuf = ByteBuffer.wrap(buffer);
                    slotBuf.order(ByteOrder.BIG_ENDIAN);
                    int slot = slotBuf.getInt();

                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer colBuf = ByteBuffer.wrap(buffer);
                    colBuf.order(ByteOrder.BIG_ENDIAN);
                    int column = colBuf.getInt();

                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer rowBuf = ByteBuffer.wrap(buffer);
                    rowBuf.order(ByteOrder.BIG_ENDIAN);
                    int row = rowBuf.getInt();

                    // readyPlayers sums the raw skipped byte of every occupied seat, the own seat
                    // included, and is later compared with totalPlayers.
                    readyPlayers += skipped;

                    if (this.activity.roomView != null) {
                        // For the player's own seat, only the id is stored in ownSeat and its
                        // skipped flag kept in ownSeatState. The visible seat slot is left
                        // untouched.
                        if (playerId == this.activity.accountInfo.id) {
                            // This is the current player's own seat
                            this.activity.roomView.getRoomInfo().ownSeat.playerId = playerId;
                            ownSeatState = skipped == 1 ? 1 : 0;
                        } else {
                            // Another player's seat
                            PlayerSeat playerSeat = this.activity.roomView.getSeat(i + 1);
                            if (playerSeat == null) {
                                // continue keeps the offset aligned because this record's bytes
                                // have all been consumed; only the seat update is skipped.
                                continue;
                            }
                            // Here skipped and taken map to passed and dirty. The seat's own
                            // skipped field is set only by the second section below.
                            playerSeat.passed = skipped == 1;
                            playerSeat.dirty = taken == 1;
                            playerSeat.ready = true;
                            playerSeat.playerId = playerId;
                            playerSeat.name = playerName;
                            playerSeat.avatarUrl = avatarUrl;

                            // For any language other than RU, the name and avatarUrl are passed
                            // through Tools.toLatin.
                            if (!Locale.getDefault().getLanguage().equalsIgnoreCase("RU")) {
                                playerSeat.name = Tools.toLatin(playerSeat.name);
                                playerSeat.avatarUrl = Tools.toLatin(playerSeat.avatarUrl);
                            }

                            playerSeat.avatarBounds = new Rect();
                            // The text bounds are measured from the name as received, before the
                            // Tools.toLatin step above.
                            this.activity.roomView.namePaint.getTextBounds(playerName, 0, playerName.length(), playerSeat.avatarBounds);

                            playerSeat.score = score;
                            playerSeat.column = column;
                            playerSeat.row = row;
                            playerSeat.ownerId = ownerId;
                            playerSeat.slot = slot;

                            // An existing avatar, downloaded or default, is kept. Only a missing
                            // one gets a mutable default copy.
                            if (playerSeat.avatar == null) {
                                playerSeat.avatar = this.activity.roomView.getDefaultAvatar().copy(this.activity.roomView.getDefaultAvatar().getConfig(), true);
                            }

                            // Each update for a seat that is not yet active starts a fetch. active
                            // becomes true only after an image is applied, and the empty-seat
                            // reset clears it again.
                            if (!playerSeat.active) {
                                // A path starting with "/" is joined to the host held in
                                // serverHost on port 8083. Any other value is used as the full
                                // address.
                                final String url = imagePath.startsWith("/") ?
                                        "http://" + this.activity.serverHost + ":8083" + imagePath :
                                        imagePath;

                                // The fetch runs as its own DelayedTask with a delay of 0. It
                                // captures playerSeat and playerId, both effectively final locals
                                // of this loop iteration.
                                new DelayedTask(0L) {
                                    @Override
                                    public void onWaitComplete() {
                                        Bitmap avatarBitmap = Tools.loadBitmap(url);

                                        // A null result is retried once with the same address. A
                                        // second null leaves the current avatar in place.
                                        if (avatarBitmap == null) {
                                            avatarBitmap = Tools.loadBitmap(url);
                                        }

                                        RoomSurfaceView surfaceView = RoomUpdateTask2.this.activity.roomView;
                                        // The room view may have been closed, or the seat emptied
                                        // or taken by another player, during the download, so the
                                        // image is only applied if the view and the player remain.
                                        if (surfaceView != null &&
                                                playerSeat.ready && playerSeat.playerId == playerId &&
                                                playerSeat.avatar != null &&
                                                avatarBitmap != null) {
                                            // The image is scaled with filtering to the view's
                                            // avatarWidth by avatarHeight and passed through
                                            // Tools.shapeAvatar before active is set.
                                            playerSeat.avatar = Tools.shapeAvatar(
                                                    Bitmap.createScaledBitmap(avatarBitmap,
                                                            surfaceView.avatarWidth,
                                                            surfaceView.avatarHeight,
                                                            true));
                                            playerSeat.active = true;
                                        }

                                        // If the avatar is still null when the fetch finishes, the
                                        // seat gets a mutable copy of the default avatar.
                                        if (playerSeat.avatar == null) {
                                            playerSeat.avatar = RoomUpdateTask2.this.activity.roomView
                                                    .getDefaultAvatar().copy(
                                                            RoomUpdateTask2.this.activity.roomView.getDefaultAvatar().getConfig(),
                                                            true);
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                }
            }

            // Parse skipped status for all players
            for (int i = 0; i < totalPlayers; i++) {
                buffer = ByteBuffer.allocate(1).array();
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;

                // Each entry is one byte, and only a value of 1 is followed by a 4-byte big-endian
                // id and a skipped byte. So the two entries [0] and [1, id, 1] take 1 + 6 = 7
                // bytes.
                if (buffer[0] == 1) {
                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer buf = ByteBuffer.wrap(buffer);
                    buf.order(ByteOrder.BIG_ENDIAN);
                    int playerId = buf.getInt();

                    buffer = ByteBuffer.allocate(1).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    int skippedValue = buffer[0];

                    // Seats are found here by player id rather than by position, and an entry
                    // whose id matches no seat is read and ignored.
                    PlayerSeat playerSeat = this.activity.roomView.findSeatByPlayerId(playerId);
                    if (playerSeat != null) {
                        playerSeat.skipped = skippedValue == 1;
                    }
                }
            }

            // Read final status
            buffer = ByteBuffer.allocate(1).array();
            System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
            offset += buffer.length;

            // The status byte is compared as a number with 2. Any other value leaves the countdown
            // widgets untouched.
            if (buffer[0] == 2L) {
                // There are three branches. A full, all-ready room hides the countdown. A full
                // room that is not stopped, and where the own seat state is 0, starts it. A room
                // that is not full stops it. A full room that matches none of these changes
                // nothing.
                if (occupiedSeats == totalPlayers && readyPlayers == totalPlayers) {
                    // All seats taken and all players ready
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RoomUpdateTask2.this.activity.progressBar.setVisibility(View.GONE);
                            RoomUpdateTask2.this.activity.countdownLayout.setVisibility(View.GONE);
                            MainActivity.TimeoutProgressThread countdownThread = RoomUpdateTask2.this.activity.countdownThread;
                            if (countdownThread != null) {
                                // The thread is signalled through running and not cleared, so the
                                // start paths see a thread that is not running and replace it.
                                countdownThread.running = false;
                            }
                        }
                    });
                } else if (occupiedSeats == totalPlayers &&
                        !this.activity.gameStopped &&
                        ownSeatState == 0) {
                    // All seats taken - start countdown
                    if (this.activity.countdownThread == null || !this.activity.countdownThread.running) {
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RoomUpdateTask2.this.activity.progressBar.setVisibility(View.VISIBLE);
                                RoomUpdateTask2.this.activity.countdownLayout.setVisibility(View.VISIBLE);
                                RoomUpdateTask2.this.activity.progressBar.setMax(1000);
                                RoomUpdateTask2.this.activity.progressBar.setProgress(1000);
                                ((Vibrator) RoomUpdateTask2.this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);

                                MainActivity.TimeoutProgressThread countdownThread = RoomUpdateTask2.this.activity.countdownThread;
                                if (countdownThread == null || !countdownThread.running) {
                                    // The thread gets the progress bar and 10L, as in the restart
                                    // path of GameStopTask.
                                    RoomUpdateTask2.this.activity.countdownThread =
                                            RoomUpdateTask2.this.activity.new TimeoutProgressThread(
                                                    RoomUpdateTask2.this.activity.progressBar, 10L);
                                    RoomUpdateTask2.this.activity.countdownThread.start();
                                }
                            }
                        });
                    }
                } else if (occupiedSeats != totalPlayers) {
                    // Not all seats taken - stop countdown
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.TimeoutProgressThread countdownThread = RoomUpdateTask2.this.activity.countdownThread;
                            if (countdownThread != null) {
                                countdownThread.running = false;
                            }
                            RoomUpdateTask2.this.activity.progressBar.setVisibility(View.GONE);
                            RoomUpdateTask2.this.activity.countdownLayout.setVisibility(View.GONE);

                            TextView statusLabel = (TextView) RoomUpdateTask2.this.activity.findViewById(R.id.tv_page_room_status_txt2);
                            if (statusLabel != null) {
                                statusLabel.setTextColor(Color.WHITE);
                                statusLabel.setText(RoomUpdateTask2.this.activity.getString(R.string.txt_47));
                            }
                        }
                    });
                }
            }
        }
    }
}
