/*
 * Keeps the client's packet traffic with the game server. start runs ConnectionLoop on its own
 * thread, and send and onConnected put Commands on a deque that SendThread drains to the socket.
 * ReceiveThread reads packets through a DelegatingPacketHandler built over this connection.
 * handlePacket switches on the command name, writes fields of the activity from the text params,
 * and posts Runnables to the UI thread. ROOM_STATE goes to a single-thread executor instead, and
 * DEAL and TURN are applied in place by applyTable under the activity's connection lock. Each
 * thread copies the volatile socket field once and keeps working on that copy.
 */
package app.game.room;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import app.game.AvatarInfo;
import app.game.DataBlock;
import app.game.ImageItem;
import app.game.PlayerSeat;
import app.game.RoomState;
import common.util.AppUtils;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * The link to the game server. ConnectionLoop keeps it connected to one of the hosts; SendThread
 * writes the queued packets and ReceiveThread hands each packet it reads to handlePacket, which
 * updates the activity and posts its tasks.
 */
public class ServerConnection {
    /**
     * Every update that handlePacket makes lands on this activity, and the saved account
     * preferences are read from it.
     */
    public final MainActivity activity;
    public String hosts;
    public int port;
    /**
     * The field is volatile so the threads that copy it into a local see the newest socket.
     * isConnected and close read it once, so the null check and the later use test the same
     * socket.
     */
    public volatile Socket socket;
    public volatile boolean active = false;
    public ReceiveThread receiveThread;
    public SendThread sendThread;
    public int failCount = 0;
    public Thread connectThread;
    /**
     * A deque, so onConnected can put SIGN_IN at the head, ahead of packets queued while no socket
     * was up. send, and a write that failed, both append at the tail.
     */
    public final LinkedBlockingDeque<Command> queue = new LinkedBlockingDeque<>();
    /** Room states are applied one at a time, in the order they came, so an older one never wins. */
    public final ExecutorService roomStates = Executors.newSingleThreadExecutor();

    /**
     * Only stores its arguments; nothing connects until start is called.
     */
    public ServerConnection(MainActivity activity, String hosts, int port) {
        this.activity = activity;
        this.hosts = hosts;
        this.port = port;
    }

    /**
     * Returns at once, because connecting happens on connectThread.
     */
    public void start() {
        active = true;
        connectThread = new Thread(new ConnectionLoop(this));
        connectThread.start();
    }

    /**
     * The running flags are cleared before the socket is closed. The receive thread's blocked read
     * then fails, and with running false that thread neither prints the error nor closes the
     * socket itself. shutdown lets room states already queued run but refuses new ones. SendThread
     * sees running false within one 200 ms poll.
     */
    public void stop() {
        active = false;
        if (receiveThread != null) receiveThread.running = false;
        if (sendThread != null) sendThread.running = false;
        roomStates.shutdown();
        close();
    }

