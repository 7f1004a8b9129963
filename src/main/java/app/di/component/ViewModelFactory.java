/*
 * Provider whose get() creates a new ViewModelSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ViewModelFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ViewModelFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ViewModelSubcomponentFactory(null);
    }
}
