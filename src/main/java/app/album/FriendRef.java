package app.album;

/**
 * What a ProfileScreen keeps of the FriendScreen that opened it: the user whose friend list it was
 * and that user's name, rather than the list screen itself.
 */
public final class FriendRef {
    public final ProfileScreen owner;
    public final int friendId;
    public final String name;

    public FriendRef(ProfileScreen owner, int friendId, String name) {
        this.owner = owner;
        this.friendId = friendId;
        this.name = name;
    }
}
