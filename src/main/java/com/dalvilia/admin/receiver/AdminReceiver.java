package com.dalvilia.admin.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The library's device administrator. The register request tells the admin server whether it is
 * active; the host app declares it in its manifest with the policies it asks for.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
