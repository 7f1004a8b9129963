/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.yahoo.android.yconfig;

public class InvalidConfigurationException extends RuntimeException {

    public static final long serialVersionUID = -3383249500507319576L;

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
