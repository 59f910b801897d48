/*
 * Adapts an LruCache to Volley's ImageLoader cache, storing and returning bitmaps by key.
 */
package melmera.sport.lemonrunning.api;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {
    /**
     * Passes a capacity of 10*1024*1024 = 10485760 to BitmapMemoryCache; that class decides what
     * unit it counts in.
     */
    private LruCache<String, Bitmap> cache = new BitmapMemoryCache(this, 10*1024*1024);

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
