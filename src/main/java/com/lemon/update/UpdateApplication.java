package com.lemon.update;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lemon.base.SystemUtil;
import com.lemon.update.protocol.CheckUpdateProtocol;
import com.lemon.update.toolkit.UpdateManager;

import java.lang.reflect.ParameterizedType;
import java.util.Locale;

/**
 * This class is a convenience class to initialize update module, provide global
 * update interface. When clients want to use the update module, class derived
 * from this must be declared(Application) in clients' AndroidManifest.xml and
 * registered as application's class name attribute(application) in
 * AndroidManifest.xml.
 * 
 * Client must implement {@link #createUpdateParams()} method and set essential
 * update parameters in returned class object.
 * 
 * Generic type parameter T is the client's {@link LocalUpdateService} derived
 * class.
 * 
 */
public abstract class UpdateApplication<T extends LocalUpdateService> extends
		Application {

	private static final String TAG = UpdateApplication.class.getName();

	protected LocalUpdateService.UpdateParams updateParams;

	/**
	 * Check if current process is the main process.
	 * 
	 * @return true if the process name equals the package name.
	 */
	protected boolean isMainProcess() {
		// Processes whose name differs from the package name return false and skip starting the
		// update service.
		return SystemUtil.getProcessName(getApplicationContext()).equals(
				getApplicationContext().getPackageName());
	}

	/**
	 * You should implement this method, read updating config and return a
	 * {@link LocalUpdateService.UpdateParams} object.
	 * 
	 * @return Updating configurations.
	 */
	protected abstract LocalUpdateService.UpdateParams createUpdateParams();

	/**
	 * Builds a default update parameters object, then client can change some of
	 * its properties if needed.
	 * 
	 * @return Default update parameters object.
	 */
	protected LocalUpdateService.UpdateParams buildDefaultParams() {
		// Defaults need UpdatePreferences to be initialized, because the uuid is read from it. The
		// language is formatted like "en-US"; an empty country gives "en-".
		CheckUpdateProtocol protocol = new CheckUpdateProtocol();
		Context ctx = getApplicationContext();
		protocol.appName = "running_lemon";
		protocol.packageName = ctx.getPackageName();
		protocol.versionName = SystemUtil.getVersionName(ctx);
		protocol.versionCode = SystemUtil.getVersionCode(ctx);
		protocol.source = "internal";
		protocol.uuid = UpdatePreferences.getOrCreateUpdateUuid();

		Locale locale = Locale.getDefault();
		protocol.language = String.format("%s-%s", locale.getLanguage(),
				locale.getCountry());
		protocol.rom = Build.MODEL;
		protocol.romVersion = Build.VERSION.RELEASE;

		LocalUpdateService.UpdateParams params = new LocalUpdateService.UpdateParams();
		params.checkUpdateProtocol = protocol;
		return params;
	}

	/**
	 * Gets the update parameters.
	 * 
	 */
	public LocalUpdateService.UpdateParams getUpdateParams() {
		return updateParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come before createUpdateParams, which may call buildDefaultParams and read the
		// stored uuid.
		UpdatePreferences.init(getApplicationContext());

		// pass the service class given as type argument T
		@SuppressWarnings("unchecked")
		Class<T> serviceClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		// The generic lookup above only works when this class's direct superclass is
		// UpdateApplication with a concrete type argument. Otherwise the cast throws.
		UpdateManager.setServiceClass(serviceClass);

		// read the client's update parameters
		updateParams = createUpdateParams();

		// Fails at startup in every process, so a misconfigured client cannot run without valid
		// params.
		if (updateParams == null || updateParams.checkUpdateProtocol == null
				|| !updateParams.checkUpdateProtocol.isValid()) {
			throw new IllegalArgumentException("invalid parameters!");
		}

		UpdateManager.setSmallIconRes(updateParams.notificationIcon);

		// Only the main process starts the update service.
		if (isMainProcess()) {
			UpdateManager.startUpdateService(getApplicationContext(),
					updateParams);
		}
	}

}
