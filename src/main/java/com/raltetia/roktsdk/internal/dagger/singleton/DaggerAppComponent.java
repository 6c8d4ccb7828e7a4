/*
 * Builds the application-wide object graph. Builder collects an AppModule and an optional
 * NetworkModule, and build() hands them to AppComponentImpl, whose initialize() creates one
 * Provider per dependency in dependency order. Leaf providers such as the debug flag, logger,
 * network client, base URL and context feed the API, preference and session providers, and these
 * in turn feed the request handlers. The public getters and inject() then read from those provider
 * fields, so they rely on initialize() having run inside the constructor.
 */
package com.raltetia.roktsdk.internal.dagger.singleton;

import android.content.Context;

import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler_Factory;
import com.raltetia.roktsdk.internal.requestutils.InitStatus;
import com.raltetia.roktsdk.internal.requestutils.InitStatus_Factory;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider_Factory;
import com.raltetia.roktsdk.internal.requestutils.SessionHandler;
import com.raltetia.roktsdk.internal.requestutils.SessionHandler_Factory;
import com.raltetia.roktsdk.internal.util.AssetUtil;
import com.raltetia.roktsdk.internal.util.AssetUtil_Factory;
import com.raltetia.roktsdk.internal.util.DebugUtilsImpl_Factory;
import com.raltetia.roktsdk.internal.util.FontManager;
import com.raltetia.roktsdk.internal.util.FontManager_Factory;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.Logger_Factory;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.PreferenceUtil_Factory;
import com.raltetia.roktsdk.internal.util.TimeProvider_Factory;
import com.raltetia.roktsdk.internal.widget.ActivityObserver;
import com.raltetia.roktsdk.internal.widget.ActivityObserver_Factory;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository_Factory;
import com.raltetia.roktsdk.internal.widget.RoktImplementation;
import com.raltetia.roktsdk.internal.widget.RoktImplementation_MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.di3.a_2;
import app.di3.d_2;

public final class DaggerAppComponent{

    /**
     * Not instantiable; all construction goes through builder().
     */
    private DaggerAppComponent() {

    }

    /**
     * Each call returns a fresh Builder, so separate calls never share module state.
     */
    public static Builder builder() {
        return new Builder();
    }
    /**
     * Collects the modules before build(); AppModule has no default, while NetworkModule falls
     * back to a new instance.
     */
    public static final class Builder {
        private AppModule appModule;

        private NetworkModule networkModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // Both setters pass the module through d_2.b before storing it and return this so
            // calls can be chained, for example builder().appModule(m).build().
            this.appModule = d_2.b(appModule);
            return this;
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = d_2.b(networkModule);
            return this;
        }

