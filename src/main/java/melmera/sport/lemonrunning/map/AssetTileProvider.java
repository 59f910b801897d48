/*
 * Supplies map tiles from one bundled image: every getTile call, for any x, y and zoom, returns a
 * 256x256 tile built from the same PNG asset. The asset is read into memory on the first request
 * and cached in a field, so later tiles share that byte array. If reading fails, no tile is
 * returned and the next request tries the read again.
 */
package melmera.sport.lemonrunning.map;

import android.content.res.AssetManager;

import com.amap.api.maps2d.model.Tile;
import com.amap.api.maps2d.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetTileProvider implements TileProvider {
    /**
     * Holds the raw PNG bytes once loaded; it stays null until the first successful read.
     */
    private byte[] tileData = null;
    private AssetManager assetManager = null;

    public AssetTileProvider(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        // A failed load leaves tileData null, so this branch runs again on the next call instead
        // of caching the failure.
        if (tileData == null) {
            tileData = loadTileData();
        }
        // The coordinates are never used, so the same image is repeated across the whole map.
        return tileData == null ? null : new Tile(256, 256, tileData);
    }


    private byte[] loadTileData() {
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;

        byte[] buffer = null;
        try {
            inStream = assetManager.open("mapshape.png");
            outStream = new ByteArrayOutputStream();
            byte[] buff = new byte[16 * 1024];
            int len = 0;
            // read returns -1 at end of stream; each pass writes only len bytes, so a short final
            // read adds no stale bytes from earlier passes.
            while ((len = inStream.read(buff, 0, buff.length)) != -1) {
                outStream.write(buff, 0, len);
            }
            outStream.flush();
            buffer = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
        } finally {
            // Both streams are closed whether or not the read succeeded, and errors from close are
            // ignored so they cannot replace the result.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
        }
        return buffer;
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }
}
