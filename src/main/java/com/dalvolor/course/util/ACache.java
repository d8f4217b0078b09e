package com.dalvolor.course.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 本地数据缓存: one file per key in the "ACache" folder of the app's cache dir. An object is stored
 * serialised after its expiry time (milliseconds, 0 = never); a String is stored as plain text,
 * so getAsObject returns null for it.
 */
public class ACache {
	private static ACache mInstance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	/**
	 * Synchronized so two callers cannot create two instances for the same folder.
	 */
	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		// A new cache dir (a new app instance) gets a new cache.
		if (mInstance == null || !mInstance.cacheDir.equals(dir)) {
			mInstance = new ACache(dir);
		}
		return mInstance;
	}

	public void put(String key, Serializable value) {
		put(key, value, 0);
	}

	/**
	 * @param saveTime 保存时间，单位：秒
	 */
	public void put(String key, Serializable value, int saveTime) {
		// Seconds to milliseconds in long arithmetic: saveTime 3,000,000 gives 3e9, past int
		// range.
		long expires = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		try {
			// Overwrites any earlier value for the key; a failed write is only printed, never
			// reported.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
			try {
				out.writeLong(expires);
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(newFile(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the object, or null when missing, expired or not a stored object
	 */
	public Object getAsObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			long expires;
			Object value;
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				expires = in.readLong();
				value = in.readObject();
			} finally {
				in.close();
			}
			// An expired entry is deleted at read; expires 0 never expires.
			if (expires > 0 && System.currentTimeMillis() > expires) {
				file.delete();
				return null;
			}
			return value;
		} catch (Exception e) {
			// Any read failure, such as a changed class, gives null and leaves the file.
			return null;
		}
	}

	public boolean remove(String key) {
		return newFile(key).delete();
	}

	private File newFile(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x keeps leading zeros, so every name is 32 hex digits.
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
