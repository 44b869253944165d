/*
 * Observer for ResponseJson envelopes that passes the data to onData only when the envelope code
 * is 200.
 */
package app.survey.net;

import com.dravilor.omnisurvey.base.BaseView;
import com.dravilor.omnisurvey.network.ResponseJson;

public abstract class DataSubscriber<T> extends BaseObserver<ResponseJson<T>> {
    public abstract void onData(T t);

    public DataSubscriber(BaseView view) {
        super(view);
    }

    public DataSubscriber(BaseView view, boolean showLoading, String title) {
        super(view, showLoading, title);
    }


    @Override
    public void onNext(ResponseJson<T> tResponseJson) {
        if (tResponseJson.code == 200) {
            onData(tResponseJson.data);
        } else {
            // Any other code only shows the envelope's message; hiding loading is left to
            // onComplete.
            view.showMessage(tResponseJson.message);
        }
    }
}
