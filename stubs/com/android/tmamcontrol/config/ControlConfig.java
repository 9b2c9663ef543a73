// Stand-in for the app-integrity library's settings (com.android.tmamcontrol), which cannot be
// had here: only the mode that TMASCore sets.
package com.android.tmamcontrol.config;

public class ControlConfig {

	public static int mode = 0;
}
