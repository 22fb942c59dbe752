package callid.name.announcer;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application Hilt's activities reach for their components; the component is built on first use.
 */
public class CallerNameApplication extends Application implements GeneratedComponentManager<Object> {
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(CallerNameApplication_HiltComponents.SingletonC::new);

    @Override
    public Object generatedComponent() {
        return componentManager.generatedComponent();
    }
}
