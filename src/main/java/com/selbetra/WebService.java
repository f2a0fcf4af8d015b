/*
 * Uploads several files in one multipart/form-data POST built by hand. The body holds the hyid
 * text part, then one file part per path, then the closing boundary. The reply body comes back as
 * text.
 */
package com.selbetra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 多图片上传
 */
public class WebService {
	private static final String BOUNDARY = "----ywcpicFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart bodies need CRLF line ends between boundaries, headers and content.
	 */
	private static final String LINEEND = "\r\n";

	/**
	 * POSTs multipart/form-data to url: the field "hyid", then each file in paths as a file part
	 * named "file0", "file1", ... Returns the reply's text trimmed, or "" when the upload fails.
	 */
	public static String uploadMoreFile(List<String> paths, String hyid, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			// Enables a request body; together with POST, the parts written below become the
			// request content.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// Each part is "--" plus the boundary, its headers, a blank line, the content and a
			// CRLF.
			out.write(("--" + BOUNDARY + LINEEND
					+ "Content-Disposition: form-data; name=\"hyid\"" + LINEEND + LINEEND
					+ hyid + LINEEND).getBytes("UTF-8"));
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				out.write(("--" + BOUNDARY + LINEEND
						+ "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + file.getName() + "\"" + LINEEND
						+ "Content-Type: application/octet-stream" + LINEEND + LINEEND).getBytes("UTF-8"));
				FileInputStream fin = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = fin.read(buffer)) != -1) {
					// Each file is streamed to the connection in 4 KB blocks.
					out.write(buffer, 0, len);
				}
				fin.close();
				out.write(LINEEND.getBytes("UTF-8"));
			}
			// A "--" after the last boundary marks the end of the body.
			out.write(("--" + BOUNDARY + "--" + LINEEND).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Reading the response code completes the request; any status other than 200 gives "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
