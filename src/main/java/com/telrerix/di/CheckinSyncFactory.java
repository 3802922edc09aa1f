/*
 * Supplies a PrivacySettingsRepository by resolving four dependencies from their providers and
 * passing them, with the held AppModule, to provideMessageBus. get resolves the context, the
 * account manager, the preferences and the executors in that order on every call. Whether those
 * calls return shared instances depends on the providers passed in. The static provideStorage can
 * be called directly when the caller already holds all the arguments.
 */
package com.telrerix.di;

import android.content.Context;

import com.telrerix.comments.AccountManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PrivacySettingsRepository;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for PrivacySettingsRepository built from a Context, AccountManager, AppPreferences and
 * AppExecutors; it has no static create method.
 */
public final class CheckinSyncFactory implements Provider<PrivacySettingsRepository> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> authStateProvider;

  /**
   * Yields the AppPreferences that goes third to provideMessageBus.
   */
  private final Provider<AppPreferences> privacySettingsRepositoryProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public CheckinSyncFactory(AppModule appModule, Provider<Context> contextProvider,
      Provider<AccountManager> authStateProvider, Provider<AppPreferences> privacySettingsRepositoryProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.authStateProvider = authStateProvider;
    this.privacySettingsRepositoryProvider = privacySettingsRepositoryProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static PrivacySettingsRepository provideStorage(AppModule appModule, Context context,
      AccountManager authState, AppPreferences privacySettingsRepository, AppExecutors appExecutors) {
    // The arguments must keep provideMessageBus's order: context, account manager, preferences,
    // then executors. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(appModule.provideMessageBus(context, authState, privacySettingsRepository, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PrivacySettingsRepository get() {
    return provideStorage(appModule, contextProvider.get(), authStateProvider.get(), privacySettingsRepositoryProvider.get(), appExecutorsProvider.get());
  }
}
