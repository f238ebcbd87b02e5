/*
 * Thread named "WaitThread" that sleeps for delayMillis when it is positive, then calls
 * onWaitComplete on that same thread for a subclass to supply.
 */
package app.game.room;

public class DelayedTask extends Thread {

    public long delayMillis = 0;

    public DelayedTask(long delayMillis) {
        super("WaitThread");
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {

        if (delayMillis > 0) {
            // An interrupt ends the wait early, and onWaitComplete still runs.
            try { Thread.sleep(delayMillis); } catch (InterruptedException e) { e.printStackTrace(); }
        }
        onWaitComplete();
    }

    public void onWaitComplete() {
        // Subclasses supply the work; the base task has none.
        throw null;
    }
}
