/*
 * Only a static helper: it builds an AgreementManager from AppPreferences via
 * AppModule.provideValidator and throws instead of returning null.
 */
package com.telrerix.di;

import dagger.internal.Preconditions;

public final class ValidatorFactory {
  public static com.telrerix.core.agreements.AgreementManager provideAgreementManager(AppModule component,
      com.telrerix.prefs.AppPreferences appPreferences) {
    return Preconditions.checkNotNull(component.provideValidator(appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
