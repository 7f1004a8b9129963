package com.yahoo.android.yconfig.internal.featureconfig.metatags;

/**
 * Abstracts a version of the format major.minor.patch (e.g. 4.0.3).
 * 
 */
public class SemanticVersion {
    private final int major;
    private final int minor;
    private final int patch;

    /**
     * Constants representing the version's major, minor, and patch
     *
     * @param major the major version
     * @param minor the minor version, or -1 if unspecified
     * @param patch the patch version, or -1 if unspecified
     */
    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Determines if the two versions are equal
     *
     * @param other the other version
     * @return true if the two versions are equal
     */
    public boolean isEqualTo(SemanticVersion other) {
        // Any part set to -1 on either side is treated as a wildcard, so 4.* equals both 4.0.3 and
        // 4.2.
        boolean valid = this.major == other.major;

        // If minor/patch version is -1, then the given version of the remote is a major/minor release
        // with version of the remote in format like X.* or X.Y.*, do not compare minor/patch version.
        if (valid && this.minor >= 0 && other.minor >= 0) {
            valid = valid & this.minor == other.minor;
        }

        if (valid && this.patch >= 0 && other.patch >= 0) {
            valid = valid & this.patch == other.patch;
        }
        return valid;
    }

    /**
     * Parts are compared in order, so 5.0 >= 4.2 is true because 5 > 4.
     */
    public boolean isGreaterThanOrEqualTo(SemanticVersion other) {
        // If minor/patch version is -1, then the given version of the remote is a major/minor release
        // in format like X.* or X.Y.*, do not compare minor/patch version.
        boolean valid = this.major >= other.major;

        if (valid && this.major == other.major && this.minor >= 0 && other.minor >= 0) {
            valid = valid & (this.minor >= other.minor);
        }

        if (valid && this.major == other.major
                && (this.minor == other.minor || this.minor < 0 || other.minor < 0)
                && this.patch >= 0 && other.patch >= 0) {
            valid = valid & (this.patch >= other.patch);
        }
        return valid;
    }

    public boolean isLessThanOrEqualTo(SemanticVersion other) {
        // If minor/patch version is -1, then the given version of the remote is a major/minor release
        // in format like X.* or X.Y.*, do not compare minor/patch version.
        boolean valid = this.major <= other.major;

        if (valid && this.major == other.major && this.minor >= 0 && other.minor >= 0) {
            valid = valid & (this.minor <= other.minor);
        }

        if (valid && this.major == other.major
                && (this.minor == other.minor || this.minor < 0 || other.minor < 0)
                && this.patch >= 0 && other.patch >= 0) {
            valid = valid & (this.patch <= other.patch);
        }
        return valid;
    }

    /**
     * This is a true ordered comparison, like the >= and <= checks above. Parts set to -1 are
     * skipped, so 4.* > 4.1 is false.
     */
    public boolean isGreaterThan(SemanticVersion other) {
        if (this.major > other.major) {
            return true;
        } else if (this.major < other.major) {
            return false;
        } else {
            if (this.minor >= 0 && other.minor >= 0) {
                if (this.minor > other.minor) {
                    return true;
                } else if (this.minor < other.minor) {
                    return false;
                }
            }

            if (this.patch >= 0 && other.patch >= 0) {
                if (this.patch > other.patch) {
                    return true;
                } else if (this.patch < other.patch) {
                    return false;
                }
            }
        }

        // these are technically equal.
        return false;
    }

    public boolean isLessThan(SemanticVersion other) {
        if (this.major < other.major) {
            return true;
        } else if (this.major > other.major) {
            return false;
        } else {
            if (this.minor >= 0 && other.minor >= 0) {
                if (this.minor < other.minor) {
                    return true;
                } else if (this.minor > other.minor) {
                    return false;
                }
            }

            if (this.patch >= 0 && other.patch >= 0) {
                if (this.patch < other.patch) {
                    return true;
                } else if (this.patch > other.patch) {
                    return false;
                }
            }
        }

        // these are technically equal.
        return false;
    }

    /**
     * Checks whether this version is greater than or equal to the other one within the same major version;
     * when patch versions are given, the minor versions must also be equal.
     *
     * @param other the other version
     * @return true if this version is optimistically valid
     */
    public boolean isOptimisticallyValid(SemanticVersion other) {
        boolean valid = false;
        // For "~>4.1.2": 4.1.2 and 4.1.5 match, while 4.2.0 and 4.2.2 do not. The minor part is
        // not checked for -1 here, so 4.*.3 is compared using -1 as the minor.
        if (other.patch >= 0 && this.patch >= 0) {
            valid = this.patch >= other.patch &&
                    this.minor == other.minor &&
                    this.major == other.major;
        } else if (other.minor >= 0 && this.minor >= 0) {
            valid = this.minor >= other.minor &&
                    this.major == other.major;
        } else {
            // With only a major part there is no major cap, so "~>4" matches 5.0.
            valid = this.major >= other.major;
        }

        return valid;
    }

}
