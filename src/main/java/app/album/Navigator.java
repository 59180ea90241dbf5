package app.album;

import java.util.Calendar;
import java.util.Date;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.MainMenuScreen2;

/**
 * The social network hub. goTo(SOCIAL) opens the social home (ActivityScreen, with the unread
 * counters of reply 4147 and the activity list of reply 4164); goTo(MAIN) leaves the social screens
 * for the main menu. The three counters are: 1 friend requests waiting, 2 new comments on the
 * user's posts and photos, 3 new posts on the user's wall.
 */
public final class Navigator {
    public static final int SOCIAL = 1;
    public static final int MAIN = 2;

    private static Navigator instance;

    /**
     * Set when a screen has shown something the counters count (FriendRequestScreen): the social home
     * asks the server for fresh counters the next time it is shown.
     */
    public boolean refreshPending;

    private Counter[] counters;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public Navigator() {
        counters = new Counter[]{new Counter(), new Counter(), new Counter()};
    }

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void goTo(int where) {
        if (where == SOCIAL) {
            ActivityScreen.getInstance().open(AppMain.currentScreen);
        } else if (where == MAIN) {
            AppMain.showScreen(MainMenuScreen2.getInstance(), 0);
        }
    }

    // The callers' other names for goTo.
    public void open(int where) {
        goTo(where);
    }

    public void navigate(int where) {
        goTo(where);
    }

    public void switchTo(int where) {
        goTo(where);
    }

    /** Counter 1, 2 or 3. */
    public Counter getCounter(int index) {
        return counters[index - 1];
    }

    public void update(short first, short second, short third) {
        counters[0].setValue(first);
        counters[1].setValue(second);
        counters[2].setValue(third);
    }

    /**
     * Asks the server for fresh counters (request 70, answered by 4147) when a screen marked them
     * stale since the last time.
     */
    public void refreshCounters(BaseScreen listener) {
        if (refreshPending) {
            refreshPending = false;
            AppMain.sendRequest(listener, 70, true, new Object[]{new Integer(AppMain.currentUser.id)});
        }
    }

    /**
     * A server time (seconds since 1970) as the phone's local "dd/MM/yyyy HH:mm".
     */
    public static String formatTime(int seconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(seconds * 1000L));
        return twoDigits(c.get(Calendar.DAY_OF_MONTH)) + "/" + twoDigits(c.get(Calendar.MONTH) + 1) + "/"
                + c.get(Calendar.YEAR) + " " + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
                + twoDigits(c.get(Calendar.MINUTE));
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
