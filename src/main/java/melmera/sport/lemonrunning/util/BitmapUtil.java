/*
 * Encodes a Bitmap into an in-memory PNG byte array, and can recycle the source bitmap afterwards.
 */
package melmera.sport.lemonrunning.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {	
	
	/**
	 * 
	 * @return The bitmap encoded as PNG bytes
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recyle_source){

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100,baos);

		// Recycling comes after compress because compress still needs the pixels; by this point
		// the encoded bytes are already in baos.
		if(recyle_source)
			bitmap.recycle();

		byte[] result;
		result = baos.toByteArray();

		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
