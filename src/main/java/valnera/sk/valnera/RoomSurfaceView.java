/*
 * Draws a card-game table on a SurfaceView from a background thread and turns taps into card
 * moves. The constructor builds the seats and the own hand into a RoomState and sizes cards from
 * the view width. drawLoop runs load once, then redraws on each 30 ms tick while needsRedraw,
 * loading, a mover, particles, floating or winning texts, or a seat timer is active. Other threads
 * change state and set needsRedraw. drawRoom reads the table pairs and the hand under the
 * RoomState locks and each animation list under that list's own monitor, so writers must take the
 * same locks. tap opens a seat menu, toggles a hand card, or hands the chosen card to the
 * onCardPlayed or onCardDefended hooks.
 */
package valnera.sk.valnera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.LabeledValue;
import app.game.PlayerSeat;
import app.game.RoomState;
import app.game.SpinnerDrawable;
import app.game.SpriteMover;
import app.game.TrajectoryBuilder;
import app.game.room.AnimatedText;
import app.game.room.AnimationFrame;
import app.game.room.Emitter;
import app.game.room.FloatingText;
import app.game.room.HideRoomButtonsTask;
import app.game.room.ImageTransform;
import app.game.room.Particle2;
import app.game.room.RoomFinishTask;
import app.game.room.RoomSurfaceTask;
import app.game.room.RoomUpdateTask;
import app.game.room.ShowBeryButtonTask;
import app.game.room.ShowBitoButtonTask;
import app.graphics.BadgeDrawable;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The game table: the other seats along the top, the deck and trump on the left, the table's
 * pairs in the middle and the own hand at the bottom. A tap on a seat opens its menu; with input
 * enabled a tap selects a hand card and a second tap plays it. Subclasses turn the moves into
 * server commands through the hooks.
 */
