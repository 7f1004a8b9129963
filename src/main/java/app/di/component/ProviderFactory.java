/*
 * Provider whose get() creates a new ProviderSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ProviderFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ProviderFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ProviderSubcomponentFactory(null);
    }
}
