/*
 * Wires the Dagger graph that fills a PastExamPapersFragment. builder() collects a fragment module
 * and an AppComponent, and build() checks that both are set before constructing the component.
 * initialize() then chains the providers, so inject() hands the fragment a presenter, an app-info
 * bridge, a share component and a page navigator. The AppComponent-backed providers ask the
 * AppComponent again on every get(). The presenter provider builds a new presenter from the
 * module's view and the AppComponent's context, then field-injects it, so each inject() call
 * produces a fresh presenter.
 */
package com.sytatia.shell3.topic.pastexampapers;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the injection graph for PastExamPapersFragment from a PastExamPapersFragmentModule and an
 * AppComponent.
 */
public final class PastExamPapersComponent implements PastExamPapersDi.PastExamPapersSubcomponent {
  private Provider<IShareComponent> shareComponentProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private MembersInjector<PastExamPapersFragment> fragmentMembersInjector;

  private Provider<ITopicDataBridge> topicDataBridgeProvider;

  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private MembersInjector<PastExamPapersPresenter> presenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<PastExamPapersContract.PastExamPapersView> viewProvider;

  private Provider<PastExamPapersPresenter> presenterProvider;

  /**
   * Only reached through Builder.build(), which has already rejected a missing module or
   * AppComponent, so initialize() can read both without null checks.
   */
  private PastExamPapersComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each create() call receives the current field values.
   * topicDataBridgeProvider and appInfoBridgeProvider must be set before presenterMembersInjector,
   * and contextProvider and viewProvider before presenterProvider. All four fragment providers
   * must be set before fragmentMembersInjector, or a null provider would be handed to the
   * dependent factory.
   */
  private void initialize(final Builder builder) {

      this.topicDataBridgeProvider =
            new Factory<ITopicDataBridge>() {
              // The AppComponent is copied into a final field when the factory is created, so
              // later builder changes do not reach it. get() asks the AppComponent anew on each
              // call and throws a NullPointerException if it returns null.
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public ITopicDataBridge get() {
                return Preconditions.checkNotNull(
                    appComponent.getTopicDataBridge(), "Cannot return null from a non-@Nullable component method");
              }
            };

    this.appInfoBridgeProvider =
            new Factory<IAppInfoBridge>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public IAppInfoBridge get() {
                return Preconditions.checkNotNull(
                    appComponent.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
              }
            };

    this.presenterMembersInjector =
        PastExamPapersPresenterMembersInjector.create(topicDataBridgeProvider, appInfoBridgeProvider);

    this.contextProvider =
            new Factory<Context>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public Context get() {
                return Preconditions.checkNotNull(
                    appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
              }
            };

    // The view comes from the fragment module, which is why build() insists that fragmentModule()
    // was called.
    this.viewProvider = PastExamPapersViewFactory.create(builder.module);

    // Each get() builds a new presenter from the context and view, then fills its topicDataBridge
    // and appInfoBridge fields through presenterMembersInjector.
    this.presenterProvider =
        PastExamPapersPresenterProviderFactory.create(presenterMembersInjector, contextProvider, viewProvider);

    this.shareComponentProvider =
            new Factory<IShareComponent>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public IShareComponent get() {
                return Preconditions.checkNotNull(
                    appComponent.getShareComponent(), "Cannot return null from a non-@Nullable component method");
              }
            };

    this.pageNavigatorProvider =
            new Factory<IPageNavigator>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public IPageNavigator get() {
                return Preconditions.checkNotNull(
                    appComponent.getPageNavigator(), "Cannot return null from a non-@Nullable component method");
              }
            };

    this.fragmentMembersInjector =
        PastExamPapersFragmentMembersInjector.create(
            presenterProvider,
            appInfoBridgeProvider,
            shareComponentProvider,
            pageNavigatorProvider);
  }

  /**
   * Overwrites all four injected fields of the fragment; a repeated call replaces the presenter
   * with a newly built one.
   */
  @Override
  public void inject(PastExamPapersFragment fragment) {
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private PastExamPapersDi.PastExamPapersFragmentModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails fast with an IllegalStateException naming the missing piece; the module is checked
     * first, so with neither set the message names the module.
     */
    public PastExamPapersDi.PastExamPapersSubcomponent build() {
      if (module == null) {
        throw new IllegalStateException(PastExamPapersDi.PastExamPapersFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PastExamPapersComponent(this);
    }

    /**
     * A null module is rejected here with a NullPointerException rather than later in build().
     */
    public Builder fragmentModule(PastExamPapersDi.PastExamPapersFragmentModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. The argument is only checked for null.
     */
    @Deprecated
    public Builder setShellModule(ShellModule shellModule) {
      Preconditions.checkNotNull(shellModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
