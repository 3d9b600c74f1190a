/*
 * Base fragment that builds its presenter when attached and forwards view creation and view
 * teardown to it. It drops the presenter when the fragment is destroyed.
 */
package com.tellenix.contract.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tellenix.contract.AppComponent;

import org.apache.commons.lang3.Validate;

public abstract class BaseViewFragment extends Fragment {
    private BaseFragmentPresenter _presenter;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        Validate.notNull(context.getApplicationContext());
        // The subclass supplies the presenter. A null result fails right away through
        // Validate.notNull with "presenter is null".
        _presenter = onCreatePresenter(AppComponent.obtain(context));
        Validate.notNull(_presenter, "presenter is null");
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _presenter.onViewCreated();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the presenter unsubscribes while the view still
        // exists.
        _presenter.onBeforeViewDestroy();
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // The presenter is rebuilt only in onAttach, so any forwarding before the next attach
        // would hit null.
        _presenter = null;
    }

    protected abstract BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent);

}
