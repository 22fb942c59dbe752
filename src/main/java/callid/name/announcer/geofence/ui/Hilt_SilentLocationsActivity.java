package callid.name.announcer.geofence.ui;

import android.os.Bundle;

import androidx.appcompat.app.d;
import androidx.lifecycle.f0;

public abstract class Hilt_SilentLocationsActivity extends d implements l.a.c.b {
  /**
   * Marked volatile so the double-checked read below never sees a half-built manager.
   */
  private volatile l.a.b.c.d.a componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so that field injection runs at most once per activity instance.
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

  public l.a.c.b componentManager() {
    return componentManagerInternal();
  }

  protected l.a.b.c.d.a createComponentManager() {
    return new l.a.b.c.d.a(this);
  }

  @Override
  public f0.b getDefaultViewModelProviderFactory() {
    return l.a.b.c.c.a.a(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a nested call during injection returns without
      // injecting twice.
      injected = true;
      SilentLocationsActivity_GeneratedInjector injector = (SilentLocationsActivity_GeneratedInjector) generatedComponent();
      l.a.c.c_2.a(this);
      injector.injectSilentLocationsActivity((SilentLocationsActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection must finish before super.onCreate, so the fields are ready for any work the
    // superclass does there.
    inject();
    super.onCreate(savedInstanceState);
  }

  // Lazily creates the component manager with double-checked locking.
  public final l.a.b.c.d.a componentManagerInternal() {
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
