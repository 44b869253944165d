package cache;

/**
 * Sizing strategy for cache entries.
 */
public interface Weigher<V> {
    /**
     * Measures the weight of some entry.
     * @param value some entry
     * @return the weight for this value
     */
    int weigh(V value);
}
