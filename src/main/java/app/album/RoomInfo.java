package app.album;

/**
 * One room of a game as reply 4100 lists it. group 3 is a VIP room.
 */
public final class RoomInfo {
	public short id;
	public short playerCount;
	public short tableCount;
	/** The smallest bet of the room; 0 lets a table take any bet. */
	public short betLevel;
	/** 0 open, 1 busy, 2 or more full. */
	public byte status;
	public byte group;
}
