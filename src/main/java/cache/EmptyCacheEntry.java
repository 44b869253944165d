/*
 * Marker type implementing CacheEntry.Key, with no fields or methods of its own.
 */
package cache;

public class EmptyCacheEntry implements CacheEntry.Key {}
