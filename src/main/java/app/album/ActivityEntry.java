package app.album;

/**
 * One line of the social hub's activity list (reply 4164): userId (nickname) did activityType
 * (an icon frame of BlogResources.blogIcon16) on a target; text is the line the server wrote.
 * targetType says what targetId names: ActivityScreen.TARGET_WALL a wall (a user id),
 * TARGET_PHOTO a photo, TARGET_ALBUM an album of userId, TARGET_USER a user's account.
 * status is 1 while the activity is unread.
 */
public final class ActivityEntry {
    public String nickname;
    public int userId;
    public byte activityType;
    public byte targetType;
    public int targetId;
    public byte status;
    public String text;

    public ActivityEntry(String nickname, int userId, byte activityType, byte targetType, int targetId,
            byte status, String text) {
        this.nickname = nickname;
        this.userId = userId;
        this.activityType = activityType;
        this.targetType = targetType;
        this.targetId = targetId;
        this.status = status;
        this.text = text;
    }
}
