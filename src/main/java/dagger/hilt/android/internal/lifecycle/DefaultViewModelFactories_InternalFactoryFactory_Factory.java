/*
 * Supplies a static method that builds the InternalFactoryFactory from the map of view model
 * classes and the view model component builder, passing both on unchanged.
 */
package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import java.util.Map;

/**
 * Written for this project in the place of the code Hilt generates here: makes the view model
 * factory factory of an activity or fragment component from its view model keys and the builder
 * of the view model component.
 */
public final class DefaultViewModelFactories_InternalFactoryFactory_Factory {

    /**
     * Private, so the class only serves its static method.
     */
    private DefaultViewModelFactories_InternalFactoryFactory_Factory() {
    }

    public static DefaultViewModelFactories.InternalFactoryFactory newInstance(
            Map<Class<?>, Boolean> keySet, ViewModelComponentBuilder viewModelComponentBuilder) {
        return new DefaultViewModelFactories.InternalFactoryFactory(keySet, viewModelComponentBuilder);
    }
}
