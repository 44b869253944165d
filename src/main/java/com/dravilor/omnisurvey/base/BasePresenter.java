package com.dravilor.omnisurvey.base;

/**
 * Holds the view a presenter reports to.
 */
public class BasePresenter<V> {
    protected String tag = getClass().getSimpleName();
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
