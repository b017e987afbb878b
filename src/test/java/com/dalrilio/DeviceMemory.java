package com.dalrilio;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** The host's device: Robolectric reports no free memory unless told, and MyApplication quits below 50 MB. */
@Implements(ActivityManager.class)
public class DeviceMemory extends ShadowActivityManager {
    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        outInfo.totalMem = 2L << 30;
        outInfo.availMem = 1L << 30;
    }
}
