package com.lemon.base;

import android.content.Context;
import android.os.Environment;

/**
 * Where the app keeps its own files: the external storage when it is mounted, else the app's
 * internal files directory. init must run first.
 */
public class StorageManager {

    private static StorageManager instance;

    private final Context context;

    private StorageManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new StorageManager(context.getApplicationContext());
    }

    public static StorageManager getInstance() {
        return instance;
    }

    public String getExternalStorageDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
