/*
 * Provider whose get() creates a new ListenerSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ListenerFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ListenerFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ListenerSubcomponentFactory(null);
    }
}
