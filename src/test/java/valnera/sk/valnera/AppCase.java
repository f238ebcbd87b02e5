/*
 * Base class for Robolectric tests that run MainActivity against an in-process GameServer. Before
 * each test it starts the server, takes the activity through setup and polls until sign-in has set
 * both the account id and the token. After each test it stops the app's connection first and then
 * pauses, stops and destroys the activity. Peer adds a second player on a raw socket, capture
 * diverts the app's outgoing packets into a queue, and idle and waitFor pump the main looper while
 * a condition is polled.
 */
package valnera.sk.valnera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.function.BooleanSupplier;

import app.game.room.Command;
import app.game.room.ServerConnection;
import gameserver.GameServer;

/**
 * Opens MainActivity signed in to the game server's stand-in, and closes it after the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {
    public ActivityController<MainActivity> controller;
    public MainActivity a;
    public ServerConnection server;

    @Before
    public void open() throws Exception {
        GameServer.start();
        // Gives every media source an empty MediaInfo, so Robolectric's media player shadow
        // accepts whatever sounds the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        server = a.connection.client;
        // Sign-in completes asynchronously, so each test starts only once both the id and the
        // token are filled in.
        waitFor(() -> a.accountInfo.id != 0 && !a.accountInfo.token.isEmpty());
    }

    @After
    public void close() {
        server.stop();
        controller.pause().stop().destroy();
    }

    public GameServer.Player me() {
        return GameServer.instance.players.get(a.accountInfo.id);
    }

    /**
     * From here on the app's packets are kept for the test instead of sent.
     */
    public BlockingDeque<Command> capture() {
        // The connection with an empty host and port 0 replaces the live client, and the test then
        // reads or polls its queue. The server field still points at the original connection, so
        // close() still stops that one.
        a.connection.client = new ServerConnection(a, "", 0);
        return a.connection.client.queue;
    }

    /**
     * Another player, on a socket of its own.
     */
    public static class Peer {
        public final Socket socket;
        public final DataOutputStream out;
        public final DataInputStream in;
        public int id;
        public String token;

        public Peer() throws IOException {
            socket = new Socket(GameServer.instance.host, GameServer.instance.port);
            // With a ten-second read timeout, expect ends in an exception instead of hanging when
            // no packet arrives.
            socket.setSoTimeout(10000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            // Signs in as a new account. Param 0 of the reply becomes id and param 1 becomes
            // token.
            out.write(new Command("SIGN_IN", Arrays.asList("0", "", "1"), null, 0, 18).encode(505));
            Command signIn = expect("SIGN_IN");
            id = signIn.intParam(0);
            token = signIn.params.get(1);
        }

        public void send(String name, String... params) throws IOException {
            // Every packet starts with the peer's id and token, followed by the caller's params.
            List<String> list = new ArrayList<>(Arrays.asList(String.valueOf(id), token));
            list.addAll(Arrays.asList(params));
            out.write(new Command(name, list, null, 0, 18).encode(505));
        }

        public Command expect(String name) throws IOException {
            // Each frame is a big-endian int length followed by exactly that many bytes. Packets
            // with any other name are read and dropped, so waiting for one name loses every other
            // packet that arrived first.
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Command c = Command.decode(body, 505);
                if (c.name.equals(name)) return c;
            }
        }
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once, even for 0 ms. Each pass drains the main looper's pending
        // tasks and then sleeps 20 ms so other threads get time.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 10000);
    }

    public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Checks the condition between 20 ms idles. Past the deadline it throws AssertionError,
        // which fails the test.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(20);
        }
    }
}
