/*
 * Finishes a game round when a stop packet arrives. run() polls the activity's room view every 200
 * ms until it stops animating or is gone, then applyStop() clears the table under connectionLock.
 * If data is present and the current page is 2, applyStop() also decodes the result. The decoded
 * balance and per-player amounts drive balance updates, win and lose sounds, a card animation for
 * the sitting-out seat, and the winnings display. Buttons, status text and the countdown bar are
 * changed only through runOnUiThread, and a balance below the stake unseats the player after a
 * short delay.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.game.LabeledValue;
import app.game.PlayerSeat;
import app.game.RoomState;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GameStopTask implements Runnable {
    public final MainActivity activity;
    /**
     * Packet whose data array holds the stop payload. When data is null, only the table clearing
     * at the start of applyStop runs.
     */
    public final Command packet;

    public GameStopTask(MainActivity activity, Command packet) {
        this.activity = activity;
        this.packet = packet;
    }

    @Override
    public void run() {
        // Wait while the room view is animating
        RoomSurfaceView roomView;
        // The loop sleeps once before its first check, so even a view that is not animating waits
        // 200 ms. An interruption is only printed, and polling goes on.
        do {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            roomView = this.activity.roomView;
        } while (roomView != null && roomView.isAnimating());

        // A payload shorter than its counts require makes System.arraycopy throw part way through
        // applyStop. The exception is printed here, and changes already made, such as the cleared
        // table or the new balance, stay in place.
        try {
            applyStop();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds connectionLock for the whole update, with cardLock nested inside it for card counts
     * and seat flags. Other code that takes these locks sees each block's changes together.
     */
    private void applyStop() {
        synchronized (this.activity.connectionLock) {
            if (this.activity.roomView == null) {
                return;
            }
            // Clearing happens before the page and data checks, so the table, card counts and seat
            // tips are reset even when the payload is not parsed.
            this.activity.roomView.clearTable();
            synchronized (this.activity.roomView.getRoomInfo().cardLock) {
                this.activity.roomView.getRoomInfo().clearCardCounts();
                RoomState roomInfo = this.activity.roomView.getRoomInfo();
                int size = roomInfo.seats.size();
                for (int i = 0; i < size; i++) {
                    roomInfo.seats.get(i).tip = null;
                }
            }
            // Payload layout: a result-type byte, a player-count byte and a sitting-out slot byte,
            // then a 4-byte big-endian balance. Then, for each player, a 4-byte big-endian id and
            // a 4-byte little-endian float amount. With 2 players that is 3 + 4 + 2 × 8 = 23
            // bytes.
            if (this.packet.data != null && this.activity.currentPage == 2) {
                // Read result type
                byte[] buffer = ByteBuffer.allocate(1).array();
                System.arraycopy(this.packet.data, 0, buffer, 0, buffer.length);
                int offset = buffer.length;
                byte winnerType = buffer[0];

                // Read how many players
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                // The count is a signed byte, so a value above 127 reads as negative and the
                // player loop below does not run.
                int playerCount = buffer[0];

                // Read sitting out slot
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                byte sittingOutSlot = buffer[0];

                // Read the new balance
                buffer = ByteBuffer.allocate(4).array();
                System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                offset += buffer.length;
                ByteBuffer buf = ByteBuffer.wrap(buffer);
                buf.order(ByteOrder.BIG_ENDIAN);
                // previousBalance keeps the balance from before the packet's value replaces it, so
                // updateBalance receives both the new and the old amount.
                int previousBalance = this.activity.accountInfo.balance;
                this.activity.accountInfo.balance = buf.getInt();

                // Read player wins
                List<LabeledValue> winList = new ArrayList<>();
                for (int i = 0; i < playerCount; i++) {
                    buffer = ByteBuffer.allocate(4).array();
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    buf = ByteBuffer.wrap(buffer);
                    buf.order(ByteOrder.BIG_ENDIAN);
                    int playerId = buf.getInt();

                    // Read how much win
                    System.arraycopy(this.packet.data, offset, buffer, 0, buffer.length);
                    offset += buffer.length;
                    ByteBuffer winBuf = ByteBuffer.wrap(buffer);
                    winBuf.order(ByteOrder.LITTLE_ENDIAN);
                    // Unlike the ids and the balance, the amount is decoded little-endian, so the
                    // sender's byte order for this field has to match.
                    float winAmount = winBuf.getFloat();

                    // If win, add to winlist
                    boolean zero = Math.abs(winAmount - 0.0F) < 0.1F;
                    if (!zero) {
                        // The #.# pattern keeps at most one decimal, so 12.34 shows as +12.3 and
                        // 5.0 as +5.
                        DecimalFormat df = new DecimalFormat("#.#");
                        winList.add(new LabeledValue(playerId, "+" + df.format(winAmount)));

                        // The winner is the current player
                        if (playerId == this.activity.accountInfo.id) {
                            // The balance was already replaced above, so this passes the new and
                            // old amounts when the current player wins.
                            this.activity.updateBalance(this.activity.accountInfo.balance, previousBalance);
                        }

                        if (this.activity.gameSettings.soundEnabled) {
                            // The win sound plays only for the current player's own win, and only
                            // with sound enabled, a loaded sound and the activity not paused.
                            if (this.activity.winSound != null && playerId == this.activity.accountInfo.id && !this.activity.paused) {
                                this.activity.winSound.start();
                            }
                        }
                    }
                }

                // activity.roomView is read again here rather than held in a local, and each later
                // block checks it for null.
                if (this.activity.roomView != null) {
                    this.activity.roomView.state = "STOP_GAME";

                    // A slot of 0 or less means no seat sat out, and no card animation runs.
                    if (sittingOutSlot > 0) {
                        PlayerSeat seat = this.activity.roomView.getSeat(sittingOutSlot);
                        if (seat != null) {
                            // The seat is the current player's own seat
                            if (seat.number == this.activity.roomView.getRoomInfo().ownSeat.number) {
                                // The card moves from the table center to just above the own
                                // seat's timer: the timer's y minus the card bitmap height minus 5
                                // density-scaled pixels.
                                this.activity.roomView.animateCard(this.activity.roomView.centerX, this.activity.roomView.centerY,
                                        (int) seat.timerX,
                                        (int) (seat.timerY - this.activity.roomView.cardBitmap.getHeight() - this.activity.roomView.density * 5.0F));

                                if (this.activity.gameSettings.soundEnabled && this.activity.loseSound != null && !this.activity.paused) {
                                    this.activity.loseSound.start();
                                }
                                // The stake is shown as a red negative amount below the center,
                                // lower than the card's starting point by a quarter of centerY.
                                this.activity.roomView.showFloatingText("-" + this.activity.roomView.getRoomInfo().stake, this.activity.roomView.centerX, this.activity.roomView.centerY + this.activity.roomView.centerY / 4, "#d50000");
                                this.activity.updateBalance(this.activity.accountInfo.balance, previousBalance);
                            } else {
                                // For any other seat the card lands 10 density-scaled pixels below
                                // the timer, and no sound, text or balance change follows.
                                this.activity.roomView.animateCard(this.activity.roomView.centerX, this.activity.roomView.centerY,
                                        (int) seat.timerX,
                                        (int) (seat.timerY + this.activity.roomView.density * 10.0F));
                            }
                        }
                    }

                    // showWinnings receives only the nonzero amounts; with no winners it gets an
                    // empty list.
                    this.activity.roomView.showWinnings(winList);
                    this.activity.roomView.gameRunning = false;
                    this.activity.roomView.stopTimers();
                    this.activity.roomView.clearTable();
                    this.activity.roomView.needsRedraw = true;

                    // The seats' passed flags are reset under cardLock, the same lock that guarded
                    // clearing the tips at the start.
                    synchronized (this.activity.roomView.getRoomInfo().cardLock) {
                        this.activity.roomView.getRoomInfo().clearCardCounts();
                        RoomState roomInfo = this.activity.roomView.getRoomInfo();
                        int size = roomInfo.seats.size();
                        for (int i = 0; i < size; i++) {
                            roomInfo.seats.get(i).passed = false;
                        }
                    }

                    // Buttons and status widgets are changed only inside this UI-thread runnable;
                    // winnerType is read from the captured local after applyStop has moved on.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.resetGameButtons(GameStopTask.this.activity);
                            MainActivity.updateRoomButtons(GameStopTask.this.activity);
                            // A result type of 0 with every player ready restarts the countdown.
                            // Any other type with everyone ready changes only the buttons. A room
                            // where not everyone is ready only gets the waiting status text.
                            if (winnerType == 0 && GameStopTask.this.activity.roomView != null
                                    && GameStopTask.this.activity.roomView.getRoomInfo().allPlayersReady()) {

                                TextView statusLabel = (TextView) GameStopTask.this.activity.findViewById(R.id.tv_page_room_status_txt2);
                                if (statusLabel != null) {
                                    statusLabel.setTextColor(Color.WHITE);
                                    statusLabel.setText(GameStopTask.this.activity.getString(R.string.txt_47));
                                }
                                GameStopTask.this.activity.progressBar.setVisibility(View.VISIBLE);
                                GameStopTask.this.activity.countdownLayout.setVisibility(View.VISIBLE);
                                // The bar starts full at 1000 of 1000. A new countdown thread is
                                // made only when none exists or the old one has stopped running,
                                // so this path does not start a second one beside a running
                                // thread.
                                GameStopTask.this.activity.progressBar.setMax(1000);
                                GameStopTask.this.activity.progressBar.setProgress(1000);
                                MainActivity.TimeoutProgressThread countdownThread = GameStopTask.this.activity.countdownThread;
                                if (countdownThread == null || !countdownThread.running) {
                                    GameStopTask.this.activity.countdownThread =
                                            GameStopTask.this.activity.new TimeoutProgressThread(
                                                    GameStopTask.this.activity.progressBar, 10L);
                                    GameStopTask.this.activity.countdownThread.start();
                                }
                            } else if (GameStopTask.this.activity.roomView != null
                                    && !GameStopTask.this.activity.roomView.getRoomInfo().allPlayersReady()) {

                                TextView statusLabel = (TextView) GameStopTask.this.activity.findViewById(R.id.tv_page_room_status_txt2);
                                if (statusLabel != null) {
                                    statusLabel.setTextColor(Color.WHITE);
                                    statusLabel.setText(GameStopTask.this.activity.getString(R.string.txt_47));
                                }
                            }
                        }
                    });
                }

                if (this.activity.roomView != null) {
                    // A zero balance, or one below the stake, unseats the player after 250 ms and
                    // then shows the low-balance dialog on the UI thread.
                    if (this.activity.accountInfo.balance == 0L || this.activity.accountInfo.balance < this.activity.roomView.getRoomInfo().stake) {
                        new DelayedTask(250L) {
                            @Override
                            public void onWaitComplete() {
                                MainActivity.setSeated(GameStopTask.this.activity, false);
                                GameStopTask.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.showLowBalanceDialog(GameStopTask.this.activity);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        }
    }
}
