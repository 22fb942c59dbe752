/*
 * Hilt base class for SilentLocationsActivity that injects its members. onCreate calls inject()
 * before the superclass onCreate, so injected fields are set before the activity's own setup and
 * any fragment restoration. The injector is the activity component, obtained from an
 * ActivityComponentManager created once on first request. ViewModel creation is routed through
 * Hilt's factory so ViewModels can receive injected dependencies.
 */
package callid.name.announcer.geofence.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_SilentLocationsActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that a thread passing the unlocked null check sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures members are injected only once per instance, even if inject() is called again after
   * onCreate.
   */
  private boolean injected = false;

  Hilt_SilentLocationsActivity() {
  }

  Hilt_SilentLocationsActivity(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  public dagger.hilt.internal.GeneratedComponentManager<Object> componentManager() {
    return componentManagerInternal();
  }

  /**
   * Called only from componentManagerInternal, once per activity; subclasses may override it to
   * supply another manager.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The component returned for this activity is cast to the generated injector interface it is
      // expected to implement.
      SilentLocationsActivity_GeneratedInjector injector = (SilentLocationsActivity_GeneratedInjector) generatedComponent();
      injector.injectSilentLocationsActivity(dagger.hilt.internal.UnsafeCasts.<SilentLocationsActivity>unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }

  // Lazily creates the component manager with double-checked locking.
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerInternal() {
    // The first check skips the lock once the manager exists. The second check inside the lock
    // stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
