/*
 * Builds the chapter practice fragment's dependency graph from two inputs, a ChapterPracticeModule
 * and an AppComponent. Services fetched from the AppComponent (topic data bridge, app info bridge,
 * context, page navigator, share component) feed a members injector for the presenter. That
 * injector, the context and the module's view feed the presenter provider. The presenter provider,
 * the app info bridge, the page navigator and the share component then feed the fragment's members
 * injector, which inject runs on the fragment.
 */
package com.sytatia.shell3.topic.chapterpractice;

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

public final class DaggerChapterPracticeDi_ChapterPracticeSubcomponent implements ChapterPracticeDi.ChapterPracticeSubcomponent {
  private Provider<ITopicDataBridge> topicDataBridgeProvider;

  private Provider<IAppInfoBridge> appInfoBridgeProvider;

  private MembersInjector<ChapterPracticePresenter> presenterMembersInjector;

  private Provider<Context> contextProvider;

  private Provider<ChapterPracticeContract.ChapterPracticeView> chapterPracticeContractProvider;

  private Provider<ChapterPracticePresenter> presenterProvider;

  private Provider<IPageNavigator> pageNavigatorProvider;

  private Provider<IShareComponent> shareComponentProvider;

  private MembersInjector<ChapterPracticeFragment> fragmentMembersInjector;

  private DaggerChapterPracticeDi_ChapterPracticeSubcomponent(Builder builder) {
    // Only build reaches this constructor, and build has already checked that both required inputs
    // are set.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each AppComponent-backed provider keeps the builder's component and asks it again on every
    // get. A null result throws NullPointerException with the given message rather than being
    // injected.
    this.topicDataBridgeProvider = new Factory<ITopicDataBridge>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ITopicDataBridge get() {
        return Preconditions.checkNotNull(appComponent.getTopicDataBridge(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.appInfoBridgeProvider = new Factory<IAppInfoBridge>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IAppInfoBridge get() {
        return Preconditions.checkNotNull(appComponent.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Order matters here: each create call takes the provider fields as they stand at that moment.
    // The two bridge providers must be assigned before this line, and the presenter provider
    // before the fragment injector.
    this.presenterMembersInjector = ChapterPracticePresenterMembersInjector.create(topicDataBridgeProvider, appInfoBridgeProvider);
    this.contextProvider = new Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The view provider is built from the module handed to the builder.
    this.chapterPracticeContractProvider = ViewFactory.create(builder.chapterPracticeModule);
    // The presenter is made from the context and view providers, and presenterMembersInjector is
    // applied to it.
    this.presenterProvider = ChapterPracticePresenterFactory.create(presenterMembersInjector, contextProvider, chapterPracticeContractProvider);
    this.pageNavigatorProvider = new Factory<IPageNavigator>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IPageNavigator get() {
        return Preconditions.checkNotNull(appComponent.getPageNavigator(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.shareComponentProvider = new Factory<IShareComponent>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public IShareComponent get() {
        return Preconditions.checkNotNull(appComponent.getShareComponent(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The same app info bridge provider serves both the presenter injector and the fragment
    // injector.
    this.fragmentMembersInjector = ChapterPracticeFragmentMembersInjector.create(presenterProvider, appInfoBridgeProvider, pageNavigatorProvider, shareComponentProvider);
  }

  @Override
  public void inject(ChapterPracticeFragment fragment) {
    // Fills the fragment's injected members: presenter, app info bridge, page navigator and share
    // component.
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ChapterPracticeDi.ChapterPracticeModule chapterPracticeModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both the module and the app component must be set before build. A missing one throws
     * IllegalStateException naming its class.
     */
    public ChapterPracticeDi.ChapterPracticeSubcomponent build() {
      if (chapterPracticeModule == null) {
        throw new IllegalStateException(ChapterPracticeDi.ChapterPracticeModule.class.getCanonicalName() +
            " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChapterPracticeDi_ChapterPracticeSubcomponent(this);
    }

    public Builder chapterPracticeModule(ChapterPracticeDi.ChapterPracticeModule chapterPracticeModule) {
      // The setters reject null at once, so the null checks in build only catch a setter that was
      // never called.
      this.chapterPracticeModule = Preconditions.checkNotNull(chapterPracticeModule);
      return this;
    }

    @Deprecated
    public Builder shellModule(ShellModule shellModule) {
      Preconditions.checkNotNull(shellModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
