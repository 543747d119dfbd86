// Stand-in for Google Mobile Ads' AdRequest: there is no ad server here, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
