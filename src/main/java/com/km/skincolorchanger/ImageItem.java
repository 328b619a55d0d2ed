package com.km.skincolorchanger;

import java.io.File;

/** One saved project: the title shown in the grid and the folder holding bw.jpg and color.jpg. */
public class ImageItem {
	private String title;
	private File folder;

	public ImageItem(String title, File folder) {
		this.title = title;
		this.folder = folder;
	}

	public String getTitle() {
		return title;
	}

	public File getFolder() {
		return folder;
	}
}
