package com.elletro.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elletro.http.HttpHelper;

import java.io.InputStream;

public class ImageUtil {

	/** Downloads an image, scales it to width x height and rounds its corners by radius (0: square). */
	public static Bitmap getZoomRoundBitmapFromUrl(String url, int width, int height, float radius) throws Exception {
		InputStream is = HttpHelper.open(url, null);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		if (bitmap == null) {
			throw new Exception("no image at " + url);
		}
		Bitmap zoom = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (radius <= 0) {
			return zoom;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(zoom, rect, rect, paint);
		return output;
	}

	public static Drawable getZoomRoundDrawableFromUrl(String url, int width, int height, float radius) throws Exception {
		return new BitmapDrawable(getZoomRoundBitmapFromUrl(url, width, height, radius));
	}
}
