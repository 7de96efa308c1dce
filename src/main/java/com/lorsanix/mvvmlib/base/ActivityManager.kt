/*
 * Tracks the activities created after registerManager is called, so they can be finished together.
 * The application's lifecycle callbacks add an activity when it is created and remove it when it
 * is destroyed. finishAll finishes whatever the list holds and then empties it. One shared
 * instance comes from get.
 */
package com.lorsanix.mvvmlib.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Keeps the activities that are alive, so the app can finish them all at once.
 */
class ActivityManager {
    private val activities = LinkedList<Activity>()

    fun registerManager(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun finishAll() {
        // Walks a copy, so a change to the live list during the loop cannot disturb the iteration.
        ArrayList(activities).forEach { it.finish() }
        activities.clear()
    }

    companion object {
        fun get() = Holder.instance
    }

    object Holder {
        val instance = ActivityManager()
    }
}
