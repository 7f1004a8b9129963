package app.config.fetch;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata about an Experiment. This includes all the variants, and the variant the user
 * is currently assigned to (that assignment may be overridden).
 *
 * - assignedVariant Is the variant we computed, or parsed out of the 'assigned' json.  It can be null
 * - overriddenVariant Is the variant that developers have overridden into.
 */
public class Experiment implements Comparable<Experiment> {
    /** The unique name for this experiment. */
    public String name;
    /** The map from name to ExperimentVariants. */
    public Map<String, ConfigJsonBuilder> variants;
    public String assignedVariant;
    public String overriddenVariant;

    public Experiment() {
        variants = new HashMap<String, ConfigJsonBuilder>();
    }

    /**
     * The copy shares the same variants map as the source. The remaining fields are strings.
     */
    public Experiment(Experiment toCopy) {
        name = toCopy.name;
        variants = toCopy.variants;
        assignedVariant = toCopy.assignedVariant;
        overriddenVariant = toCopy.overriddenVariant;
    }

    /**
     * Returns the config variant that the user gets. Calculated by: if overridden != null, use that
     * (none for "___none___"). Else if assigned != null, use that. Else the user is not in this
     * experiment, so return null.
     */
    public ConfigJsonBuilder resolveVariant() {
        // If the dev has overridden their variant, use the override variant, else include variant
        if (overriddenVariant != null) {
            // "___none___" forces no variant, even when one is assigned.
            if (overriddenVariant.equals("___none___")) {
                return null;
            } else {
                // Returns null when the overridden name is not a key in variants.
                return variants.get(overriddenVariant);
            }
        } else if (assignedVariant != null) {
            return variants.get(assignedVariant);
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        } else if (this == o) {
            return true;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            // Experiments are equal when their resolved variant names match. Names and variant
            // maps are not compared.
            return 0 == this.compareTo((Experiment) o);
        }
    }


    @Override
    public int compareTo(Experiment expt) {
        ConfigJsonBuilder v1 = this.resolveVariant();
        String v1Name = (v1 != null) ? v1.name : null;
        ConfigJsonBuilder v2 = expt.resolveVariant();
        String v2Name = (v2 != null) ? v2.name : null;
        // Orders by resolved variant name, with "no variant" first. Example: null vs "b" gives -1,
        // "a" vs "b" is negative, and two nulls give 0.
        return ((v1Name == null) ^ (v2Name == null)) ? (v1Name == null ? -1 : 1) : (v1Name == null && v2Name == null) ? 0 : v1Name.compareTo(v2Name);
    }

    @Override
    public String toString() {
        return "{" + "name=" + name +
                ", variants=" + variants.toString() +
                ", assigned=" + assignedVariant +
                ", overridden=" + overriddenVariant + '}';
    }

}
