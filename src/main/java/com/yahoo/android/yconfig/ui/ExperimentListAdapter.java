package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.Variant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * an adapter class for the experiment option list in the OptInActivity.
 * The internal data structure of the adapter is a list which keeps all available experiments.
 * It also keeps a map which maps every experiment to a user-selected bucket.
 */
public class ExperimentListAdapter extends BaseAdapter {

    private final List<Experiment> mList;
    /**
     * Maps each experiment to the chosen variant name. A null value means the user unchecked the
     * box for that experiment.
     */
    private final Map<Experiment, String> mSelectedVariant;
    /**
     * Re-entrancy guard. Unchecking sibling boxes fires their listeners again, and they must not
     * overwrite the selection.
     */
    private boolean mFirstDepth = true;

    /**
     * store all experiments in internal list and store selected bucket
     * in a map.
     * @param experimentList
     */
    public ExperimentListAdapter(Collection<Experiment> experimentList) {
        // Copied into a list so rows have a stable index for the adapter positions.
        mList = new ArrayList<Experiment>(experimentList);
        mSelectedVariant = new HashMap<Experiment, String>();
        for (Experiment e : experimentList) {
            mSelectedVariant.put(e, e.getActiveVariantName()); //initialize the map with the active variants
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and the recycled view is ignored. This keeps stale
        // checkboxes and listeners from an earlier experiment out of the row.
        view = inflater.inflate(R.layout.row_experiment, null);

        final Experiment experiment = mList.get(position);
        final TextView experimentNameTextView = (TextView) view.findViewById(R.id.experiment_name);
        experimentNameTextView.setText(experiment.getName());

        final ViewGroup variantSelectionGroup = (ViewGroup) view.findViewById(R.id.variant_selection_group);

        final Collection<Variant> variants = experiment.getVariants().values();
        for (Variant v : variants) {
            final CheckBox cb = new CheckBox(context);
            final String varName = v.getName();
            // The variant the server assigned is labelled "(default)". This can differ from the
            // active or selected one.
            String cbName = (varName.equals(experiment.getAssignedVariantName())) ? varName + " (default)" : varName;
            cb.setText(cbName);
            cb.setTag(varName);
            // The box is checked before the listener is set, so restoring state does not record a
            // selection.
            if (varName.equals(mSelectedVariant.get(experiment))) {
                cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the outer call, the user's own tap, updates the map.
                    if (!mFirstDepth)
                        return;                    //ignore changes made from within this listener.
                    mFirstDepth = false;
                    if (isChecked) {
                        mSelectedVariant.put(experiment, varName);    //store the user selection in a map.
                        //in side a same group, only one button should stay checked.
                        ViewGroup group = (ViewGroup) cb.getParent();
                        int cb_number = group.getChildCount();
                        for (int i = 0; i < cb_number; i++) {
                            View check = group.getChildAt(i);
                            if (check != cb && (check instanceof CheckBox)) {
                                ((CheckBox) check).setChecked(false);
                            }
                        }
                    } else {
                        // Unchecking stores null rather than removing the entry, so the experiment
                        // still takes part on submit.
                        mSelectedVariant.put(experiment, null);            //implicitly delete a user choice of assigned variant.
                    }
                    mFirstDepth = true;
                }
            });
            variantSelectionGroup.addView(cb);
        }

        return view;
    }

    /**
     * return user's selection with a map. If the user has not done anything, the map
     * holds the active variant of each experiment.
     */
    public Map<Experiment, String> getExperimentWithSelectedBuckt() {
        return mSelectedVariant;
    }

}
