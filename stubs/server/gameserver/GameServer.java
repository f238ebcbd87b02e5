// Stand-in for the game's server, which is not rebuilt: a plain server on this machine that keeps
// players, friends and tables in memory, plays a plain game of durak with bots, and answers each
// command the app sends with the packet the app reads. It also serves plain avatar pictures over
// HTTP. Run alone: java -cp target/test-classes gameserver.GameServer
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GameServer {
    public static final int VERSION = 505;
    public static final String REWARD = "R7xQ9k2";
    public static GameServer instance;

    public final String host;
    public final int port;
    public final Map<Integer, Player> players = new HashMap<>();
    public final Map<Long, Room> rooms = new HashMap<>();
    public final List<Client> clients = new ArrayList<>();
    public int nextId = 1;
    public long nextRoom = 1;
    public int appVersion = 1;
    public int turnTime = 15;
    public final Random random = new Random();
    public ServerSocket serverSocket;
    public HttpServer http;

    public GameServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the stand-in once, at server.host (this machine by default) and server.port.
     */
    public static synchronized GameServer start() throws IOException {
        if (instance == null) {
            GameServer server = new GameServer(System.getProperty("server.host", "127.0.0.1"),
                    Integer.parseInt(System.getProperty("server.port", "7505")));
            server.open();
            instance = server;
        }
        return instance;
    }

    public void open() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        serverSocket = new ServerSocket(port, 50, address);
        http = HttpServer.create(new InetSocketAddress(address, 8083), 0);
        http.createContext("/avatar/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceAll("\\D", "");
            byte[] png = avatar(name.isEmpty() ? 0 : Integer.parseInt(name));
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        http.start();
        thread(() -> {
            while (true) {
                try {
                    Client client = new Client(serverSocket.accept());
                    synchronized (this) {
                        clients.add(client);
                    }
                    thread(client::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                tick();
            }
        });
    }

    static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    // ---- the wire (the same format as the app's Command) ----

    public static byte[] packet(String name, List<String> params, byte[] data) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeShort(VERSION);
            out.writeByte(data == null ? 18 : 16);
            out.writeInt(0);
            out.writeUTF(name);
            if (data == null) {
                out.writeShort(params.size());
                for (String p : params) out.writeUTF(p);
            } else {
                out.writeInt(data.length);
                out.write(data);
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            new DataOutputStream(whole).writeInt(body.size());
            body.writeTo(whole);
            return whole.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public class Client {
        public final Socket socket;
        public final DataOutputStream out;
        public Player player;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
                    if (b.readShort() != VERSION) break;
                    int type = b.readByte();
                    b.readInt();
                    String name = b.readUTF();
                    List<String> params = new ArrayList<>();
                    byte[] data = new byte[0];
                    if (type == 18) {
                        for (int i = b.readShort(); i > 0; i--) params.add(b.readUTF());
                    } else {
                        int length = b.readInt();
                        data = new byte[Math.max(length, 0)];
                        b.readFully(data);
                    }
                    synchronized (GameServer.this) {
                        handle(this, name, params, data);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the app went away or sent what it should not
            }
            synchronized (GameServer.this) {
                clients.remove(this);
                if (player != null && player.client == this) {
                    player.client = null;
                    if (player.room != null) leave(player);
                }
                online();
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        synchronized void send(String name, List<String> params, byte[] data) {
            try {
                out.write(packet(name, params, data));
                out.flush();
            } catch (IOException e) {
                // the reader notices the closed socket
            }
        }
    }

    public static class Player {
        public int id, balance = 2000, score;
        public String name, token;
        public boolean bot;
        public List<Integer> owned = new ArrayList<>();
        // 1 friends, 2 a request to this player, 3 a request from this player
        public Map<Integer, Integer> friends = new HashMap<>();
        public Client client;
        public Room room;

        void send(String name, List<String> params) {
            if (client != null) client.send(name, params, null);
        }

        void send(String name, byte[] data) {
            if (client != null) client.send(name, null, data);
        }
    }

    static List<String> list(Object... values) {
        List<String> out = new ArrayList<>();
        for (Object v : values) out.add(String.valueOf(v));
        return out;
    }

    static String csv(List<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) sb.append(sb.length() == 0 ? "" : ",").append(v);
        return sb.toString();
    }

    String photo(Player p) {
        return "http://" + host + ":8083/avatar/" + p.id + ".png";
    }

    void online() {
        int count = 0;
        for (Client c : clients) if (c.player != null) count++;
        for (Client c : clients) if (c.player != null) c.send("ONLINE", list(count), null);
    }

    public Player newPlayer(String name, boolean bot) {
        Player p = new Player();
        p.id = nextId++;
        p.name = name == null ? "Player" + p.id : name;
        p.token = UUID.randomUUID().toString();
        p.bot = bot;
        if (!bot) players.put(p.id, p);
        return p;
    }

    // ---- commands ----

    void handle(Client c, String name, List<String> params, byte[] data) {
        if (name.equals("SIGN_IN")) {
            Player p = players.get(Integer.parseInt(params.get(0)));
            if (p == null || !p.token.equals(params.get(1))) p = newPlayer(null, false);
            if (p.client != null && p.client != c) p.client.player = null;
            p.client = c;
            c.player = p;
            p.send("SIGN_IN", list(p.id, p.token, p.balance, appVersion, csv(p.owned)));
            online();
            return;
        }
        Player me = c.player;
        if (me == null) return;
        if (data.length == 0 && params.size() >= 2 && (Integer.parseInt(params.get(0)) != me.id || !params.get(1).equals(me.token))) {
            me.send("ERROR", list("Not signed in"));
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        switch (name) {
            case "BALANCE":
                me.send("BALANCE", list(me.balance));
                break;
            case "SEARCH_FRIENDS": {
                List<String> out = new ArrayList<>();
                for (Player p : players.values()) {
                    if (p != me && p.name.toLowerCase().contains(params.get(2).toLowerCase())) out.addAll(list(p.id, p.name, photo(p)));
                }
                me.send("SEARCH_FRIENDS", out);
                break;
            }
            case "ADD_FRIEND": {
                Player other = players.get(Integer.parseInt(params.get(2)));
                if (other == null || other == me) break;
                Integer theirs = other.friends.get(me.id);
                boolean mutual = theirs != null && (theirs == 3 || theirs == 1);
                me.friends.put(other.id, mutual ? 1 : 3);
                other.friends.put(me.id, mutual ? 1 : 2);
                me.send("ADD_FRIEND", list());
                me.send("FRIENDS", friends(me));
                other.send("FRIENDS", friends(other));
                break;
            }
            case "FRIENDS":
                me.send("FRIENDS", friends(me));
                break;
            case "CREATE_ROOM": {
                int stake = Integer.parseInt(params.get(2));
                if (me.balance < stake) {
                    me.send("ERROR", list("Not enough coins for this stake"));
                    break;
                }
                if (me.room != null) leave(me);
                Room room = new Room();
                room.id = nextRoom++;
                room.stake = stake;
                room.seats = new Player[Math.max(2, Math.min(6, Integer.parseInt(params.get(3))))];
                room.ready = new boolean[room.seats.length];
                room.deckSize = params.get(4).equals("52") ? 52 : 36;
                room.rounds = Integer.parseInt(params.get(5));
                room.throwRule = Integer.parseInt(params.get(6));
                room.password = params.get(7).equals("1") ? params.get(9) : "";
                room.friendsOnly = params.get(10).equals("1");
                for (String f : params.get(11).split("\\|")) if (!f.isEmpty()) room.invited.add(Integer.parseInt(f));
                rooms.put(room.id, room);
                room.sit(me);
                if (params.get(8).equals("1")) {
                    for (int i = 1; i < room.seats.length; i++) room.sit(newPlayer("Bot" + i, true));
                }
                enter(me);
                break;
            }
            case "SEARCH_ROOMS": {
                List<String> out = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (r.free() >= 0 && r.password.isEmpty() && (!r.friendsOnly || r.invited.contains(me.id))) {
                        out.addAll(list(r.id, r.host().name, r.seats.length - r.count(null),
                                r.seats.length, r.stake, r.deckSize));
                    }
                }
                me.send("SEARCH_ROOMS", out);
                break;
            }
            case "JOIN_ROOM": {
                Room room = rooms.get(Long.parseLong(params.get(2)));
                if (room == null || room.free() < 0 || me.balance < room.stake) {
                    me.send("ERROR", list("This table cannot be joined"));
                    break;
                }
                if (me.room != null) leave(me);
                room.sit(me);
                enter(me);
                break;
            }
            case "SEAT":
                if (me.room != null && !me.room.playing) {
                    me.room.ready[me.room.seat(me)] = params.get(2).equals("1");
                    me.send("SEAT", list(params.get(2)));
                    me.room.broadcastState();
                    me.room.checkStart();
                }
                break;
            case "LEAVE_ROOM":
                if (me.room != null) leave(me);
                me.send("LEAVE_ROOM", list());
                break;
            case "ATTACK":
            case "THROW_IN":
            case "TRANSFER":
            case "DEFEND":
            case "END_TURN": {
                Room room = me.room;
                if (room == null || !room.playing) break;
                int a = in.getInt(), b = in.getInt();
                boolean done;
                int seat = room.seat(me);
                if (name.equals("END_TURN")) done = b == me.id && room.endTurn(seat, a == 1);
                else if (name.equals("DEFEND")) done = a == me.id && room.defend(seat, b, in.getInt());
                else if (name.equals("TRANSFER")) done = a == me.id && room.transfer(seat, b);
                else done = a == me.id && room.attack(seat, b, name.equals("ATTACK"));
                if (!done) room.sendTable(me, "TURN");
                break;
            }
            case "PLAYER_INFO": {
                Player p = players.get(Integer.parseInt(params.get(2)));
                if (p == null && me.room != null) {
                    for (Player s : me.room.seats) if (s != null && s.id == Integer.parseInt(params.get(2))) p = s;
                }
                if (p != null) me.send("PLAYER_INFO", list(p.id, p.name, p.score, Integer.valueOf(1).equals(me.friends.get(p.id)) ? 1 : 0));
                break;
            }
            case "MESSAGE":
                if (me.room != null) {
                    for (Player p : me.room.seats) if (p != null) p.send("MESSAGE", list(me.name, photo(me), params.get(2)));
                }
                break;
            case "BUY": {
                int card = Integer.parseInt(params.get(2));
                int price = card <= 5 ? 1500 : 2500;
                boolean ok = card >= 1 && card <= 8 && !me.owned.contains(card) && me.balance >= price;
                if (ok) {
                    me.balance -= price;
                    me.owned.add(card);
                    me.send("BALANCE", list(me.balance));
                }
                me.send("BUY", list(ok ? 1 : 0, csv(me.owned)));
                break;
            }
            case "ROULETTE": {
                int prize = Integer.parseInt(params.get(2));
                if (Arrays.asList(5, 10, 20, 50).contains(prize)) me.balance += prize;
                me.send("BALANCE", list(me.balance));
                break;
            }
            case REWARD:
                me.balance += 200;
                me.send("BALANCE", list(me.balance));
                break;
            case "RATING": {
                List<Player> all = new ArrayList<>(players.values());
                all.sort((x, y) -> y.score != x.score ? y.score - x.score : x.id - y.id);
                List<String> out = new ArrayList<>();
                for (Player p : all) out.addAll(list(p.id, p.name, photo(p), p.score));
                me.send("RATING", out);
                break;
            }
        }
    }

    List<String> friends(Player me) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : me.friends.entrySet()) {
            Player p = players.get(e.getKey());
            out.addAll(list(p.id, p.name, photo(p), e.getValue()));
        }
        return out;
    }

    void enter(Player me) {
        Room r = me.room;
        me.send("ROOM", list(r.id, r.throwRule, r.stake, r.seats.length, turnTime, 2, r.deckSize, r.rounds, 10,
                r.playing ? r.trump : 0, r.playing ? csv(r.hands[r.seat(me)]) : "", me.score, r.seat(me) + 1, 0));
        r.broadcastState();
        r.checkStart();
    }

    void leave(Player me) {
        Room r = me.room;
        int seat = r.seat(me);
        if (r.playing) r.stop(seat, 1);
        r.seats[seat] = null;
        r.ready[seat] = false;
        me.room = null;
        boolean humans = false;
        for (Player p : r.seats) if (p != null && !p.bot) humans = true;
        if (humans) r.broadcastState();
        else rooms.remove(r.id);
    }

    void tick() {
        synchronized (this) {
            for (Room r : new ArrayList<>(rooms.values())) r.tick();
        }
    }

    // ---- a table and its game ----

    public class Room {
        public long id;
        public int stake, deckSize, rounds, throwRule;
        public String password = "";
        public boolean friendsOnly, playing;
        public Set<Integer> invited = new HashSet<>();
        public Player[] seats;
        public boolean[] ready;
        public long startAt = 0, lastMove;
        public List<Integer> deck = new ArrayList<>();
        public int trump, attacker, defender;
        public List<Integer>[] hands;
        public List<int[]> table = new ArrayList<>();
        public int[] tips;

        int seat(Player p) {
            for (int i = 0; i < seats.length; i++) if (seats[i] == p) return i;
            return -1;
        }

        int free() {
            return seat(null);
        }

        int count(Player p) {
            int n = 0;
            for (Player s : seats) if (s == p) n++;
            return n;
        }

        Player host() {
            for (Player s : seats) if (s != null && !s.bot) return s;
            return seats[0];
        }

        void sit(Player p) {
            int i = free();
            seats[i] = p;
            ready[i] = p.bot;
            p.room = this;
        }

        void checkStart() {
            if (playing || free() >= 0) return;
            for (boolean r : ready) if (!r) return;
            if (startAt == 0) startAt = System.currentTimeMillis() + 1000;
        }

        /**
         * The room-state packet, as the app's RoomUpdateTask2 reads it.
         */
        void broadcastState() {
            ByteBuffer b = ByteBuffer.allocate(4096);
            b.putLong(Long.reverseBytes(id));
            b.put((byte) seats.length);
            int host = host().id;
            for (int i = 0; i < seats.length; i++) {
                Player p = seats[i];
                b.put((byte) (p == null ? 0 : 1));
                b.putInt(p == null ? 0 : p.id);
                if (p == null) continue;
                for (String s : new String[]{p.name, photo(p), "/avatar/" + p.id + ".png"}) {
                    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                    b.put((byte) bytes.length).put(bytes);
                }
                b.put((byte) (ready[i] ? 1 : 0)).put((byte) 0);
                b.putInt(p.score).putInt(host).putInt(i + 1).putInt(i).putInt(0);
            }
            for (int i = 0; i < seats.length; i++) {
                b.put((byte) (seats[i] == null ? 0 : 1));
                if (seats[i] != null) b.putInt(seats[i].id).put((byte) (ready[i] ? 1 : 0));
            }
            b.put((byte) (playing ? 1 : 2));
            byte[] data = Arrays.copyOf(b.array(), b.position());
            for (Player p : seats) if (p != null) p.send("ROOM_STATE", data);
        }

        int suit(int card) {
            return card / 16;
        }

        int rank(int card) {
            return card % 16;
        }

        boolean in(int seat) {
            return !hands[seat].isEmpty() || !deck.isEmpty();
        }

        int next(int seat) {
            for (int k = 1; k <= seats.length; k++) {
                int s = (seat + k) % seats.length;
                if (in(s)) return s;
            }
            return seat;
        }

        @SuppressWarnings("unchecked")
        void deal() {
            startAt = 0;
            playing = true;
            deck.clear();
            for (int suit = 1; suit <= 4; suit++) {
                for (int rank = deckSize == 52 ? 2 : 6; rank <= 14; rank++) deck.add(suit * 16 + rank);
            }
            Collections.shuffle(deck, random);
            trump = deck.get(deck.size() - 1);
            hands = new List[seats.length];
            tips = new int[seats.length];
            for (int i = 0; i < seats.length; i++) {
                hands[i] = new ArrayList<>();
            }
            draw(0);
            attacker = 0;
            int lowest = 99;
            for (int i = 0; i < seats.length; i++) {
                for (int card : hands[i]) {
                    if (suit(card) == suit(trump) && rank(card) < lowest) {
                        lowest = rank(card);
                        attacker = i;
                    }
                }
            }
            defender = next(attacker);
            table.clear();
            lastMove = System.currentTimeMillis();
            for (Player p : seats) sendTable(p, "DEAL");
        }

        /**
         * Everyone draws up to six, from the given seat on, the defender last.
         */
        void draw(int from) {
            for (int k = 0; k <= seats.length; k++) {
                int s = k == seats.length ? defender : (from + k) % seats.length;
                if (s == defender && k < seats.length) continue;
                while (hands[s].size() < 6 && !deck.isEmpty()) hands[s].add(deck.remove(0));
            }
        }

        /**
         * DEAL and TURN, as the app's ServerConnection.applyTable reads them.
         */
        void sendTable(Player p, String name) {
            if (p == null || p.bot) return;
            int me = seat(p);
            List<String> counts = new ArrayList<>(), pairs = new ArrayList<>(), actions = new ArrayList<>();
            for (int i = 0; i < seats.length; i++) {
                counts.add(seats[i].id + ":" + hands[i].size());
                actions.add(seats[i].id + ":" + tips[i]);
            }
            for (int[] pair : table) pairs.add(pair[0] + ":" + pair[1]);
            p.send(name, list(me + 1, attacker + 1, defender + 1, trump, deck.size(), csv(hands[me]),
                    csv(counts), csv(pairs), csv(actions)));
        }

        void moved() {
            lastMove = System.currentTimeMillis();
            for (Player p : seats) sendTable(p, "TURN");
        }

        boolean ranked(int card) {
            for (int[] pair : table) {
                if (rank(pair[0]) == rank(card) || (pair[1] != 0 && rank(pair[1]) == rank(card))) return true;
            }
            return false;
        }

        int open() {
            int n = 0;
            for (int[] pair : table) if (pair[1] == 0) n++;
            return n;
        }

        boolean attack(int seat, int card, boolean lead) {
            if (seat != attacker || !hands[seat].contains(card)) return false;
            if (lead ? !table.isEmpty() : table.isEmpty() || !ranked(card) || table.size() >= 6
                    || open() >= hands[defender].size()) return false;
            hands[seat].remove(Integer.valueOf(card));
            table.add(new int[]{card, 0});
            moved();
            return true;
        }

        /**
         * The defender passes the attack on with a card of the table's rank while nothing is
         * beaten; the next player must hold enough cards to answer them all.
         */
        boolean transfer(int seat, int card) {
            if (seat != defender || !hands[seat].contains(card) || table.isEmpty()) return false;
            for (int[] pair : table) if (pair[1] != 0 || rank(pair[0]) != rank(card)) return false;
            int next = next(defender);
            if (hands[next].size() < table.size() + 1) return false;
            hands[seat].remove(Integer.valueOf(card));
            table.add(new int[]{card, 0});
            attacker = defender;
            defender = next;
            moved();
            return true;
        }

        boolean beats(int attack, int defence) {
            return suit(defence) == suit(attack) ? rank(defence) > rank(attack)
                    : suit(defence) == suit(trump);
        }

        boolean defend(int seat, int attack, int card) {
            if (seat != defender || !hands[seat].contains(card)) return false;
            for (int[] pair : table) {
                if (pair[0] == attack && pair[1] == 0 && beats(attack, card)) {
                    hands[seat].remove(Integer.valueOf(card));
                    pair[1] = card;
                    moved();
                    return true;
                }
            }
            return false;
        }

        /**
         * The defender takes the table, or the attacker ends a beaten bout; then all draw.
         */
        boolean endTurn(int seat, boolean take) {
            if (table.isEmpty()) return false;
            Arrays.fill(tips, 0);
            if (take) {
                if (seat != defender) return false;
                for (int[] pair : table) {
                    hands[seat].add(pair[0]);
                    if (pair[1] != 0) hands[seat].add(pair[1]);
                }
                tips[seat] = 1;
            } else {
                if (seat != attacker || open() > 0) return false;
                tips[seat] = 2;
            }
            table.clear();
            draw(attacker);
            List<Integer> left = new ArrayList<>();
            for (int i = 0; i < seats.length; i++) if (in(i)) left.add(i);
            if (left.size() <= 1) {
                stop(left.isEmpty() ? -1 : left.get(0), 0);
                return true;
            }
            attacker = take ? next(defender) : in(defender) ? defender : next(defender);
            defender = next(attacker);
            moved();
            return true;
        }

        /**
         * The stop packet, as the app's GameStopTask reads it: the loser pays the stake, which the
         * others share.
         */
        void stop(int loser, int result) {
            playing = false;
            int paid = loser >= 0 ? Math.min(stake, seats[loser].balance) : 0;
            if (loser >= 0) seats[loser].balance -= paid;
            float share = seats.length > 1 ? paid / (float) (seats.length - 1) : 0;
            for (int i = 0; i < seats.length; i++) {
                if (i == loser) continue;
                seats[i].balance += (int) share;
                if (loser >= 0) seats[i].score++;
            }
            for (Player p : seats) {
                if (p == null || p.bot) continue;
                ByteBuffer b = ByteBuffer.allocate(7 + 8 * seats.length);
                b.put((byte) result).put((byte) seats.length).put((byte) (loser + 1)).putInt(p.balance);
                for (int i = 0; i < seats.length; i++) {
                    b.putInt(seats[i].id);
                    b.order(ByteOrder.LITTLE_ENDIAN).putFloat(i == loser ? 0 : share).order(ByteOrder.BIG_ENDIAN);
                }
                p.send("GAME_STOP", b.array());
            }
            for (int i = 0; i < seats.length; i++) ready[i] = seats[i].bot;
            broadcastState();
        }

        int lowest(List<Integer> cards, boolean noTrumpFirst) {
            int best = -1;
            for (int card : cards) {
                boolean t = suit(card) == suit(trump), bt = best >= 0 && suit(best) == suit(trump);
                if (best < 0 || (noTrumpFirst && t != bt ? !t : rank(card) < rank(best))) best = card;
            }
            return best;
        }

        /**
         * A plain move for the player whose move it is: a bot, or a player out of time.
         */
        void plainMove(int seat) {
            if (seat == defender && open() > 0) {
                for (int[] pair : table) {
                    if (pair[1] != 0) continue;
                    List<Integer> beating = new ArrayList<>();
                    for (int card : hands[seat]) if (beats(pair[0], card)) beating.add(card);
                    if (beating.isEmpty()) {
                        endTurn(seat, true);
                    } else {
                        defend(seat, pair[0], lowest(beating, true));
                    }
                    return;
                }
            }
            if (seat != attacker) return;
            if (table.isEmpty()) {
                attack(seat, lowest(hands[seat], true), true);
                return;
            }
            List<Integer> fitting = new ArrayList<>();
            for (int card : hands[seat]) if (ranked(card) && suit(card) != suit(trump)) fitting.add(card);
            if (fitting.isEmpty() || !attack(seat, lowest(fitting, true), false)) endTurn(seat, false);
        }

        void tick() {
            long now = System.currentTimeMillis();
            if (!playing) {
                if (startAt != 0 && now >= startAt) deal();
                return;
            }
            int actor = open() > 0 ? defender : attacker;
            Player p = seats[actor];
            if (now - lastMove > (p.bot ? 800 : (turnTime + 5) * 1000L)) plainMove(actor);
        }
    }

    // ---- plain pictures ----

    /**
     * A solid disc in a colour of the player's own, as a PNG.
     */
    public static byte[] avatar(int id) {
        int size = 64;
        int[] palette = {0xef5350, 0xab47bc, 0x5c6bc0, 0x29b6f6, 0x66bb6a, 0xffca28, 0xff7043};
        int rgb = palette[Math.floorMod(id, palette.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean inside = (x - 31.5) * (x - 31.5) + (y - 31.5) * (y - 31.5) <= 31 * 31;
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
                raw.write(inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[65536];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", Arrays.copyOf(header.array(), 13));
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
