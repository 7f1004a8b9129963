/*
 * Provider whose get() creates a new ActivitySubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ActivityFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ActivityFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ActivitySubcomponentFactory(null);
    }
}
