/*
 * Keeps a small free list of reusable request objects, shared by all threads under one lock.
 * obtain pops a pooled instance or allocates a new one, and the setters return this for chaining.
 * recycle pushes the instance back while fewer than five are pooled.
 */
package app.pool;

import cache.Event;
import cache.EventListener;
import cache.Key;

import com.facebook.infer.annotation.ReturnsOwnership;

import java.io.IOException;

public class PooledRequest implements Event {

  /**
   * Upper bound on pooled instances; recycling while five are already held drops the instance
   * instead of keeping it.
   */
  private static final int POOL_SIZE = 5;

  private static final Object POOL_LOCK = new Object();
  private static int poolSize;

  /**
   * Head of a singly linked stack threaded through nextFree; poolSize counts its nodes.
   */
  private static PooledRequest poolHead;

  private  Key request;

  private PooledRequest nextFree;

  private PooledRequest() {
    // Constructor is intentionally empty; callers should use obtain() instead.
  }

  @ReturnsOwnership
  public static PooledRequest obtain() {
    synchronized (POOL_LOCK) {
      if (poolHead != null) {
        // Remove from the head of the pool and return.
        PooledRequest poolAllocatedRequest = poolHead;
        poolHead = poolAllocatedRequest.nextFree;
        // Detaches the popped node so it no longer points into the pool.
        poolAllocatedRequest.nextFree = null;
        poolSize--;
        return poolAllocatedRequest;
      }
    }

    // When the pool is empty, allocation happens after the lock is released, so the lock is held
    // only for the pop.
    return new PooledRequest();
  }

  public void recycle() {
    synchronized (POOL_LOCK) {
      if (poolSize < POOL_SIZE) {
        clearFields();
        poolSize++;
          // Insert at the head of the pool.
          if (poolHead != null) {
              nextFree = poolHead;
          }
          poolHead = this;
      }
    }
  }

  public  PooledRequest setRequest( Key request) {
    this.request = request;
    return this;
  }

  public PooledRequest setConnectTimeout(long connectTimeoutMillis) {
    return this;
  }

  public PooledRequest setReadTimeout(long readTimeoutMillis) {
    return this;
  }

  public PooledRequest setEventListener(EventListener.Factory eventListenerFactory) {
    return this;
  }

  public PooledRequest setError(IOException error) {
    return this;
  }

  public PooledRequest setWriteTimeout(long writeTimeoutMillis) {
    return this;
  }

  public PooledRequest setTag(String tag) {
    return this;
  }

  private void clearFields() {

  }
}
