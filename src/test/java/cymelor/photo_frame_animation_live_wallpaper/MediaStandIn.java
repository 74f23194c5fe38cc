/*
 * A ContentProvider for the tests that answers every request with the one file in the static photo
 * field, whatever the Uri, selection or mode. Writes do nothing and report that nothing changed.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the host's media provider ("media" authority): every Uri is the one real file in
 * photo, served as its DATA column and as a file descriptor. A scanned file (Android turns a
 * camera's file:// output into a media Uri) gets a media Uri back.
 */
public class MediaStandIn extends ContentProvider {
	/**
	 * Each test sets this before a Uri is resolved. query and openFile throw if it is null.
	 */
	static File photo;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A single row holding only the DATA column, so a reader looking up the file path finds it
		// in column 0.
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		cursor.addRow(new Object[] {photo.getPath()});
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Always opened read-only, whatever mode is asked for.
		return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Returns the same media Uri for every call, whatever the method or argument.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
