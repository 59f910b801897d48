package melmera.sport.lemonrunning.api;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache whose size is counted in bytes of bitmap memory.
 */
class BitmapMemoryCache extends LruCache<String, Bitmap> {

    final BitmapLruCache owner;

    BitmapMemoryCache(BitmapLruCache owner, int maxBytes) {
        super(maxBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
