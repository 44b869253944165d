/*
 * Adapts a producer's callback stream into a base data source and reports each request's lifecycle
 * to a tracker. The constructor stores the request, reports its start and hands a fresh sink to
 * the producer. That sink forwards results, failures, progress and cancellation into the base
 * class, and successful transitions there trigger the tracker's success or failure call. Closing
 * before the source has finished reports a cancellation and cancels the request.
 */
package app.datasource;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import check.Checks;

import listener.RequestTracker;

import producer.BaseResultSink;
import producer.RequestContext;
import producer.ResultProducer;
import producer.ResultSink;

import source.BaseDataSource;

/**
 * Data source whose results come from a producer; request events are reported to a listener.
 **/
@ThreadSafe
public abstract class DataSourceSubscriber<T> extends BaseDataSource<T> {
    private final RequestContext request;
    private final RequestTracker statsReporter;


    /**
     * The fields are assigned before produce() runs because the producer may call the sink during
     * that call, and the callbacks read request and statsReporter.
     */
    protected DataSourceSubscriber(ResultProducer<T> producer, RequestContext request, RequestTracker statsReporter) {
        this.request = request;
        this.statsReporter = statsReporter;

        statsReporter.onRequestStart(request.getRequest(), request.getCallerContext(), request.getId(), request.isPrefetch()
        );

        producer.produce(createObserver(), request);
    }


    /**
     * Each callback delegates to this instance, so a subclass override of onNewResult sees every
     * result.
     */
    private ResultSink<T> createObserver() {
        return new BaseResultSink<T>() {
            @Override
            protected void onCancelled() {
                notifyResult();
            }

            @Override
            protected void onFailed(Throwable throwable) {
                handleFailure(throwable);
            }

            @Override
            protected void onResult(@Nullable T value, int status) {
                onNewResult(value, status);
            }

            @Override
            protected void onProgress(float progress) {
                setProgress(progress);
            }
        };
    }

    /**
     * A cancellation from the producer stores nothing; it only passes isClosed() to
     * Checks.checkState.
     */
    private synchronized void notifyResult() {
        Checks.checkState(isClosed());
    }

    private void handleFailure(Throwable failure) {
        // The tracker hears of a failure only when setFailure returns true, so a failure the base
        // class rejects is not reported.
        if (super.setFailure(failure)) {
            statsReporter.onRequestFailure(request.getRequest(), request.getId(), failure, request.isPrefetch());
        }
    }

    @Override
    public boolean close() {
        // A false from the base close means this call changed nothing, so no cancellation is
        // reported.
        if (!super.close()) {
            return false;
        }
        // A cancellation is reported only when closing cuts the request short; a source that has
        // already finished is closed without one.
        if (!super.isFinished()) {
            statsReporter.onRequestCancellation(request.getId());
            request.cancel();
        }
        return true;
    }

    protected void onNewResult(@Nullable T result, int status) {
        // Success is reported only for the last result, and only when setResult accepts it;
        // intermediate results update the source without a report.
        boolean isLast = BaseResultSink.isLast(status);
        if (super.setResult(result, isLast)) {
            if (isLast) {
                statsReporter.onRequestSuccess(request.getRequest(), request.getId(), request.isPrefetch());
            }
        }
    }
}
