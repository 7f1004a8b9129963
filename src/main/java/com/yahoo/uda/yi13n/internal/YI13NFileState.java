/*
 * Tracks one file's progress through upload and removal: a State value plus upload and remove
 * retry counters that callers increment and read back. Only the file name is final; the path,
 * state and counters are public fields, so callers can change them directly as well as through the
 * methods.
 */
package com.yahoo.uda.yi13n.internal;

public class YI13NFileState {
    public static enum State
    {
        Waiting, InProgress, Suspend, Done, Remove, Error;
    }

    public State mState;
    public final String mFileName;
    public String mFilePath;
    public int mFileUploadRetryCounter;
    public int mFileRemoveRetryCounter;

    public YI13NFileState(String fileName, String filePath, State state, int uploadRetryCounter,
            int removeRetryCounter)
    {
        mFileName = fileName;
        mFilePath = filePath;
        mState = state;
        mFileUploadRetryCounter = uploadRetryCounter;
        mFileRemoveRetryCounter = removeRetryCounter;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getRemoveRetryCounter() {
        return mFileRemoveRetryCounter;
    }

    public State getState() {
        return mState;
    }

    public int getUploadRetryCounter() {
        return mFileUploadRetryCounter;
    }

    /**
     * This class never resets or caps either counter, so any retry limit must be checked by the
     * caller.
     */
    public void increaseRemoveCounter() {
        mFileRemoveRetryCounter++;
    }

    public void increaseUploadCounter() {
        mFileUploadRetryCounter++;
    }

    public void setState(State state)
    {
        mState = state;
    }
}
