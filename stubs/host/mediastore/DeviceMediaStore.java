/*
 * Stand-in for the device's media store, which Robolectric, the host here, leaves out or answers
 * with a blank picture: a file handed to the camera stays that file, and a picture is read from
 * what its URI holds. Registered in robolectric.properties.
 */
package mediastore;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class DeviceMediaStore {

	@Implements(MediaStore.class)
	public static class Scanner {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	@Implements(MediaStore.Images.Media.class)
	public static class Pictures {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}
}
