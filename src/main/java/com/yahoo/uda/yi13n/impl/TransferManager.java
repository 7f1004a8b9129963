/*
 * Keeps an in-memory map from logging file name to upload state and moves each file through
 * Waiting, InProgress, Done, Remove or Error. forceRefresh must run first: init loads existing
 * files from disk and builds the timestamp comparator, and processFiles needs both. New files
 * arrive as VNodeDataProvider notifications and upload results as Uploader notifications, both
 * handled on the actor queue. New files and successful uploads trigger processFiles, which starts
 * uploads by notifying observers and caps concurrent uploads at mMaxUploadCount. When the count
 * exceeds mMaxFileCount, it also deletes waiting files, oldest first.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.FileToBeUploadedData;
import com.yahoo.uda.yi13n.internal.FileUploadStatusData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;
import com.yahoo.uda.yi13n.internal.VNodeData;
import com.yahoo.uda.yi13n.internal.YI13NFileState;

import app.time.TimeConstants;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

/**
 * Tracks logging files and schedules their upload
 */
public class TransferManager extends ProviderBase implements Observer.OnDataChangeObserver {
    public static final String TAG = "TransferManager";
    /**
     * Used when the config option is missing, unparsable or not positive.
     */
    public static final int DEFAULT_MAX_FILE_COUNT = 1500;
    /**
     * A failed upload goes back to Waiting while its retry counter is below this; after that the
     * file is marked Error.
     */
    public static final int MAX_UPLOAD_RETRY_COUNT = 6;
    /**
     * Limit on uploads in flight, tracked by mCurrentUploadCount and changeable through
     * setMaxUploadCount.
     */
    public int mMaxUploadCount = 10;
    public int mMaxFileCount;
    /**
     * Incremented when an upload is fired and decremented on every Uploader result, success or
     * failure.
     */
    public int mCurrentUploadCount = 0;
    public VNodeDataProvider mVNodeDataProvider;
    public ReachabilityDataProvider mReachabilityDataProvider;
    /**
     * Created in init, which runs from forceRefresh; it is null before that.
     */
    public HashMap<String, YI13NFileState> mFileUploadStatusDictionary;
    public Comparator mComparator;
    public boolean mInitialized = false;
    /**
     * Number of files found on disk by init, reported to the forceRefresh callback.
     */
    public int mNumOfLegacyFiles;
    /**
     * Refreshed at most once per processFiles pass, at the first upload attempt.
     */
    public ReachabilityData mReachabilityData;

    public TransferManager(String name, final QueueBase queue, final Properties properties, final Context context, final VNodeDataProvider vNodeDataProvider, final ReachabilityDataProvider reachabilityDataProvider) {
        super(name, queue, properties, context);
        mVNodeDataProvider = vNodeDataProvider;
        mReachabilityDataProvider = reachabilityDataProvider;
        try {
            if(properties.containsKey("YI13NConfigOptionMaxFileCount")) {
                mMaxFileCount = Integer.parseInt(mProperties.get("YI13NConfigOptionMaxFileCount").toString());
            }
        } catch(Exception ex) {
            Logger.e(TAG, "Max file count value not passed in correctly");
        }

        if(mMaxFileCount <= 0) {
            mMaxFileCount = DEFAULT_MAX_FILE_COUNT;
        }
    }

