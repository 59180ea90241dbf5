package vn.com.garvador.bigone;

/**
 * A superseded socket waiting to be closed. When a reconnect replaces the active socket, the old
 * one is queued here with the id of the last packet it sent; it is closed once a reply
 * acknowledges a later packet, or when GameSocket.clearPending runs.
 */
final class PendingRequest {
    /** Id of the last packet sent on the old socket. */
    final int seq;
    /** The socket to close. */
    final GameSocket owner;

    /** queuedBy is the socket that queued the entry; GameSocket always passes the old socket itself. */
    PendingRequest(GameSocket queuedBy, int seq, GameSocket owner) {
        this.seq = seq;
        this.owner = owner;
    }
}
