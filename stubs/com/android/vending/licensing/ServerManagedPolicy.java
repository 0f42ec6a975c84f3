/*
 * Stand-in for the licensing library's ServerManagedPolicy; the stand-in checker never allows
 * access, so the policy keeps nothing.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
