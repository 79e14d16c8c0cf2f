// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.google.android.gms.ads.f;

/**
 * The reward item handed to c.a(a) when a rewarded ad has been watched.
 */
public class a {
}
