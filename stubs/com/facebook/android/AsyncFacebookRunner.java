// Stand-in for Facebook's Android SDK class com.facebook.android.AsyncFacebookRunner and the
// Graph service behind it. Requests are answered on a background thread from the folder
// "facebook" on external storage: one subfolder "<id>_<name>" per friend and "me" for the
// user's own photos. "me/friends" lists the friends; an FQL photo query lists the image files
// of the owner's subfolder, served over HTTP on 127.0.0.1.
package com.facebook.android;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onIOException(IOException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);
	}

	private static final Pattern OWNER = Pattern.compile("owner=(me\\(\\)|[^)\\s]+)");
	// URL path -> file, for the files the service has listed; nothing else is served.
	private static final Map<String, File> served = new ConcurrentHashMap<String, File>();
	private static ServerSocket server;

	public AsyncFacebookRunner(Facebook facebook) {
	}

	/** graphPath "me/friends", or null with params method=fql.query and query=... */
	public void request(final String graphPath, final Bundle params,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = graphPath == null ? photos(params.getString("query"))
							: friends();
					listener.onComplete(response, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		return files;
	}

	private static String friends() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (File f : list(new File(Environment.getExternalStorageDirectory(), "facebook"))) {
			int sep = f.getName().indexOf('_');
			if (!f.isDirectory() || sep < 0)
				continue;
			Map<String, String> friend = new HashMap<String, String>();
			friend.put("id", f.getName().substring(0, sep));
			friend.put("name", f.getName().substring(sep + 1));
			data.add(friend);
		}
		return new JSONObject(Collections.singletonMap("data", new JSONArray(data))).toString();
	}

	private static String photos(String query) throws IOException {
		Matcher m = OWNER.matcher(query);
		String owner = m.find() ? m.group(1) : "";
		File folder = null;
		for (File f : list(new File(Environment.getExternalStorageDirectory(), "facebook"))) {
			if (owner.equals("me()") ? f.getName().equals("me")
					: f.getName().startsWith(owner + "_"))
				folder = f;
		}
		List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
		if (folder == null)
			return new JSONArray(photos).toString();
		int port = port();
		for (File f : list(folder)) {
			if (!f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)"))
				continue;
			String path = "/" + URLEncoder.encode(folder.getName() + "/" + f.getName(), "UTF-8");
			served.put(path, f);
			String url = "http://127.0.0.1:" + port + path;
			Map<String, String> photo = new HashMap<String, String>();
			photo.put("pid", folder.getName() + "/" + f.getName());
			photo.put("src_small", url);
			photo.put("src", url);
			photo.put("src_big", url);
			photos.add(photo);
		}
		return new JSONArray(photos).toString();
	}

	/** Starts the file server on first use; one connection at a time, one file per connection. */
	private static synchronized int port() throws IOException {
		if (server == null) {
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							serve(server.accept());
						} catch (IOException e) {
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		return server.getLocalPort();
	}

	private static void serve(Socket socket) throws IOException {
		try {
			InputStream in = socket.getInputStream();
			StringBuilder head = new StringBuilder();
			int c;
			// reads the request up to the blank line that ends its headers
			while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1)
				head.append((char) c);
			String[] request = head.toString().split(" ");
			File file = request.length > 1 ? served.get(request[1]) : null;
			OutputStream out = socket.getOutputStream();
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
				return;
			}
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
					+ file.length() + "\r\n\r\n").getBytes("US-ASCII"));
			FileInputStream data = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = data.read(buf)) != -1)
				out.write(buf, 0, n);
			data.close();
			out.flush();
		} finally {
			socket.close();
		}
	}
}
