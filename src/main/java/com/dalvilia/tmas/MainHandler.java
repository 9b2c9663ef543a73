package com.dalvilia.tmas;

import android.os.Handler;
import android.os.Looper;

/**
 * The core's handler on the main looper.
 */
class MainHandler extends Handler {

	MainHandler(TMASCore core, Looper looper) {
		super(looper);
	}
}
