/*
 * Get an instance with newInstance, set a listener and call startListen; stopListen unregisters
 * the two observers and must run when done. A change to the internal or external image store makes
 * that store's observer query its newest row on the main thread. isScreenShot accepts the row only
 * if it has a path, was added since listening began, is at most ten seconds old, was not reported
 * before and has a screenshot keyword in its lowercased path. Accepted paths are recorded, then
 * handed to the listener.
 */
package com.lantara.xizhi_common.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new screenshots while listening, and passes each new screenshot's
 * path to the listener once, on the main thread.
 */
class ScreenShotManager private constructor(context: Context) {

    interface OnScreenShotListener {
        fun onShot(imagePath: String?)
    }

    /**
     * The application context keeps an activity from being held by the observers.
     */
    private val mContext: Context = context.applicationContext
    private val mUiHandler = Handler(Looper.getMainLooper())
    private var mListener: OnScreenShotListener? = null
    /**
     * Zero means not listening, and isScreenShot then rejects every row.
     */
    private var mStartListenTime: Long = 0
    private var mInternalObserver: MediaContentObserver? = null
    private var mExternalObserver: MediaContentObserver? = null

    /** Paths already reported, as the media store may signal one new image several times. */
    private val mReportedPaths = ArrayList<String>()

    fun setListener(listener: OnScreenShotListener?) {
        mListener = listener
    }

    /**
     * Only images added from now on count; an earlier listen's observers are replaced.
     */
    fun startListen() {
        // Stopping first unregisters earlier observers, so calling startListen twice never leaves
        // two pairs registered.
        stopListen()
        mStartListenTime = System.currentTimeMillis()
        mInternalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        mExternalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Descendant notifications are on, so changes to single image rows under the store also
        // arrive.
        mContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver!!
        )
        mContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver!!
        )
    }

    fun stopListen() {
        mInternalObserver?.let { mContext.contentResolver.unregisterContentObserver(it) }
        mExternalObserver?.let { mContext.contentResolver.unregisterContentObserver(it) }
        mInternalObserver = null
        mExternalObserver = null
        mStartListenTime = 0
        // Clearing lets a new listen report the same paths again.
        mReportedPaths.clear()
    }

    /**
     * Looks at the newest image of the changed store and reports it when it is a screenshot taken
     * since listening began.
     */
    private fun handleMediaContentChange(contentUri: Uri) {
        try {
            mContext.contentResolver.query(
                contentUri, MEDIA_PROJECTIONS, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                // DATE_ADDED is in seconds.
                val dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000
                // A path is recorded even with no listener set, so it will not be reported later.
                if (isScreenShot(path, dateAdded)) {
                    mReportedPaths.add(path)
                    mListener?.onShot(path)
                }
            }
        } catch (e: Exception) {
            // A failure of the query or of a column lookup is only printed, and that change is
            // ignored.
            e.printStackTrace()
        }
    }

    private fun isScreenShot(path: String?, dateAdded: Long): Boolean {
        if (path == null || mStartListenTime == 0L) return false
        // Whole seconds are stored, so the image may carry a time up to a second before the start.
        if (dateAdded < mStartListenTime - 1000 || System.currentTimeMillis() - dateAdded > MAX_AGE_MS) return false
        if (mReportedPaths.contains(path)) return false
        val lowerPath = path.lowercase()
        // A path holding Screenshots lowercases to hold screenshot and passes.
        return KEYWORDS.any { lowerPath.contains(it) }
    }

    /**
     * The observer is built on mUiHandler, so onChange and the query in handleMediaContentChange
     * run on the main thread.
     */
    private inner class MediaContentObserver(private val mContentUri: Uri) : ContentObserver(mUiHandler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handleMediaContentChange(mContentUri)
        }
    }

    companion object {
        private val MEDIA_PROJECTIONS = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
        )

        /** Words that screenshot file and folder names hold. */
        private val KEYWORDS = arrayOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
        )

        /** A screenshot reported later than this after it was taken is an old one. */
        private const val MAX_AGE_MS = 10 * 1000L

        /**
         * Each call makes a separate manager with its own observers and reported paths.
         */
        fun newInstance(context: Context): ScreenShotManager {
            return ScreenShotManager(context)
        }
    }
}
