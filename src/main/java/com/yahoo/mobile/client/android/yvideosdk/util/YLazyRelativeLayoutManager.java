package com.yahoo.mobile.client.android.yvideosdk.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * This utility class manages relative placements of views for a lazily populated
 * {@code RelativeLayout}, where views may be added before the views they are placed
 * relative to.
 * <br>
 * <br>
 * A view whose anchor is not yet in the layout is placed relative to the next anchor
 * in its rule chain that is laid out, or relative to the parent if there is none.
 * The chains are remapped whenever views are added or removed.
 */
public class YLazyRelativeLayoutManager{
    /**
     * Maps a view id to its rule map, which maps a RelativeLayout rule verb to its anchor view id;
     * a present key means the rule is set.
     */
    public SparseArray<SparseArray<Integer>> rules;
    /**
     * Inverse of the four directional rules: anchor id to rule verb to the id of the view placed
     * relative to it, built from rules by initBackRules.
     */
    public SparseArray<SparseArray<Integer>> backRules;

    public interface YLazyRelativeLayoutAdapter {
        View mapIdToView(int viewId);
        boolean isViewInLayout(View v);
    }

    /**
     * Constructs the manager associated with the {@code RelativeLayout}
     * @param rules the full layout of rules dictated in the {@code RelativeLayout}
     */
    public YLazyRelativeLayoutManager(SparseArray<SparseArray<Integer>> rules) {
        setRules(rules);

    }

    /**
     * Apply some sort of X-axis/Y-axis layout to {@code v} - preferring to
     * apply alignment relative to parent before using the rule chain
     * @param v some view to be checked for application.
     * @param ALIGNMENT_TYPE one of {@code RelativeLayout.RIGHT_OF}, {@code RelativeLayout.LEFT_OF},
     * {@code RelativeLayout.BELOW} or {@code RelativeLayout.ABOVE}.
     * @param adapter the adapter to convert between view identifiers and views
     * associated with the {@code RelativeLayout}
     */
    private void applyDirectionalRuleFor(View v, int ALIGNMENT_TYPE, YLazyRelativeLayoutAdapter adapter) {
        // Assumes the view has an entry in rules; onViewAdded returns early when it has none.
        SparseArray<Integer> l = rules.get(v.getId());

        int parentAlign = 0;

        if (ALIGNMENT_TYPE == RelativeLayout.RIGHT_OF)
            parentAlign = RelativeLayout.ALIGN_PARENT_LEFT;
        else if (ALIGNMENT_TYPE == RelativeLayout.LEFT_OF)
            parentAlign = RelativeLayout.ALIGN_PARENT_RIGHT;
        else if (ALIGNMENT_TYPE == RelativeLayout.BELOW)
            parentAlign = RelativeLayout.ALIGN_PARENT_TOP;
        else if (ALIGNMENT_TYPE == RelativeLayout.ABOVE)
            parentAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;


        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

        // First, try to align to parent
        if (l.get(parentAlign) != null) {
            lParams.addRule(parentAlign);
            return;
        }

        // Then check the direction-relative rule is set - check if it is a fixed-point in
        // the layout
        if (l.get(ALIGNMENT_TYPE) != null) {

            // Walk the chain of rules until an anchor that is in the layout is found
            while (l != null) {
                Integer align = l.get(ALIGNMENT_TYPE);

                // end of the chain
                if (align == null) {
                    lParams.addRule(parentAlign);
                    return;
                // apply rule and move current rules level
                } else {
                    // Check if target is laid out
                    View grandparentView = adapter.mapIdToView(align);
                    if (adapter.isViewInLayout(grandparentView)) {
                        lParams.addRule(ALIGNMENT_TYPE, align);
                        return;
                    } else {
                    // Check the rule set of the ancestor
                        l = rules.get(align);
                    }
                }
            }

            // No rule set left to follow
            lParams.addRule(parentAlign);
        }



    }

