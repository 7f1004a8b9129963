/*
 * Provider whose get() creates a new ObserverSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ObserverFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ObserverFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ObserverSubcomponentFactory(null);
    }
}
