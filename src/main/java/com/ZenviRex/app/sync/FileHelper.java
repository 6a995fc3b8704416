/*
 * Writes files under the external storage root: names are resolved against rootPath, writeLog and
 * appendToFile go into the logDir folder, and copyFile alone takes full paths. writeLog,
 * appendToFile and copyFile print and swallow their errors, so callers get no failure signal.
 */
package com.ZenviRex.app.sync;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileHelper {

	private String rootPath = Environment.getExternalStorageDirectory() + "/";
	private String logDir = "ZenviRex/";
	private int bufferSize = 4096;

	/**
	 * 创建目录
	 */
	public final File createDirectory(String dirName)
	{
		File dir = new File(rootPath + dirName);
		// mkdir creates only the last path segment and its result is ignored, so the returned File
		// may not exist.
		dir.mkdir();
		return dir;
	}

	/**
	 * 创建文件
	 */
	private File createFile(String fileName) throws IOException
	{
		// An existing file is deleted and recreated empty; createNewFile throws IOException when
		// the parent folder is missing.
		File file = new File(rootPath + fileName);
		if (file.exists())
		{
			file.delete();
		}

		file.createNewFile();

		return file;
	}

	/**
	 * 写入日志
	 * 
	 * @param log
	 *        日志信息
	 */
	public final void writeLog(String log)
	{
		String fileName = logDir + "Log.txt";
		// Each entry is the local time to the second, a space, the message and a newline.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = sdf.format(new Date());

		BufferedWriter bw = null;

		try
		{
			if (!fileExists(fileName))
			{
				createFile(fileName);
			}

			// The stream opens in append mode, so earlier entries stay; createFile runs only when
			// the file is missing, because it would empty it.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rootPath + fileName, true)));
			bw.write(dateTime + " " + log + "\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bw != null) bw.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public final void appendToFile(String fileName, String content)
	{
		fileName = logDir + fileName;
		
		BufferedWriter bw = null;
		
		try
		{
			if (!fileExists(fileName))
			{
				createFile(fileName);
			}
			
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rootPath + fileName, true)));
			bw.write(content);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bw != null) bw.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}
	

	public final boolean fileExists(String filePath)
	{
		return (new File(rootPath + filePath)).exists();
	}
	
	public static void copyFile(String fromFile, String toFile)
	{
		try
		{
			FileOutputStream os = new FileOutputStream(toFile);

			File sqFile = new File(fromFile);

			FileInputStream is = new FileInputStream(sqFile);

			byte[] buffer = new byte[1024];

			int length;

			// Copies in 1 KB chunks until read returns -1 at end of input.
			while ((length = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, length);
			}

			is.close();
			os.flush();
			os.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
