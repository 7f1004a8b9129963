/*
 * Provider whose get() creates a new ConverterSubcomponentFactory on the held ActiveDatabase
 * instance, passing null as its only argument.
 */
package app.di.component;

import javax.inject.Provider;

public class ConverterFactory implements Provider<Object> {
    public final ActiveDatabase appComponent;

    public ConverterFactory(ActiveDatabase activeDatabase) {
        this.appComponent = activeDatabase;
    }

    @Override
    public Object get() {
        return this.appComponent.new ConverterSubcomponentFactory(null);
    }
}
