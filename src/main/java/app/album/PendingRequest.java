package app.album;

/**
 * One entry of the table list a room sends (reply 4105), handed to GameState.setRequests.
 */
public final class PendingRequest {
    public int requestId;
    public short category;
    public int targetId;
    public short count;
    public byte state;
    public byte accepted;
    public byte priority;
}
