package com.oblarel.xinyang.utility;

import java.util.HashMap;

/**
 * Holds the news item or product the user opened last (id, info, title, ...).
 */
public class NewsProColInfoCach {
	private static final HashMap<String, String> cache = new HashMap<String, String>();

	public static synchronized void clearAll() {
		cache.clear();
	}

	public static synchronized void setCache(HashMap<String, String> map) {
		cache.putAll(map);
	}
}
