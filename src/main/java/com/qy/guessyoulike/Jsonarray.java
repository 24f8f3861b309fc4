package com.qy.guessyoulike;

import com.qy.guessyoulike.bean.BaseItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of the recommendation list and turns it into BaseItems. A page is a JSON
 * array of objects keyed by BaseItem's field names.
 */
public class Jsonarray {

	/** POSTs to the url with an empty body and returns the answer as UTF-8 text. */
	public static String readContentFromPost(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	/** The items of one page; an answer that is no JSON array gives the items read so far. */
	public static List<BaseItem> GetRecommed(String json) {
		List<BaseItem> items = new ArrayList<BaseItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				BaseItem item = new BaseItem();
				item.Pid = object.optString("Pid");
				item.PName = object.optString("PName");
				item.PackageName = object.optString("PackageName");
				item.Img = object.optString("Img");
				item.FileSize = object.optString("FileSize");
				item.Version = object.optString("Version");
				item.Description = object.optString("Description");
				item.Downcount = object.optString("Downcount", "0");
				item.Xingji = object.optInt("Xingji");
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
