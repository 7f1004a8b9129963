/*
 * Provider whose get() creates a new ServiceSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ServiceFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ServiceFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ServiceSubcomponentFactory(null);
    }
}
