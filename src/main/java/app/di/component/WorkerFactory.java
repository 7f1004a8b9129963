/*
 * Provider whose get() creates a new WorkerSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class WorkerFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public WorkerFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new WorkerSubcomponentFactory(null);
    }
}
