/*
 * Lists saved projects as a grid. Each subfolder of DCIM/skincolor becomes one item, labelled with
 * its name read as epoch milliseconds and formatted as a date. onResume rebuilds the list every
 * time the screen returns and shows a warning text when it is empty. A tap opens
 * ModeSelectionActivity with the folder's color.jpg and bw.jpg paths.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProjectsGallery extends Activity {

	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	private GridView gridView;
	private CreationsAdapter customGridAdapter;
	private static final String TAG = "KM";
	/**
	 * Month abbreviation, day, 12-hour time and AM/PM marker, in the default locale.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);

	}

	/**
	 * A new list each call, so repeated resumes do not append duplicates.
	 */
	private void getData() {
		imageItems = new ArrayList<ImageItem>();

		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File projectsDir = new File(storageDir, "skincolor");

		Log.v(TAG, "exist :" + projectsDir.exists());
		if (projectsDir.exists()) {

			// Only subfolders count; plain files in the folder, such as images and .nomedia, are
			// skipped.
			File[] files = projectsDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					File f = new File(dir, name);
					return f.isDirectory();
				}
			});

			for (int i = 0; i < files.length; i++) {
				// Each folder name must parse as a long, since it is read as milliseconds since
				// the epoch; a non-numeric name throws NumberFormatException.
				String datestr = sdf.format(new Date(Long.parseLong(files[i].getName())));
				imageItems.add(new ImageItem(datestr, files[i]));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilding here rather than in onCreate picks up projects saved while the screen was in
		// the background.
		getData();
		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView) findViewById(R.id.textWarn);
	
		if (imageItems.size() > 0) {
			warn.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			customGridAdapter = new CreationsAdapter(this, R.layout.row_grid,
					imageItems);
			gridView.setAdapter(customGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					Log.v(TAG, "selected :" + position);
					// The position indexes the same list the adapter was built from, since both
					// were set during this resume.
					File folder = imageItems.get(position).getFolder();
					File bw = new File(folder, "bw.jpg");
					// The original image is expected as color.jpg inside the project folder.
					File org = new File(folder, "color.jpg");

					Intent intent = new Intent(ProjectsGallery.this,
							ModeSelectionActivity.class);
					intent.putExtra("original_image_path", org.getPath());
					intent.putExtra("output_image_path", bw.getPath());
					startActivity(intent);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			warn.setVisibility(View.VISIBLE);
		}
	}
}
