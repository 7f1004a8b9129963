/*
 * Provider whose get() creates a new HelperSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class HelperFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public HelperFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new HelperSubcomponentFactory(null);
    }
}
