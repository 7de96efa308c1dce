/*
 * Tests call install before adding rows or starting code that queries, and uninstall afterwards.
 * The rows map and the last-query fields live in the companion object, so every provider instance
 * and every test in the process sees the same ones. query builds a fresh cursor from the stored
 * rows on each call.
 */
package com.news.picturelib

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric

/**
 * The device's MediaStore for tests: rows added per table (images, video) are what a query of
 * that table returns; the last query's uri and sort order are kept. Rx io work runs at once.
 */
class FakeMediaStore : ContentProvider() {
    companion object {
        /**
         * Keyed by the exact table uri; each row holds path, mime type and duration, in the column
         * order query declares.
         */
        val rows = mutableMapOf<Uri, MutableList<Array<Any?>>>()
        var lastUri: Uri? = null
        var lastSortOrder: String? = null

        fun install() {
            rows.clear()
            // The trampoline scheduler runs io-scheduled work on the subscribing thread, so a
            // query started by the code under test finishes before the call that started it
            // returns.
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            // Registered under MediaStore.AUTHORITY so resolver queries of the media uris reach
            // this class.
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }

        fun add(table: Uri, path: String, mimeType: String, durationMs: Long = 0) {
            // Images take the default duration of 0.
            rows.getOrPut(table) { mutableListOf() }.add(arrayOf(path, mimeType, durationMs))
        }

        /**
         * Rows are left in place; the next install clears them.
         */
        fun uninstall() = RxJavaPlugins.reset()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        lastUri = uri
        lastSortOrder = sortOrder
        val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION))
        // A table with no rows gives an empty cursor, not null. Projection, selection and sort
        // order are ignored, so rows come back in the order they were added.
        rows[uri]?.forEach { cursor.addRow(it) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
