/*
 * Provider whose get() creates a new TaskSubcomponentFactory on the held ActiveDatabase instance,
 * passing null as its argument.
 */
package app.di.component;

import javax.inject.Provider;

public class TaskFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public TaskFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new TaskSubcomponentFactory(null);
    }
}
