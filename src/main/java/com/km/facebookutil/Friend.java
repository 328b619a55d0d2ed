package com.km.facebookutil;

/** A row of the friends list; the current user has id "me". */
public class Friend {
	public String id;
	public String name;

	public Friend(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
