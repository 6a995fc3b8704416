/*
 * Fetches one inclusive byte range of a URL with an HTTP Range request and writes it at the same
 * offset of a shared file, so several instances can fill one file in parallel. Owners poll
 * getDownloadedBytes and isFinished from another thread; a thread that has ended with finished
 * still false marks its range as failed.
 */
package com.ZenviRex.app.sync;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载单元.
 */
public final class DownloadThread extends Thread {
	private File file;// 下载后保存到本地的文件
	private URL url;// 下载资源所在的URL
	private int startPosition;// 从哪个位置开始下载
	private int endPosition;// 下载到哪个位置结束
	private int currentPosition;// 下载进度到哪个位置
	private boolean finished = false;// 下载完毕标识
	private int downloadedBytes = 0;// 下载的字节数

	public DownloadThread(URL url, File file, int startPosition, int endPosition)
	{
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.currentPosition = startPosition;
		this.endPosition = endPosition;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final int getDownloadedBytes()
	{
		return downloadedBytes;
	}

	@Override
	public final void run()
	{
		BufferedInputStream bis = null;
		RandomAccessFile fos = null; // 随机访问文件类
		byte[] buf = new byte[1024];
		URLConnection con = null;
		try
		{
			con = url.openConnection();
			con.setAllowUserInteraction(true);
			// 该线程文件的截取位置
			con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);

			// 打开输出文件流
			fos = new RandomAccessFile(file, "rw");

			// Seeking to startPosition puts each byte at its absolute offset in the shared file.
			fos.seek(startPosition);

			bis = new BufferedInputStream(con.getInputStream());

			// Stops when the stream ends or the position passes endPosition, the range's last byte.
			while (currentPosition <= endPosition)
			{
				int len = bis.read(buf, 0, 1024);

				if (len == -1)
				{
					break;
				}

				fos.write(buf, 0, len);

				currentPosition = currentPosition + len;

				if (currentPosition > endPosition)
				{
					// Counts only bytes inside the range: for 0-199, a read of 1024 bytes from
					// position 0 adds 1024 - (1024 - 199) + 1 = 200.
					downloadedBytes += len - (currentPosition - endPosition) + 1;
				}
				else
				{
					downloadedBytes += len;
				}
			}

			finished = true;

			bis.close();
			fos.close();

			Log.v("Trace", "SPT DownloadThread " + getName() + " Done!" + " url:" + url.toString() + " file:"
					+ file.toString() + " startPosition:" + startPosition + " endPosition:" + endPosition);
		}
		catch (Exception e)
		{
			// Errors are only logged; finished stays false, which the pollers turn into an
			// IOException.
			Log.v("Trace", "SPT DownloadThread " + getName() + " Error:" + e.getMessage() + " " + e.toString() + " "
					+ url + " " + file.getName());
		}
	}
}
