package com.yahoo.uda.yi13n;

import android.app.Application;

import com.yahoo.actorkit.ExecutorQueue;
import com.yahoo.uda.yi13n.impl.YI13NImpl;

import java.util.Properties;

/**
 * Holds the process-wide YI13N instance.
 */
public class YI13NFactory {

	/**
	 * The field is volatile so that the unlocked null checks see an instance published inside the
	 * synchronized block.
	 */
	public static volatile YI13N sInstance;

	/**
	 * Get the configured default implementation of YI13N
	 * 
	 * @param application
	 *            Application
	 * @param props
	 *            Properties
	 * @return configured YI13N instance
	 * @throws Exception if called after an instance already exists
	 */
	public static YI13N getConfiguredDefault(Application application, Properties props) throws Exception {
		// Calling this method a second time throws, instead of returning the existing instance.
		if (sInstance != null) {
			throw new Exception("getConfiguredDefault has been called twice");
		}

		// The check is repeated under the lock, so two threads racing past the first check create
		// only one instance. The thread that loses the race returns the existing instance rather
		// than throwing.
		synchronized (YI13NFactory.class) {
			if (sInstance == null) {
				// The executor queue is created with the name "Executor queue for YI13N" and the
				// argument 30.
				sInstance = new YI13NImpl(new ExecutorQueue("Executor queue for YI13N", 30), null, null, null, null, null, null, null, props, application);
			}
		}
		return sInstance;
	}

	/**
	 * Get the default YI13N implementation
	 * 
	 * @return default YI13N instance
	 * @throws Exception if no instance has been configured
	 */
	public static YI13N getDefault() throws Exception {
		if (sInstance == null) {
			throw new Exception("Please use getConfiguredDefault to initialize YI13N first");
		}
		return sInstance;
	}
	
	/**
	 * Set the default YI13N implementation
	 * 
	 * @param i the instance to use
	 */
	public static void setDefault(YI13N i) {
		// This method replaces the instance without any check and accepts null. After null,
		// getDefault throws and getConfiguredDefault can create a new instance.
		synchronized (YI13NFactory.class) {
			sInstance = i;
		}
	}

    public static void wipe() {
    }
}
