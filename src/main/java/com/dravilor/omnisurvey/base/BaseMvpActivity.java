package com.dravilor.omnisurvey.base;

import android.os.Bundle;

/**
 * A screen with a presenter, made before the views are set up so that initView and initData can
 * use it.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }
}
