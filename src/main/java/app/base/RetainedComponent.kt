/*
 * Sits between the application component and the activity components. RetainedComponent.Builder,
 * given the AppInjector, takes an optional SavedStateHandleHolder and builds this component, which
 * then hands out ActivityInjector builders bound to itself.
 */
package app.base

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent

/**
 * The component that outlives an activity's configuration changes (Hilt's activity-retained
 * component): it builds the component of each activity instance.
 */
class RetainedComponent(
    val app: AppInjector,
    val savedStateHandleHolder: SavedStateHandleHolder?
) : ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * One lifecycle per retained component, so it lasts as long as this object and not just as
     * long as one activity instance.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    /**
     * A new builder on each call, so every activity instance gets its own component over the same
     * retained one.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = ActivityInjector.Builder(this)

    class Builder(private val app: AppInjector) : ActivityRetainedComponentBuilder {
        // Stays null if savedStateHandleHolder is never called; build() still succeeds and passes
        // the null on.
        private var holder: SavedStateHandleHolder? = null

        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
            this.holder = holder
            return this
        }

        override fun build(): ActivityRetainedComponent = RetainedComponent(app, holder)
    }
}
