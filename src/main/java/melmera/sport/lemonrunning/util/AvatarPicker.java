package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks an avatar: from the album (request 0) or the camera (request 1), then a square crop
 * (request 2). The camera picture and the cropped avatar are both kept at
 * StorageUtil.getHeaderImagePath(), the file that is uploaded.
 */
public class AvatarPicker {

	public static final int REQUEST_ALBUM = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;

	/**
	 * Width and height of the cropped avatar in pixels.
	 */
	private static final int AVATAR_SIZE = 300;

	private static AvatarPicker instance = null;

	private AvatarPicker() {
	}

	public static synchronized AvatarPicker getInstance() {
		if (instance == null)
			instance = new AvatarPicker();
		return instance;
	}

	public void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void openCamera(Activity activity) {
		StorageUtil.ensureAppDirectory();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageUtil.getHeaderImagePath())));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * The crop returns the square bitmap in the result's "data" extra.
	 */
	public void cropImage(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AVATAR_SIZE);
		intent.putExtra("outputY", AVATAR_SIZE);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Writes the cropped bitmap to the header image path and shows it in imageView. A result
	 * without a bitmap changes nothing.
	 */
	public void handleCropResult(Activity activity, ImageView imageView, Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return;
		}
		Bitmap bitmap = extras.getParcelable("data");
		if (bitmap == null) {
			return;
		}
		StorageUtil.ensureAppDirectory();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(StorageUtil.getHeaderImagePath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		imageView.setImageBitmap(bitmap);
	}
}
