/*
 * Provider whose get() creates a new ManagerSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ManagerFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ManagerFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ManagerSubcomponentFactory(null);
    }
}
