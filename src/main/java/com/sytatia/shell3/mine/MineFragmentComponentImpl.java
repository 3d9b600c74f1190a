/*
 * Implements the mine fragment component by wiring providers by hand. Four of them come from the
 * AppComponent given to the Builder, one comes from MineModule's view, and the rest are composed
 * from those. initialize builds them in dependency order, since each create call captures the
 * providers made before it. inject then fills a MineFragment's fields, and it asks each provider
 * anew on every call.
 */
package com.sytatia.shell3.mine;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MineFragmentComponentImpl implements MineDependencies.MineFragmentComponent {
  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private Provider<IAppStaticConfig> appStaticConfigProvider;

  private MembersInjector<MinePresenter> minePresenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<MineContract.MineView> mineViewProvider;

  private Provider<MinePresenter> minePresenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private MembersInjector<MineFragment> mineFragmentMembersInjector;

  /**
   * Reached only through Builder.build, which has already rejected a missing module or
   * AppComponent.
   */
  private MineFragmentComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each anonymous Factory reads builder.appComponent once, when it is built. On every get it
    // calls the matching AppComponent getter and throws NullPointerException with this message if
    // that getter returns null.
    this.appInfoBridgeProvider =
        new Factory<IAppInfoBridge>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IAppInfoBridge get() {
            return Preconditions.checkNotNull(
                appComponent.getAppInfoBridge(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appStaticConfigProvider =
        new Factory<IAppStaticConfig>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IAppStaticConfig get() {
            return Preconditions.checkNotNull(
                appComponent.getAppStaticConfig(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Has to come after the two providers above, which it captures. It reuses
    // appInfoBridgeProvider, so the fragment and the presenter ask the same source for the bridge.
    this.minePresenterMembersInjector =
        MinePresenterMembersInjector.create(appInfoBridgeProvider, appStaticConfigProvider);

    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.getContext(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Wraps builder.module, so the view provided is the one passed to MineModule's constructor.
    this.mineViewProvider = ProvideViewFactory.create(builder.module);

    // Order matters here: the injector, context and view providers must already be assigned, or
    // this factory would capture nulls.
    this.minePresenterProvider =
        MinePresenterFactory.create(minePresenterMembersInjector, contextProvider, mineViewProvider);

    this.pageNavigatorProvider =
        new Factory<IPageNavigator>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public IPageNavigator get() {
            return Preconditions.checkNotNull(
                appComponent.getPageNavigator(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Comes last because it consumes the presenter, navigator and bridge providers set above.
    this.mineFragmentMembersInjector =
        MineFragmentMembersInjector.create(
            minePresenterProvider, pageNavigatorProvider, appInfoBridgeProvider);
  }

  @Override
  public void inject(MineFragment mineFragment) {
    // Sets presenter, pageNavigator and appInfoBridge on the fragment; a null fragment throws
    // NullPointerException.
    mineFragmentMembersInjector.injectMembers(mineFragment);
  }

  public static final class Builder {
    private MineDependencies.MineModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts are required. For example, calling build() after only appComponent(...) throws
     * IllegalStateException naming MineModule's canonical class name.
     */
    public MineDependencies.MineFragmentComponent build() {
      if (module == null) {
        throw new IllegalStateException(MineDependencies.MineModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MineFragmentComponentImpl(this);
    }

    public Builder mineModule(MineDependencies.MineModule module) {
      // Rejects null right away, so build's null check only catches a setter that was never
      // called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. It is no
     *     longer necessary to call this, so you should remove the call.
     */
    @Deprecated
    public Builder setShellModule(ShellModule module) {
      // Only checks the argument; the ShellModule itself is then discarded.
      Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
