// Stand-in for Facebook's Android SDK class com.facebook.android.FacebookError (an error answer
// from the Graph service); the local stand-in service never gives one.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
