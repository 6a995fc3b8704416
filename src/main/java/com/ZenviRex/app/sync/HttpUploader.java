/*
 * Builds a multipart/form-data body by hand and streams it over one HttpURLConnection. All text
 * parameters come first, each as its own part, then each file as a binary part copied in 4 KB
 * chunks, then the closing delimiter. The whole reply is then read into memory and decoded as
 * UTF-8.
 */
package com.ZenviRex.app.sync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public final class HttpUploader {

	/**
	 * 以multipart/form-data方式POST普通参数和文件，返回服务器的应答内容（"OK"为成功）。
	 * 文件的表单名是Map的键，文件名是File的名字。
	 */
	public static String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException
	{
		// File bytes are written unescaped, so the boundary is random to make its appearance
		// inside a file unlikely.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		String lineEnd = "\r\n";

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			// Each part opens with -- and the boundary; the empty line from the doubled CRLF ends
			// the part's headers.
			out.write(("--" + boundary + lineEnd
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd
					+ "Content-Type: text/plain; charset=UTF-8" + lineEnd + lineEnd
					+ entry.getValue() + lineEnd).getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : files.entrySet())
		{
			File file = entry.getValue();
			out.write(("--" + boundary + lineEnd
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + lineEnd
					+ "Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			try
			{
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
			}
			finally
			{
				is.close();
			}
			// This CRLF ends the file's part and comes before the next delimiter; it is not part
			// of the file's content.
			out.write(lineEnd.getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--" + lineEnd).getBytes("UTF-8"));
		out.flush();
		out.close();

		// Reading the reply waits for the server; for an HTTP error status this call throws
		// IOException instead.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				response.write(buffer, 0, len);
			}
		}
		finally
		{
			in.close();
			connection.disconnect();
		}
		return response.toString("UTF-8");
	}
}
