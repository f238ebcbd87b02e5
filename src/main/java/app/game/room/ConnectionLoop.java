/*
 * Runs on its own thread for as long as server.active stays true, and keeps the socket connected.
 * Whenever the socket is null or not connected, it walks the semicolon-separated host list in
 * order and opens a socket to each host on server.port. When a host fails, the reader and sender
 * threads are dropped and it moves on to the next host. On the first host that connects, it starts
 * fresh receive and send threads, resets failCount, and reports the attempt number through
 * onConnected. Between rounds it waits 1.5 seconds, and on exit it clears server.connectThread.
 */
package app.game.room;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * @class ConnectionLoop
 * @brief Background loop that manages connecting and reconnecting to the game server,
 *        trying each configured host in turn and retrying after a pause.
 */
public class ConnectionLoop implements Runnable {
    /** Owning server connection. */
    public final ServerConnection server;
    /** Connection loop running flag. */
    public boolean running = true;
    /** Connection attempt counter. */
    public int attempts = 0;

    public ConnectionLoop(ServerConnection server) {
        this.server = server;
    }

    @Override
    public void run() {
        // Runs one step below the highest thread priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 1);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.getLocalizedMessage();
        }

        // Each pass waits 300 ms, then checks the connection; the loop ends only after
        // server.active turns false.
        while (this.server.active) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.getLocalizedMessage();
            }
            // Retries until a socket exists and reports connected, or until the server goes
            // inactive.
            while (this.server.socket == null || !this.server.isConnected()) {
                if (!this.server.active) {
                    break;
                }
                // Splits the host list again on each round, so a change to server.hosts takes
                // effect on the next round; for example "a; b" gives two hosts, and trim removes
                // the space.
                String[] hosts = this.server.hosts.split(";");
                int i = 0;
                while (true) {
                    if (i >= hosts.length) {
                        break;
                    }
                    try {
                        // If the constructor throws, no new socket is assigned, and one of the
                        // catch blocks below handles the failure.
                        this.server.socket = new Socket(hosts[i].trim(), this.server.port);
                        this.server.socket.setTcpNoDelay(true);
                        this.server.socket.setKeepAlive(true);
                        // Sets a 3000 ms read timeout, so reads on this socket block for at most
                        // that long.
                        this.server.socket.setSoTimeout(3000);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        if (this.server.receiveThread != null) {
                            this.server.receiveThread.running = false;
                            this.server.receiveThread = null;
                        }
                        if (this.server.sendThread != null) {
                            this.server.sendThread.running = false;
                            this.server.sendThread = null;
                        }
                        this.server.socket = null;
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException interrupted) {
                            interrupted.printStackTrace();
                        }
                        i++;
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            if (this.server.socket != null) {
                                this.server.socket.shutdownOutput();
                                this.server.socket.close();
                            }
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        if (this.server.receiveThread != null) {
                            this.server.receiveThread.running = false;
                            this.server.receiveThread = null;
                        }
                        if (this.server.sendThread != null) {
                            this.server.sendThread.running = false;
                            this.server.sendThread = null;
                        }
                        this.server.socket = null;
                        i++;
                        continue;
                    }
                    if (this.server.isConnected()) {
                        if (this.server.isConnected()) {
                            System.gc();
                            this.server.failCount = 0;
                            // Any old receive thread has its running flag cleared and is replaced,
                            // so only the new threads hold on to this socket.
                            if (this.server.receiveThread != null) {
                                this.server.receiveThread.running = false;
                                this.server.receiveThread = null;
                            }
                            this.server.receiveThread = this.server.new ReceiveThread();
                            this.server.receiveThread.start();
                            System.gc();
                            if (this.server.sendThread != null) {
                                this.server.sendThread.running = false;
                                this.server.sendThread = null;
                            }
                            this.server.sendThread = this.server.new SendThread();
                            this.server.sendThread.start();
                        } else {
                            this.server.socket = null;
                        }
                        // The count passed is taken before the increment, so the first successful
                        // connection reports 0, the second 1, and so on.
                        this.server.onConnected(this.attempts);
                        this.attempts++;
                        // Stops trying hosts after the first one connects; the outer check then
                        // sees the connection and leaves the retry loop.
                        break;
                    }
                    i++;
                }
                // Waits 1.5 seconds after each round, whether it connected or every host failed.
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.getLocalizedMessage();
                }
            }
        }
        // Runs only after server.active turns false, clearing the reference to this loop's thread.
        this.server.connectThread = null;
    }
}
