/*
 * Extends Store with lookups keyed by Key: a check for whether a request can be cached, a put, a
 * plain read, and a read that takes a WriteCallback and may throw IOException.
 */
package app.pool;

import cache.Key;
import cache.WriteCallback;

import common.Store;

import resource.Resource;

import java.io.IOException;

public interface ImageCacheStore extends Store {

  boolean isCacheable(Key request);

  void putInCache(Key request);

  Resource getFromCache(Key request);

  Resource getFromCacheWithOptions(Key request, WriteCallback cacheParcelFileDescriptor) throws
          IOException;
}
