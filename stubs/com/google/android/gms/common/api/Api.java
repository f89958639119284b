// Stand-in for Play services' com.google.android.gms.common.api.Api: names an API added to a GoogleApiClient,
// with O the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
