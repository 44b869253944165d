package cache;

import keys.CacheKey;

/** Cache event listener to facilitate cache evaluation. */
public interface CacheEventListener {
    /** Called when no item match is found in memory cache. */
    void onMemoryCacheMiss();

    /** Called when an item match is found in memory cache. */
    void onMemoryCacheHit(CacheEntry<?, ?> key);

    /** Called when an item is put into memory cache. */
    void onMemoryCachePut();

    /** Called when an item is evicted from memory cache. */
    void onMemoryCacheEvict();

    /** Called when an item match is found in staging area. */
    void onStagingAreaHit(CacheEntry<?, ?> mediaId);

    /** Called when no item match is found in staging area. */
    void onStagingAreaMiss();

    /** Called when an item match is found in disk cache. */
    void onDiskCacheHit(CacheKey key);

    /** Called when no item match is found in disk cache. */
    void onDiskCacheMiss();

    /** Called when an item is stored in disk cache. */
    void onDiskCacheWrite();

    /** Called when an item is read from disk cache. */
    void onDiskCacheRead(CacheKey key);

    /** Called when an item is evicted from disk cache. */
    void onDiskCacheEvict();

    /** Called when the disk cache is cleared. */
    void onDiskCacheClear();

    /** Called when an item is removed from the disk cache and memory cache. */
    void onDiskCacheRemove(CacheKey key);
}
