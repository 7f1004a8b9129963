/*
 * Checks that OptInService runs a command only for a caller whose package signature matches the
 * one it keeps. optIn writes the command bundle into a Parcel and sends it through the raw binder
 * as the first call transaction. The service does the work on its executor, so the test waits on
 * an empty task submitted to that executor before reading IOUtils. The first attempt from the
 * test's unsigned package must leave no bucket selection. Once the package manager reports the
 * expected signature for this uid, the same command stores big_rows for row_style.
 */
package com.yahoo.android.yconfig

import android.content.Intent
import android.content.pm.Signature
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.Parcel
import android.os.Process
import com.yahoo.android.yconfig.internal.data.IOUtils
import com.yahoo.otterdroid.ProcessStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The opt-in service runs a command only for a caller signed with the expected certificate. */
@RunWith(RobolectricTestRunner::class)
class OptInServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    private fun optIn(binder: IBinder): Boolean {
        val data = Parcel.obtain()
        data.writeBundle(Bundle().apply {
            putString("_yconfigoptincommand", "optin")
            putString("_yconfigoptinexp", "row_style")
            putString("_yconfigoptinbucket", "big_rows")
        })
        // Rewinds the parcel so the service reads the bundle from its start.
        data.setDataPosition(0)
        return binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0)
    }

    @Test
    fun onlyASignedCallerCanOptIn() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, OptInService::class.java).putExtra("MESSENGER", Messenger(Handler(Looper.getMainLooper())))
        val service = Robolectric.buildService(OptInService::class.java, intent).create().get()
        val binder = service.onBind(intent)
        IOUtils.init(app)

        // The unsigned call must make transact return false and, after the executor drains, leave
        // readBucketSelection null.
        assertFalse(optIn(binder))
        service.executor.submit {}.get()
        assertNull(IOUtils.readBucketSelection())

        // Reads the expected signature from the service's private static field, so the test's
        // package can be given exactly that value.
        val signature = OptInService::class.java.getDeclaredField("OPT_IN_SERVICE_SIGNATURE_CHAR")
            .apply { isAccessible = true }.get(null) as String
        val packageManager = shadowOf(app.packageManager)
        // An in-process transact reports this process's own uid as the caller, so that uid is
        // mapped to the app's package, whose package info then carries the signature.
        packageManager.setPackagesForUid(Process.myUid(), app.packageName)
        packageManager.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(signature))
        // The return value is not checked this time; the stored selection below is the evidence.
        optIn(binder)
        service.executor.submit {}.get()

        assertEquals("big_rows", IOUtils.readBucketSelection().getString("row_style"))
    }
}
