/*
 * Plain data holder with five public fields and no behaviour.
 */
package app.album;

public final class MemberInfo {

	public int count;

	public int max;

	public int type;

	public String label;

	public int value;
}
