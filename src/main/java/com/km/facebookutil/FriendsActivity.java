/*
 * Starts a Facebook sign-in as soon as the screen is created and, once it completes, asks for
 * me/friends through AsyncFacebookRunner, which answers FriendsListener. The listener parses the
 * reply off the UI thread and hands the finished list back to the UI thread, where it becomes a
 * FriendsArrayAdapter that shares this screen's Facebook object. friendsList is found in onCreate
 * before the sign-in starts, because the listener later sets its adapter.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.km.skincolorchanger.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in through Facebook and lists the user ("me") and the friends; a tap on a row is handled
 * by FriendsArrayAdapter.
 */
public class FriendsActivity extends Activity {
	private Facebook facebook;
	private ListView friendsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends);
		friendsList = (ListView) findViewById(R.id.friendsList);

		facebook = new Facebook();
		facebook.authorize(this, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// Sent only from the authorize callback, so the friends query goes out after
				// sign-in has completed.
				new AsyncFacebookRunner(facebook).request("me/friends", new Bundle(),
						new FriendsListener());
			}
		});
	}

	private class FriendsListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			// runs on a background thread
			final ArrayList<Friend> friends = new ArrayList<Friend>();
			// The user's own row is added before parsing, so it stays at position 0 even when the
			// reply cannot be parsed.
			friends.add(new Friend("me", "Me"));
			try {
				JSONArray data = new JSONObject(response).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					friends.add(new Friend(item.getString("id"), item.getString("name")));
				}
			} catch (JSONException e) {
				// A malformed reply or a missing field stops the loop; friends read before that
				// point stay in the list and are still shown.
				Log.w("KM", "JSON Error in friends response");
			}
			// The adapter is set on the UI thread because this callback runs on a background one.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friendsList.setAdapter(new FriendsArrayAdapter(facebook,
							FriendsActivity.this, R.layout.row_friend, friends));
				}
			});
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
		}
	}
}
