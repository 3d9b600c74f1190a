/*
 * Supplies AccurateContract.AccurateView by returning the view held in AccurateModule, i.e. the
 * fragment the module was built with. A null view makes get() throw a NullPointerException with
 * the quoted message.
 */
package com.sytatia.shell3.topic.secretyati;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccurateViewFactory implements Factory<AccurateContract.AccurateView> {
  private final AccurateInjection.AccurateModule module;

  public AccurateViewFactory(AccurateInjection.AccurateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AccurateContract.AccurateView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccurateContract.AccurateView> create(AccurateInjection.AccurateModule module) {
    return new AccurateViewFactory(module);
  }
}
