/*
 * Process-wide uncaught-exception handler. init stores the Context and installs this singleton as
 * the default handler; on a crash it logs the throwable, reports it through MobclickAgent, and
 * then kills the process.
 */
package melmera.sport.lemonrunning.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context; // 上下文环境
	private static CrashHandler instance = null; // 单例模式

	/**
	 * 保证只有一个CrashHandler 实例
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// The Context is kept because uncaughtException passes it to MobclickAgent.reportError, so
		// init must run before any crash.
		this.context = context;
		// 设置该CrashHandler为系统默认的
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// The previous default handler is neither stored nor called; the process ends inside this
		// method.
		Logger.log("-------------------------------Exception------------------------------------");
		MobclickAgent.reportError(context, throwable);		
		throwable.printStackTrace();
		Log.e("Crash", "error:", throwable);
		Logger.log("-------------------------------Exception------------------------------------");
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
