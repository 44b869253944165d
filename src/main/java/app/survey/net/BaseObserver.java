/*
 * Base RxJava Observer that drives a view's loading indicator and turns errors into a message on
 * that view; subclasses supply onNext. Loading is shown in onSubscribe and hidden by onComplete or
 * by handleError, in each case only when showLoading is set.
 */
package app.survey.net;

import android.text.TextUtils;

import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.base.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    protected BaseView view;

    private boolean showLoading = true;
    private String loadingMessage;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    public BaseObserver(BaseView view, boolean showLoading) {
        this(view);
        this.showLoading = showLoading;
    }

    public BaseObserver(BaseView view, boolean showLoading, String loadingMessage) {
        this(view, showLoading);
        this.loadingMessage = loadingMessage;
    }

    /**
     * Hides loading first, then shows the text that ApiErrorConverter chose; a ServerException
     * keeps its own text.
     */
    protected void handleError(Throwable e) {
        if (showLoading) {
            view.hideLoading();
        }
        ApiErrorConverter.ApiFailure apiFailure = ApiErrorConverter.toApiError(e);
        view.showMessage(apiFailure.message);


    }


    @Override
    public void onComplete() {
        if (showLoading) {
            view.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        handleError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {

        // With no network, the subscription is disposed at once and the failure is reported
        // through handleError rather than onError.
        if (!AppContext.networkAvailable) {
            d.dispose();
            handleError(new ApiErrorConverter.ServerException("网络不可用，请检测后重试"));
            return;
        }
        if (showLoading) {
            // A null or empty loadingMessage falls back to the view's default loading display.
            if (!TextUtils.isEmpty(loadingMessage)) {
                view.showLoadingMessage(loadingMessage);
            } else {
                view.showLoading();
            }
        }
    }


}
