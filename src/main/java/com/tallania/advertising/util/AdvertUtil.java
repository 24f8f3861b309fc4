/*
 * Posts the map's pairs, written as a json= string, to Url on a background thread and turns the
 * reply into ImgBean objects. init fills list from the "ad_info" array, caches each non-empty
 * reply through FileWrite and reuses the cache when a reply is empty. root_init adds one bean from
 * "root_info" to root. Both lists fill after the methods return and without locking, so callers
 * may first see them empty.
 */
package com.tallania.advertising.util;

import android.util.Log;

import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.util.FileWrite;
import com.zalrirex.advert.Util.ADHttpSendGet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertUtil {

	private List<ImgBean> list;
	private Map<String, Object> map;
	/**
	 * Quote character wrapped around keys and string values.
	 */
	private String PARAM = "\"";
	private String Url;
	private List<ImgBean> root;

	public AdvertUtil(String Url, Map<String, Object> map) {
		this.Url = Url;
		this.map = map;
		if (list == null) {
			list = new ArrayList<ImgBean>();
		}
	}

	public List<ImgBean> getList() {
		return list;
	}

	/**
	 * Starts a fetch whenever root is missing or still empty, then returns at once, so early calls
	 * see an empty list and each one starts another request.
	 */
	public List<ImgBean> getRoot() {
		if (this.root == null || this.root.size() == 0) {
			root_init();
		}
		return root;
	}

	/**
	 * Writes each entry as "key":value in the map's iteration order: {a=1, b="x"} gives
	 * json={"a":1,"b":"x"}.
	 */
	private String getJson() {
		StringBuffer buffer = new StringBuffer("json={");
		Set<Entry<String, Object>> set = map.entrySet();
		Iterator<Entry<String, Object>> itera = set.iterator();
		// Counts the entries left so a comma follows all but the last: with two entries size
		// starts at 1, so only the first gets a comma.
		int size = map.size() - 1;
		while (itera.hasNext()) {
			Entry<String, Object> entry = itera.next();
			buffer.append(PARAM).append(entry.getKey()).append(PARAM + ":");
			// Integer values go in bare and String values in quotes; other types add no value
			// text.
			if (entry.getValue() instanceof Integer) {
				buffer.append(entry.getValue());
			} else if (entry.getValue() instanceof String) {
				buffer.append(PARAM).append(entry.getValue()).append(PARAM);
			}
			if (size > 0) {
				buffer.append(",");
			}
			size--;
		}
		buffer.append("}");
		return buffer.toString();
	}

	public void init() {
		if (Url == null)
			return;
		new Thread() {
			String result;

			@Override
			public void run() {
				result = ADHttpSendGet.getInputStreamByPost(Url, getJson(),
						"UTF-8");
				// A null or empty reply falls back to the cached reply; with no cache the thread
				// ends and list is unchanged.
				if (result == null || result.isEmpty()) {
					result = FileWrite.readFile();
					if (result == null)
						return;
				}else {
					FileWrite.writeFile(result);
				}
				try {
					JSONObject object = new JSONObject(result);
					// Only code "200" adds entries; a missing field throws JSONException, and
					// beans added before it stay in list.
					if (object.getString("code").equals("200")) {
						JSONArray array = object.getJSONArray("ad_info");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							ImgBean bean = new ImgBean();
							bean.setAPP(true);
							bean.setApkUrl(json.getString("download_url"));
							bean.setIconUrl(json.getString("icon_url"));
							bean.setImgUrl(json.getString("image_url"));
							bean.setPackageName(json.getString("package_name"));
							bean.setTitle(json.getString("app_name"));
							bean.setSize(json.getString("size"));
							bean.setDescription(json.getString("description"));
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void root_init() {
		// Reuses an existing root so earlier beans and the reference handed out by getRoot are
		// kept.
		if (this.root == null) {
			root = new ArrayList<ImgBean>();
		}

		new Thread() {
			String result;

			@Override
			public void run() {
				Log.e("输出json值", Url + "__" + getJson());
				result = ADHttpSendGet.getInputStreamByPost(Url, getJson(),
						"UTF-8");
				// No cache fallback here; an empty reply fails in JSONObject and is only logged.
				if (result == null)
					return;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("code").equals("200")) {
						JSONObject json = object.getJSONObject("root_info");
						ImgBean bean = new ImgBean();
						bean.setAPP(true);
						bean.setApkUrl(json.getString("download_url"));
						bean.setIconUrl(json.getString("icon_url"));
						bean.setImgUrl(json.getString("image_url"));
						bean.setPackageName(json.getString("package_name"));
						bean.setTitle(json.getString("app_name"));
						bean.setSize(json.getString("size"));
						bean.setDescription(json.getString("description"));
						root.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
