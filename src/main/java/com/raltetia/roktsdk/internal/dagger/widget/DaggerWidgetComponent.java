/*
 * Builds the per-widget object graph on top of an existing AppComponent: Builder takes a
 * WidgetModule and an AppComponent, and WidgetComponentImpl wires widget-level providers for the
 * activity, execute id, placement state and view models. App-level services reach this graph
 * through small Provider classes that call the matching AppComponent getter on each get(). Data
 * flows from the application state repository into the execute state bag, then into the placement
 * view data, and from there into footer data, session id and callbacks, all feeding
 * RoktWidgetViewModel. The inject() methods hand that view model and an animator to an activity or
 * widget.
 */
package com.raltetia.roktsdk.internal.dagger.widget;

import android.app.Activity;
import android.content.Context;

import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.Widget;
import com.raltetia.roktsdk.Widget_MembersInjector;
import com.raltetia.roktsdk.internal.api.RoktAPI;
import com.raltetia.roktsdk.internal.dagger.singleton.AppComponent;
import com.raltetia.roktsdk.internal.dagger.singleton.RoktAppConfig;
import com.raltetia.roktsdk.internal.overlay.OverlayActivity;
import com.raltetia.roktsdk.internal.overlay.OverlayActivity_MembersInjector;
import com.raltetia.roktsdk.internal.overlay.bottomsheet.BottomSheetActivity;
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler;
import com.raltetia.roktsdk.internal.requestutils.PlacementViewCallBack;
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler;
import com.raltetia.roktsdk.internal.requestutils.WidgetEventHandler_Factory;
import com.raltetia.roktsdk.internal.util.Logger;
import com.raltetia.roktsdk.internal.util.NavigationManager;
import com.raltetia.roktsdk.internal.util.NavigationManager_Factory;
import com.raltetia.roktsdk.internal.util.PreferenceUtil;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler;
import com.raltetia.roktsdk.internal.util.ViewErrorHandler_Factory;
import com.raltetia.roktsdk.internal.util.WidgetAnimator;
import com.raltetia.roktsdk.internal.util.WidgetAnimator_Factory;
import com.raltetia.roktsdk.internal.viewdata.FooterViewData;
import com.raltetia.roktsdk.internal.viewdata.PlacementViewData;
import com.raltetia.roktsdk.internal.viewmodel.FooterViewModel;
import com.raltetia.roktsdk.internal.viewmodel.FooterViewModel_Factory;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel;
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel_Factory;
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository;
import com.raltetia.roktsdk.internal.widget.PlacementStateBag;

import javax.inject.Provider;

import app.di3.a_2;
import app.di3.d_2;

public final class DaggerWidgetComponent{

    private DaggerWidgetComponent() {

    }


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Both inputs are checked by d_2.a in build(); unlike the app builder, neither has a default
     * here.
     */
    public static final class Builder {
        private WidgetModule widgetModule;

        private AppComponent appComponent;

        private Builder() {
        }

        public Builder widgetModule(WidgetModule widgetModule) {
            // Setters pass each argument through d_2.b and return this for chaining.
            this.widgetModule = d_2.b(widgetModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = d_2.b(appComponent);
            return this;
        }

        public WidgetComponent build() {
            d_2.a(widgetModule, WidgetModule.class);
            d_2.a(appComponent, AppComponent.class);
            return new WidgetComponentImpl(widgetModule, appComponent);
        }
    }

    /**
     * Exposes the app-level getters by forwarding to appComponent, plus widget-specific injection.
     */
    private static final class WidgetComponentImpl implements WidgetComponent {
        /**
         * Kept for the forwarding getters; initialize() uses the parameter instead.
         */
        private final AppComponent appComponent;

        private final WidgetComponentImpl widgetComponentImpl = this;

        private Provider<PlacementViewData> provideWidgetDataProvider;

        private Provider<ApplicationStateRepository> getApplicationStateBagRepositoryProvider;

        private Provider<PlacementStateBag> provideExecuteStateBagProvider;

        private Provider<Activity> provideActivityProvider;

        private Provider<Logger> getLoggerProvider;

        private Provider<String> provideExecuteIdProvider;

        private Provider<NavigationManager> navigationManagerProvider;

        private Provider<DiagnosticsRequestHandler> getDiagnosticRequestHandlerProvider;

