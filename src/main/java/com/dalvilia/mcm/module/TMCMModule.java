package com.dalvilia.mcm.module;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Base of the protection modules: what each one knows of the device and its own state.
 * Resuming and pausing leave a module running unless it says otherwise; stopping ends it.
 */
abstract class TMCMModule {

	final int type;
	Context context;
	TMCMCore core;
	ModuleListener listener;
	/**
	 * Build.MODEL in lower case, as the model lists are written.
	 */
	final String model = Build.MODEL.toLowerCase(Locale.ROOT);
	final int sdkInt = Build.VERSION.SDK_INT;
	final String versionName = Build.VERSION.RELEASE;
	boolean connected = false;
	boolean captured = false;
	boolean logSendFlag;
	private boolean enable = false;

	TMCMModule(int type, Context context, TMCMCore core, ModuleListener listener, boolean logSendFlag) {
		this.type = type;
		this.context = context;
		this.core = core;
		this.listener = listener;
		this.logSendFlag = logSendFlag;
	}

	protected void startProtect() {
		enable = true;
	}

	protected void stopProtect() {
		enable = false;
	}

	protected void resumeProtect() {
	}

	protected void pauseProtect() {
	}

	protected void noticeProtect() {
		if (listener != null) {
			listener.noticeProtect(type, connected || captured);
		}
	}

	boolean isEnable() {
		return enable;
	}
}
