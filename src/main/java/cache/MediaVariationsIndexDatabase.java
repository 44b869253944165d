/*
 * Holds what a database-backed MediaVariationsIndex works with: a helper wrapping the Context,
 * plus separate executors for reads and writes.
 */
package cache;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/** An implementation of {@link MediaVariationsIndex}. */
public class MediaVariationsIndexDatabase implements MediaVariationsIndex {

    /**
     * Columns requested from the index, in this order: cache choice, cache key, width, height.
     */
    private static final String[] PROJECTION = new String[] {"cache_choice", "cache_key", "width", "height"};

    /**
     * The helper is guarded by the class-level lock, which is shared by every instance.
     */
    @GuardedBy("MediaVariationsIndexDatabase.class")
    private final DbHelper dbHelper;
    private final Executor readExecutor;
    private final Executor writeExecutor;

    public MediaVariationsIndexDatabase(
            Context context, Executor readExecutor, Executor writeExecutor) {
        this.dbHelper = new DbHelper(context);
        this.readExecutor = readExecutor;
        this.writeExecutor = writeExecutor;
    }

    /**
     * Keeps only the Context it was built with.
     */
    private static class DbHelper {
        private final Context context;

        private DbHelper(Context context) {
            this.context = context;
        }
    }
}