        public AppComponent build() {
            // AppModule has no fallback, so it is handed to d_2.a with its class before anything
            // is built; NetworkModule, by contrast, gets a default on the next lines.
            d_2.a(appModule, AppModule.class);
            // When networkModule(...) was never called the builder creates a plain NetworkModule,
            // so build() works with only appModule set.
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            return new AppComponentImpl(appModule, networkModule);
        }
    }

    /**
     * Holds one Provider field per dependency; the fields are filled once by initialize() and read
     * by the getters and inject().
     */
    private static final class AppComponentImpl implements AppComponent {
        /**
         * Kept because context() and getRoktAppConfig() call the module factories directly instead
         * of going through a provider field.
         */
        private final AppModule appModule;

        private final AppComponentImpl appComponentImpl = this;

        private Provider<Boolean> provideDebugBuildStatusProvider;

        private Provider<Logger> loggerProvider;

        private Provider<OkHttpClient> provideNetworkClientProvider;

        private Provider<String> provideBaseUrlProvider;

        private Provider<RoktAPI> provideRoktApiProvider;

        private Provider<PreferenceUtil> preferenceUtilProvider;

        private Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

        private Provider<SchedulerProvider> schedulerProvider;

        private Provider<Long> provideRequestTimeoutMillisProvider;

        private Provider<SessionHandler> sessionHandlerProvider;

        private Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

        private Provider<EventRequestHandler> eventRequestHandlerProvider;

        private Provider<ActivityObserver> activityObserverProvider;

        private Provider<Context> contextProvider;

        private Provider<AssetUtil> assetUtilProvider;

        private Provider<InitStatus> initStatusProvider;

        private Provider<FontManager> fontManagerProvider;

        private Provider<InitRequestHandler> initRequestHandlerProvider;

        private Provider<ExecuteRequestHandler> executeRequestHandlerProvider;

        private Provider<CloseRequestHandler> closeRequestHandlerProvider;

        /**
         * The module is stored before initialize() runs; initialize itself works from the
         * parameters.
         */
        private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {
            this.appModule = appModuleParam;
            initialize(appModuleParam, networkModuleParam);

        }

        /**
         * The warning is suppressed for the raw Provider cast applied to DebugUtilsImpl_Factory
         * below.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam
                ) {
            // Order matters: each factory's create() receives the provider fields by value, so a
            // field must be assigned before any later line passes it; moving a line above its
            // inputs would hand a null provider to that factory.
            this.provideDebugBuildStatusProvider = a_2.a(AppModule_ProvideDebugBuildStatusFactory.create(appModuleParam));

            this.loggerProvider = a_2.a(Logger_Factory.create(provideDebugBuildStatusProvider));

            // The network client depends on the logger, which depends on the debug flag, so these
            // three lines must stay in this order.
            this.provideNetworkClientProvider = a_2.a(AppModule_ProvideNetworkClientFactory.create(appModuleParam, (Provider) DebugUtilsImpl_Factory.create(), loggerProvider));

            // Base URL, request timeout, context and the font manager are stored without the a_2.a
            // wrapper that most other providers here get.
            this.provideBaseUrlProvider = AppModule_ProvideBaseUrlFactory.create(appModuleParam);

            // The API provider needs both the network client and base URL providers already
            // assigned.
            this.provideRoktApiProvider = a_2.a(NetworkModule_ProvideRoktApiFactory.create(networkModuleParam, provideNetworkClientProvider, provideBaseUrlProvider));

            this.contextProvider = AppModule_ContextFactory.create(appModuleParam);

            // Preferences and assets are built from the context provider, which is why
            // contextProvider is assigned just above.
            this.preferenceUtilProvider = a_2.a(PreferenceUtil_Factory.create(contextProvider));

            this.applicationStateRepositoryProvider = a_2.a(ApplicationStateRepository_Factory.create());

            this.schedulerProvider = a_2.a(SchedulerProvider_Factory.create());

            this.provideRequestTimeoutMillisProvider = AppModule_ProvideRequestTimeoutMillisFactory.create(appModuleParam);

            // SessionHandler and FontManager each get their own TimeProvider_Factory instance,
            // created by two separate create() calls.
            this.sessionHandlerProvider = a_2.a(SessionHandler_Factory.create(preferenceUtilProvider, TimeProvider_Factory.create()));

            // Diagnostics must precede the event handler, the font manager, and the init and
            // execute handlers, because all four take diagnosticsRequestHandlerProvider as an
            // input.
            this.diagnosticsRequestHandlerProvider = a_2.a(DiagnosticsRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider, sessionHandlerProvider));

            this.eventRequestHandlerProvider = a_2.a(EventRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider, diagnosticsRequestHandlerProvider, sessionHandlerProvider));

            this.activityObserverProvider = a_2.a(ActivityObserver_Factory.create(applicationStateRepositoryProvider));

            this.assetUtilProvider = a_2.a(AssetUtil_Factory.create(contextProvider));

            // The single InitStatus provider is shared by the font manager and the init, execute
            // and close handlers, so all of them draw from one field.
            this.initStatusProvider = a_2.a(InitStatus_Factory.create());

            this.fontManagerProvider = FontManager_Factory.create(provideRoktApiProvider, diagnosticsRequestHandlerProvider, schedulerProvider, contextProvider, assetUtilProvider, preferenceUtilProvider, TimeProvider_Factory.create(), loggerProvider, initStatusProvider);

            this.initRequestHandlerProvider = a_2.a(InitRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, preferenceUtilProvider, loggerProvider, contextProvider, diagnosticsRequestHandlerProvider, fontManagerProvider, initStatusProvider));

            // The execute handler has the widest set of inputs; it needs the event handler and
            // session handler, so it comes after both.
            this.executeRequestHandlerProvider = a_2.a(ExecuteRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider, preferenceUtilProvider, diagnosticsRequestHandlerProvider, eventRequestHandlerProvider, sessionHandlerProvider));

            this.closeRequestHandlerProvider = a_2.a(CloseRequestHandler_Factory.create(initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider));

        }

        @Override
        public RoktAPI roktApi() {
            return provideRoktApiProvider.get();
        }

        @Override
        public PreferenceUtil getPreferenceUtil() {
            return preferenceUtilProvider.get();
        }

        @Override
        public ApplicationStateRepository getApplicationStateBagRepository() {
            return applicationStateRepositoryProvider.get();
        }

        @Override
        public SchedulerProvider getSchedulerProvider() {
            return schedulerProvider.get();
        }

        @Override
        public Context context() {
            // Reads the context straight from appModule through the static factory method instead
            // of contextProvider.get().
            return AppModule_ContextFactory.context(appModule);
        }

        @Override
        public DiagnosticsRequestHandler getDiagnosticRequestHandler() {
            return diagnosticsRequestHandlerProvider.get();
        }

        @Override
        public EventRequestHandler getEventRequestHandler() {
            return eventRequestHandlerProvider.get();
        }

        @Override
        public Logger getLogger() {
            return loggerProvider.get();
        }

        @Override
        public RoktAppConfig getRoktAppConfig() {
            // No provider field exists for the app config; each call goes to the static factory
            // method with appModule.
            return AppModule_ProvideRoktAppConfigFactory.provideRoktAppConfig(appModule);
        }

        @Override
        public void inject(RoktImplementation roktImplementation) {
            injectRoktImplementation(roktImplementation);
        }

        /**
         * Sets five members on an existing RoktImplementation, calling get() on each provider at
         * injection time in the order shown; the same instance is returned.
         */
        private RoktImplementation injectRoktImplementation(RoktImplementation instance) {
            RoktImplementation_MembersInjector.injectActivityObserver(instance, activityObserverProvider.get());
            RoktImplementation_MembersInjector.injectInitRequestHandler(instance, initRequestHandlerProvider.get());
            RoktImplementation_MembersInjector.injectExecuteRequestHandler(instance, executeRequestHandlerProvider.get());
            RoktImplementation_MembersInjector.injectCloseRequestHandler(instance, closeRequestHandlerProvider.get());
            RoktImplementation_MembersInjector.injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
            return instance;
        }
    }
}
