/*
 * A HashMap whose get falls back to the parent when its own value is null, so a key mapped to null
 * here still reads the parent's value; containsKey sees only this map's own entries.
 */
package gardarel.stateside.noandr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of collaborators that looks a name up in its parent map when it does not hold it.
 */
public class ScopedMap extends HashMap<String, Object> {

	private final ScopedMap parent;

	public ScopedMap(ScopedMap parent) {
		this.parent = parent;
	}

	@Override
	public Object get(Object key) {
		Object value = super.get(key);
		if (value == null && parent != null) {
			return parent.get(key);
		}
		return value;
	}

	public Map<String, Object> unmodifiable() {
		return Collections.unmodifiableMap(this);
	}
}
