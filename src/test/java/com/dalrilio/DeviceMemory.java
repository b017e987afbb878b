package com.dalrilio;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's device: Robolectric reports no free memory unless told, and MyApplication quits below 50 MB;
 * nor does it report the memory of processes (null), which the drawing board reads.
 */
@Implements(ActivityManager.class)
public class DeviceMemory extends ShadowActivityManager {
    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        // 2 GiB total and 1 GiB free, well above the 50 MB below which the application quits.
        outInfo.totalMem = 2L << 30;
        outInfo.availMem = 1L << 30;
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One entry per pid, each filled from the current process, so neither the array nor any
        // entry is null.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Debug.getMemoryInfo(infos[i]);
        }
        return infos;
    }
}
