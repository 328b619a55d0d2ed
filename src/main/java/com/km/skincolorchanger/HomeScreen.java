/*
 * Lets the user pick an image from the gallery, runs native skin detection on it into a new file
 * under DCIM/skincolor, and then opens ModeSelectionActivity with both paths. openGallery starts
 * the picker. onActivityResult resolves the picked URI to a file path and calls createImageFile
 * for the output path. Nothing is shown when either path is empty or detection returns false.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.rennero.opencv.OpenCV;
import com.km.skincolorchanger.utils.FilePathUtil;

import java.io.File;
import java.io.IOException;

public class HomeScreen extends Activity {
	/**
	 * Request code that onActivityResult matches to recognise the picker's reply.
	 */
	private static final int  RESULT_LOAD_IMAGE=123;
	private Uri uri;
	private String originalImgPath;
	private String outputImgPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
	}
	
	
	public void openGallery(View v)
	{
		Intent imageIntent = new Intent(Intent.ACTION_PICK );
		imageIntent.setType("image/*");
    	startActivityForResult(imageIntent, RESULT_LOAD_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==RESULT_LOAD_IMAGE && resultCode==Activity.RESULT_OK && data!=null)
		{
			uri = data.getData();
			originalImgPath = FilePathUtil.getPath(this,uri);
			
			//get target file name for B & W image. save it to directory
			outputImgPath = null;
			
			try {
				File photoFile = createImageFile();
				outputImgPath = photoFile.getAbsolutePath();
				
				// The checks run left to right, so the native call happens only when both paths
				// are non-empty.
				if( !(TextUtils.isEmpty(originalImgPath)) && !(TextUtils.isEmpty(outputImgPath)) && OpenCV.getSkin(originalImgPath, outputImgPath) )
				{
					// if BW status is successful
					Intent intent = new Intent(this,ModeSelectionActivity.class);
					intent.putExtra("original_image_path", originalImgPath);
					intent.putExtra("output_image_path", outputImgPath);
					startActivity(intent);
				}
			} 
			catch (IOException e) {
			}

			
		}
	}

	private File createImageFile() throws IOException {
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File dir = new File(storageDir, "skincolor");
		if (!dir.exists()) {
			// The .nomedia marker, which tells media scanners to skip the folder, is made only
			// when the folder is new; a failure to create it is swallowed.
			dir.mkdirs();
			File file = new File(dir, ".nomedia");
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		// Named by the current time in milliseconds; only the path is built here, and the native
		// call writes the file.
		File image = new File(dir, System.currentTimeMillis() + ".jpg");
		return image;
	}
	
}
