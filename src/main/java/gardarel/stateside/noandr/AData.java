/*
 * Gives untyped Object values, one for insert and one for update.
 */
package gardarel.stateside.noandr;

/**
 * Data inserted or updated through {@link ASystem}.
 */
public interface AData {

	Object getInsertContentValues();

	Object getUpdateContentValues();
}
