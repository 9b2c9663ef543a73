package com.dalvilia.tmw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper. Message 1, sent each second by the ticking thread, builds the
 * watermark text again, so a shown time moves on.
 */
class TMWHandler extends Handler {

	private final TMWCore core;

	TMWHandler(TMWCore core) {
		super(Looper.getMainLooper());
		this.core = core;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			core.updateText();
		}
	}
}
