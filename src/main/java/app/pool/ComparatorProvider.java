/*
 * Supplies the ItemComparator used to order Storage entries.
 */
package app.pool;

public interface ComparatorProvider {
  ItemComparator get();
}
