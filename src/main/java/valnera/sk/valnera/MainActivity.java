/*
 * Runs the whole app from one activity. showPage swaps the content view for a numbered page and
 * wires that page's buttons, either to other pages or to listener classes, while the server
 * connection started in onCreate carries commands sent through send. The pages share state held in
 * fields, such as the friends, rating and card lists, the create-game choices and the open room's
 * view and timers, so a page that is built again shows the latest data. Leaving the room page
 * through showPage always runs closeRoom first, which stops the room's threads and drops the room
 * view. Many helpers are public or static and check their views for null or post work through
 * runOnUiThread, so other classes can call them on any page or thread.
 */
package valnera.sk.valnera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.game.AccountInfo;
import app.game.AvatarInfo;
import app.game.CardListBuilder;
import app.game.GameSettings;
import app.game.ImageItem;
import app.game.room.AddFriendClickListener;
import app.game.room.AnimationEndListener;
import app.game.room.BackgroundClick;
import app.game.room.BalanceTextUpdater;
import app.game.room.BitmapLoadTask;
import app.game.room.CloseChatListener;
import app.game.room.Constants;
import app.game.room.CreateGameClickListener;
import app.game.room.CreateGameToggleListener;
import app.game.room.FriendsSearchClickListener;
import app.game.room.GameModeTab2Listener;
import app.game.room.GameModeTab3Listener;
import app.game.room.GameModeTab4Listener;
import app.game.room.GameModeTab5Listener;
import app.game.room.GameModeTab6Listener;
import app.game.room.GameRoomSurfaceView;
import app.game.room.HideRoomIconsListener;
import app.game.room.InterstitialAdTask;
import app.game.room.LeaveRoomClickListener;
import app.game.room.LeaveRoomListener;
import app.game.room.ModeOneClick;
import app.game.room.ModeTwoClick;
import app.game.room.OpenMessagesListener;
import app.game.room.PhoneStateReceiver;
import app.game.room.PrimaryViewRemover;
import app.game.room.RatingInfoHideClick;
import app.game.room.RewardedAdListener;
import app.game.room.RoomUserInfoCloseListener;
import app.game.room.RouletteResetClick;
import app.game.room.RuletWheelView;
import app.game.room.RulesPageClient;
import app.game.room.SearchRoomsPollTask;
import app.game.room.SecondaryViewRemover;
import app.game.room.ServerConnection;
import app.game.room.TabSelectListener;
import app.game.room.ToggleRoomIconsListener;
import valnera.sk.valnera.fragments.SearchRooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: one activity whose pages (menu 16, room 2, open tables 4, create 3, friends 5, find
 * friends 6, shop 7, coins 8, wheel 9, rating 10, rules 11) replace each other's layout.
 */
public class MainActivity extends FragmentActivity {
    public static final int VERSION = 1;

    /**
     * The activity's link to the game server.
     */
    public static class Connection {
        public ServerConnection client;
    }

    /**
     * The views a room message puts over the table.
     */
    public static class MessageViews {
        /**
         * primaryView holds the white text bubble and secondaryView the name label that
         * addChatItem puts on the table canvas.
         */
        public View primaryView, secondaryView;
    }

