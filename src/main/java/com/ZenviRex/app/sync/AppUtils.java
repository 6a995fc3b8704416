/*
 * Static helpers for configuration, preferences, hashing, XML text, display units, input rules and
 * file names. The only shared state is the properties cached by getConfig; the class lock guards
 * it so that concurrent first calls load the asset once.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class AppUtils {

	/** assets/config.properties，第一次读取成功后保留 */
	private static Properties config;

	/**
	 * 读取assets/config.properties里的配置项，读取失败或没有该项时返回null
	 */
	public static synchronized String getConfig(Context context, String name)
	{
		// A failed load leaves config null, so each later call tries the asset again.
		if (config == null)
		{
			Properties properties = new Properties();
			try
			{
				InputStream is = context.getAssets().open("config.properties");
				try
				{
					properties.load(is);
				}
				finally
				{
					is.close();
				}
				config = properties;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return config.getProperty(name);
	}

	/**
	 * 读取默认SharedPreferences里的字符串，没有该项时返回null
	 */
	public static String getPref(Context context, String name)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
	}

	/**
	 * 签名：UTF-8字节的MD5，小写十六进制
	 */
	public static String sign(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masking with 0xff turns a negative byte into 0..255, so %02x prints exactly two
				// digits: -1 becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 还原escapeXml转义的字符，null原样返回
	 */
	public static String decode(String text)
	{
		if (text == null)
		{
			return null;
		}
		// &amp; goes last, so an escaped ampersand such as &amp;lt; becomes &lt; and not <.
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * 转义XML特殊字符，null返回空字符串
	 */
	public static String escapeXml(String text)
	{
		if (text == null)
		{
			return "";
		}
		// & goes first, so the ampersands added by the later replacements are not escaped again:
		// <a&b> becomes &lt;a&amp;b&gt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * dp转换为像素
	 */
	public static int dpToPx(Context context, float dp)
	{
		// Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 1.33
		// is 13.3, plus 0.5 gives 13.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * 手机号码校验，与问卷里手机号码题的规则相同
	 */
	public static boolean isValidMobile(String mobile)
	{
		// The whole string must be a listed three-digit prefix followed by eight digits:
		// 13812345678 passes, 12812345678 fails, and null throws.
		return mobile.matches("^(13[0-9]|14[5|7]|15[0-9]|18[0|2|6|7|8|9])\\d{8}$");
	}

	/**
	 * 判断用户名是否为手机号码
	 */
	public static boolean isMobile(String userName)
	{
		return isValidMobile(userName);
	}

	/**
	 * 显示用的手机号码，隐藏中间四位，如138****5678；其它字符串原样返回
	 */
	public static String formatMobile(String mobile)
	{
		return mobile.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
	}

	/**
	 * 密码为6到16个字符
	 */
	public static boolean isValidPassword(String password)
	{
		return password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * 本机保存的密码摘要（PBKDF2，以用户编号为盐），不保存密码明文
	 */
	public static String hashPassword(String userId, String password)
	{
		try
		{
			// The salt is a fixed prefix plus userId, so one password gives a different digest for
			// each user; 10000 iterations, 256-bit output.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("ZenviRex" + userId).getBytes("UTF-8"), 10000, 256);
			byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			// %064x on the unsigned value keeps leading zero bytes as zeros, so the result is
			// always 64 hex digits.
			return String.format("%064x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 当前时间，格式yyyyMMddHHmmss，用于文件名
	 */
	public static String getTimestamp()
	{
		// Second resolution in the default time zone, so two calls within the same second give the
		// same string.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 唯一标识，32位十六进制，用于文件名
	 */
	public static String getUniqueId()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
