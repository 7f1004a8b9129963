/*
 * Provider whose get() creates a new ReceiverSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ReceiverFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ReceiverFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ReceiverSubcomponentFactory(null);
    }
}
