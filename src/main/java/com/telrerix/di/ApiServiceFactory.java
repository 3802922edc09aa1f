/*
 * Supplies a ParseFileRequestHandler by asking AppModule to build one from a BackendAdapter. get
 * pulls a BackendAdapter from its provider on each call and hands it, with the module, to the
 * static provideClient, which rejects a null result.
 */
package com.telrerix.di;

import com.telrerix.image.ParseFileRequestHandler;
import com.telrerix.internals.backend.BackendAdapter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<ParseFileRequestHandler> {
  private final AppModule appModule;

  private final Provider<BackendAdapter> backendAdapterProvider;

  public ApiServiceFactory(AppModule appModule, Provider<BackendAdapter> backendAdapterProvider) {
    this.appModule = appModule;
    this.backendAdapterProvider = backendAdapterProvider;
  }

  public static ParseFileRequestHandler provideClient(AppModule appModule, BackendAdapter backendAdapter) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null.
    return Preconditions.checkNotNull(appModule.provideClient(backendAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ParseFileRequestHandler get() {
    return provideClient(appModule, backendAdapterProvider.get());
  }
}
