/*
 * Provider whose get() creates a new LoaderSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class LoaderFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public LoaderFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new LoaderSubcomponentFactory(null);
    }
}
