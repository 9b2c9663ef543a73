/*
 * Registers a connectivity receiver on start and removes it on stop, so tethering is followed only
 * while this protection runs.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The tethering protection: TetheringReceiver follows the connectivity changes and reports the
 * mobile DUN network coming up (A009).
 */
final class ProtectionModule extends TMCMModule {

	private TetheringReceiver tetheringReceiver = null;

	ProtectionModule(Context context, TMCMCore core, ModuleListener listener, boolean logSendFlag) {
		super(TMCMCore.PROTECT_TETHERING, context, core, listener, logSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		// TMCMCore.start calls startProtect on every module each time it runs, so this null check
		// keeps a second receiver from being registered.
		if (tetheringReceiver == null) {
			tetheringReceiver = new TetheringReceiver(this);
			context.registerReceiver(tetheringReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	protected void stopProtect() {
		// Unregistering a receiver that was never registered throws, so a stop without a start
		// skips it.
		if (tetheringReceiver != null) {
			context.unregisterReceiver(tetheringReceiver);
			tetheringReceiver = null;
		}
		super.stopProtect();
	}
}
