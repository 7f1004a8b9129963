/*
 * Reports memory and disk sizes in bytes. Used memory is the process's total PSS, and total memory
 * is the VM's maximum heap. Disk figures multiply the data partition's StatFs block size by its
 * available or total block count.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class UsageCollector {

    public static long getMemoryBytesUsed() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        // multiply by 1024 as totalPss is in kB
        return memoryInfo.getTotalPss() * 1024;
    }

    public static long getMemoryBytesTotal() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getDiskBytesFree() {
        File data = Environment.getDataDirectory();
        StatFs dataStat = new StatFs(data.getPath());

        // The cast to long comes before the multiply, so 4096 * 1000000 = 4096000000 does not
        // overflow int.
        return (long) dataStat.getBlockSize() * ( dataStat.getAvailableBlocks() );
    }

    public static long getDiskBytesTotal() {
        File data = Environment.getDataDirectory();
        StatFs dataStat = new StatFs(data.getPath());

        return (long) dataStat.getBlockSize() * ( dataStat.getBlockCount() );
    }
}
