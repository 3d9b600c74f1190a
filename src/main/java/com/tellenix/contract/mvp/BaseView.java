package com.tellenix.contract.mvp;

import android.arch.lifecycle.LifecycleOwner;

/**
 * MVP 的 View。BaseFragmentPresenter 通过它的 Lifecycle 跟随页面的生命周期，所以实现者是
 * BaseViewFragment。
 */
public interface BaseView extends LifecycleOwner {
}
