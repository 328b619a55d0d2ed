package com.km.facebookutil;

/** An album photo: thumbnail and source are URLs. */
public class Photo {
	public String id;
	public String thumbnail;
	public String source;

	@Override
	public String toString() {
		return id + " thumbnail=" + thumbnail + " source=" + source;
	}
}
