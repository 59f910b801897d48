/*
 * Callbacks LocalUpdateService invokes for check results, download progress, a ready installer and
 * the download-result flag.
 */
package com.lemon.update;

import com.lemon.update.protocol.UpdateInfo;

public interface UpdateListener {

	void onNoUpdate();

	void onUpdateAvailable(UpdateInfo info);

	void onUpdateReady(UpdateInfo info, String path);

	void onProgress(int progress);
	
	void onCancelStateChanged(boolean success);

}
