/*
 * Tests the link between the app and the server. Sign-in must fill the account and the menu, and a
 * dropped connection must sign back in as the same player. A host list must skip a name that does
 * not resolve, and a packet that arrives in pieces separated by read timeouts must still be
 * decoded whole.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;

import app.game.DataBlock;
import app.game.room.Command;
import app.game.room.DelegatingPacketHandler;
import app.game.room.ServerConnection;
import gameserver.GameServer;

public class ConnectionTest extends AppCase {

    @Test
    public void signInFillsTheAccountAndTheMenuShowsTheBalance() throws Exception {
        assertEquals(me().token, a.accountInfo.token);
        assertEquals(2000, a.accountInfo.balance);
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_page_menu_statistic_balans)).getText().toString().equals("2000 coins"));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_page_menu_online)).getText().toString().startsWith("Online: "));
    }

    @Test
    public void aDroppedConnectionSignsInAgainAsTheSamePlayer() throws Exception {
        int id = a.accountInfo.id;
        // Raising the server's app version makes the reconnect visible, because the new-version
        // alert appears after the app signs in again. The finally block restores 1, since every
        // test shares GameServer.instance.
        GameServer.instance.appVersion = 2;
        try {
            server.close();
            waitFor(() -> a.findViewById(R.id.fl_page_menu_alert_new_version_app).getVisibility() == View.VISIBLE, 15000);
        } finally {
            GameServer.instance.appVersion = 1;
        }
        // The reconnect reuses the same account instead of creating a new one.
        assertEquals(id, a.accountInfo.id);
    }

    @Test
    public void aHostThatDoesNotAnswerIsPassedForTheNext() throws Exception {
        String host = a.getString(R.string.server_hosts);
        // Host names are separated by ';'. Names under the reserved .invalid domain never resolve,
        // so the connection has to move on to the configured host.
        ServerConnection c = new ServerConnection(a, "nohost.invalid;" + host, a.getResources().getInteger(R.integer.server_port));
        c.start();
        try {
            waitFor(() -> c.isConnected() && c.socket.getInetAddress().getHostAddress().equals(host), 30000);
        } finally {
            c.stop();
        }
    }

    @Test
    public void aPacketSplitAcrossReadsIsReadWhole() throws Exception {
        final byte[] packet = new Command("BALANCE", Collections.singletonList("1234"), null, 0, 18).encode(505);
        InputStream dribble = new InputStream() {
            // Even-numbered calls to read(byte[], int, int) throw a timeout, and odd-numbered
            // calls hand over at most 3 bytes. A 10-byte packet therefore arrives as 3, 3, 3 and 1
            // bytes, with a timeout before each piece.
            int at = 0, calls = 0;

            public int read() {
                return at < packet.length ? packet[at++] & 0xff : -1;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (calls++ % 2 == 0) throw new SocketTimeoutException();
                if (at >= packet.length) return -1;
                int n = Math.min(len, 3);
                n = Math.min(n, packet.length - at);
                System.arraycopy(packet, at, b, off, n);
                at += n;
                return n;
            }
        };
        DelegatingPacketHandler handler = new DelegatingPacketHandler(server, server, new DataBlock());
        boolean open = true;
        while (open) {
            try {
                // Timeouts are swallowed and read is called again until it returns false. For the
                // balance to reach 1234, the handler must keep partial bytes from one call to the
                // next.
                open = handler.read(dribble, null);
            } catch (SocketTimeoutException e) {
                // as a silent socket does between the pieces
            }
        }
        assertEquals(1234, a.accountInfo.balance);
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_page_menu_statistic_balans)).getText().toString().equals("1234 coins"));
    }
}
