package com.oblarel.xinyang.usercenter;

import com.oblarel.xinyang.utility.HttpDataUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign-in service on the content server: its answer's Table, or null when it can't be had.
 */
class UserService {
	static JSONArray ask(String type, String appsId, String telephone, String password) {
		try {
			String json = HttpDataUtils.getJsonData("http://api.newsservice.example:8181/Default.aspx?type=" + type
					+ "&apps_id=" + appsId + "&telephone=" + URLEncoder.encode(telephone, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8"));
			return json == null ? null : new JSONObject(json).getJSONArray("Table");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
