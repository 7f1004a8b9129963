/*
 * Provider whose get() creates a new HolderSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class HolderFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public HolderFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new HolderSubcomponentFactory(null);
    }
}
