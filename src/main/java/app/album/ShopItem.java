/*
 * Data holder for one shop entry. Its public fields are filled from the constructor arguments of
 * the same names and stay writable afterwards.
 */
package app.album;

public final class ShopItem {
	public int itemId;
	public int count;
	public int price;
	public String name;
	public int duration;
	public int stock;
	public String iconPath;
	public short level;
	public short minLevel;
	public String description;
	public int expires;
	public byte quality;

	/**
	 * Stores the arguments as given, with no range or null checks.
	 */
	public ShopItem(int itemId, int count, int price, String name,
			int duration, byte reserved, int stock, String iconPath,
			short level, short minLevel, String description,
			int expires, byte quality) {
		this.itemId = itemId;
		this.count = count;
		this.price = price;
		this.name = name;
		this.duration = duration;
		this.stock = stock;
		this.iconPath = iconPath;
		this.level = level;
		this.minLevel = minLevel;
		this.description = description;
		this.expires = expires;
		this.quality = quality;
	}
}