        private Provider<String> provideSessionIdProvider;

        private Provider<ViewErrorHandler> viewErrorHandlerProvider;

        private Provider<FooterViewData> provideFooterViewDataProvider;

        private Provider<FooterViewModel> footerViewModelProvider;

        private Provider<EventRequestHandler> getEventRequestHandlerProvider;

        private Provider<WidgetEventHandler> widgetEventHandlerProvider;

        private Provider<PlacementViewCallBack> providePlacementViewCallbackProvider;

        private Provider<Rokt.RoktEventCallback> provideRoktEventCallbackProvider;

        private Provider<RoktWidgetViewModel> roktWidgetViewModelProvider;

        private Provider<WidgetAnimator> widgetAnimatorProvider;

        private WidgetComponentImpl(WidgetModule widgetModuleParam, AppComponent appComponentParam) {
            this.appComponent = appComponentParam;
            initialize(widgetModuleParam, appComponentParam);

        }

        /**
         * Lines must keep their order because each create() call captures the provider fields as
         * they are at that moment; a field read before it is set would be passed as null.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final WidgetModule widgetModuleParam,
                final AppComponent appComponentParam) {
            // Wraps the AppComponent getter so the repository can be passed as a Provider into the
            // state bag and view model factories.
            this.getApplicationStateBagRepositoryProvider = new GetApplicationStateBagRepositoryProvider(appComponentParam);

            // The state bag is derived from the application state repository, and both widget data
            // and the callbacks below are derived from the state bag.
            this.provideExecuteStateBagProvider = a_2.a(WidgetModule_ProvideExecuteStateBagFactory.create(widgetModuleParam, getApplicationStateBagRepositoryProvider));

            this.provideWidgetDataProvider = a_2.a(WidgetModule_ProvideWidgetDataFactory.create(widgetModuleParam, provideExecuteStateBagProvider));

            // Footer data and session id both come from the widget data provider, so it must be
            // assigned first.
            this.provideFooterViewDataProvider = a_2.a(WidgetModule_ProvideFooterViewDataFactory.create(widgetModuleParam, provideWidgetDataProvider));

            this.provideActivityProvider = a_2.a(WidgetModule_ProvideActivityFactory.create(widgetModuleParam));

            this.getLoggerProvider = new GetLoggerProvider(appComponentParam);

            this.provideExecuteIdProvider = a_2.a(WidgetModule_ProvideExecuteIdFactory.create(widgetModuleParam));

            // Navigation combines the activity and execute id from the widget module with the
            // logger from the app component.
            this.navigationManagerProvider = a_2.a(NavigationManager_Factory.create(provideActivityProvider, getLoggerProvider, provideExecuteIdProvider));

            this.getDiagnosticRequestHandlerProvider = new GetDiagnosticRequestHandlerProvider(appComponentParam);

            this.provideSessionIdProvider = a_2.a(WidgetModule_ProvideSessionIdFactory.create(widgetModuleParam, provideWidgetDataProvider));

            // The view error handler, footer view model and widget event handler are stored
            // without the a_2.a wrapper, unlike the providers around them.
            this.viewErrorHandlerProvider = ViewErrorHandler_Factory.create(getDiagnosticRequestHandlerProvider, provideSessionIdProvider);

            // The footer view model needs the navigation manager and view error handler assigned
            // above it.
            this.footerViewModelProvider = FooterViewModel_Factory.create(provideFooterViewDataProvider, navigationManagerProvider, viewErrorHandlerProvider);

            this.getEventRequestHandlerProvider = new GetEventRequestHandlerProvider(appComponentParam);

            // Events for this widget are built from its session id and the app-level event
            // handler.
            this.widgetEventHandlerProvider = WidgetEventHandler_Factory.create(provideSessionIdProvider, getEventRequestHandlerProvider);

            this.providePlacementViewCallbackProvider = a_2.a(WidgetModule_ProvidePlacementViewCallbackFactory.create(widgetModuleParam, provideExecuteStateBagProvider));

            this.provideRoktEventCallbackProvider = a_2.a(WidgetModule_ProvideRoktEventCallbackFactory.create(widgetModuleParam, provideExecuteStateBagProvider));

            // The view model sits at the end of the chain and takes nine providers; every one of
            // them is assigned on an earlier line.
            this.roktWidgetViewModelProvider = a_2.a(RoktWidgetViewModel_Factory.create(provideWidgetDataProvider, getApplicationStateBagRepositoryProvider, footerViewModelProvider, viewErrorHandlerProvider, widgetEventHandlerProvider, getDiagnosticRequestHandlerProvider, providePlacementViewCallbackProvider, navigationManagerProvider, provideRoktEventCallbackProvider));

            this.widgetAnimatorProvider = a_2.a(WidgetAnimator_Factory.create());

        }

        @Override
        public void inject(BottomSheetActivity bottomSheetActivity) {
            injectBottomSheetActivity(bottomSheetActivity);
        }

        @Override
        public void inject(OverlayActivity overlayActivity) {
            injectOverlayActivity(overlayActivity);
        }

        @Override
        public void inject(Widget widget) {
            injectWidget(widget);
        }

        /**
         * Each forwarding getter asks the AppComponent on every call and passes the result through
         * d_2.d; nothing is held locally.
         */
        @Override
        public RoktAPI roktApi() {
            return d_2.d(appComponent.roktApi());
        }

