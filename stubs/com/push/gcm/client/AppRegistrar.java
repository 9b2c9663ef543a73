// Stand-in for the push-registration client (com.push.gcm.client), a sign-in to a push service
// that is not rebuilt here: registering does nothing, so no push ID is set.
package com.push.gcm.client;

import android.content.Context;

public class AppRegistrar {

	public AppRegistrar() {
	}

	public static void register(Context context) {
	}
}
