/*
 * Builds the object graph for the practice-test fragment. A Builder collects an app-level
 * component and a fragment module, and initialize wires Dagger providers so that injecting a
 * fragment gives it a presenter and two app services. Four anonymous factories ask the app
 * component for the topic data bridge, app info bridge, context and page navigator on every get
 * call, and reject a null result. The presenter provider combines the context, the module's view
 * and a members injector that fills the presenter's two bridge fields. No provider here caches, so
 * each injection builds a fresh presenter.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PracticeTestComponent implements  PracticeTestInjection.PracticeTestFragmentComponent{
  /**
   * Each get yields a newly constructed presenter whose fields have been injected.
   */
  private Provider<PracticeTestPresenter> presenterProvider;

  private Provider<Context> contextProvider;

  private Provider<PracticeTestContract.PracticeTestView> viewProvider;

  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private Provider<ITopicDataBridge> topicDataBridgeProvider;

  private MembersInjector<PracticeTestPresenter> presenterMembersInjector;

  private MembersInjector<PracticeTestFragment> fragmentMembersInjector;

  private Provider<IPageNavigator> pageNavigatorProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both
   * required inputs are set.
   */
  private PracticeTestComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is created before anything that takes it as an argument. The bridges come first,
   * then the presenter members injector, then the presenter provider, then the fragment injector.
   * Reordering these assignments would pass null providers onward.
   */
  private void initialize(final Builder builder) {
    this.topicDataBridgeProvider =
        new Factory<ITopicDataBridge>() {
          private final AppComponent appComponent;

          {
            // Set in an instance initializer because an anonymous class has no constructor. The
            // builder's app component is read once, when initialize runs, not on each get.
            this.appComponent = builder.appComponent;
          }
          @Override
          public ITopicDataBridge get() {
            return Preconditions.checkNotNull(
                appComponent.getTopicDataBridge(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appInfoBridgeProvider =
        new Factory<IAppInfoBridge>() {
          private final AppComponent appComponent;

          {
            this.appComponent = builder.appComponent;
          }
          @Override
          public IAppInfoBridge get() {
            return Preconditions.checkNotNull(
                appComponent.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Fills the presenter's topic data bridge and app info bridge fields after the presenter is
    // constructed.
    this.presenterMembersInjector =
        PracticeTestPresenterMembersInjector.create(topicDataBridgeProvider, appInfoBridgeProvider);

    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent;

          {
            this.appComponent = builder.appComponent;
          }
          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Returns the view the module was built with; in this package that is the fragment itself.
    this.viewProvider =
        ViewProvider.create(builder.fragmentModule);

    this.presenterProvider =
        PracticeTestPresenterFactory.create(presenterMembersInjector, contextProvider, viewProvider);

    this.pageNavigatorProvider =
        new Factory<IPageNavigator>() {
          private final AppComponent appComponent;

          {
            this.appComponent = builder.appComponent;
          }
          @Override
          public IPageNavigator get() {
            return Preconditions.checkNotNull(
                appComponent.getPageNavigator(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.fragmentMembersInjector =
        PracticeTestFragmentMembersInjector.create(presenterProvider, appInfoBridgeProvider, pageNavigatorProvider);
  }

  /**
   * Sets the fragment's presenter, app info bridge and page navigator fields on an already
   * constructed fragment.
   */
  @Override
  public void injectMembers(PracticeTestFragment fragment) {
    fragmentMembersInjector.injectMembers(fragment);
  }


  public static final class Builder {
    private PracticeTestInjection.PracticeTestModule fragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Fails fast with an IllegalStateException that names the missing input. The module is checked
     * first, so calling build() right after builder() reports the module.
     */
    public PracticeTestInjection.PracticeTestFragmentComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(PracticeTestInjection.PracticeTestModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PracticeTestComponent(this);
    }

    public Builder fragmentModule(PracticeTestInjection.PracticeTestModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    /**
     * Only checks that the argument is non-null and returns the builder unchanged; nothing from it
     * is stored.
     */
    @Deprecated
    public Builder shellModule(ShellModule shellModule) {
      Preconditions.checkNotNull(shellModule);
      return this;
    }

    /**
     * A null argument throws at once from Preconditions, so build() never sees a null app
     * component that was passed in here.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
