/*
 * Tests the social helper on an emulated device. Login through an app that is not installed ends
 * in one failure report and no success. The share board lists only installed platforms plus added
 * buttons and passes the tapped key on. For the board, the shown popup's texts are gathered by
 * walking its view tree with texts and find.
 */
package com.news.umenglib

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.news.umenglib.listener.AuthLoginListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.ShareBoardlistener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialApiTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun authLoginReportsTheMissingAppAsAFailure() {
        val failures = mutableListOf<Pair<SHARE_MEDIA?, String>>()
        var succeeded = false
        // No package for WEIXIN is installed in the emulated package manager, so the login cannot
        // start.
        SocialApi.instance.authLogin(activity, SHARE_MEDIA.WEIXIN, object : AuthLoginListener {
            override fun success(share_media: SHARE_MEDIA, map: Map<String, String>) {
                succeeded = true
            }

            override fun failed(share_media: SHARE_MEDIA?, msg: String) {
                failures.add(share_media to msg)
            }
        })

        assertFalse(SocialApi.isInstall(activity, SHARE_MEDIA.WEIXIN))
        assertFalse(succeeded)
        assertEquals(1, failures.size)
        assertEquals(SHARE_MEDIA.WEIXIN, failures[0].first)
        // The message doubles as the assertion text, so a failure shows what was reported.
        assertTrue(failures[0].second, failures[0].second.contains("not installed"))
    }

    @Test
    fun shareBoardShowsInstalledPlatformsAndButtonsAndHandsOnTheChoice() {
        // A bare package of that name makes WEIXIN count as installed; TWITTER has none and is
        // dropped by setDisplayListIfInstalled.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val clicks = mutableListOf<Pair<String, SHARE_MEDIA?>>()
        SocialApi.ShareBuilder(activity)
            .setDisplayListIfInstalled(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TWITTER)
            .addButton("Copy link", "copy_link", "no_such_icon", "no_such_icon")
            .setShareboardClickCallback(ShareBoardlistener { key, media -> clicks.add(key to media) })
            .setTitleText("Share this story")
            .build()
            .open()

        // The board is a PopupWindow, so it is fetched from the application's shadow rather than
        // the activity's views.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val texts = texts(popup.contentView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Share this story", "WeChat", "Copy link")))
        assertFalse(texts.contains("Twitter"))

        (find(popup.contentView, "Copy link")!!.parent as View).performClick()
        // The click listener sits on the label's parent cell. An added button reports its key with
        // a null platform, and the board closes after the choice.
        assertEquals(listOf<Pair<String, SHARE_MEDIA?>>("copy_link" to null), clicks)
        assertFalse(popup.isShowing)
    }

    /**
     * Depth first, in child order; views that are neither text views nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first text view, depth first, whose text equals text exactly, or null.
     */
    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
