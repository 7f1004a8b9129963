/*
 * Provider whose get() creates a new FragmentSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class FragmentFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public FragmentFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new FragmentSubcomponentFactory(null);
    }
}
