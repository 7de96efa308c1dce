/*
 * Stand-in for Umeng common's UMConfigure (com.umeng.umsdk:common). The served jar cannot be
 * loaded on a JVM: its class files are Java 7 without stack maps, so the verifier rejects them
 * (VerifyError). Keeps what the app sets; there is no statistics server to report to.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static boolean policyGranted, initialized;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = policyGranted;
    }
}
