// Stand-in for the Drive Android API's com.google.android.gms.drive.Drive: its entry points. The Drive
// stand-in works on a local folder, see DriveApi.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;

public final class Drive {
	public static final Api<Void> API = new Api<Void>();
	public static final DriveApi DriveApi = new DriveApi();
}
