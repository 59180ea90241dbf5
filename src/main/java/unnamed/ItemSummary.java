/*
 * Copies an account's profile id, item count, each item's icon id and the account's own id into
 * plain fields.
 */
package unnamed;

import java.util.Vector;

public final class ItemSummary {
  // Instance data
  public int id;
  public int[] values;
  public int count;
  public int kind;

  public ItemSummary(Account account) {

    this.id = account.getProfile().getId();
    this.count = account.getItemCount();

    // Convert to array
    Vector vector = account.getItems();
    int size = vector.size();

    this.values = new int[size];

    // values keeps the vector's order.
    for (int i = 0; i < size; i++)
      this.values[i] = ((Item) vector.elementAt(i)).getIconId();

    this.kind = account.id;

  }

}
