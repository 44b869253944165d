/*
 * Callable whose call does no work and returns null as its CacheResult.
 */
package cache;

import java.util.concurrent.Callable;

import results.CacheResult;

class CacheTask implements Callable<CacheResult> {
    @Override
    public CacheResult call() {
        return null;
    }
}
