/*
 * Wraps another MemoryCache, forwarding each call to it and reporting puts, hits and misses to an
 * InstrumentedCacheListener.
 */
package cache;

import refs.ReferenceHolder;

public class InstrumentedMemoryCache<K, V> implements MemoryCache<K, V> {

    private final MemoryCache<K, V> delegate;
    private final InstrumentedCacheListener cacheListener;

    public InstrumentedMemoryCache(
            MemoryCache<K, V> delegate, InstrumentedCacheListener cacheListener) {
        this.delegate = delegate;
        this.cacheListener = cacheListener;
    }

    @Override
    public ReferenceHolder<V> cache(K key, ReferenceHolder<V> value) {
        // onPut fires before delegating, so a put is counted even if the delegate's cache call
        // throws.
        cacheListener.onPut();
        return delegate.cache(key, value);
    }

    @Override
    public ReferenceHolder<V> get(K key) {
        ReferenceHolder<V> cachedReference = delegate.get(key);
        // A null from the delegate counts as a miss; any non-null holder counts as a hit for that
        // key.
        if (cachedReference == null) {
            cacheListener.onMiss();
        } else {
            cacheListener.onHit(key);
        }
        return cachedReference;
    }
}
