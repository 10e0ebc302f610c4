package com.oblarel.xinyang.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows kept in a cache file on the device; the default file holds the signed-in user's fields
 * (userid, telephone, SentCost, SentTime).
 */
public class CollectCach {

	private static File cacheFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "xinyang/"
				+ (name == null ? "user" : name) + ".cache");
	}

	/** The rows of the cache file; an empty list when there is none. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> getCache(String name) {
		File file = cacheFile(name);
		if (!file.exists()) {
			return new ArrayList<Map<String, String>>();
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (List<Map<String, String>>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Map<String, String>>();
		}
	}

	/** Keeps the rows in the cache file of that name, or the signed-in user's when name is null. */
	public static void setCache(List<Map<String, String>> rows, String name) {
		File file = cacheFile(name);
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(new ArrayList<Map<String, String>>(rows));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
