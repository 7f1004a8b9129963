package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.Experiment;

import java.util.Collection;
import java.util.Map;

/*
 * a class responsible for showing a list of experiments to the user,
 * so the user can select a bucket for each experiment in the OptInActivity.
 */
public class OptInActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<Collection<Experiment>> {
    /**
     * Intent extra key for test mode. It is not read in this class.
     */
    public static final String EXTRA_KEY_TEST_MODE = "optinactivity_test_mode";

    private ListView mExperimentListView;
    private ProgressDialog mProgressDialog;
    private ExperimentListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, or the window feature call throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.optin);

        mExperimentListView = (ListView) this.findViewById(R.id.experiment_list);

        //click ok button, this call back function will submmit user's selections.
        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mAdapter is only set in onLoadFinished. A tap before loading finishes would
                // dereference null.
                Map<Experiment, String> mapWithSelectedBucket = mAdapter.getExperimentWithSelectedBuckt();
                // Every experiment is submitted, including those left unchanged, and null values
                // go to selectVariant as-is. The activity stays open afterwards.
                for (Map.Entry<Experiment, String> entry : mapWithSelectedBucket.entrySet()) {
                    ((ConfigManagerImpl) ConfigManager.getInstance(OptInActivity.this.getApplicationContext()))
                            .selectVariant(entry.getKey().getName(), entry.getValue());
                }
            }
        });
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        setProgressBarIndeterminateVisibility(true);
        // A blocking dialog is shown until onLoadFinished dismisses it.
        mProgressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");
        // start the loader
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * This is the Loader of one Experiment option list. After the loading of all experiments,
     * the loaded list serves as an internal data structure of the ListView.
     * So this class is used to geneate experiment list for ListView.
     */
    static class ExperimentsLoader extends AsyncTaskLoader<Collection<Experiment>> {
        /**
         * Holds the activity context passed in, which is used only to look up the config manager.
         */
        private Context mContext;

        public ExperimentsLoader(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            // Loads every time loading starts, because no cached result is delivered.
            forceLoad();
        }

        //load all experiments in back ground.
        @Override
        public Collection<Experiment> loadInBackground() {
            // Assumes the singleton is a ConfigManagerImpl. Any other implementation throws
            // ClassCastException.
            ConfigManagerImpl configManagerImpl = (ConfigManagerImpl)ConfigManager.getInstance(mContext);
            configManagerImpl.loadAllExperimentsAndVariants();            //set up the data.
            // This is a view of the manager's map values, not a snapshot.
            Collection<Experiment> list = configManagerImpl.getExperiments().values();
            return (list);
        }

    }

    // Implementation of LoaderCallbacks.

    @Override
    public Loader<Collection<Experiment>> onCreateLoader(int id, Bundle args) {
        // create our custom Loader
        return new ExperimentsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Collection<Experiment>> loader, Collection<Experiment> experiments) {
        // create an adapter for displaying the info to the UI
        setProgressBarIndeterminateVisibility(false);
        mProgressDialog.dismiss();
        // A new adapter each time, so a reload discards the user's unsaved selections.
        mAdapter = new ExperimentListAdapter(experiments);
        // display the experiment data in the listview
        this.mExperimentListView.setAdapter(mAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Collection<Experiment>> loader) {
    }

}
