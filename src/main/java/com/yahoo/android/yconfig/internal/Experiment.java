/*
 * Models one experiment: its variants keyed by name, plus an assigned and an optional overridden
 * variant name. getActiveVariant resolves which variant applies and prefers the override. Equality
 * and ordering compare only the active variant names, not the experiment names or the variant
 * contents.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

public class Experiment implements Comparable<Experiment> {

  public static final String EXPERIMENT_NAME_DEFAULT = "default";
  /**
   * Setting the overridden name to this marker makes getActiveVariant return null, whatever
   * variant is assigned.
   */
  public static final String VARIANT_NAME_NONE = "___none___";

  public String name;

  /**
   * A map of all variants associated to this experiment.
   */
  private Map<String, Variant> mVariantsData = new HashMap<String, Variant>();

  /**
   * Assigned Variant Name.
   */
  private String mAssignedVariantName;

  /**
   * Overridden Variant Name.
   */
  private String mOverriddenVariantName;


  public Experiment() {
  }

  /**
   * Shallow copy: the variants map is the same object, so add() through either experiment shows up
   * in both.
   */
  public Experiment(Experiment other) {

    name = other.name;
    mVariantsData = other.mVariantsData;
    mAssignedVariantName = other.mAssignedVariantName;
    mOverriddenVariantName = other.mOverriddenVariantName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getActiveVariantName() {
    Variant variant = getActiveVariant();
    return variant != null ? variant.name : null;
  }

  /**
   * The override wins over the assignment, and a name absent from the map yields null. For
   * example, if "B" is assigned and "A" is the override, but only "B" is stored, the result is
   * null rather than B.
   */
  public Variant getActiveVariant() {
    Variant activeVariant = null;
    String variantName = null;
    if (getOverriddenVariantName() != null) {
      variantName = getOverriddenVariantName();
      if (variantName.equals(VARIANT_NAME_NONE)) {
        return null;
      }
      activeVariant = mVariantsData.get(variantName);
    } else if (getAssignedVariantName() != null) {
      variantName = getAssignedVariantName();
      activeVariant = mVariantsData.get(variantName);
    }
    return activeVariant;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (obj == this)
      return true;
    if (this.getClass() != obj.getClass())
      return false;

    // Experiments with different names but the same active variant name, or with no active variant
    // at all, count as equal.
    return compareTo((Experiment) obj) == 0;
  }

  @Override
  public int compareTo(Experiment o) {
    return nullSafeStringComparator(this.getActiveVariantName(),
            o.getActiveVariantName());
  }

  private static int nullSafeStringComparator(final String one,
                                              final String two) {
    // Null sorts first: when exactly one side is null, the result is -1 if this side's value is
    // null and 1 otherwise.
    if (one == null ^ two == null) {
      return (one == null) ? -1 : 1;
    }

    if (one == null && two == null) {
      return 0;
    }

    return one.compareTo(two);
  }

  @Override
  public String toString() {
    return "{name=" + name + ", variants=" + mVariantsData.toString() + ", assigned=" + mAssignedVariantName + ", overridden=" + mOverriddenVariantName + "}";
  }

  public Map<String, Variant> getVariants() {
    return mVariantsData;
  }

  public void setVariantList(Map<String, Variant> mVariantsData) {
    this.mVariantsData = mVariantsData;
  }

  public void add(Variant variant) {
    // A variant whose name already exists replaces the earlier one.
    mVariantsData.put(variant.name, variant);
  }

  public Variant getVariantByName(String variantName) {
    return mVariantsData.get(variantName);
  }

  public String getAssignedVariantName() {
    return mAssignedVariantName;
  }

  public void setAssignedVariantName(String assignedVariantName) {
    this.mAssignedVariantName = assignedVariantName;
  }

  public String getOverriddenVariantName() {
    return mOverriddenVariantName;
  }

  public void setOverriddenVariantName(String overriddenVariantName) {
    this.mOverriddenVariantName = overriddenVariantName;
  }

}
