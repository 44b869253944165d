/*
 * Specializes the subscriber for Result-wrapped values. Stored values are released through
 * Result.closeSafely. Values arriving from the producer, and values handed out by getResult, pass
 * through Result.cloneOrNull, so the base class and each caller get separately obtained
 * references.
 */
package app.datasource;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import listener.RequestTracker;

import producer.RequestContext;
import producer.ResultProducer;

import ref.Result;

import source.ResultSource;

@ThreadSafe
public class ResultSubscriber<T> extends DataSourceSubscriber<Result<T>> {

    private ResultSubscriber(ResultProducer<Result<T>> providedResult, RequestContext request, RequestTracker statsReporter) {
        super(providedResult, request, statsReporter);
    }

    /**
     * This is the only way to build one, because the constructor is private; creating it starts
     * the request at once through the superclass constructor.
     */
    public static <T> ResultSource<Result<T>> create(ResultProducer<Result<T>> providedResult, RequestContext request, RequestTracker statsReporter) {
        return new ResultSubscriber<>(providedResult, request, statsReporter);
    }


    @Override
    protected void closeResult(Result<T> value) {
        Result.closeSafely(value);
    }

    @Override
    @Nullable
    public Result<T> getResult() {
        // Callers receive what cloneOrNull returns for the stored value, not the stored instance
        // itself.
        return Result.cloneOrNull(super.getResult());
    }

    /**
     * 克隆新结果的引用后交给父类处理。
     *
     * @param result 新结果，可能为null
     * @param status 结果更新状态
     */
    @Override
    protected void onNewResult(@Nullable Result<T> result, int status) {
        super.onNewResult(Result.cloneOrNull(result), status);
    }

}
