/*
 * Parses dotted version strings into major, minor and patch numbers and compares them. Parts that
 * are absent or not numbers are stored as -1 and read as 0 by format, orZero and both comparisons,
 * so "2.1" ranks equal to "2.1.0". isValid is stricter than parse; VersionRangeSelector calls it
 * before parse, so malformed keys are skipped rather than read as zero.
 */
package app.config.meta.selector;

public class Version {
    public final int major;
    public final int minor;
    public final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Prints all three parts with -1 shown as 0, so parse("7") formats as "7.0.0".
     */
    public static String format(Version v) {
        return (v.major != -1 ? v.major : 0) + "." + (v.minor != -1 ? v.minor : 0) + "." + (v.patch != -1 ? v.patch : 0);
    }

    /**
     * Returns null only for null input and does not throw otherwise. Example: "3.x.5-rc1" gives
     * major 3, minor -1 and patch 5; any fourth part is ignored.
     */
    public static Version parse(String version) {
        Version v = null;
        if (version != null) {
            String[] versions = version.split("\\.");
            int major = -1;
            int minor = -1;
            int patch = -1;
            if (versions.length > 0) {
                try {
                    major = Integer.parseInt(versions[0]);
                } catch (NumberFormatException e) {
                    major = -1;
                }
            }
            if (versions.length > 1) {
                try {
                    minor = Integer.parseInt(versions[1]);
                } catch (NumberFormatException e) {
                    minor = -1;
                }
            }
            if (versions.length > 2) {
                try {
                    // Drop any prerelease/build suffix before parsing the patch number.
                    patch = Integer.parseInt(versions[2].split("-|\\+")[0]);
                } catch (NumberFormatException e) {
                    patch = -1;
                }
            }
            v = new Version(major, minor, patch);
        }

        return v;
    }

    public static boolean isValid(String version) {
        if (version == null) {
            return false;
        }

        String[] fields = version.split("\\.", -1);
        int numFields = Math.min(fields.length, 3);
        for (int i = 0; i < numFields; i++) {
            try {
                if (i == 0 || i == 1) {
                    if (fields[i].isEmpty() || Integer.parseInt(fields[i]) < 0) {
                        return false;
                    }
                } else {
                    String[] patchBits = fields[i].split("-|\\+");
                    if (patchBits[0].isEmpty() || Integer.parseInt(patchBits[0]) < 0) {
                        return false;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Compares major, then minor, then patch. Equal versions give false, so isNewerThan and
     * isOlderThan are both false for 1.4 against 1.4.0.
     */
    public boolean isNewerThan(Version version) {
        int major = orZero(this.major);
        int minor = orZero(this.minor);
        int patch = orZero(this.patch);
        int otherMajor = orZero(version.major);
        int otherMinor = orZero(version.minor);
        int otherPatch = orZero(version.patch);
        if (major > otherMajor) {
            return true;
        } else if (major < otherMajor) {
            return false;
        } else if (minor > otherMinor) {
            return true;
        } else if (minor < otherMinor) {
            return false;
        }
        return patch <= otherPatch ? false : true;
    }

    public boolean isOlderThan(Version version) {
        int major = orZero(this.major);
        int minor = orZero(this.minor);
        int patch = orZero(this.patch);
        int otherMajor = orZero(version.major);
        int otherMinor = orZero(version.minor);
        int otherPatch = orZero(version.patch);
        if (major < otherMajor) {
            return true;
        } else if (major > otherMajor) {
            return false;
        } else if (minor < otherMinor) {
            return true;
        } else if (minor > otherMinor) {
            return false;
        }
        return patch >= otherPatch ? false : true;
    }

    /**
     * Maps the -1 placeholder to 0; it reads only its argument, so any instance can be used to
     * call it.
     */
    public final int orZero(int index) {
        return index != -1 ? index : 0;
    }
}