    /**
     * Runs once; later calls return at once, so the map is not reloaded from disk and its states
     * are kept.
     */
    private void init() {

        if(this.mInitialized) { return; }

        this.mFileUploadStatusDictionary = new HashMap<String, YI13NFileState>();
        // Orders names by the millisecond prefix before .YI13N, oldest first, so 1000.YI13N comes
        // before 2000.YI13N; equal prefixes compare as -1.
        this.mComparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                long t1 = Long.parseLong(o1.substring(0 , o1.indexOf(".YI13N")));
                long t2 = Long.parseLong(o2.substring(0 , o2.indexOf(".YI13N")));
                if(t1 - t2 > 0) return 1;
                return -1;
            }
        };

        this.syncFromDiskToDictionary();
        this.mNumOfLegacyFiles = mFileUploadStatusDictionary.size();
        mInitialized = true;
    }

    /**
     * Tries deletion while the remove counter is below 3. Success drops the file from the map and
     * failure bumps the counter. Once the counter reaches 3, the file is marked Error and stays in
     * the map.
     */
    private void removeFile(YI13NFileState fileState) {
        if(fileState.getRemoveRetryCounter() < 3) {
            if(mVNodeDataProvider.removeFile(fileState.getFileName())) {
                mFileUploadStatusDictionary.remove(fileState.getFileName());
            } else {
                fileState.increaseRemoveCounter();
            }
        } else {
            fileState.setState(YI13NFileState.State.Error);
        }
    }

    private void syncFromDiskToDictionary() {
        Logger.d(TAG, "Syncing from disk to in-memory dictionary");
        List<String> fileNames = mVNodeDataProvider.lsLoggingFiles();
        for(String fileName : fileNames) {
            // State is not read from disk, so each existing file restarts as Waiting with zero
            // counters.
            mFileUploadStatusDictionary.put(fileName, new YI13NFileState(fileName, "TEST!!!!!", YI13NFileState.State.Waiting, 0, 0));
            Logger.d(TAG, "File added to the dictionary " + fileName);
        }
    }

    /**
     * Does not upload directly: it sends the file name and retry count to every observer as
     * FileToBeUploadedData, and the outcome returns through onReceived from an Uploader.
     */
    public void fireUpload(String fileName) {
        Logger.d(TAG, "File will be uploaded" + fileName);
        YI13NFileState state = mFileUploadStatusDictionary.get(fileName);
        FileToBeUploadedData data = new FileToBeUploadedData(fileName,  state.getUploadRetryCounter());
        for(Observer.OnDataChangeObserver observer : mObservers) {
            observer.onReceived(this, data);
        }
    }

    /**
     * Initializes the map, reports the legacy file count with code 0, then processes files; the
     * callback fires before processing starts.
     */
    public void forceRefresh(final Callback.TMForceRefreshCallback callback) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                init();
                if(callback != null) {
                    callback.onCompleted(0, mNumOfLegacyFiles);
                }
                processFiles();
            }});
    }

    @Override
    public void onReceived(final ProviderBase sender, final DataCapsuleBase data) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if(sender instanceof Uploader) {
                        Logger.d(TAG, "Received notification from uploader");
                        FileUploadStatusData uploadResult = (FileUploadStatusData)data;
                        YI13NFileState state = mFileUploadStatusDictionary.get(uploadResult.mFileName);
                        // Success frees an upload slot and reprocesses, and that pass deletes the
                        // Done file.
                        if(uploadResult.mStatusCode == 200) {
                            state.setState(YI13NFileState.State.Done);
                            mCurrentUploadCount--;
                            processFiles();
                        } else {
                            // The counter starts at 0, so six failures send the file back to
                            // Waiting with counters 1 to 6, and the seventh failure marks it
                            // Error.
                            if (state.getUploadRetryCounter() < MAX_UPLOAD_RETRY_COUNT) {
                                state.setState(YI13NFileState.State.Waiting);
                                state.increaseUploadCounter();
                            } else {
                                state.setState(YI13NFileState.State.Error);
                                PageParams params = new PageParams();
                                params.addPair("fileName", (!Utils.isEmpty(state.getFileName())) ? state.getFileName() : "");
                                YI13NImpl.getInstance().logInternal("6 times of uploading all failed", params);
                            }
                            // For status -1, a file older than two days by its name timestamp is
                            // marked Remove instead. An unparsable name counts as created now, so
                            // it never ages out here.
                            if (uploadResult.mStatusCode == -1) {
                                long currentTimeMillis = System.currentTimeMillis();
                                long fileCreationTime = 0;
                                try {
                                    fileCreationTime = Long.parseLong(state.getFileName().substring(0, state.getFileName().indexOf(".YI13N")));
                                } catch(Exception e) {
                                    fileCreationTime = currentTimeMillis;
                                }
                                if(currentTimeMillis - fileCreationTime > TimeConstants.ONE_DAY_MILLIS * 2L) {
                                    state.setState(YI13NFileState.State.Remove);
                                    PageParams params = new PageParams();
                                    params.addPair("fileName", (!Utils.isEmpty(state.getFileName())) ? state.getFileName() : "");
                                    YI13NImpl.getInstance().logInternal("old and bad", params);
                                }
                            }
                            // Failure frees the slot without calling processFiles, so a Waiting
                            // file is retried on the next trigger.
                            mCurrentUploadCount--;
                        }
                    }
                    else if(sender instanceof VNodeDataProvider) {
                        Logger.d(TAG, "Received notification from vnode data provider");

                            VNodeData vNode = (VNodeData)data;
                            String fileName = vNode.mFileName;
                            // Other files written by the vnode provider are not tracked, but
                            // processFiles still runs.
                            if (fileName.endsWith(".YI13N")) {
                                mFileUploadStatusDictionary.put(fileName, new YI13NFileState(fileName, "TEST!!!!!", YI13NFileState.State.Waiting, 0, 0));
                                Logger.d(TAG, "File has been added to the dictionary with waiting state : " + vNode.mFileName);
                            }
                            processFiles();
                    }
                    else {
                        Logger.e(TAG, "Unknown notification received");
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, "Exception happened when handling callback", ex);
                }
            }
        });
    }

    /**
     * Walks every tracked file oldest first and acts on its state. Exceptions, such as a name the
     * comparator cannot parse, end the pass and are logged.
     */
    public void processFiles() {
        try {
            Logger.d(TAG, "Process files has been called");
            if (mFileUploadStatusDictionary.isEmpty()) {
                return;
            }
            Set<String> keys = mFileUploadStatusDictionary.keySet();
            PriorityQueue<String> priorityQueue = new PriorityQueue<String>(mFileUploadStatusDictionary.size(), mComparator);
            for (String name : keys) {
                priorityQueue.offer(name);
            }
            int numFileToDelete = 0;
            String fileName;
            boolean reachabilityDataRefreshed = false;
            // Over the cap, it deletes the excess plus a quarter of the cap as headroom: with a
            // cap of 1500 and 1600 files, 100 + 375 = 475.
            if (mFileUploadStatusDictionary.size() - mMaxFileCount > 0) {
                numFileToDelete = mFileUploadStatusDictionary.size() - mMaxFileCount + mMaxFileCount / 4;
            }
            if (numFileToDelete > 0) {
                Logger.d(TAG, "GOING TO DELETE FILES. POTENTIAL NUM :" + numFileToDelete);
            }
            while (!priorityQueue.isEmpty()) {
                fileName = priorityQueue.poll();
                YI13NFileState state = mFileUploadStatusDictionary.get(fileName);
                Logger.d(TAG, "In the Loop file :" + state.getFileName() + state.getState());
                switch (state.getState()) {
                    case Waiting:
                        if (mCurrentUploadCount < mMaxUploadCount) {
                            if (!reachabilityDataRefreshed) {
                                // Synchronous refresh so mReachabilityData is current before the
                                // first upload decision in this pass.
                                mReachabilityDataProvider.forceRefreshSync();
                                mReachabilityData = (ReachabilityData) mReachabilityDataProvider.getData();
                                reachabilityDataRefreshed = true;
                            }
                            if (mReachabilityData.mIsNetworkReachable) {
                                fireUpload(fileName);
                                mCurrentUploadCount++;
                                state.setState(YI13NFileState.State.InProgress);
                                // Files sent for upload also count against the deletion quota, and
                                // the break skips deletion for this file.
                                numFileToDelete--;
                                break;
                            } else {
                                Logger.d(TAG, "No connection at this time, we would just skip the upload");
                            }
                        }
                        // Reached when the slot limit is hit or there is no network; the oldest
                        // such Waiting files are deleted while the quota lasts.
                        if (numFileToDelete > 0) {
                            state.setState(YI13NFileState.State.Remove);
                            Logger.d(TAG, "DISK FULL. Need to delete file " + state.getFileName());
                            removeFile(state);
                            numFileToDelete--;
                            PageParams params = new PageParams();
                            params.addPair("fileName", state.getFileName());
                            YI13NImpl.getInstance().logInternal("DISK FULL. Need to delete file", params);
                        }
                        break;
                    // In-flight files wait for the Uploader result.
                    case InProgress:
                        break;
                    // Falls through to Remove so Done files are deleted in the same pass.
                    case Done:
                        state.setState(YI13NFileState.State.Remove);
                    case Remove:
                        removeFile(state);
                        break;
                    case Error:
                        // Error files stay in the map and are only logged on each pass.
                        Logger.e(TAG, "Encountered a file with error state : " + state.getFileName());
                        PageParams params = new PageParams();
                        params.addPair("fileName", state.getFileName());

                        break;
                }
            }
        } catch(Exception ex) {
            Logger.e(TAG, "Process files encountered some issues", ex);
        }
    }

    /**
     * Takes effect from the next processFiles pass; uploads already counted in mCurrentUploadCount
     * are not affected.
     */
    public void setMaxUploadCount(int maxUploadCount) {
        mMaxUploadCount = maxUploadCount;
    }
}
