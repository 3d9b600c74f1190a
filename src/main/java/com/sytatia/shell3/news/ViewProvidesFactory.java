/*
 * Supplies the news view by asking NewsModule.provideView and rejecting a null result;
 * DaggerNewsComponent wraps it in DoubleCheck, so the module is asked once per component.
 */
package com.sytatia.shell3.news;

import com.sytatia.shell3.news.NewsDependencies.NewsModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewProvidesFactory implements Factory<NewsContract.INewsView> {
    private final NewsModule module;

    public ViewProvidesFactory(NewsModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public NewsContract.INewsView get() {
        // A null from provideView throws NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<NewsContract.INewsView> create(NewsModule module) {
        return new ViewProvidesFactory(module);
    }

    /**
     * Proxies {@link NewsModule#provideView()}.
     */
    public static NewsContract.INewsView provideViewProxy(NewsModule instance) {
        // The proxy returns the module's value without the null check that get applies.
        return instance.provideView();
    }
}
