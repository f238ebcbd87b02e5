package app.game.room;

import valnera.sk.valnera.MainActivity;

public class RoomUpdateTask implements Runnable {

    public final MainActivity main;

    public RoomUpdateTask(MainActivity main) { this.main = main; }

    @Override
    public void run() {
        // Room state 6 is applied first. The next argument is turnTime plus the hand size, e.g.
        // 200 + 6 cards = 206.
        MainActivity.updateRoomState(main, 6);
        main.startRoomThread(main.turnTime + main.roomView.getRoomInfo().ownSeat.cards.size());
    }
}
