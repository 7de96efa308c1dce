/*
 * Opens social media profiles and pages from any Context. Most methods check with AppUtils whether
 * the service's app package is installed, then start an ACTION_VIEW intent aimed at the app or at
 * a web address. The Instagram and Twitter methods fall back to a web intent when launching the
 * app throws. The Facebook method rewrites the link into an in-app form for newer app versions.
 * The YouTube method only switches between two web hosts.
 */
package info.fenridor.bridgingNews.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.blankj.utilcode.util.AppUtils

/**
 *
 *  用于跳转到其他的app. instagram推特...等等
 */

class LaunchThirdAppHelper {

    companion object {

        /**
         * 跳转到Instagram。
         */
        fun launchToIns(activity: Context, mInstagramId: String) {
            // With the app installed, the _u profile link is pinned to the Instagram package; if
            // starting it throws, the plain profile URL opens in any handler.
            if (AppUtils.isAppInstalled("com.instagram.android")) {
                val uri = Uri.parse("http://instagram.com/_u/$mInstagramId")
                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                likeIng.setPackage("com.instagram.android")
                try {
                    activity.startActivity(likeIng)
                } catch (e: Exception) {
                    // This fallback start is not wrapped, so an exception from it reaches the
                    // caller.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/$mInstagramId")
                        )
                    )
                }
            } else {
                //if no
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/example.news/")
                    )
                )
            }
        }

        /**
         * 打开推特
         *
         * @param twitterName 推特id
         */
        fun launchToTwitter(context: Context, twitterName: String) {
            // Only ActivityNotFoundException leads to the fallback, and both fallback paths open
            // the same fixed account page rather than twitterName's profile.
            if (AppUtils.isAppInstalled("com.twitter.android")) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?screen_name=$twitterName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/example_news")
                        )
                    )
                }
            } else {
                //if no
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/example_news")
                    )
                )
            }
        }


        /**
         * start Facebook
         */
        fun startFaceBookWithUrl(context: Context, url: String) {
            // The URL is rewritten only when the Facebook app is installed; otherwise the given
            // url opens unchanged in whatever handles it.
            val appInstalled = AppUtils.isAppInstalled("com.facebook.katana")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = if (appInstalled) {
                val FACEBOOK_URL = getFacebookDetailURL(context, url)
                Uri.parse(FACEBOOK_URL)
            } else {
                Uri.parse(url)
            }
            intent.data = uri
            context.startActivity(intent)
        }

        /**
         * get FaceBook detail URL
         */
        private fun getFacebookDetailURL(context: Context, url: String): String {
            val packageManager = context.packageManager
            try {
                // For versionCode at or above the threshold, url is wrapped as an fb facewebmodal
                // link with href set to the raw url; a lower version or a failed package lookup
                // returns url unchanged.
                val versionCode = packageManager.getPackageInfo(
                    "com.facebook.katana",
                    0
                ).versionCode
                if (versionCode >= 3002850) {
                    //newer versions of fb app
                    return "fb://facewebmodal/f?href=$url"
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return url
        }

        /**
         * 跳转到youtube
         */
        fun launchToYouToBe(
            activity: Context,
            youToBeName: String) {
            // Both branches build a web channel URL and set no package, so the system picks the
            // handler; only the host differs.
            activity.startActivity(
                if (AppUtils.isAppInstalled("com.google.android.youtube")) Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/channel/$youToBeName")
                ) else Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://m.youtube.com/channel/$youToBeName")
                )
            )
        }

    }

}
