/*
 * Filename filter that accepts a name only when the whole name matches the given regex, not just
 * part of it.
 */
package priritra.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFilenameFilter implements FilenameFilter {

	public final Pattern pattern;

	public PatternFilenameFilter(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return pattern.matcher(filename).matches();
	}

}
