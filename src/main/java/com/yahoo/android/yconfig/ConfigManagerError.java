/*
 * Pairs an error category with a free-text message; each category carries a fixed negative code
 * that getCode returns.
 */
package com.yahoo.android.yconfig;

public class ConfigManagerError {

    public enum Category {
        IO(-1),
        NOT_VALID_JSON(-2),
        OTHER(-3);

        public int mCode;

        private Category(int code) {
            this.mCode = code;
        }
    }

    public Category category;
    public String message;

    public ConfigManagerError(Category category, String message) {
        this.category = category;
        this.message = message;
    }

    public int getCode() {
        return category.mCode;
    }

    @Override
    public String toString() {
        // Shows the category name rather than its code, so an IO error with message "timeout"
        // prints as "[Error:IO] timeout".
        return new StringBuilder("[Error:").append(category.name())
                .append("] ").append(message).toString();
    }
}
