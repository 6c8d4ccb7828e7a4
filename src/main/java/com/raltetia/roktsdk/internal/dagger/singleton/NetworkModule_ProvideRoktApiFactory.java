/*
 * Supplies the RoktAPI by pulling the current OkHttpClient and base URL from their providers on
 * every get() and passing both to NetworkModule.provideRoktApi, with the result routed through
 * d_2.e; the static create() and provideRoktApi() let a component build it either as a provider
 * object or by direct call.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import com.raltetia.roktsdk.internal.api.RoktAPI;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.di3.b_2;
import app.di3.d_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideRoktApiFactory implements b_2<RoktAPI> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public NetworkModule_ProvideRoktApiFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  // Both inputs are fetched anew on each call rather than captured in the constructor.
  @Override
  public RoktAPI get() {
    return provideRoktApi(module, okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static NetworkModule_ProvideRoktApiFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new NetworkModule_ProvideRoktApiFactory(module, okHttpClientProvider, baseUrlProvider);
  }

  public static RoktAPI provideRoktApi(NetworkModule instance, OkHttpClient okHttpClient,
      String s) {
    return d_2.e(instance.provideRoktApi(okHttpClient, s));
  }
}
