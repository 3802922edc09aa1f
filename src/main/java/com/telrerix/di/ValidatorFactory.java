package com.telrerix.di;

public final class ValidatorFactory implements d.a.a_2 {
  public static com.telrerix.core.agreements.AgreementManager create(AppModule component,
      com.telrerix.prefs.AppPreferences appPreferences) {
    // Fails fast with this message if provideValidator returns null, so callers never receive a
    // null AgreementManager.
    return c.a.b_2.c(component.provideValidator(appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
