/*
 * Provider whose get() creates a new DialogSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class DialogFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public DialogFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new DialogSubcomponentFactory(null);
    }
}
