// Stand-in for Facebook's Android SDK class com.facebook.android.Facebook: sign-in completes at
// once and gives a fixed token; the Graph answers come from AsyncFacebookRunner's local folder.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
	}

	public void authorize(Activity activity, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public String getAccessToken() {
		return "local-token";
	}
}
