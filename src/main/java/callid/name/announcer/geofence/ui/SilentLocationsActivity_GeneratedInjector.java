/*
 * The injection component implements this one method; the screen passes itself in to have its
 * fields filled.
 */
package callid.name.announcer.geofence.ui;

/**
 * What Hilt's processor would generate: the activity component injects the screen through it.
 */
public interface SilentLocationsActivity_GeneratedInjector {
  void injectSilentLocationsActivity(SilentLocationsActivity silentLocationsActivity);
}
