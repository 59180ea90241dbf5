package app.album;

import javax.microedition.lcdui.Graphics;

/**
 * A row of FriendRequestScreen: the requester's avatar, nick and the time of the request. Its index
 * is the requester's id, which accepting or refusing sends back.
 */
public final class FriendRequestItem extends ThumbRow {
    private int userId;
    private String userName;
    private String time;

    /** time is in seconds since 1970; avatarId -1 means no avatar. */
    public FriendRequestItem(int userId, String userName, int avatarId, int time) {
        super(avatarId);
        this.userId = userId;
        this.userName = userName;
        this.time = Navigator.formatTime(time);
        height = twoLineHeight();
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        paintTwoLines(g, y, w, h, selected, userName, time);
    }

    public int getIndex() {
        return userId;
    }
}
