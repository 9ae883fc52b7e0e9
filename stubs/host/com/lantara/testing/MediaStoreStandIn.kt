// Host stand-in (tests and the start only) for the device's media store (authority "media"), which Robolectric
// doesn't have: the images the app or the system add (their file, name and time), looked up by id or path, read
// and written, and a change notice to the observers on each new image. A test installs it and adds an
// image as the system does for a screenshot.
package com.lantara.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MediaStoreStandIn : ContentProvider() {

    private val rows = ArrayList<HashMap<String, Any?>>()

    override fun onCreate() = true

    override fun getType(uri: Uri) = "image/*"

    private fun rowOf(uri: Uri) = uri.lastPathSegment?.toLongOrNull()?.let { id -> rows.firstOrNull { it[ID] == id } }

    /**
     * The selection text and sortOrder are ignored: only selectionArgs[0] is compared with the
     * path, whereas the device's store applies both.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns: Array<String> = projection?.map { it }?.toTypedArray() ?: arrayOf(ID, DATA, DATE_ADDED, NAME)
        // one image by its id, those with the path asked (selection "_data=?"), or all, the newest first
        val found = rowOf(uri)?.let { listOf(it) }
            ?: rows.filter { selectionArgs.isNullOrEmpty() || it[DATA] == selectionArgs[0] }.sortedByDescending { it[ID] as Long }
        return MatrixCursor(columns).apply { found.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = rows.size + 1L
        val name = values?.getAsString(NAME) ?: "IMG_$id.jpg"
        // an image added without its file (MediaStore's RELATIVE_PATH) is kept under the shared storage
        val path = values?.getAsString(DATA) ?: File(Environment.getExternalStorageDirectory(),
            (values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_PICTURES) + "/" + name).path
        rows += hashMapOf(ID to id, DATA to path, NAME to name, DATE_ADDED to System.currentTimeMillis() / 1000)
        val added = ContentUris.withAppendedId(uri, id)
        // the picture's file is read and written through plain streams (Robolectric's file descriptors need
        // java.io opened to it on Java 17)
        val file = File(path)
        Shadows.shadowOf(context!!.contentResolver).registerInputStreamSupplier(added) { FileInputStream(file) }
        Shadows.shadowOf(context!!.contentResolver).registerOutputStreamSupplier(added) { file.parentFile?.mkdirs(); FileOutputStream(file) }
        context!!.contentResolver.notifyChange(added, null)
        return added
    }

    /**
     * Nothing is written, since values are dropped and only the row's presence counts, unlike the
     * device's store, which updates the row.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = if (rowOf(uri) != null) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = rowOf(uri) ?: return 0
        rows.remove(row)
        return 1
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File(rowOf(uri)?.get(DATA) as? String ?: throw java.io.FileNotFoundException(uri.toString()))
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /** Adds [file] as the system does for a new picture (a screenshot): the observers of the store are told. */
    fun addImage(file: File): Uri =
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(DATA, file.path); put(NAME, file.name) })

    companion object {
        private const val ID = android.provider.BaseColumns._ID
        private const val DATA = MediaStore.MediaColumns.DATA
        private const val DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED
        private const val NAME = MediaStore.MediaColumns.DISPLAY_NAME

        /** Puts the media store on the device (for the test running). */
        fun install(): MediaStoreStandIn = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }
}
