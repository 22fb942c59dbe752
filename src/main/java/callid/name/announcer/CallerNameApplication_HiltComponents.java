package callid.name.announcer;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import callid.name.announcer.geofence.modules.NetWorkModule_ProvideRemoteServiceFactory;
import callid.name.announcer.geofence.modules.NetWorkModule_ProvideUseCaseHandlerFactory;
import callid.name.announcer.geofence.modules.NetWorkModule_ProvideUseCaseSchedulerFactory;
import callid.name.announcer.geofence.remote.RemoteService;
import callid.name.announcer.geofence.repos.AutoCompleteRepository_Factory;
import callid.name.announcer.geofence.repos.FindPlaceRepository_Factory;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.ui.SilentLocationsActivity_GeneratedInjector;
import callid.name.announcer.geofence.useCases.UseCaseScheduler;
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint;
import dagger.internal.DoubleCheck;

/**
 * Written by hand in place of what Hilt's processor would generate (no processor runs here): the
 * singleton, activity-retained and activity components, with only the bindings the app uses.
 */
final class CallerNameApplication_HiltComponents {

    static final class SingletonC implements ApplicationComponent,
            HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint {
        final Provider<RemoteService> remoteService =
                DoubleCheck.provider(NetWorkModule_ProvideRemoteServiceFactory.create());
        final Provider<UseCaseScheduler> useCaseScheduler =
                DoubleCheck.provider(NetWorkModule_ProvideUseCaseSchedulerFactory.create());

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return () -> new ActivityRetainedC(this);
        }
    }

    static final class ActivityRetainedC implements ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        private final SingletonC singletonC;

        ActivityRetainedC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(singletonC, activity);
                }
            };
        }
    }

    static final class ActivityC implements ActivityComponent, SilentLocationsActivity_GeneratedInjector,
            DefaultViewModelFactories.ActivityEntryPoint {
        private final SingletonC singletonC;
        private final Activity activity;

        ActivityC(SingletonC singletonC, Activity activity) {
            this.singletonC = singletonC;
            this.activity = activity;
        }

        @Override
        public void injectSilentLocationsActivity(SilentLocationsActivity silentLocationsActivity) {
            silentLocationsActivity.autoCompleteRepository = AutoCompleteRepository_Factory.create(
                    () -> new AutoCompleteRemoteDataSource(singletonC.remoteService.get())).get();
            silentLocationsActivity.findPlaceRepository = FindPlaceRepository_Factory.create(
                    () -> new FindPlaceRemoteDataSource(singletonC.remoteService.get())).get();
            silentLocationsActivity.useCaseHandler =
                    NetWorkModule_ProvideUseCaseHandlerFactory.create(singletonC.useCaseScheduler).get();
        }

        @Override
        public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
            return Collections.singleton(new SavedStateViewModelFactory(activity.getApplication(),
                    (ComponentActivity) activity, activity.getIntent().getExtras()));
        }
    }
}