public class RoomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * drawCard indexes this array directly by card.rank. Indices 0 and 1 are blank, so rank 2
     * gives "2" and rank 14 gives "A"; a rank above 14 throws.
     */
    public static final String[] RANKS = {"", "", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
    /**
     * Indexed by card.suit from 1 to 4, with index 0 blank. drawCard colours suits 3 and 4
     * differently from the rest, and the deck label shows the trump's entry once cardsLeft is 0.
     */
    public static final String[] SUITS = {"", "\u2660", "\u2663", "\u2666", "\u2665"};

    /**
     * drawLoop holds this lock around every drawRoom call, so other code can take it to keep a
     * frame from being drawn in the middle of a change.
     */
    public final Object drawLock = new Object();
    /**
     * drawLoop clears this just before drawing, so a change that sets it while a frame is being
     * drawn is picked up on the next tick.
     */
    public volatile boolean needsRedraw = true;
    /**
     * Gates only hand selection and plays in tap; seat menus open whether or not it is set.
     */
    public volatile boolean inputEnabled = false;
    /**
     * Clearing isDrawing pauses painting but keeps the thread alive, while clearing roomActive
     * ends drawLoop for good.
     */
    public volatile boolean isDrawing = false;
    public volatile boolean gameRunning = false;
    public volatile boolean roomActive = true;
    public volatile boolean menuVisible = false;
    /**
     * Stays true until load has made the bitmaps; while it is set, drawRoom shows only the spinner
     * and isBusy reports true.
     */
    public volatile boolean loading = true;
    public int moveType = 1;
    public String state = "WAIT";
    public long roomId;
    public int width, height, centerX, centerY, avatarWidth, avatarHeight, cardWidth, cardHeight;
    public float density;
    public Bitmap cardBitmap, defaultAvatar, coinBitmap;
    public Paint namePaint, cardPaint, borderPaint, textPaint, timerPaint;
    public final RoomState roomInfo = new RoomState();
    public final List<SpriteMover> movers = new ArrayList<>();
    public final List<FloatingText> floatingTexts = new ArrayList<>();
    public final List<AnimatedText> winnings = new ArrayList<>();
    public final List<Particle2> particles = new ArrayList<>();
    /**
     * Frames left in the coin flight. Each drawRoom call takes one off and moves every particle
     * one step, and the list is emptied when it reaches 0. It is changed under the particles
     * monitor.
     */
    public int particleSteps = 0;
    // card-count badges, made once per count; only the draw thread uses them
    public final Map<Integer, Bitmap> badges = new HashMap<>();
    /**
     * Drawn only while menuVisible is set. menuX and menuY are its top-left corner, which tap
     * subtracts to test a touch against the item's own bounds.
     */
    public RoomSurfaceTask menuItem;
    public float menuX, menuY;
    public SpinnerDrawable spinner;
    public Thread drawThread;
    public int bkIndex = 0;
    /**
     * The 1-based card-back choice read from the settings; load clamps it into the five available
     * backs.
     */
    public int selectedBack;

    /**
     * Seats are numbered 1 to maxPlayers with column n-1, so seat n sits at seats.get(n-1).
     * usersCards must hold Integer card ids. The context must be a MainActivity, or the settings
     * cast at the end throws.
     */
    public RoomSurfaceView(Context context, long sessionId, int gameType, int minPlayBet, int maxPlayBet,
                           int endGameType, int period, int playerType, int maxPlayers, int gameSpeed,
                           int finalPosition, List usersCards, boolean isShowSpeed, int w, int h) {
        super(context);
        roomId = sessionId;
        roomInfo.tableId = gameType;
        roomInfo.stake = minPlayBet;
        roomInfo.playersCount = maxPlayers;
        roomInfo.ownSeat.number = finalPosition;
        for (int n = 1; n <= maxPlayers; n++) {
            PlayerSeat seat = new PlayerSeat();
            seat.number = n;
            seat.column = n - 1;
            roomInfo.seats.add(seat);
        }
        for (Object card : usersCards) {
            // ownSeat is a separate object from the seats list built above. Its hand comes from
            // the card ids given here.
            roomInfo.ownSeat.cards.add(AppUtils.getFrame((Integer) card));
        }
        roomInfo.ownSeat.arrange();
        density = getResources().getDisplayMetrics().density;
        // Avatars are 44 dp square; at density 2 that is 88 px.
        avatarWidth = avatarHeight = (int) (44 * density);
        // Must run before load, which scales the card back to the cardWidth and cardHeight set
        // here.
        setSize(w, h);

        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(12 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cardPaint.setColor(Color.WHITE);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.DKGRAY);
        timerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timerPaint.setStyle(Paint.Style.STROKE);
        timerPaint.setStrokeWidth(3 * density);
        timerPaint.setColor(Color.YELLOW);
        spinner = new SpinnerDrawable(context);

        // The callback starts the draw thread in surfaceCreated. The transparent format and top
        // z-order let views beneath show wherever drawRoom leaves the surface cleared.
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);

        selectedBack = ((MainActivity) context).gameSettings.selectedCard;
    }

    /**
     * Decodes the room's bitmaps; the draw thread does it before its first frame.
     */
    public void load() {
        // The back is picked by selectedBack - 1 clamped to 0..4, so a choice of 0 uses the first
        // back and a choice of 7 uses the last.
        int[] backs = {R.drawable.r_card, R.drawable.r_card2, R.drawable.r_card3, R.drawable.r_card4, R.drawable.r_card5};
        defaultAvatar = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar),
                avatarWidth, avatarHeight, true);
        cardBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                backs[Math.max(0, Math.min(4, selectedBack - 1))]), cardWidth, cardHeight, true);
        // A 10 dp square bitmap holding a filled circle of radius 5 dp at its centre; each winning
        // coin particle draws it.
        coinBitmap = Bitmap.createBitmap((int) (10 * density), (int) (10 * density), Bitmap.Config.ARGB_8888);
        Paint coin = new Paint(Paint.ANTI_ALIAS_FLAG);
        coin.setColor(Color.parseColor("#ffd600"));
        new Canvas(coinBitmap).drawCircle(5 * density, 5 * density, 5 * density, coin);
        // loading is cleared only after every bitmap exists, so drawRoom keeps showing the spinner
        // until then. hideLoading is called from the draw thread.
        loading = false;
        needsRedraw = true;
        hideLoading();
    }

    /**
     * Card size follows the width alone, with integer division. For w = 1080: centerX = 540,
     * cardWidth = 120, cardHeight = 180. Bitmaps already loaded are not rescaled here.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        centerX = w / 2;
        centerY = h / 2;
        cardWidth = Math.max(w / 9, 1);
        cardHeight = cardWidth * 3 / 2;
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public RoomState getRoomInfo() {
        return roomInfo;
    }

    public Bitmap getDefaultAvatar() {
        return defaultAvatar;
    }

    /**
     * Seat n, 1-based; null outside the room's seats.
     */
    public PlayerSeat getSeat(int n) {
        return n >= 1 && n <= roomInfo.seats.size() ? roomInfo.seats.get(n - 1) : null;
    }

    /**
     * Only seats marked ready can match, and the first match in seat order wins.
     */
    public PlayerSeat findSeatByPlayerId(int id) {
        for (PlayerSeat seat : roomInfo.seats) {
            if (seat.ready && seat.playerId == id) return seat;
        }
        return null;
    }

    public boolean isAnimating() {
        // Lock on movers, because the draw thread removes finished movers from this list while
        // iterating it.
        synchronized (movers) {
            return !movers.isEmpty();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isBusy() {
        return loading || isAnimating();
    }

    public boolean isPlaying() {
        return gameRunning;
    }

    public void resetSelection() {
        // Clears the flag on every hand card without taking seatLock; tap calls it while already
        // holding that lock.
        for (AnimationFrame card : roomInfo.ownSeat.cards) card.selected = false;
        needsRedraw = true;
    }

    /**
     * The own move is over: no input, no selection, the move's buttons and waiting time hidden.
     */
    public void resetTurnState() {
        inputEnabled = false;
        resetSelection();
        MainActivity a = (MainActivity) getContext();
        // Both tasks go to the UI thread in this order: the buttons are hidden first, then the
        // finish task runs.
        a.runOnUiThread(new HideRoomButtonsTask(a));
        a.runOnUiThread(new RoomFinishTask(a));
    }

    /**
     * The attacker leads on an empty table; on a full one it may throw in, and once every attack is
     * beaten it may end the bout.
     */
    public void showAttackerControls() {
        final MainActivity a = (MainActivity) getContext();
        // On an empty table, mode 1 buttons show and the timer gets turnTime plus one per hand
        // card; turnTime 15 with 6 cards gives 21.
        if (roomInfo.pairs.isEmpty()) {
            a.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.showRoomButtons(a, 1);
                    a.startRoomThread(a.turnTime + roomInfo.ownSeat.cards.size());
                }
            });
        } else {
            // Called directly on the calling thread, unlike the posted tasks. The bout-ending
            // button and a plain turnTime timer follow only when allDefended holds.
            MainActivity.updateRoomState(a, 2);
            if (roomInfo.allDefended()) {
                new Thread(new ShowBitoButtonTask(a)).start();
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        a.startRoomThread(a.turnTime);
                    }
                });
            }
        }
    }

    /**
     * The defender beats the open attacks, passes them on or takes.
     */
    public void showDefenderControls() {
        MainActivity a = (MainActivity) getContext();
        // Nothing is shown when every pair already has a beating card.
        if (roomInfo.countUndefended() > 0) {
            a.runOnUiThread(new RoomUpdateTask(a));
            a.runOnUiThread(new ShowBeryButtonTask(a));
        }
    }

    public void startDrawing() {
        isDrawing = true;
        needsRedraw = true;
        // A new thread is made only if none is alive, so repeated surfaceCreated calls share one
        // loop.
        if (drawThread == null || !drawThread.isAlive()) {
            drawThread = new Thread(new Runnable() {
                public void run() {
                    drawLoop();
                }
            });
            drawThread.start();
        }
    }

    /**
     * Only restarts painting and starts no thread, so a loop must still be running.
     */
    public void resumeDrawing() {
        isDrawing = true;
        needsRedraw = true;
    }

    /**
     * Draws while anything changes. Without a surface the frame goes to a one-pixel bitmap, so the
     * animations still run their course and the tasks waiting on them go on.
     */
    public void drawLoop() {
        // The fallback canvas for frames drawn while lockCanvas returns null.
        Canvas offscreen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Loading happens on the draw thread, once, before the first frame.
        if (loading) load();
        while (roomActive) {
            if (isDrawing && (needsRedraw || loading || isAnimating() || particleSteps > 0
                    || !floatingTexts.isEmpty() || !winnings.isEmpty() || timing())) {
                Canvas c = getHolder().lockCanvas();
                try {
                    synchronized (drawLock) {
                        needsRedraw = false;
                        drawRoom(c != null ? c : offscreen);
                    }
                } finally {
                    // Unlocking in finally posts the canvas even if drawRoom throws.
                    if (c != null) getHolder().unlockCanvasAndPost(c);
                }
            }
            try {
                // Each pass sleeps 30 ms on top of its drawing time, so frames come at most about
                // 33 times a second.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean timing() {
        // Looks only at the seats list; ownSeat is a separate object, which is why stopTimers
        // clears it on its own.
        for (PlayerSeat seat : roomInfo.seats) {
            if (seat.timing) return true;
        }
        return false;
    }

    public void stopTimers() {
        for (PlayerSeat seat : roomInfo.seats) seat.timing = false;
        roomInfo.ownSeat.timing = false;
        needsRedraw = true;
    }

    public void prepareRound() {
        gameRunning = true;
        state = "PLAY";
        roomInfo.clearSelections();
        needsRedraw = true;
    }

    public void clearTable() {
        // With cardsLeft at 0, drawRoom hides the deck back and the trump card. If trumpCard still
        // resolves, only the trump suit label remains.
        roomInfo.reset();
        roomInfo.cardsLeft = 0;
        needsRedraw = true;
    }

    public void animateCard(int x0, int y0, int x1, int y1) {
        // Before load has made cardBitmap, the animation is dropped silently.
        if (cardBitmap == null) return;
        synchronized (movers) {
            movers.add(new SpriteMover(cardBitmap, x0, y0, x1, y1, 0, 12, 150));
        }
    }

    public void showFloatingText(String text, int x, int y, String colour) {
        synchronized (floatingTexts) {
            // The colour goes through Color.parseColor, which throws IllegalArgumentException on a
            // string it cannot parse.
            floatingTexts.add(new FloatingText(Typeface.DEFAULT_BOLD, text, x, y, 22 * density, 1200, 1.5f,
                    Color.parseColor(colour), 40, 5, 0));
        }
    }

    /**
     * Each winner's amount counts up beside its seat, or above the hand for the own player, while
     * coins fly there from the middle of the table.
     */
    public void showWinnings(List<LabeledValue> list) {
        for (LabeledValue won : list) {
            // The own amount sits where the loss text does, a quarter below centre, which stays on
            // the table when the ready row and the countdown come back.
            float x = centerX, y = centerY + centerY / 4;
            // A winner that is the own player, or that has no ready seat, keeps the central
            // position set above.
            PlayerSeat seat = findSeatByPlayerId(won.value);
            if (won.value != roomInfo.ownSeat.playerId && seat != null) {
                x = seat.timerX;
                // timerX and timerY are set by drawRoom, so a seat takes the place where it was
                // last drawn.
                y = seat.timerY + avatarHeight;
            }
            String label = won.label;
            int dot = label.indexOf('.');
            // The first character of the label is skipped, and the digits up to the first '.'
            // become the whole amount. For "+25.50": dot = 3, whole = 25, the step is 2 and the
            // suffix is ".50". A label with no number after its first character throws
            // NumberFormatException.
            int whole = Integer.parseInt(label.substring(1, dot < 0 ? label.length() : dot));
            synchronized (winnings) {
                winnings.add(new AnimatedText(Typeface.DEFAULT_BOLD, 0, whole, Math.max(1, whole / 10), x, y,
                        16 * density, 1500, 1.6f, Color.parseColor("#ffd600"), 40, 30, 6, 0, "+",
                        dot < 0 ? "" : label.substring(dot)));
            }
            List<Particle2> coins = new ArrayList<>();
            Emitter emitter = new Emitter(centerX, centerY);
            // Six coins start on a row, offset from -18 dp to +12 dp at 6 dp spacing.
            for (int i = 0; i < 6; i++) {
                Particle2 p = new Particle2(20, emitter, coinBitmap);
                p.startX = emitter.x + (i - 3) * 6 * density;
                p.startY = emitter.y;
                p.posX = p.startX;
                p.posY = p.startY;
                coins.add(p);
            }
            // Built with the same 20 steps that particleSteps is given and with the coin list; the
            // builder object itself is not kept.
            new TrajectoryBuilder(20, x, y, coins);
            synchronized (particles) {
                particles.addAll(coins);
                // Every winner resets the single shared counter to 20. Coins from earlier winners
                // then keep moving for the new count, and all of them are cleared together at 0.
                particleSteps = 20;
            }
        }
        needsRedraw = true;
    }

    public void setBk() {
        // Cycles the index 1, 2, 0, so the first call picks bk_88. The 0 entry of the array is
        // never decoded; index 0 instead builds a 1x1 bitmap of the table colour.
        bkIndex = (bkIndex + 1) % 3;
        int[] backgrounds = {0, R.drawable.bk_88, R.drawable.tile_background};
        // Index 0 is the table's own colour, as page_room.xml gives it.
        setCanvasBackground(bkIndex == 0 ? Bitmap.createBitmap(new int[]{Color.parseColor("#1b5e20")}, 1, 1, Bitmap.Config.ARGB_8888)
                : BitmapFactory.decodeResource(getResources(), backgrounds[bkIndex]));
    }

    /**
     * Where the hand card in slot i of n is drawn; x then y.
     */
    public float[] handPosition(int slot, int n, boolean raised) {
        // The spacing is one card plus 4 dp, shrunk so the hand fits within 8 dp margins. For
        // width 1080, card 120, density 2 and n = 6: step = min(128, 185.6) = 128 and x0 = (1080 -
        // 760) / 2 = 160. A raised card sits 32 px higher. With n = 1 the step is 0 and the card
        // is centred.
        float step = n > 1 ? Math.min(cardWidth + 4 * density, (width - cardWidth - 16 * density) / (n - 1)) : 0;
        float x0 = (width - (step * (n - 1) + cardWidth)) / 2f;
        return new float[]{x0 + step * slot, height - cardHeight - 8 * density - (raised ? 16 * density : 0)};
    }

    public RectF pairBounds(int i, int n) {
        // Pairs are centred on centerX at one card plus 12 dp apart, and the 6 dp offset splits
        // the gap evenly. For n = 2, card 120, density 2: step = 144, so pair 0 starts at 540 -
        // 144 + 12 = 408.
        float step = cardWidth + 12 * density;
        float x = centerX - step * n / 2f + step * i + 6 * density;
        return new RectF(x, centerY - cardHeight / 2f, x + cardWidth, centerY + cardHeight / 2f);
    }

    /**
     * Faces are painted, not taken from a bitmap: a rounded rectangle, its border, the rank at
     * top-left and the suit below. textPaint is shared and changed here, so only the draw thread
     * should call this.
     */
    public void drawCard(Canvas canvas, AnimationFrame card, float x, float y) {
        RectF r = new RectF(x, y, x + cardWidth, y + cardHeight);
        canvas.drawRoundRect(r, 4 * density, 4 * density, cardPaint);
        canvas.drawRoundRect(r, 4 * density, 4 * density, borderPaint);
        textPaint.setColor(card.suit >= 3 ? Color.parseColor("#d50000") : Color.BLACK);
        textPaint.setTextSize(cardWidth / 3f);
        canvas.drawText(RANKS[card.rank], x + 3 * density, y + cardWidth / 3f + 2 * density, textPaint);
        textPaint.setTextSize(cardWidth / 2f);
        canvas.drawText(SUITS[card.suit], x + cardWidth / 4f, y + cardHeight * 0.8f, textPaint);
        if (card.selected) {
            // A selected card gets a second outline drawn with the timer paint.
            canvas.drawRoundRect(r, 4 * density, 4 * density, timerPaint);
        }
    }

    public void drawRoom(Canvas canvas) {
        // Clearing to transparent matters because the surface sits on top with a transparent
        // format.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (loading) {
            spinner.drawRing(canvas, centerX, centerY);
            return;
        }
        RoomState rs = roomInfo;
        for (PlayerSeat seat : rs.seats) {
            if (seat.avatar == null || seat.number == rs.ownSeat.number) continue;
            // Each seat is centred in one of playersCount equal columns. For width 1080, 4 players
            // and column 1, the centre is 1080 * 1.5 / 4 = 405, minus half an avatar.
            float x = width * (seat.column + 0.5f) / Math.max(rs.playersCount, 1) - avatarWidth / 2f;
            float y = 8 * density + seat.row * (avatarHeight + 40 * density);
            // Bounds and the timer centre are recomputed on every frame; tap and showWinnings use
            // them. A seat never drawn keeps null bounds and cannot be tapped.
            seat.bounds = new RectF(x, y, x + avatarWidth, y + avatarHeight);
            seat.timerX = x + avatarWidth / 2f;
            seat.timerY = y + avatarHeight / 2f;
            canvas.drawBitmap(seat.avatar, x, y, null);
            // The countdown arc starts at the top (-90 degrees) and sweeps getAngle degrees.
            if (seat.timing) canvas.drawArc(seat.bounds, -90, seat.getAngle(), false, timerPaint);
            if (seat.ready && seat.name != null) {
                float half = seat.avatarBounds != null ? seat.avatarBounds.width() / 2f : 0;
                canvas.drawText(seat.name, seat.timerX - half, y + avatarHeight + 14 * density, namePaint);
            }
            if (seat.cardCount > 0) {
                Bitmap badge = badges.get(seat.cardCount);
                // Badges are cached per card count, so each count's bitmap is built only once.
                if (badge == null) {
                    badge = BadgeDrawable.createBadgeBitmap(String.valueOf(seat.cardCount), Typeface.DEFAULT_BOLD,
                            12 * density, 4, 2, 4, 2, Color.WHITE, Color.DKGRAY, Color.BLACK, 6, 2);
                    badges.put(seat.cardCount, badge);
                }
                // The badge is centred on the avatar's right edge, at its top.
                canvas.drawBitmap(badge, x + avatarWidth - badge.getWidth() / 2f, y, null);
            }
            if (seat.tip != null) {
                textPaint.setColor(seat.tip.color);
                textPaint.setTextSize(13 * density);
                canvas.drawText(seat.tip.text, x, y + avatarHeight + 28 * density, textPaint);
            }
        }

        float deckX = 8 * density, deckY = centerY - cardHeight / 2f;
        AnimationFrame trump = AppUtils.getFrame(rs.trumpCard);
        if (trump != null) {
            if (rs.cardsLeft > 0) {
                float trumpX = deckX + cardWidth * 0.6f;
                canvas.save();
                // The trump is turned 90 degrees about its own centre and sits 0.6 of a card to
                // the right of the deck.
                canvas.rotate(90, trumpX + cardWidth / 2f, deckY + cardHeight / 2f);
                drawCard(canvas, trump, trumpX, deckY);
                canvas.restore();
            }
            // The deck back shows only with more than one card left, so with one card left only
            // the trump shows.
            if (rs.cardsLeft > 1 && cardBitmap != null) canvas.drawBitmap(cardBitmap, deckX, deckY, null);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(14 * density);
            canvas.drawText(rs.cardsLeft > 0 ? String.valueOf(rs.cardsLeft) : SUITS[trump.suit], deckX,
                    deckY + cardHeight + 16 * density, textPaint);
        }

        synchronized (rs.tableLock) {
            for (int i = 0; i < rs.pairs.size(); i++) {
                ImageTransform pair = rs.pairs.get(i);
                RectF r = pairBounds(i, rs.pairs.size());
                // The attack card fills the pair's bounds, and the beating card is drawn over it 8
                // dp right and 12 dp down.
                if (pair.startHandle != null) drawCard(canvas, pair.startHandle.frame, r.left, r.top);
                if (pair.endHandle != null) drawCard(canvas, pair.endHandle.frame, r.left + 8 * density, r.top + 12 * density);
            }
        }

        synchronized (rs.seatLock) {
            List<AnimationFrame> hand = rs.ownSeat.cards;
            for (int i = 0; i < hand.size(); i++) {
                float[] at = handPosition(i, hand.size(), hand.get(i).selected);
                drawCard(canvas, hand.get(i), at[0], at[1]);
            }
        }

        synchronized (movers) {
            Iterator<SpriteMover> it = movers.iterator();
            while (it.hasNext()) {
                SpriteMover m = it.next();
                // A mover whose advance returns false is removed. Otherwise it is drawn at its
                // position minus the cx0 and cy0 offsets.
                if (!m.advance()) it.remove();
                else canvas.drawBitmap(m.sprite, (float) m.x - m.cx0, (float) m.y - m.cy0, null);
            }
        }
        synchronized (particles) {
            if (particleSteps > 0) {
                particleSteps--;
                for (Particle2 p : particles) {
                    p.posX += p.stepX;
                    p.posY += p.stepY;
                    if (p.bitmap != null) canvas.drawBitmap(p.bitmap, p.posX, p.posY, null);
                }
                if (particleSteps == 0) particles.clear();
            }
        }
        synchronized (floatingTexts) {
            Iterator<FloatingText> it = floatingTexts.iterator();
            while (it.hasNext()) {
                FloatingText t = it.next();
                // update returning true means the text is finished, and it is removed without
                // being drawn.
                if (t.update()) it.remove();
                else t.draw(canvas);
            }
        }
        synchronized (winnings) {
            Iterator<AnimatedText> it = winnings.iterator();
            while (it.hasNext()) {
                AnimatedText t = it.next();
                if (t.update()) it.remove();
                else canvas.drawText(t.text, t.posX - t.bounds.width() / 2f, t.posY, t.paint);
            }
        }
        // The seat menu is drawn last so it lies above everything else.
        if (menuVisible && menuItem != null) menuItem.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts. Returning true keeps the view receiving the rest of each gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) tap(event.getX(), event.getY());
        return true;
    }

    /**
     * A tap: on the open seat menu, on a seat, on a hand card, or elsewhere to play the selected
     * card. The defender beats the tapped pair, or the only open one; elsewhere its card passes
     * the attack on.
     */
    public void tap(float x, float y) {
        RoomState rs = roomInfo;
        // Any tap while the menu is open closes it. recycle is called only when the tap lands
        // inside the item, measured in the item's own coordinates.
        if (menuVisible) {
            menuVisible = false;
            needsRedraw = true;
            if (menuItem != null && menuItem.bounds.contains(x - menuX, y - menuY)) menuItem.recycle();
            return;
        }
        for (PlayerSeat seat : rs.seats) {
            // Menus open only for ready seats other than the own one that have been drawn at least
            // once.
            if (seat.ready && seat.bounds != null && seat.number != rs.ownSeat.number && seat.bounds.contains(x, y)) {
                Bitmap item = BadgeDrawable.createBadgeBitmap(getContext().getString(R.string.profile), Typeface.DEFAULT,
                        14 * density, 8 * density, 6 * density, 8 * density, 6 * density, Color.parseColor("#263238"),
                        Color.WHITE, Color.WHITE, 6 * density, 2 * density);
                menuItem = new RoomSurfaceTask(this, seat.playerId, item, null);
                menuX = seat.bounds.left;
                menuY = seat.bounds.bottom + 18 * density;
                menuItem.matrix.setTranslate(menuX, menuY);
                menuVisible = true;
                needsRedraw = true;
                return;
            }
        }
        // Seat menus are handled before this check, so they work without input.
        if (!inputEnabled) return;
        PlayerSeat own = rs.ownSeat;
        AnimationFrame selected = null;
        synchronized (rs.seatLock) {
            // The hand is searched from the last card, which is drawn over the earlier ones, so
            // the topmost card under the finger wins.
            for (int i = own.cards.size() - 1; i >= 0; i--) {
                float[] at = handPosition(i, own.cards.size(), own.cards.get(i).selected);
                if (x >= at[0] && x <= at[0] + cardWidth && y >= at[1] && y <= at[1] + cardHeight) {
                    // Keeps a single selection: tapping the selected card clears it, and tapping
                    // another card moves the selection there.
                    boolean select = !own.cards.get(i).selected;
                    resetSelection();
                    own.cards.get(i).selected = select;
                    return;
                }
            }
            for (AnimationFrame card : own.cards) {
                if (card.selected) selected = card;
            }
        }
        if (selected == null) return;
        // The own player defends when its seat number equals defendIndex.
        if (own.number == rs.defendIndex) {
            int target = -1;
            synchronized (rs.tableLock) {
                for (int i = 0; i < rs.pairs.size(); i++) {
                    // Only open pairs, those with no beating card, can be targets; if several
                    // contain the tap, the last one wins.
                    if (rs.pairs.get(i).endHandle == null && pairBounds(i, rs.pairs.size()).contains(x, y)) target = i;
                }
            }
            boolean passOn = rs.noneDefended() && rs.containsCard(selected.cardId);
            // When the tap missed every open pair and passing on does not apply,
            // findLoneAttackIndex picks the pair. A negative result means nothing is sent.
            if (target < 0 && !passOn) target = rs.findLoneAttackIndex();
            if (target >= 0) {
                // The hook receives the target pair's attack card id and the selected card's id.
                // The selection itself is not cleared here.
                onCardDefended(own.playerId, rs.pairs.get(target).startHandle.frame.cardId, selected.cardId);
            } else if (passOn) {
                onCardPlayed(own.playerId, selected.cardId);
            }
        } else {
            // When not defending, a tap anywhere outside the hand plays the selected card.
            onCardPlayed(own.playerId, selected.cardId);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored so card sizes never come from an unlaid view.
        if (w > 0 && h > 0) setSize(w, h);
        needsRedraw = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startDrawing();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The size is not taken here; setSize comes only from the constructor and onSizeChanged.
        needsRedraw = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * These hooks are empty here. tap calls onCardPlayed and onCardDefended, load calls
     * hideLoading, and setBk calls setCanvasBackground.
     */
    public void onCardPlayed(int playerId, int cardId) {
    }

    public void onCardTaken(int taken, int playerId) {
    }

    public void onTurnEnd() {
    }

    public void onRoundStart() {
    }

    public void onGameStateUpdate() {
    }

    public void hideLoading() {
    }

    public void onCardDefended(int playerId, int attackCardId, int cardId) {
    }

    public void setCanvasBackground(Bitmap bmp) {
    }

    public void onPlayerIdSent(int playerId) {
    }
}