    /**
     * Number of the page on show; it stays 0 until onCreate calls showPage(16), and onBackPressed
     * and updateRoomButtons branch on it.
     */
    public int currentPage = 0;
    /**
     * Read once in onCreate; dp sizes are multiplied by it, so 8 * density at a density of 2.0
     * gives 16 pixels.
     */
    public float density;
    public Typeface defaultTypeface = Typeface.DEFAULT;
    public AccountInfo accountInfo = new AccountInfo();
    public GameSettings gameSettings = new GameSettings();
    public Connection connection = new Connection();
    public final Object connectionLock = new Object();
    public volatile int onlineCount = 0;
    public List<AvatarInfo> friendsList = new ArrayList<>();
    public List<AvatarInfo> messageList = new ArrayList<>();
    public List<ImageItem> itemList = new ArrayList<>();
    /**
     * Holds the create page's friend check boxes; showFriends rebuilds it and carries each box's
     * ticked state over by the friend id kept in the tag.
     */
    public List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Card ids handed to CardListBuilder when the shop page draws either tab.
     */
    public List<Integer> ownedCards = new ArrayList<>();
    /**
     * Overlay views of room messages, keyed by the id addChatItem takes from messageCount; the
     * delayed removers and closeRoom look them up by that id.
     */
    public Map<Integer, MessageViews> callbacksById = new HashMap<>();
    /**
     * Pre-incremented before use, so the first message gets id 1 and no id repeats while the
     * activity lives.
     */
    public int messageCount = 0;
    /**
     * blinks counts the animations started in the current series and lastBlink holds the uptime of
     * the last call; blinkNewMessageIcon uses both to end a series after six blinks.
     */
    public int blinks = 0;
    public long lastBlink = 0;
    /**
     * Player count picked on the create page, from 2 to 6; showPage(3) clicks tabs[gameIndex - 2],
     * so 2 selects the first tab and 6 the fifth, and any other value would index outside the
     * array.
     */
    public int gameIndex = 2;
    public int roundNumber = 1;
    /**
     * Seconds per move; showRoomPage replaces it with the room's value.
     */
    public int turnTime = 15;
    public int selectedTabId = 0;
    /**
     * Shop tab to show, 1 or 2; selectShopTab stores it even when the shop page is not open, and
     * showPage(7) applies it.
     */
    public int shopTab = 1;
    /**
     * Set by showRoomPage and cleared by closeRoom; room helpers check it for null because they
     * can run when no room is open.
     */
    public volatile RoomSurfaceView roomView;
    public String serverHost;
    /**
     * Set by leaveRoom and cleared again by showRoomPage for the next room.
     */
    public volatile boolean gameStopped = false;
    /**
     * True between onPause and onResume.
     */
    public boolean paused = false;
    public volatile boolean soundMuted = false;
    public volatile boolean isRequestPending = false;
    /**
     * While true, updateRoomButtons keeps the ready button hidden; setSeated and resetGameButtons
     * change it.
     */
    public volatile boolean seated = false;
    public MediaPlayer winSound, loseSound, ambientSoundPlayer, cashBoxSound;
    public ProgressBar progressBar;
    public View countdownLayout;
    /**
     * Stopped by clearing its running flag, which closeRoom and leaveRoom do; the loop notices the
     * flag at its next check.
     */
    public volatile TimeoutProgressThread countdownThread;
    /**
     * Holds the move timer started by startRoomThread; a new timer stops the old one before
     * replacing it.
     */
    public CountdownThread roomThread;
    public Button actionButton;
    public RewardedVideoAd rewardedVideoAd;
    public RuletWheelView ruletView;
    public FireworksSurfaceView fireworksView;
    public PhoneStateReceiver phoneStateReceiver;
    /**
     * Bound to the main looper, so the message removers posted in addChatItem run on the UI thread
     * whichever thread posted them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // Option keys are numbers stored as strings, the same ones saveMyOptions writes; key 7
        // holds the selected card and key 8 the bonus card, with defaults 1 and 0, and a stored
        // value that is not a number makes parseInt throw here.
        SharedPreferences options = getSharedPreferences("options", 0);
        gameSettings.selectedCard = Integer.parseInt(options.getString("7", "1"));
        gameSettings.selectedBonusCard = Integer.parseInt(options.getString("8", "0"));

        // The four players are made once here and only paused later; MediaPlayer.create returns
        // null when a player cannot be made, which is why onPause checks for null.
        winSound = MediaPlayer.create(this, R.raw.win);
        loseSound = MediaPlayer.create(this, R.raw.lose);
        ambientSoundPlayer = MediaPlayer.create(this, R.raw.ambient);
        cashBoxSound = MediaPlayer.create(this, R.raw.cashbox);

        // The rewarded-video ad is loaded here, and the coins page's video button shows it only
        // once it has loaded.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener(this));
        new InterstitialAdTask(this, 1000).start();

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws on a receiver that was never registered.
        phoneStateReceiver = new PhoneStateReceiver(this);
        registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));

        // Host list and port come from resources; the connection starts before the first page is
        // shown, so pages can send requests right away.
        connection.client = new ServerConnection(this, getString(R.string.server_hosts),
                getResources().getInteger(R.integer.server_port));
        connection.client.start();
        // The menu is the first page; onBackPressed leaves the app only from this page.
        showPage(16);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the sounds are paused; onResume clears it but resumes none of
        // them, so sounds start again only when something else plays them.
        paused = true;
        for (MediaPlayer player : new MediaPlayer[]{winSound, loseSound, ambientSoundPlayer, cashBoxSound}) {
            if (player != null && player.isPlaying()) player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed and the connection stopped before super.onDestroy; roomActive is
        // cleared so the room view can stop its own work.
        unregisterReceiver(phoneStateReceiver);
        connection.client.stop();
        if (roomView != null) roomView.roomActive = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From the menu the default back action closes the activity; from a room LeaveRoomListener
        // runs with a null view, as if its button had been pressed; from the wheel back goes to
        // the coins page, and from every other page to the menu.
        if (currentPage == 16) {
            super.onBackPressed();
        } else if (currentPage == 2) {
            new LeaveRoomListener(this).onClick(null);
        } else {
            showPage(currentPage == 9 ? 8 : 16);
        }
    }

    public float getDensity() {
        return density;
    }

    public Typeface getMonitorFont() {
        return Typeface.MONOSPACE;
    }

    /**
     * The int key becomes its decimal string, matching the keys onCreate reads; apply writes in
     * the background and does not report failure.
     */
    public void saveMyOptions(int key, String value) {
        getSharedPreferences("options", 0).edit().putString(String.valueOf(key), value).apply();
    }

    /**
     * Parameters are passed through the connection's signed method before sending; the flags and
     * the last number go unchanged to every command sent this way.
     */
    public void send(String command, String... params) {
        connection.client.send(command, connection.client.signed(params), null, Constants.defaultFlags, 18);
    }

