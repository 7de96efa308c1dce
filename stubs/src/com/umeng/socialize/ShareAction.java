/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served here). open() really
 * shows the share board with the display list and the added buttons; a chosen item goes to the
 * board listener, or, with none set, a chosen platform is shared to. A share needs the platform's
 * app and SDK, which this host lacks, so share() reports the failure to the callback: it never
 * reports a share as done.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoard;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private final List<String[]> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private UMWeb mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    /** icon and iconPressed are names of drawable resources of the app. */
    public ShareAction addButton(String showText, String platformKey, String icon, String iconPressed) {
        mButtons.add(new String[]{showText, platformKey, icon, iconPressed});
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        List<ShareBoard.Item> items = new ArrayList<>();
        for (SHARE_MEDIA platform : mDisplayList) {
            items.add(new ShareBoard.Item(platform.name(), platform, mActivity.getString(platform.label),
                    mActivity.getDrawable(platform.icon), null));
        }
        for (String[] button : mButtons) {
            items.add(new ShareBoard.Item(button[1], null, button[0], drawable(button[2]), drawable(button[3])));
        }
        ShareBoardlistener onClick = mBoardListener != null ? mBoardListener : (key, platform) -> {
            if (platform != null) {
                setPlatform(platform).share();
            }
        };
        new ShareBoard(mActivity, config, items, onClick).show();
    }

    private Drawable drawable(String name) {
        int id = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
        return id == 0 ? null : mActivity.getDrawable(id);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public void share() {
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            mCallback.onError(mPlatform, new Throwable(UMShareAPI.get(mActivity).unavailable(mActivity, mPlatform)));
        }
    }
}
