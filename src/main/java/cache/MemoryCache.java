package cache;

import javax.annotation.Nullable;

import refs.ReferenceHolder;

/**
 * This cache provides mechanisms for storing mappings of a key of type K to a value of type ReferenceHolder<V>.
 */
public interface MemoryCache<K, V> {

    /**
     * Caches the given key-value pair.
     *
     * @return the cached value
     */
    @Nullable
    ReferenceHolder<V> cache(K key, ReferenceHolder<V> valueRef);

    /**
     * Gets the value that matches the given key.
     *
     * @param key the key to look for
     * @return the value that matches the key, or null
     */
    @Nullable
    ReferenceHolder<V> get(K key);
}
