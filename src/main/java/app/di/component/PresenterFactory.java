/*
 * Provider whose get() creates a new PresenterSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class PresenterFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public PresenterFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new PresenterSubcomponentFactory(null);
    }
}
