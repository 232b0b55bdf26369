// Plain stand-in for Google Play services on the phone: the result code of its availability check.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
