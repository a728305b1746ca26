// Stand-in for the Facebook Audience Network SDK 4.14.1 (not used: see README): com.facebook.ads.AdError.
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
