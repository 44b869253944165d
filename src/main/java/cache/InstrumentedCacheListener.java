package cache;

/** Interface for reporting memory cache events. */
public interface InstrumentedCacheListener<K> {
    /** Call when a match in memory cache is found. */
    void onHit(K key);

    /** Call when no match in memory cache is found. */
    void onMiss();

    /** Call when one item is put into memory cache. */
    void onPut();
}