    /**
     * The id must exist in the current layout, or findViewById returns null and the call throws,
     * so this is used only right after the matching setContentView.
     */
    public void onClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public View.OnClickListener pageButton(final int page) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                showPage(page);
            }
        };
    }

    /**
     * Replaces the current page's layout with page n's and wires its views.
     */
    public void showPage(int page) {
        // The room is closed before its layout is replaced, so its threads and view do not outlive
        // the page; moving from the room to the room skips this.
        if (currentPage == 2 && page != 2) closeRoom();
        // Removes the SearchRooms fragment that page 4 adds; commitNow finishes the removal at
        // once, before the container goes away with the old layout.
        Fragment search = getSupportFragmentManager().findFragmentById(R.id.page_search_main);
        if (search != null) getSupportFragmentManager().beginTransaction().remove(search).commitNowAllowingStateLoss();
        // Only page 9 creates a new wheel, so every other page leaves this null.
        ruletView = null;
        // Set before the switch, so code run while the page is built already sees the new page
        // number.
        currentPage = page;
        switch (page) {
            case 16:
                setContentView(R.layout.page_menu);
                // The menu background view is given four card bitmaps for its tiles.
                MySurfaceView background = new MySurfaceView(this);
                background.tileZero = BitmapFactory.decodeResource(getResources(), R.drawable.r_card);
                background.tileOne = BitmapFactory.decodeResource(getResources(), R.drawable.r_card2);
                background.tileTwo = BitmapFactory.decodeResource(getResources(), R.drawable.r_card3);
                background.tileDefault = BitmapFactory.decodeResource(getResources(), R.drawable.r_card4);
                ((FrameLayout) findViewById(R.id.fl_page_menu_bk)).addView(background);
                onClick(R.id.btn_page_menu_create, pageButton(3));
                onClick(R.id.btn_page_menu_search, pageButton(4));
                onClick(R.id.btn_page_menu_friends, pageButton(5));
                onClick(R.id.iv_page_menu_alarm_new_friends, pageButton(5));
                onClick(R.id.btn_page_menu_search_friends, pageButton(6));
                onClick(R.id.btn_page_menu_shop, pageButton(7));
                onClick(R.id.btn_page_menu_add_balans, pageButton(8));
                onClick(R.id.btn_page_menu_rating, pageButton(10));
                onClick(R.id.btn_page_menu_rules, pageButton(11));
                // The new-version notice hides itself on a tap.
                onClick(R.id.fl_page_menu_alert_new_version_app, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
                updateOnlineCount();
                // The new-friends marker shows when any friend in the cached list has status 2,
                // the status that also gets an accept button in showFriends.
                for (AvatarInfo friend : friendsList) {
                    if (friend.status == 2) findViewById(R.id.iv_page_menu_alarm_new_friends).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                setContentView(R.layout.page_room);
                wireRoomPage();
                break;
            case 3:
                setContentView(R.layout.page_create_new_game);
                // Each tab listener gets its own tab first, then the other four in order.
                TextView[] tabs = new TextView[5];
                tabs[0] = (TextView) findViewById(R.id.tv_page_create_new_game_players_2);
                tabs[1] = (TextView) findViewById(R.id.tv_page_create_new_game_players_3);
                tabs[2] = (TextView) findViewById(R.id.tv_page_create_new_game_players_4);
                tabs[3] = (TextView) findViewById(R.id.tv_page_create_new_game_players_5);
                tabs[4] = (TextView) findViewById(R.id.tv_page_create_new_game_players_6);
                tabs[0].setOnClickListener(new GameModeTab2Listener(this, tabs[0], tabs[1], tabs[2], tabs[3], tabs[4]));
                tabs[1].setOnClickListener(new GameModeTab3Listener(this, tabs[1], tabs[0], tabs[2], tabs[3], tabs[4]));
                tabs[2].setOnClickListener(new GameModeTab4Listener(this, tabs[2], tabs[0], tabs[1], tabs[3], tabs[4]));
                tabs[3].setOnClickListener(new GameModeTab5Listener(this, tabs[3], tabs[0], tabs[1], tabs[2], tabs[4]));
                tabs[4].setOnClickListener(new GameModeTab6Listener(this, tabs[4], tabs[0], tabs[1], tabs[2], tabs[3]));
                // Clicking the stored tab restores the previous player count; gameIndex 4, for
                // example, clicks tabs[2].
                tabs[gameIndex - 2].performClick();
                final TextView bet = (TextView) findViewById(R.id.tv_page_create_new_game_bet);
                // The bet label starts at 5 and then shows the seek bar's progress plus 5, so
                // progress 0 reads 5 and progress 10 reads 15.
                bet.setText(getString(R.string.bet, 5));
                ((SeekBar) findViewById(R.id.sb_page_create_new_game)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        bet.setText(getString(R.string.bet, progress + 5));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                ((CheckBox) findViewById(R.id.cb_page_create_new_game_with_bots)).setOnCheckedChangeListener(new CreateGameToggleListener(this));
                onClick(R.id.btn_page_create_new_game_create, new CreateGameClickListener(this));
                // Only the create page's friend check boxes exist in this layout, so showFriends
                // fills just those.
                showFriends(friendsList);
                break;
            case 4:
                setContentView(R.layout.page_search);
                // The fragment is added with commitNow so it is in place before the wait panel is
                // shown and the poll thread starts.
                getSupportFragmentManager().beginTransaction().add(R.id.page_search_main, new SearchRooms()).commitNowAllowingStateLoss();
                setSearchWaitVisible(true);
                new Thread(new SearchRoomsPollTask(this)).start();
                break;
            case 5:
                setContentView(R.layout.page_friends);
                // The cached list shows at once, and a FRIENDS request is sent for a fresh one.
                showFriends(friendsList);
                send("FRIENDS");
                break;
            case 6:
                setContentView(R.layout.page_search_friends);
                onClick(R.id.btn_page_search_friends_search, new FriendsSearchClickListener(this));
                break;
            case 7:
                setContentView(R.layout.page_shop);
                onClick(R.id.tv_page_shop_tab_1, new ModeOneClick(this));
                onClick(R.id.tv_page_shop_tab_2, new ModeTwoClick(this));
                // Draws the shop with the tab remembered from the last visit, tab 1 at first.
                selectShopTab(this, shopTab);
                break;
            case 8:
                setContentView(R.layout.page_add_balans);
                onClick(R.id.btn_page_add_balans_rulet, pageButton(9));
                onClick(R.id.btn_page_add_balans_video, new View.OnClickListener() {
                    public void onClick(View v) {
                        // The button does nothing until the rewarded video has loaded.
                        if (rewardedVideoAd.isLoaded()) rewardedVideoAd.show();
                    }
                });
                break;
            case 9:
                setContentView(R.layout.page_rulet);
                // The wheel copies the sound and vibration settings and goes in at index 0,
                // beneath the page's other views in the frame.
                ruletView = new RuletWheelView(this, this);
                ruletView.soundEnabled = gameSettings.soundEnabled;
                ruletView.vibrationEnabled = gameSettings.vibrationEnabled;
                ((FrameLayout) findViewById(R.id.fl_page_rulet_bk_main)).addView(ruletView, 0);
                onClick(R.id.btn_page_rulet_again, new RouletteResetClick(this));
                break;
            case 10:
                setContentView(R.layout.page_rating);
                LinearLayout tab1 = (LinearLayout) findViewById(R.id.ll_page_rating_tab_1);
                LinearLayout tab2 = (LinearLayout) findViewById(R.id.ll_page_rating_tab_2);
                TextView label1 = (TextView) findViewById(R.id.tv_page_rating_tab_1);
                TextView label2 = (TextView) findViewById(R.id.tv_page_rating_tab_2);
                // Each tab's listener gets the clicked tab and its label first and the other tab
                // and label second.
                tab1.setOnClickListener(new TabSelectListener(this, tab1, tab2, label1, label2));
                tab2.setOnClickListener(new TabSelectListener(this, tab2, tab1, label2, label1));
                onClick(R.id.btn_table_rating_user_info_close, new RatingInfoHideClick(this));
                // The cached rating shows first, and a RATING request asks for a fresh one.
                showRatingList(itemList);
                send("RATING");
                break;
            case 11:
                setContentView(R.layout.page_rules);
                WebView rules = (WebView) findViewById(R.id.wv_page_rules);
                rules.setWebViewClient(new RulesPageClient(this));
                // The rules come from a bundled asset page rather than the server.
                rules.loadUrl("file:///android_asset/rules.html");
                break;
        }
        // The balance text is refreshed on this thread after every page is built.
        new BalanceTextUpdater(this).run();
    }

    public void updateOnlineCount() {
        // The view exists only on the menu page, so on any other page the call does nothing.
        TextView online = (TextView) findViewById(R.id.tv_page_menu_online);
        if (online != null) online.setText(getString(R.string.online, onlineCount));
    }

    public void updateBalance(int balance, int previous) {
        // The balance field is set at once and the text update is posted to the UI thread, so
        // other threads can call this.
        accountInfo.balance = balance;
        runOnUiThread(new BalanceTextUpdater(this));
    }

    public static void refreshState(MainActivity a) {
        // Asks the server for the balance.
        a.send("BALANCE");
    }

    /**
     * Lists the friends on the friends page, with a + to accept each new request, and as check
     * boxes on the create page.
     */
    public void showFriends(List<AvatarInfo> list) {
        // Friends-page part: the list is rebuilt from scratch, one row per friend, with avatar,
        // name and, for status 2, an accept button.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_page_friends_list);
        if (ll != null) {
            ll.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                AvatarInfo friend = list.get(i);
                LinearLayout row = new LinearLayout(this);
                row.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
                ImageView ava = new ImageView(this);
                ava.setLayoutParams(new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
                ava.setImageResource(R.drawable.default_avatar);
                // The default avatar shows until CardImageLoader, given the list and the row's
                // index, loads the bitmap; an avatar already loaded is used at once.
                if (friend.avatar == null) new CardImageLoader(this, 0L, list, i, ava).start();
                else ava.setImageBitmap(friend.avatar);
                row.addView(ava);
                TextView name = new TextView(this);
                name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                name.setPadding((int) (10 * density), 0, 0, 0);
                name.setTextColor(Color.WHITE);
                name.setTextSize(16);
                name.setText(friend.name);
                row.addView(name);
                if (friend.status == 2) {
                    ImageView accept = new ImageView(this);
                    accept.setImageResource(R.drawable.style_btn_plus);
                    // The friend's id goes in the tag, next to the name given to
                    // AddFriendClickListener.
                    accept.setTag(friend.id);
                    accept.setOnClickListener(new AddFriendClickListener(this, friend.name));
                    row.addView(accept);
                }
                ll.addView(row);
            }
        }
        // Create-page part: only friends with status 1 are offered as check boxes.
        LinearLayout boxes = (LinearLayout) findViewById(R.id.ll_page_create_new_game_friends);
        if (boxes != null) {
            boxes.removeAllViews();
            // Ids of ticked boxes are collected before the list is cleared, so a refresh keeps the
            // choice; with 4 and 9 ticked and a new list of 9 and 12, 9 stays ticked and 12 starts
            // unticked.
            List<Object> ticked = new ArrayList<>();
            for (CheckBox box : checkBoxes) if (box.isChecked()) ticked.add(box.getTag());
            checkBoxes.clear();
            for (AvatarInfo friend : list) {
                if (friend.status != 1) continue;
                CheckBox box = new CheckBox(this);
                box.setTextColor(Color.WHITE);
                box.setText(friend.name);
                box.setTag(friend.id);
                box.setChecked(ticked.contains(friend.id));
                checkBoxes.add(box);
                boxes.addView(box);
            }
        }
    }

    /**
     * Blinks the new-message icon while it shows, six times a series; each blink's end calls for
     * the next, and a call after a pause starts a new series.
     */
    public static void blinkNewMessageIcon(MainActivity a) {
        ImageView icon = (ImageView) a.findViewById(R.id.iv_page_room_new_message_icon);
        // Blinks only while the icon is on the room page and visible.
        if (icon == null || icon.getVisibility() != View.VISIBLE) return;
        long now = SystemClock.uptimeMillis();
        // A call more than 1000 ms after the last one starts a new series; blinks chained from
        // each 600 ms animation come well inside that gap and keep counting.
        if (now - a.lastBlink > 1000) a.blinks = 0;
        a.lastBlink = now;
        // Post-increment lets counts 0 to 5 pass, so six animations run; the seventh call returns
        // with the count at 7 until a pause resets it.
        if (a.blinks++ >= 6) return;
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setAnimationListener(new AnimationEndListener(a));
        icon.startAnimation(blink);
    }

    /**
     * Puts a room message in the messages panel and, for a few seconds, over the table.
     */
    public void addChatItem(ImageItem item) {
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_page_room_messages);
        // Does nothing when the room page is not shown.
        if (list == null) return;
        LinearLayout row = new LinearLayout(this);
        // The item keeps its ImageView, and BitmapLoadTask gets the item after the row is in the
        // list.
        item.imageView = new ImageView(this);
        item.imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        item.imageView.setImageResource(R.drawable.default_avatar);
        row.addView(item.imageView);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (8 * density), 0, 0, 0);
        text.setText(item.title + ": " + item.subtitle);
        row.addView(text);
        list.addView(row);
        new BitmapLoadTask(this, 0L, item).start();

        FrameLayout canvas = (FrameLayout) findViewById(R.id.fl_page_room_canvas);
        // The overlay goes to the canvas centre unless a seat matches the sender.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        if (roomView != null) {
            for (app.game.PlayerSeat seat : roomView.getRoomInfo().seats) {
                // A ready seat whose name equals the message title moves the overlay to that
                // seat's timer point, below the avatar; when several match, the last one wins.
                if (seat.ready && item.title.equals(seat.name)) {
                    x = seat.timerX;
                    y = seat.timerY + roomView.avatarHeight;
                }
            }
        }
        MessageViews views = new MessageViews();
        TextView bubble = new TextView(this);
        bubble.setBackgroundColor(Color.WHITE);
        bubble.setTextColor(Color.BLACK);
        bubble.setPadding((int) (6 * density), (int) (4 * density), (int) (6 * density), (int) (4 * density));
        bubble.setText(item.subtitle);
        bubble.setX(x);
        // The bubble sits 16 dp below the name label.
        bubble.setY(y + 16 * density);
        TextView name = new TextView(this);
        name.setTextColor(Color.YELLOW);
        name.setText(item.title);
        name.setX(x);
        name.setY(y);
        canvas.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        canvas.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        views.primaryView = bubble;
        views.secondaryView = name;
        // A fresh id ties both views to their removers, which are posted 4000 ms later on the
        // main-thread handler.
        int id = ++messageCount;
        callbacksById.put(id, views);
        handler.postDelayed(new PrimaryViewRemover(this, id), 4000);
        handler.postDelayed(new SecondaryViewRemover(this, id), 4000);
    }

    /**
     * The cmd_10 answer: the player's panel, with the add-friend row for a stranger.
     */
    public void showUserInfo(int id, String name, int score, boolean friend) {
        View panel = findViewById(R.id.fl_page_room_user_info);
        // Returns unless the room page is shown.
        if (panel == null) return;
        ((TextView) findViewById(R.id.tv_page_room_user_info_name)).setText(name);
        ((TextView) findViewById(R.id.tv_page_room_user_info_score)).setText(getString(R.string.score, score));
        // The add-friend row is hidden for a friend and for the player's own id.
        findViewById(R.id.ll_page_room_wait_add_friend).setVisibility(friend || id == accountInfo.id ? View.GONE : View.VISIBLE);
        View add = findViewById(R.id.iv_page_room_user_info_add);
        // The id goes in the tag, next to the name given to AddFriendClickListener.
        add.setTag(id);
        add.setOnClickListener(new AddFriendClickListener(this, name));
        if (roomView != null) {
            // Drawing stops and the surface drops from the top of the window, so the panel laid
            // over it can be seen.
            roomView.isDrawing = false;
            roomView.setZOrderOnTop(false);
        }
        panel.setVisibility(View.VISIBLE);
    }

    public void showRatingList(List<ImageItem> list) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_page_rating_list);
        // Returns unless the rating page is shown; the list is rebuilt on each call.
        if (ll == null) return;
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final ImageItem item = list.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
            row.setBackgroundResource(R.drawable.style_select_menu_1);
            item.imageView = new ImageView(this);
            item.imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
            item.imageView.setImageResource(R.drawable.default_avatar);
            // ImageLoader gets the row index; an image already loaded is used at once.
            if (item.image == null) new ImageLoader(this, 0L, i).start();
            else item.imageView.setImageBitmap(item.image);
            row.addView(item.imageView);
            TextView name = new TextView(this);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name.setPadding((int) (10 * density), 0, 0, 0);
            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setTextColor(Color.WHITE);
            // Ranks are 1-based from the list order.
            name.setText((i + 1) + ". " + item.title);
            row.addView(name);
            TextView score = new TextView(this);
            score.setTextColor(Color.YELLOW);
            score.setText(item.subtitle);
            row.addView(score);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((TextView) findViewById(R.id.tv_table_rating_user_info_name)).setText(item.title);
                    ((TextView) findViewById(R.id.tv_table_rating_user_info_score)).setText(
                            getString(R.string.score, Integer.parseInt(item.subtitle)));
                    findViewById(R.id.fl_table_rating_user_info).setVisibility(View.VISIBLE);
                }
            });
            ll.addView(row);
            // A grey one-pixel row separates entries.
            TableRow separator = new TableRow(this);
            separator.setBackgroundColor(Color.GRAY);
            separator.setPadding(0, 0, 0, 1);
            ll.addView(separator);
        }
    }

    public void setSearchWaitVisible(boolean visible) {
        View wait = findViewById(R.id.fl_page_search_wait);
        if (wait != null) wait.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void selectShopTab(MainActivity a, int tab) {
        a.shopTab = tab;
        // The tab is stored before this check, so a call off the shop page is kept for the next
        // showPage(7).
        FrameLayout list = (FrameLayout) a.findViewById(R.id.fl_page_shop_list);
        if (list == null) return;
        TextView one = (TextView) a.findViewById(R.id.tv_page_shop_tab_1);
        TextView two = (TextView) a.findViewById(R.id.tv_page_shop_tab_2);
        // Background 0 clears the border on the tab that is not selected.
        one.setBackgroundResource(tab == 1 ? R.drawable.style_border2 : 0);
        two.setBackgroundResource(tab == 2 ? R.drawable.style_border2 : 0);
        one.setTextColor(Color.parseColor(tab == 1 ? "#00ff00" : "#cccccc"));
        two.setTextColor(Color.parseColor(tab == 2 ? "#00ff00" : "#cccccc"));
        list.removeAllViews();
        CardListBuilder builder = new CardListBuilder(a);
        // Tab 1 shows the card list and tab 2 the choice list, both built from the owned card ids.
        list.addView(tab == 1 ? builder.buildCardList(a.ownedCards) : builder.buildChoiceList(a.ownedCards));
    }

    /**
     * Buys card id with the game's coins; the server answers with the cards owned.
     */
    public void buyGoods(View view, int id) {
        // Sends BUY with the card id as decimal text.
        send("BUY", String.valueOf(id));
    }

    public static void showAddBalance(MainActivity a) {
        a.showPage(8);
    }

    public static void showRuletResult(MainActivity a, int prize) {
        TextView result = (TextView) a.findViewById(R.id.tv_page_rulet_result_v);
        // A positive prize shows the win text and sends ROULETTE with the amount; zero or less
        // shows the loss text and sends nothing.
        if (result != null) result.setText(prize > 0 ? a.getString(R.string.rulet_win, prize) : a.getString(R.string.rulet_lose));
        View again = a.findViewById(R.id.btn_page_rulet_again);
        if (again != null) again.setVisibility(View.VISIBLE);
        if (prize > 0) a.send("ROULETTE", String.valueOf(prize));
    }

    /**
     * Fireworks over the whole window; they take themselves down when the last rocket is gone.
     */
    public void showFireworksAnimation() {
        // The pending flag is cleared at once, before the view is built on the UI thread.
        isRequestPending = false;
        runOnUiThread(new Runnable() {
            public void run() {
                fireworksView = new FireworksSurfaceView(MainActivity.this) {
                    @Override
                    public void onFirstDraw() {
                        // Six rockets are spread at x = width * (i + 1) / 7, so a 700 px wide
                        // canvas gives 100 to 600; the third value cycles through 0.2, 0.3 and 0.4
                        // of the height, hues step 60 degrees from 0 to 300, and the start times
                        // are 300 ms apart.
                        for (int i = 0; i < 6; i++) {
                            addRocket(new app.game.room.Rocket(canvasWidth * (i + 1) / 7f, canvasHeight,
                                    canvasHeight * (0.2f + 0.1f * (i % 3)), Color.HSVToColor(new float[]{i * 60f, 1f, 1f}),
                                    System.currentTimeMillis() + i * 300L));
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The view is kept in a final local because inside the Runnable this would
                        // name the Runnable.
                        final View self = this;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ViewGroup parent = (ViewGroup) self.getParent();
                                // The parent check makes a second removal do nothing once the view
                                // is already gone.
                                if (parent != null) parent.removeView(self);
                            }
                        });
                    }
                };
                // Kept above other surfaces, such as the room view, and added over the whole
                // current layout.
                fireworksView.setZOrderOnTop(true);
                addContentView(fireworksView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public static void showLowBalanceDialog(final MainActivity a) {
        new AlertDialog.Builder(a).setMessage(R.string.low_balance)
                .setPositiveButton(R.string.add_coins, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On the room page the room is left before the coins page opens; the
                        // cancel button only closes the dialog.
                        if (a.currentPage == 2) new LeaveRoomListener(a).onClick(null);
                        showAddBalance(a);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Opens the room page with a table built from the room's values: turnTime is each move's
     * time, ownSeat the own seat's number, cards the own hand of a game under way.
     */
    public static void showRoomPage(MainActivity a, long roomId, int tableId, int stakeAmount, int maxPlayers,
                                    int turnTime, int minPlayers, int deckSize, int scoreLimit, int timeout,
                                    byte trumpCard, List cards, int score1, int ownSeat, int score3) {
        // The room page is shown first, so its canvas and buttons exist before the room view is
        // built; stopped and seated are reset for the new room.
        a.showPage(2);
        a.turnTime = turnTime;
        a.gameStopped = false;
        a.seated = false;
        FrameLayout frame = (FrameLayout) a.findViewById(R.id.fl_page_room_canvas);
        int w = a.getResources().getDisplayMetrics().widthPixels;
        // The table gets the full screen width and two thirds of its height, so 1920 px tall gives
        // 1280.
        int h = a.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        a.roomView = new GameRoomSurfaceView(a, a, roomId, tableId, stakeAmount, scoreLimit, minPlayers, turnTime, score1,
                maxPlayers, timeout, ownSeat, cards, score3 != 0, w, h);
        a.roomView.getRoomInfo().trumpCard = trumpCard;
        a.roomView.getRoomInfo().deckSize = deckSize;
        frame.addView(a.roomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Drawing starts before updateRoomButtons, which shows the ready button because seated was
        // just cleared, unless the room is already playing.
        a.roomView.startDrawing();
        updateRoomButtons(a);
    }

    public void wireRoomPage() {
        progressBar = (ProgressBar) findViewById(R.id.pb_page_room_countdown);
        countdownLayout = findViewById(R.id.ll_page_room_countdown);
        actionButton = (Button) findViewById(R.id.btn_page_room_action);
        // The ready button seats the player through setSeated.
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeated(MainActivity.this, true);
            }
        });
        onClick(R.id.btn_page_room_exit, new LeaveRoomListener(this));
        onClick(R.id.btn_page_room_leave_game, new LeaveRoomClickListener(this));
        onClick(R.id.btn_page_room_bery, new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons call onCardTaken with the player's own id, one with 1 and one with
                // 0.
                if (roomView != null) roomView.onCardTaken(1, accountInfo.id);
            }
        });
        onClick(R.id.btn_page_room_bito, new View.OnClickListener() {
            public void onClick(View v) {
                if (roomView != null) roomView.onCardTaken(0, accountInfo.id);
            }
        });
        onClick(R.id.iv_page_room_new_message_icon, new OpenMessagesListener(this));
        onClick(R.id.btn_page_room_messages, new OpenMessagesListener(this));
        onClick(R.id.btn_page_room_messages_close, new CloseChatListener(this));
        onClick(R.id.btn_page_room_icons, new ToggleRoomIconsListener(this));
        onClick(R.id.btn_page_room_bk, new BackgroundClick(this));
        onClick(R.id.btn_page_room_user_info_close, new RoomUserInfoCloseListener(this));
        LinearLayout phrases = (LinearLayout) findViewById(R.id.ll_page_room_phrases);
        // One button per phrase from resources; a tap sends the phrase as MESSAGE and then hides
        // the room icons.
        for (final String phrase : getResources().getStringArray(R.array.room_phrases)) {
            Button say = new Button(this);
            say.setText(phrase);
            say.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    send("MESSAGE", phrase);
                    new HideRoomIconsListener(MainActivity.this).onClick(v);
                }
            });
            phrases.addView(say);
        }
    }

    public void closeRoom() {
        // roomActive is cleared before the reference is dropped, so the view can still see it has
        // ended.
        if (roomView != null) roomView.roomActive = false;
        roomView = null;
        // Both timers stop at their next running check; nothing waits for them to finish.
        if (countdownThread != null) countdownThread.running = false;
        if (roomThread != null) roomThread.running = false;
        // Only the ambient sound is paused; the other sounds play on.
        if (ambientSoundPlayer != null && ambientSoundPlayer.isPlaying()) ambientSoundPlayer.pause();
        // The bubbles go with the room; their removers, still pending, find them detached.
        for (int id : callbacksById.keySet()) {
            new PrimaryViewRemover(this, id).run();
            new SecondaryViewRemover(this, id).run();
        }
    }

    /**
     * Leaves the room's seat: the server takes the player out, ending a game under way.
     */
    public void leaveRoom() {
        // gameStopped is set first, then the countdown and move timer stop and the room's timers
        // halt before the server is told.
        gameStopped = true;
        if (countdownThread != null) countdownThread.running = false;
        hideWaitingTime(this);
        if (roomView != null) roomView.stopTimers();
        // Sent with no parameters, so nothing goes through signed as it does in send.
        connection.client.send(getString(R.string.cmd_11), null, null, Constants.defaultFlags, 16);
    }

    public static void setSeated(final MainActivity a, final boolean seated) {
        // The field is set and SEAT sent with 1 or 0 on the calling thread; only the button update
        // is posted to the UI thread.
        a.seated = seated;
        a.send("SEAT", seated ? "1" : "0");
        a.runOnUiThread(new Runnable() {
            public void run() {
                updateRoomButtons(a);
            }
        });
    }

    public static void hideRoomButtons(MainActivity a) {
        for (int id : new int[]{R.id.btn_page_room_bery, R.id.btn_page_room_bito}) {
            // The null check lets this run when the room page is not shown.
            View button = a.findViewById(id);
            if (button != null) button.setVisibility(View.GONE);
        }
    }

    public static void resetGameButtons(MainActivity a) {
        hideRoomButtons(a);
        hideWaitingTime(a);
        a.seated = false;
        // Also stops room input until updateRoomState turns it on again.
        if (a.roomView != null) a.roomView.inputEnabled = false;
    }

    /**
     * The ready button shows while the player sits out of a game.
     */
    public static void updateRoomButtons(MainActivity a) {
        // actionButton keeps the last room page's button after the page changes, so the page check
        // is needed as well.
        if (a.actionButton == null || a.currentPage != 2) return;
        boolean playing = a.roomView != null && a.roomView.isPlaying();
        // Visible only when the player is neither seated nor in a running game.
        a.actionButton.setVisibility(a.seated || playing ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the table to the own move of the given type.
     */
    public static void updateRoomState(MainActivity a, int moveType) {
        if (a.roomView == null) return;
        a.roomView.moveType = moveType;
        // Turns input on for the given move type and asks the view to redraw.
        a.roomView.inputEnabled = true;
        a.roomView.needsRedraw = true;
    }

    public static void showRoomButtons(MainActivity a, int moveType) {
        updateRoomState(a, moveType);
        updateRoomButtons(a);
    }

    /**
     * The own move's time: a bar and the seconds left.
     */
    public void startRoomThread(int seconds) {
        // The old timer is stopped before a new one takes its place, so only one counts at a time.
        if (roomThread != null) roomThread.running = false;
        roomThread = new WaitingUpdater(this, seconds);
        roomThread.start();
        // The seconds text is shown on the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                View time = findViewById(R.id.tv_page_room_waiting_time);
                if (time != null) time.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideWaitingTime(MainActivity a) {
        // Stops the move timer and hides its bar and seconds text, whichever page is shown.
        if (a.roomThread != null) a.roomThread.running = false;
        for (int id : new int[]{R.id.pb_page_room_waiting, R.id.tv_page_room_waiting_time}) {
            View view = a.findViewById(id);
            if (view != null) view.setVisibility(View.GONE);
        }
    }

    /**
     * Counts a progress bar down to zero, one step per interval, then hides the countdown.
     */
    public class TimeoutProgressThread extends Thread {
        public volatile boolean running = true;
        public final ProgressBar bar;
        public final long interval;

        public TimeoutProgressThread(ProgressBar bar, long interval) {
            this.bar = bar;
            this.interval = interval;
        }

        @Override
        public void run() {
            // Starts from the bar's maximum and takes one step per interval, so a maximum of 15
            // and an interval of 1000 ms last about 15 s.
            int progress = bar.getMax();
            while (running && progress > 0) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final int value = --progress;
                runOnUiThread(new Runnable() {
                    public void run() {
                        bar.setProgress(value);
                    }
                });
            }
            // The countdown hides itself only when it ran out; stopped through running, it leaves
            // the bar as it was.
            if (running) {
                running = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        bar.setVisibility(View.GONE);
                        if (countdownLayout != null) countdownLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Counts down secondsMax seconds, reporting the start and then the time left four times a
     * second.
     */
    public class CountdownThread extends Thread {
        public volatile boolean running = true;
        public final int secondsMax;

        public CountdownThread(int secondsMax) {
            this.secondsMax = secondsMax;
        }

        @Override
        public void run() {
            // Reports the full length once before counting.
            showSeconds(secondsMax);
            // The end time is fixed at the start, so sleep delays do not add up over the count.
            long end = System.currentTimeMillis() + secondsMax * 1000L;
            while (running) {
                long left = Math.max(0, end - System.currentTimeMillis());
                // The text rounds up and the second value rounds down: 2300 ms left gives "3" and
                // 2, and 0 ms gives "0" and 0 before the loop ends.
                showCountdown(String.valueOf((left + 999) / 1000), left / 1000);
                if (left == 0) break;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared at the end, whether the count ran out or was stopped.
            running = false;
        }

        /**
         * Empty in this class, so a plain CountdownThread only counts; the values reach the screen
         * only where a subclass overrides these two methods.
         */
        public void showSeconds(int secondsMax) {
        }

        public void showCountdown(String timeText, long progressSeconds) {
        }
    }
}
