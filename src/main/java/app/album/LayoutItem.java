/*
 * Contract for items that report a size, take bounds, answer visibility and take a time.
 */
package app.album;

public interface LayoutItem {
	
	int measure(int optionWidth, int optionHeight);
	
	void setBounds(int optionWidth, int optionHeight);

	boolean isVisible(int optionWidth);

	void setTime(long optionWidth);
}
