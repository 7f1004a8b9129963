/*
 * One-method contract: given a tag's map of choices, return the chosen value, or null.
 */
package app.config.meta.selector;

public interface Selector {
    Object select(Object data);
}
