/*
 * Lazily created singleton that accepts every CacheEventListener callback and ignores it, for
 * callers that need a listener but collect nothing.
 */
package cache;

import keys.CacheKey;

/** No op {@link CacheEventListener} implementation */
public class NoOpCacheEventListener implements CacheEventListener {
    /**
     * Created on the first getInstance call, not when the class loads.
     */
    private static NoOpCacheEventListener sInstance;

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private NoOpCacheEventListener() {}

    /** Gets the only instance of this class */
    public static synchronized NoOpCacheEventListener getInstance() {
        // getInstance is synchronized, so concurrent first calls cannot create two instances;
        // every later call returns the same object.
        if (sInstance == null) {
            sInstance = new NoOpCacheEventListener();
        }
        return sInstance;
    }

    @Override
    public void onMemoryCacheMiss() {}

    @Override
    public void onMemoryCacheHit(CacheEntry<?, ?> mediaId) {}

    @Override
    public void onMemoryCachePut() {}

    @Override
    public void onMemoryCacheEvict() {}

    @Override
    public void onStagingAreaHit(CacheEntry<?, ?> mediaId) {}

    @Override
    public void onStagingAreaMiss() {}

    @Override
    public void onDiskCacheHit(CacheKey key) {}

    @Override
    public void onDiskCacheMiss() {}

    @Override
    public void onDiskCacheWrite() {}

    @Override
    public void onDiskCacheRead(CacheKey key) {}

    @Override
    public void onDiskCacheEvict() {}

    @Override
    public void onDiskCacheClear() {}

    @Override
    public void onDiskCacheRemove(CacheKey key) {}
}
