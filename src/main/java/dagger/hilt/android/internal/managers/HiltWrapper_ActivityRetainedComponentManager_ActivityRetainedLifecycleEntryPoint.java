package dagger.hilt.android.internal.managers;

/**
 * Written for this project in the place of the wrapper Hilt generates here: makes the entry point
 * of the package-private ActivityRetainedComponentManager reachable for the app's components.
 */
public interface HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
        extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {
}
