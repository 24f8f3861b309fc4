/*
 * Turns a news JSON response into XinwenBean objects. It reads the top-level "source" array and
 * copies each element's string fields into a new bean, in array order. For example,
 * {"source":[{"title":"a"}]} gives one bean whose title is "a" and whose other string fields are
 * "".
 */
package com.tallania.uninstaller.Mylistview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinwenJson {
	public static List<XinwenBean> getData(String xinwen) {
		List<XinwenBean> mPtrVList = new ArrayList<XinwenBean>();
		try {
			JSONObject jsonobj = new JSONObject(xinwen);
			JSONArray xinwenarray = jsonobj.getJSONArray("source");
			for (int i = 0; i < xinwenarray.length(); i++) {
				JSONObject source;
				// Each element must be a JSON object. The element also carries its own "source"
				// field, which is separate from this top-level array.
				source = (JSONObject) xinwenarray.get(i);
				XinwenBean data = new XinwenBean();
				// Absent or JSON-null fields become "", so the setters never receive null for
				// these fields.
				data.setChannel_id(source.isNull("channel_id")?"":source.getString("channel_id"));
				data.setDate(source.isNull("date")?"":source.getString("date"));
				data.setDocid(source.isNull("docid")?"":source.getString("docid"));
				data.setId(source.isNull("id")?"":source.getString("id"));
				// The image list is only set when "image" is present and not null. Otherwise the
				// bean keeps whatever default it has.
				if(!source.isNull("image")){
					JSONArray array = source.getJSONArray("image");
					List<String> imageList = new ArrayList<String>();
					for (int j = 0; j < array.length(); j++) {
						imageList.add((String) array.get(j));
					}
					data.setImage(imageList);
				}
				data.setSource(source.isNull("source")?"":source.getString("source"));
				data.setTitle(source.isNull("title")?"":source.getString("title"));
				data.setUrl(source.isNull("url")?"":source.getString("url"));
				mPtrVList.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPtrVList;
	}
}
