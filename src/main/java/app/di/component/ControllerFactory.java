/*
 * Provider whose get() creates a new ControllerSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ControllerFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ControllerFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ControllerSubcomponentFactory(null);
    }
}
