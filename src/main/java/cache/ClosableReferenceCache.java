package cache;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

import keys.CacheKey;
import checks.Preconditions;
import logging.Logger;
import refs.ReferenceHolder;
import images.CloseableReference;

/**
 * A HashMap<CacheKey, CloseableReference> with some sanity checks.
 *
 * <p/> This class is thread safe.
 */
public class ClosableReferenceCache {

    private static final Class<?> TAG = ClosableReferenceCache.class;

    /**
     * Each value is a clone owned by this map, and it is closed here when it is replaced or
     * removed.
     */
    @GuardedBy("this")
    private Map<CacheKey, CloseableReference> entries = new HashMap<>();

    private ClosableReferenceCache() {
    }

    public static ClosableReferenceCache create() {
        return new ClosableReferenceCache();
    }

    /** A debug print out of the current size of the cache. */
    private synchronized void logCount() {
        Logger.verbose(TAG, "Count = %d", entries.size());
    }

    /**
     * @return a clone of the CloseableReference matching the given CacheKey, or null.
     */
    public synchronized CloseableReference get(CacheKey key) {
        Preconditions.checkNotNull(key);
        CloseableReference oldRef = entries.get(key);
        if (oldRef == null) return null;

        // Holding the reference's monitor makes the validity check and the clone one step for any
        // code that also locks on it.
        synchronized (oldRef) {
            if (!CloseableReference.isValid(oldRef)) {
                // stale element: remove it from the cache and return null.
                entries.remove(key);
                Logger.warning(TAG, "Found closed reference %d for key %s (%d)",
                        System.identityHashCode(oldRef), key.getKeyString(), System.identityHashCode(key));
                return null;
            }

            // The caller gets its own clone and must close it. The map keeps its copy.
            return CloseableReference.cloneOrNull(oldRef);
        }
    }

    /**
     * Stores a clone of the given CloseableReference under the given key, closing any previous one.
     */
    public synchronized void put(CacheKey key, CloseableReference value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkArgument(CloseableReference.isValid(value));
        // The map stores its own clone, so the caller still owns the passed reference and must
        // close it. A replaced value is closed here, and a null old value is accepted.
        CloseableReference oldRef = entries.put(key, CloseableReference.cloneOrNull(value));
        CloseableReference.closeSafely(oldRef);
        logCount();
    }

    /** Given key is removed. */
    public boolean remove(CacheKey key) {
        Preconditions.checkNotNull(key);

        CloseableReference oldValue;
        synchronized (this) {
            // Only the map update holds the lock. Closing happens outside it.
            oldValue = entries.remove(key);
        }

        if (oldValue == null) return false;

        try {
            // The result is whether the entry was still open just before this close. A missing key
            // gives false.
            return oldValue.isOpen();
        } finally {
            oldValue.close();
        }
    }

    /**
     * Removes the entry for the given key if its value refers to the same underlying object as the given
     * reference. The given reference is not closed in this method, instead the caller owns it and should close it.
     */
    public synchronized boolean removeIfMatches(CacheKey key, CloseableReference value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        Preconditions.checkArgument(CloseableReference.isValid(value));

        CloseableReference oldRef = entries.get(key);
        if (oldRef == null) return false;

        // Entries match by the object their holders wrap, so two distinct references to the same
        // object count as equal.
        ReferenceHolder oldHolder = oldRef.getHolder();
        ReferenceHolder centralHolder = value.getHolder();
        boolean removed = false;
        try {
            if (oldHolder != null && centralHolder != null) {
                if (oldHolder.get() == centralHolder.get()) {
                    removed = true;
                    entries.remove(key);
                }
            }
        } finally {
            // Both holders are closed on every path, whether or not the entry matched. The map's
            // own reference is closed only once it has been removed.
            ReferenceHolder.closeSafely(centralHolder);
            ReferenceHolder.closeSafely(oldHolder);
            if (removed) CloseableReference.closeSafely(oldRef);
        }

        // The count is logged only when the map actually changed.
        if (removed) logCount();
        return removed;
    }
}
