/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served here). Sharing and
 * signing in go through the platform's own app and SDK; neither is on this host, so isInstall asks
 * the package manager (and finds no social app), and a sign-in reports the failure to its listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;
    private UMShareConfig mConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new Throwable(unavailable(activity, platform)));
    }

    /** Only a platform's own screen would answer here; this stand-in never opens one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Why a share or sign-in with this platform can't go ahead on this host. */
    String unavailable(Activity activity, SHARE_MEDIA platform) {
        return isInstall(activity, platform)
                ? platform + ": its SDK is not in this build"
                : platform + " is not installed";
    }
}