    /**
     * Walks backRules from startAt to the nearest laid-out view that is placed by ruleAsKey
     * relative to this chain, or null if the chain ends first.
     */
    private View findNextAnchorInBackChain(View startAt, int ruleAsKey, YLazyRelativeLayoutAdapter adapter) {

        Integer curAt = startAt.getId();

        // Terminates only if the back chain ends or reaches a laid-out view; a cycle of ids with
        // no laid-out view would loop forever.
        while(true) {
            SparseArray<Integer> nRules = backRules.get(curAt);
            if (nRules == null) {
                return null;
            }

            Integer toTarget = nRules.get(ruleAsKey);

            if (toTarget == null) {
                return null;
            }

            View nTarget = adapter.mapIdToView(toTarget);
            if (adapter.isViewInLayout(nTarget)) {
                return nTarget;
            }
            curAt = toTarget;
        }
    }

    /**
     * Same walk as findNextAnchorInBackChain but along rules, toward the anchors of startAt.
     */
    private View findNextAnchorInForwardChain(View startAt, int ruleAsKey, YLazyRelativeLayoutAdapter adapter) {

        Integer curAt = startAt.getId();

        while(true) {
            SparseArray<Integer> nRules = rules.get(curAt);
            if (nRules == null) {
                return null;
            }
            Integer toTarget = nRules.get(ruleAsKey);

            if (toTarget == null) {
                return null;
            }

            View nTarget = adapter.mapIdToView(toTarget);
            if (adapter.isViewInLayout(nTarget)) {
                return nTarget;
            }
            curAt = toTarget;
        }
    }

    private Integer getDefaultParentRule(int ruleKey) {
        if (ruleKey == RelativeLayout.RIGHT_OF)
            return RelativeLayout.ALIGN_PARENT_LEFT;
        else if (ruleKey == RelativeLayout.LEFT_OF)
            return RelativeLayout.ALIGN_PARENT_RIGHT;
        else if (ruleKey == RelativeLayout.BELOW)
            return RelativeLayout.ALIGN_PARENT_TOP;
        else if (ruleKey == RelativeLayout.ABOVE)
            return RelativeLayout.ALIGN_PARENT_BOTTOM;

        // Returns null for any verb other than the four directional ones; callers pass only those
        // four.
        return null;
    }

    /**
     * After a view is added, the nearest laid-out view that depended on it through skipped anchors
     * is re-pointed at it.
     */
    private void remapAlignmentChainPostAdd(View addedView, int chainKey, YLazyRelativeLayoutAdapter adapter) {

        Integer DEFALUT_PARENT_ALIGNMENT = getDefaultParentRule(chainKey);
        View nAnchor = findNextAnchorInBackChain(addedView, chainKey, adapter);

        if (nAnchor != null) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) nAnchor.getLayoutParams();