    /**
     * Copies the volatile field once so all three checks test the same socket.
     */
    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Closing the socket makes a read or write blocked on it in the two threads fail with an
     * exception, which ends their loops.
     */
    public void close() {
        Socket s = socket;
        if (s != null) {
            try { s.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Queues a packet: type 18 carries the text params, type 16 the data bytes.
     */
    public void send(String command, List<String> params, byte[] data, int flags, int type) {
        // Returns without waiting; the packet is written when SendThread next polls the queue.
        queue.add(new Command(command, params, data, flags, type));
    }

    /**
     * Signs in, ahead of anything queued, with the id and token kept from the last sign-in; the
     * server makes a new player for an unknown pair.
     */
    public void onConnected(int attempt) {
        // Reads the socket field, so it must be called after that field holds the new connection;
        // a null socket would throw here.
        activity.serverHost = socket.getInetAddress().getHostAddress();
        SharedPreferences prefs = activity.getSharedPreferences("account", 0);
        // addFirst puts the sign-in ahead of everything already queued. It sends the saved id and
        // token, or the getInt and getString defaults when nothing was saved, plus the client
        // VERSION for the server to compare.
        queue.addFirst(new Command("SIGN_IN", Arrays.asList(String.valueOf(prefs.getInt("id", 0)),
                prefs.getString("token", ""), String.valueOf(MainActivity.VERSION)), null, Constants.defaultFlags, 18));
    }

    /**
     * Builds the params most requests start with: the account id, the token, then the extras in
     * the order given. For example, signed("5") gives [id, token, "5"]. Before SIGN_IN is
     * answered, it carries AccountInfo's initial values.
     */
    public List<String> signed(String... more) {
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(activity.accountInfo.id));
        list.add(activity.accountInfo.token);
        list.addAll(Arrays.asList(more));
        return list;
    }

    /**
     * Runs on the receive thread and returns false for a name it doesn't know. Activity fields are
     * written directly here, and views are touched only inside posted Runnables. A short or
     * non-numeric param throws from params.get or intParam; ReceiveThread catches that, ends its
     * loop and closes the socket.
     */
    public boolean handlePacket(DataInputStream dis, final Command c, Socket socket, Object object) {
        final MainActivity a = activity;
        switch (c.name) {
            case "SIGN_IN":
                // SIGN_IN params: [id, token, balance, newest client version, owned card ids as a
                // comma list]. The id and token are saved so the next onConnected signs in with
                // them.
                a.accountInfo.id = c.intParam(0);
                a.accountInfo.token = c.params.get(1);
                a.accountInfo.balance = c.intParam(2);
                a.ownedCards = ints(c.params.get(4));
                a.getSharedPreferences("account", 0).edit().putInt("id", a.accountInfo.id)
                        .putString("token", a.accountInfo.token).apply();
                // Param 3 is the newest client version; only a number higher than VERSION posts
                // the alert.
                if (c.intParam(3) > MainActivity.VERSION) a.runOnUiThread(new NewVersionAlertTask(a));
                a.runOnUiThread(new BalanceTextUpdater(a));
                // signed() runs after the fields above are set, so the friends request carries the
                // id and token just received.
                send("FRIENDS", signed(), null, Constants.defaultFlags, 18);
                return true;
            case "BALANCE":
                a.accountInfo.balance = c.intParam(0);
                a.runOnUiThread(new BalanceTextUpdater(a));
                return true;
            case "ONLINE":
                a.onlineCount = c.intParam(0);
                a.runOnUiThread(new ActivityResumeTask(a));
                return true;
            case "ERROR":
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        View wait = a.findViewById(R.id.fl_page_create_new_game_wait);
                        if (wait != null) wait.setVisibility(View.GONE);
                        Toast.makeText(a, c.params.get(0), Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            case "SEARCH_FRIENDS":
                // Search answers come in groups of three params, while the friends list uses
                // groups of four with a status.
                a.messageList = avatars(c, 3);
                a.runOnUiThread(new FriendsListUpdater(a));
                return true;
            case "ADD_FRIEND":
                a.runOnUiThread(new AddFriendHideTask(a));
                return true;
            case "FRIENDS":
                a.friendsList = avatars(c, 4);
                a.runOnUiThread(new AlertNewFriendsTask(a));
                return true;
            case "ROOM":
                // ROOM has 14 params in fixed positions: a long at 0, ints at 1 to 8 and 11 to 13,
                // a comma list at 10, and a byte at 9. The byte cast keeps only the low 8 bits, so
                // 300 becomes 44.
                a.runOnUiThread(new DeferredRoomUpdate(a, Long.parseLong(c.params.get(0)), c.intParam(1), c.intParam(2),
                        c.intParam(3), c.intParam(4), c.intParam(5), c.intParam(6), c.intParam(7), c.intParam(8),
                        (byte) c.intParam(9), ints(c.params.get(10)), c.intParam(11), c.intParam(12), c.intParam(13)));
                return true;
            case "SEARCH_ROOMS":
                a.runOnUiThread(new SearchResultTask(a, c));
                return true;
            case "ROOM_STATE":
                // Runs off both the receive thread and the UI thread, on the single-thread
                // executor. Room states therefore apply one after another in arrival order without
                // stalling reads.
                roomStates.execute(new RoomUpdateTask2(a, 0L, c));
                return true;
            case "SEAT":
                // A param 0 of 1 posts the status update; any other value posts the clearing task.
                a.runOnUiThread(c.intParam(0) == 1 ? new RoomStatusUpdate(a) : new RoomStatusClearTask(a));
                return true;
            case "DEAL":
            case "TURN":
                applyTable(c);
                return true;
            case "GAME_STOP":
                // Runs on a new thread of its own, so it neither blocks reading nor waits behind
                // the room-state executor.
                new Thread(new GameStopTask(a, c)).start();
                return true;
            case "LEAVE_ROOM":
                // Leaving a game under way costs the stake, and the room is closed before its stop
                // packet is read, so the balance is asked for again.
                MainActivity.refreshState(a);
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        // The page is checked when the Runnable runs on the UI thread, and only
                        // page 2 is switched to page 4.
                        if (a.currentPage == 2) a.showPage(4);
                    }
                });
                return true;
            case "MESSAGE":
                // MESSAGE params: [title, image address, subtitle].
                ImageItem item = new ImageItem();
                item.title = c.params.get(0);
                item.imageUrl = c.params.get(1);
                item.subtitle = c.params.get(2);
                a.runOnUiThread(new NewMessageIconTask(a, item));
                return true;
            case "PLAYER_INFO":
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        a.showUserInfo(c.intParam(0), c.params.get(1), c.intParam(2), c.intParam(3) == 1);
                    }
                });
                return true;
            case "BUY":
                // The owned list from param 1 is stored before the task is posted, so the
                // reselected shop tab shows it. Only a param 0 of 0 shows the refusal toast.
                a.ownedCards = ints(c.params.get(1));
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        if (c.intParam(0) == 0) Toast.makeText(a, R.string.buy_refused, Toast.LENGTH_SHORT).show();
                        MainActivity.selectShopTab(a, a.shopTab);
                    }
                });
                return true;
            case "RATING":
                List<ImageItem> items = new ArrayList<>();
                // Params come in groups of four, and the first param of each group is not read.
                // The check i + 3 < size drops a trailing partial group: with 10 params, i takes 0
                // and 4, giving two items.
                for (int i = 0; i + 3 < c.params.size(); i += 4) {
                    ImageItem rated = new ImageItem();
                    rated.title = c.params.get(i + 1);
                    rated.imageUrl = c.params.get(i + 2);
                    rated.subtitle = c.params.get(i + 3);
                    items.add(rated);
                }
                a.itemList = items;
                a.runOnUiThread(new RefreshMenuTask(a));
                return true;
        }
        // Any other name is left to the caller.
        return false;
    }

    /**
     * DEAL and TURN: [own seat, attacker seat, defender seat, trump card, cards left in the deck,
     * own hand, "player:count" per player, "attack:defence" per table pair (0 for none),
     * "player:action" per player (1 took, 2 done)], seats 1-based, lists comma-separated.
     */
    public void applyTable(Command c) {
        MainActivity a = activity;
        RoomSurfaceView rv = a.roomView;
        // With no room view, DEAL and TURN are dropped and no round or turn callback runs.
        if (rv == null) return;
        RoomState rs = rv.getRoomInfo();
        // connectionLock covers the whole state update. Inside it, seatLock guards the own hand
        // and tableLock the swap of the table list.
        synchronized (a.connectionLock) {
            rs.ownSeat.number = c.intParam(0);
            rs.attackIndex = c.intParam(1);
            rs.defendIndex = c.intParam(2);
            rs.trumpCard = c.intParam(3);
            rs.cardsLeft = c.intParam(4);
            List<Integer> hand = ints(c.params.get(5));
            List<Integer> held = new ArrayList<>();
            synchronized (rs.seatLock) {
                PlayerSeat own = rs.ownSeat;
                // Walks the hand backwards so removing index i doesn't shift cards not yet
                // visited. cards and cardStates are removed at the same index to stay parallel.
                // held collects every id held before this packet, whether kept or not.
                for (int i = own.cards.size() - 1; i >= 0; i--) {
                    held.add(own.cards.get(i).cardId);
                    if (!hand.contains(own.cards.get(i).cardId)) {
                        own.cards.remove(i);
                        own.cardStates.remove(i);
                        own.dirty = true;
                    }
                }
                // Only cards not held before are appended, each with a fresh transform, so kept
                // cards keep their state. For example, held [18, 34] and hand [34, 50] removes 18,
                // keeps 34 and adds 50.
                for (int card : hand) {
                    if (!held.contains(card)) {
                        own.cards.add(AppUtils.getFrame(card));
                        own.cardStates.add(new CanvasTransform());
                        own.dirty = true;
                    }
                }
                own.cardCount = hand.size();
            }
            // The own count already comes from the hand, so the entry whose player id equals the
            // own seat's is skipped.
            for (int[] e : pairs(c.params.get(6))) {
                if (e[0] != rs.ownSeat.playerId) rs.setCardCount(e[0], e[1]);
            }
            // Ids already on the old table, used below so that only newly played cards are
            // animated.
            List<Integer> onTable = new ArrayList<>();
            for (ImageTransform p : rs.pairs) {
                if (p.startHandle != null) onTable.add(p.startHandle.frame.cardId);
                if (p.endHandle != null) onTable.add(p.endHandle.frame.cardId);
            }
            ArrayList<ImageTransform> table = new ArrayList<>();
            // Each "attack:defence" entry becomes one pair, and a defence of 0 leaves endHandle
            // null. For example, "34:50,66:0" gives two pairs, the second undefended.
            for (int[] e : pairs(c.params.get(7))) {
                ImageTransform pair = new ImageTransform();
                pair.startHandle = new TransformHandle(AppUtils.getFrame(e[0]));
                if (e[1] != 0) pair.endHandle = new TransformHandle(AppUtils.getFrame(e[1]));
                table.add(pair);
                // k 0 checks the attack card against the attacker's seat, and k 1 the defence card
                // against the defender's. A card that was neither on the old table nor in the own
                // hand flies from that seat's timer point to the centre.
                for (int k = 0; k < 2; k++) {
                    PlayerSeat from = rv.getSeat(k == 0 ? rs.attackIndex : rs.defendIndex);
                    if (e[k] != 0 && !onTable.contains(e[k]) && !held.contains(e[k]) && from != null) {
                        rv.animateCard((int) from.timerX, (int) from.timerY, rv.centerX, rv.centerY);
                    }
                }
            }
            synchronized (rs.tableLock) {
                // The list is swapped in whole rather than edited, so the table list is never seen
                // half built.
                rs.pairs = table;
            }
            rs.clearSelections();
            // Action code 1 shows the take label in red, any other nonzero code the done label in
            // green, and 0 adds no label.
            for (int[] e : pairs(c.params.get(8))) {
                PlayerSeat seat = rv.findSeatByPlayerId(e[0]);
                if (seat != null && e[1] != 0) {
                    seat.tip = new Label(a.getString(e[1] == 1 ? R.string.take : R.string.done),
                            e[1] == 1 ? Color.parseColor("#ff5252") : Color.parseColor("#69f0ae"));
                }
            }
            // After all timers stop, one restarts: the defender's while countUndefended reports
            // open attacks, otherwise the attacker's.
            rv.stopTimers();
            PlayerSeat acting = rv.getSeat(rs.countUndefended() > 0 ? rs.defendIndex : rs.attackIndex);
            if (acting != null) acting.startTimer(a.turnTime);
            rv.needsRedraw = true;
        }
        // Runs after connectionLock is released, and only when the own hand changed.
        if (rs.ownSeat.dirty) rv.onGameStateUpdate();
        // DEAL starts a round and runs RoomReadyTask on a new thread; TURN only ends the turn.
        if (c.name.equals("DEAL")) {
            rv.onRoundStart();
            new Thread(new RoomReadyTask(a)).start();
        } else {
            rv.onTurnEnd();
        }
    }

    /**
     * Splits on commas and skips empty pieces, so "" gives an empty list and "1,,2" gives [1, 2].
     * A non-numeric piece throws NumberFormatException.
     */
    public static List<Integer> ints(String csv) {
        List<Integer> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.isEmpty()) list.add(Integer.parseInt(s));
        }
        return list;
    }

    /**
     * Keeps only pieces whose colon comes after index 0, so "3:5,x,:2" gives [[3, 5]] and "" gives
     * an empty list. A piece with nothing after its colon throws NumberFormatException.
     */
    public static List<int[]> pairs(String csv) {
        List<int[]> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            int colon = s.indexOf(':');
            if (colon > 0) list.add(new int[]{Integer.parseInt(s.substring(0, colon)), Integer.parseInt(s.substring(colon + 1))});
        }
        return list;
    }

    /**
     * Friends and search answers: groups of [id, name, photo address(, status)].
     */
    public static List<AvatarInfo> avatars(Command c, int group) {
        // The check i + group <= size drops a trailing partial group: 9 params with a group of 4
        // give two avatars. Only groups longer than 3 read a status.
        List<AvatarInfo> list = new ArrayList<>();
        for (int i = 0; i + group <= c.params.size(); i += group) {
            AvatarInfo info = new AvatarInfo();
            info.id = c.intParam(i);
            info.name = c.params.get(i + 1);
            info.photoUrl = c.params.get(i + 2);
            if (group > 3) info.status = c.intParam(i + 3);
            list.add(info);
        }
        return list;
    }

    /**
     * Reads packets from its socket until it ends; the socket is then closed so that the loop
     * connects again.
     */
    public class ReceiveThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            // The socket is copied once, so this thread keeps reading the socket it started on
            // even after the field changes.
            Socket s = socket;
            // A fresh DataBlock per thread, so a partly read packet from an old socket never
            // carries over.
            PacketHandler handler = new DelegatingPacketHandler(ServerConnection.this, ServerConnection.this, new DataBlock());
            try {
                InputStream in = s.getInputStream();
                while (running) {
                    try {
                        // read returns false at the end of the stream, which ends the loop.
                        if (!handler.read(in, s)) break;
                    } catch (SocketTimeoutException e) {
                        // nothing arrived in time; the bytes gathered so far stay in the block
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Once stop has cleared running, a failure comes from the socket it closed, so it
                // is not printed.
                if (running) e.printStackTrace();
            }
            if (running) {
                try { s.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Writes the queued packets to its socket; a packet that fails to go is put back.
     */
    public class SendThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            Socket s = socket;
            try {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // Takes the default protocolVersion of a fresh DataBlock, the same field
                // PacketHandler checks incoming packets against.
                int version = new DataBlock().protocolVersion;
                while (running) {
                    // The 200 ms timeout lets the loop recheck running even when nothing is
                    // queued.
                    Command c = queue.poll(200, TimeUnit.MILLISECONDS);
                    if (c == null) continue;
                    try {
                        out.write(c.encode(version));
                        out.flush();
                    } catch (IOException e) {
                        // The unsent packet goes back at the tail before the exception ends this
                        // thread, so it stays queued.
                        queue.add(c);
                        throw e;
                    }
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