        @Override
        public PreferenceUtil getPreferenceUtil() {
            return d_2.d(appComponent.getPreferenceUtil());
        }

        @Override
        public ApplicationStateRepository getApplicationStateBagRepository() {
            return d_2.d(appComponent.getApplicationStateBagRepository());
        }

        @Override
        public SchedulerProvider getSchedulerProvider() {
            return d_2.d(appComponent.getSchedulerProvider());
        }

        @Override
        public Context context() {
            return d_2.d(appComponent.context());
        }

        @Override
        public DiagnosticsRequestHandler getDiagnosticRequestHandler() {
            return d_2.d(appComponent.getDiagnosticRequestHandler());
        }

        @Override
        public EventRequestHandler getEventRequestHandler() {
            return d_2.d(appComponent.getEventRequestHandler());
        }

        @Override
        public Logger getLogger() {
            return d_2.d(appComponent.getLogger());
        }

        @Override
        public RoktAppConfig getRoktAppConfig() {
            return d_2.d(appComponent.getRoktAppConfig());
        }

        /**
         * Uses the OverlayActivity injector, so a bottom sheet receives the same view model and
         * animator members as an overlay.
         */
        private BottomSheetActivity injectBottomSheetActivity(BottomSheetActivity instance) {
            OverlayActivity_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
            OverlayActivity_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
            return instance;
        }

        private OverlayActivity injectOverlayActivity(OverlayActivity instance) {
            OverlayActivity_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
            OverlayActivity_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
            return instance;
        }

        /**
         * A Widget gets the same two dependencies through its own members injector.
         */
        private Widget injectWidget(Widget instance) {
            Widget_MembersInjector.injectRoktWidgetViewModel(instance, roktWidgetViewModelProvider.get());
            Widget_MembersInjector.injectWidgetAnimator(instance, widgetAnimatorProvider.get());
            return instance;
        }

        /**
         * Each of these adapters holds only the AppComponent and calls its getter on every get(),
         * so the widget graph sees whatever the app component returns at that time.
         */
        private static final class GetApplicationStateBagRepositoryProvider implements Provider<ApplicationStateRepository> {
            private final AppComponent appComponent;

            GetApplicationStateBagRepositoryProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public ApplicationStateRepository get() {
                return d_2.d(appComponent.getApplicationStateBagRepository());
            }
        }

        private static final class GetLoggerProvider implements Provider<Logger> {
            private final AppComponent appComponent;

            GetLoggerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Logger get() {
                return d_2.d(appComponent.getLogger());
            }
        }

        private static final class GetDiagnosticRequestHandlerProvider implements Provider<DiagnosticsRequestHandler> {
            private final AppComponent appComponent;

            GetDiagnosticRequestHandlerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public DiagnosticsRequestHandler get() {
                return d_2.d(appComponent.getDiagnosticRequestHandler());
            }
        }

        private static final class GetEventRequestHandlerProvider implements Provider<EventRequestHandler> {
            private final AppComponent appComponent;

            GetEventRequestHandlerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public EventRequestHandler get() {
                return d_2.d(appComponent.getEventRequestHandler());
            }
        }
    }
}
