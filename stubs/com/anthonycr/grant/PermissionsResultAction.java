// Stands in for Grant's com.anthonycr.grant.PermissionsResultAction (the callback of one permission request).
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    private final Set<String> pending = new HashSet<String>();

    /** Called once every requested permission is held. */
    public abstract void onGranted();

    /** Called once, for the first requested permission the user refuses. */
    public abstract void onDenied(String permission);

    void waitFor(String[] permissions) {
        Collections.addAll(pending, permissions);
    }

    /**
     * Takes one permission's result. True when this action is finished: a refusal of a permission
     * it waits for, or the last of its permissions granted.
     */
    boolean onResult(String permission, int result) {
        if (!pending.remove(permission)) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            pending.clear();
            onDenied(permission);
            return true;
        }
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
