package com.km.skincolorchanger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/** Grid cells for ProjectsGallery: the project's date and a small copy of its color.jpg. */
public class CreationsAdapter extends ArrayAdapter<ImageItem> {
	private Context context;
	private int layoutResourceId;
	private ArrayList<ImageItem> data;

	public CreationsAdapter(Context context, int layoutResourceId,
			ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}

		ImageItem item = data.get(position);
		TextView title = (TextView) row.findViewById(R.id.text);
		title.setText(item.getTitle());

		// Decoded at a quarter of each side so a full photo per cell stays small in memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		ImageView image = (ImageView) row.findViewById(R.id.image);
		image.setImageBitmap(BitmapFactory.decodeFile(
				new File(item.getFolder(), "color.jpg").getPath(), options));
		return row;
	}
}
