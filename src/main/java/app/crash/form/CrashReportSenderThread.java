/*
 * Runs in the background to turn native crash dumps left in the sender's report directory into
 * queued reports and then tidy that directory. Each listed dump is checked against
 * sender.shouldQueue, its saved context and the app's version code. It is then built into a
 * MultipartBody through the sender's ReportBuilder and a CrashInfo.Builder and handed to
 * sender.persistReport. The dump and its sidecar files are deleted whether or not it was queued.
 * Afterwards the thread sets sender.sendingPaused, counts down sender.initLatch, deletes sidecars
 * without a base file and temporary reports older than an hour, and finally calls
 * sender.scheduleSend.
 */
package app.crash.form;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.collectors.DumpFileCollector;
import com.yahoo.mobile.client.share.crashmanager.PririTraContext;
import com.yahoo.mobile.client.share.crashmanager.PririTraReportSender;
import com.yahoo.mobile.client.share.crashmanager.PririTraReportUtil;
import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

import priritra.util.CrashLog;
import priritra.util.MultipartBody;
import priritra.util.PatternFilenameFilter;
import priritra.util.StreamUtils;

public class CrashReportSenderThread extends Thread {

    /**
     * Sender whose directory, flags, latch and scheduling this thread uses.
     */
    public final PririTraReportSender sender;

    public CrashReportSenderThread( PririTraReportSender sender ) {
        super();
        this.sender = sender;
    }

