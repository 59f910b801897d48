/*
 * Lazily created singleton that loads images into an ImageView with Glide, scaled with centerCrop.
 * Images come either from a local File or from a URL passed through ServerSetting.rewrite.
 */
package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import melmera.sport.lemonrunning.api.ServerSetting;

public class ImageLoader {

	private static ImageLoader instance = null;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}

		return instance;
	}

	public void loadImageFromFile(Activity activity, File file,
			int defaultImageResId, ImageView imageView) {
		// The same resource is shown while loading and on failure, and dontAnimate makes the
		// placeholder swap straight to the image.
		Glide.with(activity).load(file).placeholder(defaultImageResId)
				.error(defaultImageResId).centerCrop().dontAnimate().into(imageView);
	}

	public void loadImageWithPlaceholder(Activity activity, String url,
			int defaultImageResId, ImageView imageView) {
		Glide.with(activity).load(ServerSetting.rewrite(url))
				.placeholder(defaultImageResId).error(defaultImageResId).centerCrop().dontAnimate().into(imageView);
	}

	public void loadImageWithoutPlaceholder(Activity activity, String url, ImageView imageView) {
		// No placeholder or error image is set here; the loaded image cross-fades in.
		Glide.with(activity).load(ServerSetting.rewrite(url))
				.centerCrop().crossFade().into(imageView);
	}
}
