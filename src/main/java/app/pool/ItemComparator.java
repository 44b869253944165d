/*
 * Fixes Comparator to Storage.Entry so that ComparatorProvider can hand out entry orderings.
 */
package app.pool;

import java.util.Comparator;

public interface ItemComparator extends Comparator<Storage.Entry> {}
