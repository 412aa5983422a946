// Stand-in for the outside image-cache library, which no registry serves: only the member the app calls.
package com.superbearman6.imagecachetatics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageCacheManager {

	public Bitmap downlaodImage(URL url) throws IOException {
		InputStream is = url.openStream();
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}
}
