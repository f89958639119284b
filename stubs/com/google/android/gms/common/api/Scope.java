// Stand-in for Play services' com.google.android.gms.common.api.Scope: an OAuth scope a sign-in asks for.
// The local sign-in grants everything, so the scope is not kept.
package com.google.android.gms.common.api;

public final class Scope {

	public Scope(String scopeUri) {
	}
}
