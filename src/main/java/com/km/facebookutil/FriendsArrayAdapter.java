/*
 * Shows a list of friends, each row with a name and a profile picture, and on a tap fetches that
 * friend's album photos through an asynchronous FQL query. getView binds a row and attaches the
 * click handler. The handler shows a progress dialog kept in the shared mSpinner field and sends
 * the query. FriendsImageListener parses the JSON reply into Photo objects and, when there is at
 * least one, stores them in ImageGrid's static photos field before starting ImageGrid. An empty
 * result or any request error shows a toast instead.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.ImageLoader;
import com.km.skincolorchanger.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsArrayAdapter extends ArrayAdapter<Friend> {
	private Facebook facebook;
	private final Activity context;
	/**
	 * Same list that is passed to super; getView reads it directly by position.
	 */
	private final ArrayList<Friend> friends;
	private int resourceId;
	public ImageLoader imageLoader;

	/**
	 * Reassigned on every row tap and dismissed by the listener, which acts on whichever dialog
	 * was stored last.
	 */
	private ProgressDialog mSpinner;

	public FriendsArrayAdapter(Facebook facebook, Activity context,
			int resourceId, ArrayList<Friend> friends) {
		super(context, resourceId, friends);

		this.facebook = facebook;
		this.context = context;
		this.friends = friends;
		this.resourceId = resourceId;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// Reuses a recycled row when the list offers one; otherwise inflates the layout id given
		// to the constructor.
		if (rowView == null) {

			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root layout parameters in the row layout are not
			// applied.
			rowView = vi.inflate(resourceId, null);
		}

		final Friend f = friends.get(position);

		TextView rowTxt = (TextView) rowView.findViewById(R.id.rowtext_top);
		rowTxt.setText(f.name);

		ImageView image = (ImageView) rowView.findViewById(R.id.image);
		// The picture URL is built from the friend id with the current access token appended as a
		// query parameter; the loader fetches it into the row's image view.
		imageLoader.DisplayImage("https://graph.facebook.com/" + f.id
				+ "/picture?access_token=" + facebook.getAccessToken(), image);

		// A fresh listener is set on every bind, so a recycled row acts on the friend at its
		// current position.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mSpinner = new ProgressDialog(context);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Getting "+f.name+" photo's");
				mSpinner.show();
				
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
						facebook);

				String fid = f.id;
				// The literal id "me" becomes the FQL function call me(), which selects the
				// signed-in user's albums; any other id is placed into the query as is.
				if (fid.equals("me"))
					fid = "me()";

				// Selects every photo in every album owned by that id, with the small, normal and
				// big source URLs plus the photo id.
				String qu = "SELECT pid, src_small, src,src_big FROM photo WHERE aid in (SELECT aid FROM album WHERE owner="
						+ fid + ")";

				Bundle params = new Bundle();
				// The method and query keys carry the FQL call, so the request below passes no
				// graph path.
				params.putString("method", "fql.query");
				params.putString("query", qu);
				// The request is asynchronous; the spinner stays up until FriendsImageListener
				// dismisses it on completion or on failure.
				mAsyncRunner.request(null, params, new FriendsImageListener());

			}
		});

		return rowView;
	}

	/**
	 * Handles the FQL reply; every outcome dismisses the spinner first.
	 */
	public class FriendsImageListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			// Dismissed before parsing, so a JSON error still closes the dialog.
			mSpinner.dismiss();
			try {
				// process the response here: executed in background thread
				Log.d("KM", "response.length(): " + response.length());
				Log.d("KM", "Response: " + response);
				// The reply must be a top-level JSON array of photo rows; anything else throws
				// JSONException, and only a warning is logged.
				JSONArray array = new JSONArray(response);
				int count = 0;
				if (array != null)
					count = array.length();
				Log.d("KM", "d.length(): " + count);
				List<Photo> photos = new ArrayList<Photo>();
				for (int i = 0; i < count; i++) {
					JSONObject item = array.getJSONObject(i);
					Photo photo = new Photo();
					// The thumbnail prefers src_small and falls back to src; the full image
					// prefers src_big and falls back to src. A row with only src gets that URL in
					// both fields.
					if (item.has("src_small"))
						photo.thumbnail = item.getString("src_small");
					if (photo.thumbnail == null)
						photo.thumbnail = item.getString("src");
					if (item.has("src_big"))
						photo.source = item.getString("src_big");
					if (photo.source == null)
						photo.source = item.getString("src");
					// pid is required: a row without it throws and abandons the whole list.
					photo.id = item.getString("pid");
					photos.add(photo);
					Log.d("KM", "Photo: " + photo);
				}
				if(photos.size()>0)
				{
					// ImageGrid's adapter reads this static field, so it must be assigned before
					// the activity starts.
					ImageGrid.photos = photos;
					context.startActivity(new Intent(context,ImageGrid.class));
				}
				else
				{
					// Toasts must be shown on the UI thread, and this callback may run elsewhere.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									context,
									"No Photos are Tagged for user or Users security settings prevent this. Check another friend.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			}

		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			// All four failure callbacks go to onRequestFailed; the exception itself is not used.
			onRequestFailed();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			onRequestFailed();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			onRequestFailed();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			onRequestFailed();
		}

		// Like onComplete, this may run on a background thread.
		private void onRequestFailed() {
			mSpinner.dismiss();
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.loading_fail_message,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
