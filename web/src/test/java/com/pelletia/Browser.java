/*
 * Sends HTTP requests to RunningProgram.baseUrl() for the tests. open() attaches the kept cookie,
 * request() writes the body, records status and Location, and follows a 302 with a GET. post and
 * multipart build form bodies in GBK.
 */
package com.pelletia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A user's browser for the tests: keeps the session cookie and follows redirects.
 */
public class Browser {

	/**
	 * This holds only the name=value part of the last Set-Cookie header seen.
	 */
	private String cookie = null;

	public int status;

	/**
	 * After a followed redirect, status and location hold the final response's values.
	 */
	public String location;

	public String get(String path) throws Exception {
		return request(path, null, null);
	}

	/** Posts name/value pairs, e.g. post("/rbac/login.do", "loginName", "admin", ...). */
	public String post(String path, String... pairs) throws Exception {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < pairs.length; i += 2) {
			// Names are sent unencoded and values are URL-encoded in GBK. The pairs must alternate
			// name and value.
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "GBK"));
		}
		// The encoded body is plain ASCII, so ISO-8859-1 gives the same bytes.
		return request(path, body.toString().getBytes("ISO-8859-1"), "application/x-www-form-urlencoded");
	}

	/** Posts name/value pairs as a form with enctype="multipart/form-data" does (GBK). */
	public String postMultipart(String path, String... pairs) throws Exception {
		return multipart(path, null, null, null, pairs);
	}

	/** Posts a multipart form: name/value pairs, and one file when fileField is given. */
	public String multipart(String path, String fileField, String fileName, byte[] file, String... pairs) throws Exception {
		// Each file byte becomes one ISO-8859-1 char and is written back the same way, so the
		// bytes pass unchanged.
		return multipart(path, fileField == null ? new String[0] : new String[] { fileField, fileName, new String(file, "ISO-8859-1") },
				pairs);
	}

	/** Posts a multipart form: name/value pairs, and files as field, file name and content (ISO-8859-1) in turn. */
	public String multipart(String path, String[] files, String... pairs) throws Exception {
		String boundary = "----pelletia" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < pairs.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n" + pairs[i + 1]
					+ "\r\n").getBytes("GBK"));
		}
		// The files array holds triples of field, file name and content.
		for (int i = 0; i < files.length; i += 3) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + files[i] + "\"; filename=\"" + files[i + 1]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("GBK"));
			body.write(files[i + 2].getBytes("ISO-8859-1"));
			body.write("\r\n".getBytes("GBK"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("GBK"));
		return request(path, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	public byte[] bytes(String path) throws Exception {
		HttpURLConnection c = open(path);
		status = c.getResponseCode();
		keepCookie(c);
		// HttpURLConnection throws on an error status here, and redirects are not followed.
		return read(c.getInputStream());
	}

	private String request(String path, byte[] body, String type) throws Exception {
		HttpURLConnection c = open(path);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		status = c.getResponseCode();
		keepCookie(c);
		location = c.getHeaderField("Location");
		if (status == 302 && location != null) {
			// Stripping the scheme and host lets open() prefix the base URL again.
			return get(location.replaceFirst("^https?://[^/]+", ""));
		}
		// The error stream may be null, which gives an empty string.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		return in == null ? "" : new String(read(in), "GBK");
	}

	private HttpURLConnection open(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(RunningProgram.baseUrl() + path).openConnection();
		// Redirects are handled by hand, so a cookie set on a 302 is kept.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	private void keepCookie(HttpURLConnection c) {
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) {
			cookie = set.split(";")[0];
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reading stops when read returns 0 or -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
