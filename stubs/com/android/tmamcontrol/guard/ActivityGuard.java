// Stand-in for the app-integrity library's activity guard (com.android.tmamcontrol), which
// cannot be had here: attaching guards nothing.
package com.android.tmamcontrol.guard;

import android.app.Activity;

public class ActivityGuard {

	public static void attach(Activity activity) {
	}
}
