/*
 * Bound Android service through which other apps change this app's stored experiment bucket
 * selections. onBind hands out a CommandBinder, and every transaction first runs
 * findCallerPackage, which maps the calling UID to its packages and compares their signatures
 * against the embedded signature string; without a match the transaction returns false. The bundle
 * read from the parcel names a command: none or "optin" persists an experiment and bucket pair,
 * "optout" removes the experiment from the selections file, and "cleanup" deletes stored files.
 * Opt-in and opt-out run on a single-thread executor, while cleanup runs on the binder thread.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class OptInService extends Service {

    /**
     * Keys read from the command Bundle: COMMAND_KEY picks the command and the other two hold the
     * experiment and bucket arguments.
     */
    private static final String COMMAND_KEY = "_yconfigoptincommand";
    private static final String OPT_IN_EXP_PARAM_KEY = "_yconfigoptinexp";
    private static final String OPT_IN_BUCKET_PARAM_KEY = "_yconfigoptinbucket";
    private static final String COMMAND_OPT_IN = "optin";
    private static final String COMMAND_OPT_OUT = "optout";
    private static final String COMMAND_CLEAN_UP = "cleanup";
    /**
     * Same text as COMMAND_OPT_IN, but used as the etag passed to IOUtils.deleteFileByEtag during
     * cleanup.
     */
    private static final String OPTIN = "optin";

    // signature a caller must be signed with to be trusted
    private static final String OPT_IN_SERVICE_SIGNATURE_CHAR = "30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b";

    // this is for verifying that the caller is not malicious: returns the calling
    // package signed with the expected signature, or null
    public final String findCallerPackage() {
        // Stays null unless a matching package is found, and every early exit returns it as null.
        String callerPackage = null;
        int callerUID = -1;

        // UID of the process whose binder call is being handled.
        callerUID = Binder.getCallingUid();

        AccessControlContext context = AccessController.getContext();
        if (context == null) {
            return callerPackage;
        }

        PackageManager packageManager = getBaseContext().getPackageManager();
        if (packageManager == null) {
            return callerPackage;
        }

        // Several packages may share one UID, so each is checked; no packages means no caller.
        String packageNames[] = packageManager.getPackagesForUid(callerUID);
        if (packageNames == null || packageNames.length <= 0) {
            return callerPackage;
        }

        for (int i = 0; i < packageNames.length; i++) {
            PackageInfo packageInfo = null;
            try {
                // GET_SIGNATURES is needed for signatures to be filled; a missing package leaves
                // packageInfo null and is skipped.
                packageInfo = packageManager.getPackageInfo(packageNames[i], PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                // no-op
            }

            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                for (int j = 0; j < packageInfo.signatures.length; j++) {
                    // The hex form of the signature must equal the constant character for
                    // character.
                    String signatureInHexa = packageInfo.signatures[j].toCharsString();
                    if (OPT_IN_SERVICE_SIGNATURE_CHAR.equals(signatureInHexa)) {
                        callerPackage = packageNames[i];
                        // Leaves only the signature loop; the check below then exits the package
                        // loop, so the first matching package is returned.
                        break;
                    }
                }
            }

            if (callerPackage != null) {
                break;
            }
        }

        return callerPackage;
    }

    /**
     * Set in onBind from the "MESSENGER" extra, only when the binding caller's signature matches.
     */
    public Messenger messenger;

    /**
     * Tasks run one at a time in submission order, so an opt-in followed by an opt-out for the
     * same experiment is applied in that order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /*
     * Binder handed to clients; runs the opt-in commands sent by trusted callers.
     */
    public final Binder binder = new CommandBinder();

    public class CommandBinder extends Binder {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {

            // The caller is checked before the parcel is read, so an unmatched caller's data is
            // never used.
            String caller = findCallerPackage();
            if (Utils.isEmpty(caller)) {
                return false;
            }

            // Expects the client to have written a Bundle as the parcel's first item.
            Bundle optInCommand = data.readBundle();
            String command = optInCommand.getString(COMMAND_KEY);
            // A missing or empty command is handled the same as "optin".
            if (Utils.isEmpty(command)) {
                final String exp = optInCommand.getString(OPT_IN_EXP_PARAM_KEY);
                final String bucket = optInCommand.getString(OPT_IN_BUCKET_PARAM_KEY);
                try {
                    // If the executor rejects the task, the command is dropped with no reply to
                    // the caller.
                    executor.execute(new Runnable() {
                                public void run() {
                                    ConfigManagerImpl manager = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                                    IOUtils.persistBucketSelection(exp, bucket);
                                }});
                } catch (RejectedExecutionException e) {
                }
            } else if (COMMAND_OPT_IN.equals(command)) {
                final String exp = optInCommand.getString(OPT_IN_EXP_PARAM_KEY);
                final String bucket = optInCommand.getString(OPT_IN_BUCKET_PARAM_KEY);
                try {
                    executor.execute(new Runnable() {
                                public void run() {
                                    ConfigManagerImpl manager = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                                    IOUtils.persistBucketSelection(exp, bucket);
                                }});
                } catch (RejectedExecutionException e) {
                }
            } else if (COMMAND_OPT_OUT.equals(command)) {
                final String exp = optInCommand.getString(OPT_IN_EXP_PARAM_KEY);
                final String bucket = optInCommand.getString(OPT_IN_BUCKET_PARAM_KEY);
                try {

                    executor.execute(new Runnable() {
                                public void run() {
                                    ConfigManagerImpl manager = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                                    // Shares the IOUtils.class lock with cleanup, so the
                                    // read-modify-write of the selections file cannot interleave
                                    // with its deletion.
                                    synchronized (IOUtils.class) {
                                        // Both arguments must be non-empty, though only the
                                        // experiment name is used to remove the entry.
                                        if (!Utils.isEmpty(exp) && !Utils.isEmpty(bucket)) {
                                            // drop the experiment from the stored bucket selections
                                            JSONObject selections = IOUtils.readBucketSelection();
                                            // With no stored selections the file is rewritten as
                                            // an empty JSON object.
                                            if (selections == null) {
                                                selections = new JSONObject();
                                            }
                                            // Removing an experiment that is not present leaves
                                            // the object unchanged.
                                            selections.remove(exp);
                                            FileOutputStream stream = null;
                                            try {
                                                // MODE_PRIVATE truncates the file, so the remaining
                                                // selections fully replace its old content.
                                                stream = getApplicationContext().openFileOutput(
                                                        IOUtils.getYconfigFileName() + "BUCKETSELECT", MODE_PRIVATE);
                                                // String.getBytes uses the platform default charset,
                                                // which is UTF-8 on Android.
                                                stream.write(selections.toString().getBytes());
                                            } catch (IOException e) {
                                                // ignored
                                            } finally {
                                                // Closed in finally so the file is released even
                                                // when the write fails.
                                                if (stream != null) {
                                                    try {
                                                        stream.close();
                                                    } catch (IOException e) {
                                                        // ignored
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    }});
                } catch (RejectedExecutionException e) {
                }
            } else if (COMMAND_CLEAN_UP.equals(command)) {
                // Runs on the binder thread instead of the executor, so it can finish before
                // opt-in or opt-out tasks queued earlier have run.
                IOUtils.deleteFileByEtag(OPTIN);
                synchronized (IOUtils.class) {
                    IOUtils.deleteBucketSelectionFile();
                }
            }
            // After handling a command, the result of the base Binder.onTransact is what the
            // caller receives.
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return null;
        }

        Bundle extras = intent.getExtras();
        // The binder is returned even when the caller check fails, since each transaction repeats
        // the check.
        if (extras != null && !Utils.isEmpty(findCallerPackage())) {
            messenger = (Messenger) extras.get("MESSENGER");
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

}
