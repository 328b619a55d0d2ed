/*
 * Shows the photos held in the static photos list as a grid of thumbnails. On a tap it downloads
 * the full-size photo, scales it to the screen, saves it and runs native skin detection on it. The
 * list must be set before the activity starts, because the adapter reads it for its count and
 * URLs. ImageAdapter binds thumbnails and starts ImageDownloader with the photo's source URL. The
 * task writes original.jpg and bw.jpg into a skincolor folder under DCIM, then opens
 * ModeSelectionActivity with both paths on the UI thread.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennero.opencv.OpenCV;
import com.facebook.android.ImageLoader;
import com.km.skincolorchanger.ModeSelectionActivity;
import com.km.skincolorchanger.R;
import com.km.skincolorchanger.StarterScreen;
import com.km.skincolorchanger.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageGrid extends Activity {
	/**
	 * Set by the caller before launch; read by position in both the adapter and the click handler.
	 */
	public static List<Photo> photos;
	public ImageLoader imageLoader;
	private static final String TAG="KM";
	/**
	 * Shown when a thumbnail is tapped and dismissed in onPostExecute.
	 */
	private ProgressDialog mSpinner;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryview);
		imageLoader=new ImageLoader(getApplicationContext());
		
		GridView g = (GridView) findViewById(R.id.myGrid);
		g.setAdapter(new ImageAdapter(this));
		g.setPadding(8, 8, 8, 8);

	}

	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;

		}

		public int getCount() {

			// Requires photos to be non-null when the grid first asks for its size.
			return photos.size();
		}

		public Object getItem(int position) {

			// The position serves as both item and id.
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageView imageView;
			if (convertView == null) { 
				imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(false);
			} else {
				imageView = (ImageView) convertView;
			}
			// Only the thumbnail URL is loaded here; the full-size source URL is fetched on click.
			imageLoader.DisplayImage(photos.get(position).thumbnail, imageView);
			// The listener captures the position this view is bound to now, since the view may be
			// recycled later.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSpinner = new ProgressDialog(ImageGrid.this);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage("Downloading  photo");
					mSpinner.show();
					ImageDownloader task = new ImageDownloader();
					task.execute(photos.get(position).source);
				}
			});
			return imageView;

		}

	}

	private class ImageDownloader extends AsyncTask<String, Void, String> {
		/**
		 * Both stay null until their step runs; onPostExecute checks bwFile to choose between the
		 * next screen and a toast.
		 */
		File org =null;
		File bwFile =null;
		@Override
		protected String doInBackground(String... params) {
			try
			{
				// Decodes straight from the URL stream; a failed decode returns null, the
				// getHeight call below then throws, and control lands in the catch.
				Bitmap bmpLocal = BitmapFactory.decodeStream((InputStream) new URL(
						params[0]).getContent());
				//scale bitmap
				Display display = ImageGrid.this.getWindowManager().getDefaultDisplay();
				// The screen height is the target long side in both orientations.
				int height = display.getHeight();  // deprecated
				Bitmap bmp =null;
				
				// Wider-than-tall images are scaled and then turned 90 degrees. A 1000x500 image
				// on a 480x800 display gives bmpHeight 400: it is scaled to 800x400, then rotated
				// to 400x800.
				if(bmpLocal.getHeight()<bmpLocal.getWidth())
				{
					//camera mode is landscape
					//rotate bitmap
					int bmpHeight = (int)((1.0*bmpLocal.getHeight()/bmpLocal.getWidth())*height);
					Bitmap scaledBmp = Bitmap.createScaledBitmap(bmpLocal,height, bmpHeight, true);
					// The source is released as soon as the scaled copy exists, keeping only one
					// large bitmap alive.
					bmpLocal.recycle();
					
					Matrix matrix = new Matrix();   
					matrix.postRotate(90);

					// The 90-degree rotation swaps the sides, so the result is bmpHeight wide and
					// height tall.
					bmp = Bitmap.createBitmap(scaledBmp, 0, 0,height,bmpHeight, matrix, true);
					scaledBmp.recycle();
				}
				else
				{
					//camera mode is protrate
					//scale factor=  actual size/screen height
					int bmpWidth =(int)((1.0*bmpLocal.getWidth()/bmpLocal.getHeight())*height);
					bmp = Bitmap.createScaledBitmap(bmpLocal,bmpWidth, height, true);
					bmpLocal.recycle();
				}
				
				// Fits the image to the screen size stored in StarterScreen.
				Bitmap saveBMP = BitmapUtil.fitToScreen(bmp,
						StarterScreen.width, StarterScreen.height);
				// fitToScreen may return the same bitmap, and recycling it then would destroy
				// saveBMP.
				if (bmp != saveBMP) {
					bmp.recycle();
				}
				
				File storageDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				
				File dir = new File(storageDir,"skincolor");
				if (!dir.exists()) {
					dir.mkdir();
				}
				
				// Fixed names: each download overwrites the previous original.jpg and bw.jpg.
				org = new File(dir,"original.jpg");
				FileOutputStream out = new FileOutputStream(org);
				// Quality 100 is the highest JPEG setting.
				saveBMP.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				saveBMP.recycle();
				
				bwFile = new File(dir,"bw.jpg");
				// bwFile is assigned before the native call, so the path is set whatever the call
				// returns.
				OpenCV.getSkin(org.getPath(), bwFile.getPath());
			}
			catch(Exception e)
			{
				Log.d(TAG, "unable to download facebook Image", e);
			}
			// The result is unused; outcomes pass through the org and bwFile fields.
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) {
			// onPostExecute already runs on the UI thread, so this runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						if (mSpinner != null) {
							mSpinner.dismiss();
						}
						// A failed download, scale or save leaves bwFile unset.
						if (bwFile == null) {
							Toast.makeText(ImageGrid.this, getString(R.string.loading_fail_message),
									Toast.LENGTH_SHORT).show();
							return;
						}

						Intent intent = new Intent(ImageGrid.this,
								ModeSelectionActivity.class);
						intent.putExtra("original_image_path",
								org.getPath());
						intent.putExtra(
								"output_image_path",bwFile.getPath());
						startActivity(intent);
						// Finishing drops the grid from the back stack, so Back from the next
						// screen skips it.
						ImageGrid.this.finish();
					return;
				}
			});
        }
		
	}
}
