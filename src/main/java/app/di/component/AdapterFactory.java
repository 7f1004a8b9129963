/*
 * Provider whose get() creates a new AdapterSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class AdapterFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public AdapterFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new AdapterSubcomponentFactory(null);
    }
}