    @Override
    public void run() {
        // Whether legacy reports were migrated feeds sender.sendingPaused below, together with whether any
        // native report was found.
        boolean migratedLegacy = PririTraReportUtil.hasReports( sender.reportDir, false );
        String[] pendingNativeReports = PririTraReportUtil.listNativeReports( sender.reportDir );
        for ( String filename : pendingNativeReports ) {
            File reportFile = new File( sender.reportDir, filename );
            // When shouldQueue rejects a fatal report, the dump is still deleted below, just
            // without being queued.
            if ( sender.shouldQueue( null, PririTraSeverity.FATAL ) ) {
                ReportBuilder builder = sender.reportContext;
                PririTraContext.Snapshot context = PririTraReportUtil.readContext( reportFile );
                MultipartBody body;
                if ( context == null ) {
                    // Without a saved context no body is built; the dump is still deleted below.
                    CrashLog.println( 4, "Not queuing native crash (missing context): %s", reportFile );
                    body = null;
                }
                else {
                    PackageInfo packageInfo = builder.packageInfo;
                    // A missing PackageInfo gives -1, so the check below passes only when the
                    // saved context.extra is also -1.
                    int versionCode = packageInfo != null ? packageInfo.versionCode : -1;
                    if ( context.extra != versionCode ) {
                        CrashLog.println( 4, "Not queuing native crash (mismatched versionCode): %s", reportFile );
                        body = null;
                    }
                    else {
                        // The breadcrumbs sidecar sits next to the dump with .ycmb appended, so
                        // 1234.dmp pairs with 1234.dmp.ycmb. A missing or unloadable sidecar
                        // leaves the report without breadcrumbs rather than failing it.
                        File sidecarPath = new File( reportFile.getPath() + ".ycmb" );
                        Breadcrumbs sidecarFile;
                        if ( sidecarPath.exists() ) {
                            try {
                                sidecarFile = new Breadcrumbs( sidecarPath );
                            }
                            catch ( FileNotFoundException e ) {
                                sidecarFile = null;
                            }
                            catch ( RuntimeException e ) {
                                CrashLog.logException( e, "while loading %s", sidecarPath );
                                sidecarFile = null;
                            }
                        }
                        else {
                            sidecarFile = null;
                        }
                        String sidecarText = sidecarFile != null ? sidecarFile.toString() : null;
                        Application application = builder.application;
                        DumpFileCollector.DumpFileType dumpType;
                        try {
                            // A failure to classify the dump falls back to UNKNOWN, which the else
                            // branch below handles as a microdump.
                            dumpType = DumpFileCollector.getDumpFileType( reportFile );
                        }
                        catch ( RuntimeException e ) {
                            CrashLog.logException( e, "in PririTraReportInfo.getDumpFileType" );
                            dumpType = DumpFileCollector.DumpFileType.UNKNOWN;
                        }
                        CrashInfo.Builder infoBuilder;
                        // Only minidumps skip the stack digest; every other type, UNKNOWN
                        // included, is built as a microdump with a digest read from the file.
                        if ( dumpType == DumpFileCollector.DumpFileType.MINIDUMP ) {
                            infoBuilder = new CrashInfo.Builder( application, "minidump" );
                            infoBuilder.collectDeviceInfo();
                            infoBuilder.setDate( reportFile.lastModified() );
                        }
                        else {
                            infoBuilder = new CrashInfo.Builder( application, "microdump" );
                            infoBuilder.collectDeviceInfo();
                            infoBuilder.setDate( reportFile.lastModified() );
                            CrashInfo info = infoBuilder.info;
                            String digest;
                            try {
                                digest = DumpFileCollector.collectStackTraceDigest( reportFile );
                            }
                            catch ( RuntimeException e ) {
                                CrashLog.logException( e, "in PririTraReportInfo.getStackTraceDigest(File)" );
                                digest = null;
                            }
                            info.stackDigest = digest;
                        }
                        infoBuilder.setSeverity( PririTraSeverity.FATAL );
                        infoBuilder.info.breadcrumbs = sidecarText;
                        infoBuilder.withCrashContext( context );
                        infoBuilder.setPackageInfo( builder.packageInfo );
                        // Logcat is requested for the crashed process's pid only when the config
                        // allows it; otherwise -1 is passed.
                        infoBuilder.withLogcat( builder.config.includeLogCat ? context.pid : -1 );
                        CrashInfo info = infoBuilder.info;
                        try {
                            // A RuntimeException while building the form leaves body null, so
                            // nothing is persisted for this dump.
                            body = builder.buildReport( info, context, reportFile );
                        }
                        catch ( RuntimeException e ) {
                            CrashLog.logException( e, "in PririTraReportBuilder._buildForm" );
                            body = null;
                        }
                    }
                }
                if ( body != null ) {
                    sender.persistReport( body, PririTraSeverity.FATAL );
                }
            }
            // Deletion runs for every listed dump, whether it was queued, rejected or failed to
            // build, together with each sidecar suffix.
            PririTraReportUtil.deleteFile( reportFile );
            for ( String suffix : PririTraReportUtil.SIDECAR_SUFFIXES ) {
                File sidecar = new File( reportFile.getPath() + suffix );
                PririTraReportUtil.deleteFile( sidecar );
            }
        }
        // True when any dump was listed, even if none of them was queued.
        boolean purgedReports = pendingNativeReports.length > 0;

        sender.sendingPaused = migratedLegacy || purgedReports;
        // The latch is released only after sendingPaused is set, so a thread waiting on it sees
        // the flag; the directory cleanup below runs after waiters have been released.
        sender.initLatch.countDown();

        /*
         * Delete sidecar files whose base file no longer exists.
         */
        File dir = sender.reportDir;
        for ( String suffix : PririTraReportUtil.SIDECAR_SUFFIXES ) {
            for ( String sidecarName : StreamUtils.listFilesEnding( dir, suffix ) ) {
                // The base name is the sidecar name up to its last dot; for "1234.dmp.ycmb"
                // pathIdx is -1 and extIdx is 8, giving "1234.dmp".
                int pathIdx = sidecarName.lastIndexOf( '/' );
                int extIdx = sidecarName.lastIndexOf( '.' );
                String baseFilename = sidecarName;
                // Because of short-circuiting, ++pathIdx runs only when the last dot follows the
                // last slash, moving pathIdx to the file name's first character. If that name is
                // only dots before the extension, as in ".ycmb" or "..ycmb", baseFilename stays
                // the full sidecar name.
                if ( extIdx > pathIdx && ++pathIdx < extIdx ) {
                    for ( int i = pathIdx; i < extIdx; ++i ) {
                        if ( sidecarName.charAt( i ) != '.' ) {
                            /*
                             * The name before the extension is not only dots.
                             */
                            baseFilename = sidecarName.substring( 0, extIdx );
                            break;
                        }
                    }
                }

                File basefile = new File( dir, baseFilename );
                // A name that kept its suffix points at the sidecar itself, which exists, so such
                // a file is kept.
                if ( !basefile.exists() ) {
                    PririTraReportUtil.deleteFile( new File( dir, sidecarName ) );
                }
            }
        }

        /*
         * Delete matching report files older than an hour.
         */
        long now = System.currentTimeMillis();

        Pattern reportPattern = PririTraReportUtil.TEMP_REPORT_PATTERN;
        String[] orphanReports = dir.list( new PatternFilenameFilter( reportPattern ) );
        // File.list returns null when the directory cannot be listed, which is treated as having
        // no reports.
        if ( orphanReports == null ) {
            orphanReports = new String[0];
        }
        int length = orphanReports.length;

        for ( int i = 0; i < length; i++ ) {
            File orphanReport = new File( dir, orphanReports[i] );
            // 3600000 ms is one hour: a file last modified 61 minutes ago gives 3660000 and is
            // deleted, while one modified 59 minutes ago is kept.
            if ( now - orphanReport.lastModified() > 3600000L ) {
                PririTraReportUtil.deleteFile( orphanReport );
            }
        }

        // Sending is scheduled last, after the dumps have been queued and the directory cleaned.
        sender.scheduleSend( 0L );
    }
}
