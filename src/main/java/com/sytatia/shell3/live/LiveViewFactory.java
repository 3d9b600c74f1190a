/*
 * Supplies the screen's view by reading it from the LiveModule on each get and rejecting a null
 * with NullPointerException; the module's constructor already refuses a null view.
 */
package com.sytatia.shell3.live;

public final class LiveViewFactory implements dagger.internal.Factory<LiveContract.View> {
  private final LiveComponents.LiveModule module;
  
  public LiveViewFactory(LiveComponents.LiveModule module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public LiveContract.View get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static dagger.internal.Factory<LiveContract.View> create(LiveComponents.LiveModule module) {
    return new LiveViewFactory(module);
  }
}