            // the view placed relative to the new view now anchors to it
            // instead of to the parent
            lParams.addRule(chainKey, addedView.getId());
            // A value of 0 clears the parent alignment that was applied while the anchor was
            // missing.
            lParams.addRule(DEFALUT_PARENT_ALIGNMENT, 0);
        }
    }

    /**
     * After a view is removed, the nearest laid-out dependent is re-pointed past it along the
     * forward chain, or to the parent when no laid-out anchor remains.
     */
    public void remapAlignmentChainPostRemove(View removedView, int chainKey, YLazyRelativeLayoutAdapter adapter) {

        Integer DEFAULT_PARENT_ALIGNMENT = getDefaultParentRule(chainKey);
        View nNewAnchor = findNextAnchorInBackChain(removedView, chainKey, adapter);

        if (nNewAnchor != null) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) nNewAnchor.getLayoutParams();

            // If a laid-out view is still further along the chain of the removed view,
            // anchor to that view; otherwise fall back to aligning with the parent
            View nNewAnchorState = findNextAnchorInForwardChain(removedView, chainKey, adapter);
            if (nNewAnchorState != null) {
                lParams.addRule(DEFAULT_PARENT_ALIGNMENT, 0);
                lParams.addRule(chainKey, nNewAnchorState.getId());
            } else {
                // Clears the directional rule before aligning to the parent so the two rules do
                // not both apply.
                lParams.addRule(chainKey, 0);
                lParams.addRule(DEFAULT_PARENT_ALIGNMENT, 1);
            }
        }
    }


    /**
     * Rebuilds backRules from scratch; if two views use the same anchor with the same verb, the
     * later one in iteration order replaces the earlier.
     */
    public void initBackRules() {
        backRules = new SparseArray<>();
        for (int i = 0; i < rules.size(); i++) {
            Integer baseViewId = rules.keyAt(i);
            SparseArray<Integer> allowedRulesLv1 = rules.get(baseViewId);

            for (int j = 0; j < allowedRulesLv1.size(); j++) {

                Integer keyAsRule = allowedRulesLv1.keyAt(j);

                // The 4 rules that place a view relative to another view
                // Loop through and initialize back-mappings to make searching for
                // view-according-to-remove easier
                if (keyAsRule == RelativeLayout.RIGHT_OF || keyAsRule == RelativeLayout.LEFT_OF
                        || keyAsRule == RelativeLayout.ABOVE || keyAsRule == RelativeLayout.BELOW) {
                    Integer viewHasRule = allowedRulesLv1.get(keyAsRule);

                    // Convert rule to back-rule
                    SparseArray<Integer> backRulesOn = backRules.get(viewHasRule);
                    if (backRulesOn == null) {
                        backRulesOn = new SparseArray<>();
                        backRules.put(viewHasRule, backRulesOn);
                    }
                    backRulesOn.put(keyAsRule, baseViewId);
                }
            }
        }
    }

    /**
     * Performs layout operations each time a view is added
     * @param v some new view to be laid out within {@code self}.
     * @param adapter the adapter to convert between view identifiers and views
     * associated with the {@code RelativeLayout}
     */
    public void onViewAdded(View v, YLazyRelativeLayoutAdapter adapter) {
        SparseArray<Integer> l = rules.get(v.getId());
        if (l == null) {
            return;
        }

        // Rules can only be applied to RelativeLayout params
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) layoutParams;

        if (l.get(RelativeLayout.CENTER_IN_PARENT) != null || l.get((RelativeLayout.CENTER_HORIZONTAL)) != null) {
            // CENTER_IN_PARENT is split into per-axis centering, and centering replaces the
            // horizontal directional rules.
            lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // General default mechanics
            applyDirectionalRuleFor(v, RelativeLayout.RIGHT_OF, adapter);
            applyDirectionalRuleFor(v, RelativeLayout.LEFT_OF, adapter);
        }


        if (l.get(RelativeLayout.CENTER_IN_PARENT) != null || l.get((RelativeLayout.CENTER_VERTICAL)) != null) {
            lParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // General default
            applyDirectionalRuleFor(v, RelativeLayout.ABOVE, adapter);
            applyDirectionalRuleFor(v, RelativeLayout.BELOW, adapter);
        }


        // Re-anchor views in the chains that were waiting on this view
        remapAlignmentChainPostAdd(v, RelativeLayout.RIGHT_OF, adapter);
        remapAlignmentChainPostAdd(v, RelativeLayout.LEFT_OF, adapter);
        remapAlignmentChainPostAdd(v, RelativeLayout.ABOVE, adapter);
        remapAlignmentChainPostAdd(v, RelativeLayout.BELOW, adapter);

    }

    /**
     * Performs layout operations each time a view is removed
     * @param v some view removed from within {@code self}.
     * @param adapter the adapter to convert between view identifiers and views
     * associated with the {@code RelativeLayout}
     */
    public void onViewRemoved(View v, YLazyRelativeLayoutAdapter adapter) {

        remapAlignmentChainPostRemove(v, RelativeLayout.RIGHT_OF, adapter);
        remapAlignmentChainPostRemove(v, RelativeLayout.LEFT_OF, adapter);
        remapAlignmentChainPostRemove(v, RelativeLayout.ABOVE, adapter);
        remapAlignmentChainPostRemove(v, RelativeLayout.BELOW, adapter);
    }

    public void setRules(SparseArray<SparseArray<Integer>> rules) {
        // backRules must be rebuilt together with rules, or the back-chain walks would use stale
        // anchors.
        this.rules = rules;
        initBackRules();
    }
}
