/*
 * Reports, as a boxed Boolean, whether the TrustKit class can be found by name, the same kind of
 * flag that the pinned Retrofit factories use to decide whether to pin. A null LoggingModule
 * throws a NullPointerException instead.
 */
package app.di.modules;

import dagger.internal.Factory;

public final class ProvideTrustKitAvailableFactory implements Factory {
    public final LoggingModule module;

    public ProvideTrustKitAvailableFactory(LoggingModule loggingModule) {
        this.module = loggingModule;
    }

    @Override
    public Object get() {
        if (this.module != null) {
            // true only when the class below can be loaded
            try {
                // Class.forName also initializes the class. Errors other than
                // ClassNotFoundException, such as a LinkageError, are not caught and propagate.
                Class.forName("com.datatheorem.android.trustkit.TrustKit");
                return true;
            } catch (ClassNotFoundException unused) {
                return false;
            }
        } else {
            throw null;
        }
    }
}
