package app.album;

/**
 * One pending friend request (reply 4149). userId is the requester, the id that accept (74) and
 * reject (75) send back; avatarId is the requester's avatar photo id; time is when the request
 * was made, in seconds since 1970.
 */
public final class FriendRequestData {
    public int userId;
    public int avatarId;
    public String userName;
    public int time;

    public FriendRequestData(int userId, int avatarId, String userName, int time) {
        this.userId = userId;
        this.avatarId = avatarId;
        this.userName = userName;
        this.time = time;
    }
}
