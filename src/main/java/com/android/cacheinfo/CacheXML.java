/*
 * Writes a small UTF-8 XML document holding three values taken from a map, nested as app, then
 * Information, then CacheListSize, DeleteSize and deleteValue. Each value is written as its
 * toString text.
 */
package com.android.cacheinfo;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CacheXML {
	
	public  static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault());
	
	public static void savexml(Map<String, Object> params,OutputStream outputstream,Context context) {
		 try {
			 	XmlSerializer serializer=Xml.newSerializer();
			 	serializer.setOutput(outputstream, "UTF-8");
			 	// The true argument marks the document as standalone in its XML declaration.
			 	serializer.startDocument("UTF-8", true);
			 	serializer.startTag(null, "app");
			 	serializer.startTag(null, "Information");
			 	serializer.startTag(null, "CacheListSize");
			 	// A missing key makes toString throw; the catch below logs it and the document is
			 	// left unfinished.
			 	serializer.text(params.get("CacheListSize").toString());
			 	serializer.endTag(null, "CacheListSize");
			 	
			 	
			 	serializer.startTag(null, "DeleteSize");
			 	serializer.text(params.get("DeleteSize").toString());
			 	serializer.endTag(null, "DeleteSize");
			 	
			 	
			 	serializer.startTag(null, "deleteValue");
			 	serializer.text(params.get("deleteValue").toString());
			 	serializer.endTag(null, "deleteValue");
			 	
			 	
			 	serializer.endTag(null,"Information");
				
			 	serializer.endTag(null, "app");
				serializer.endDocument();
				} catch (Exception e) {
					e.printStackTrace();
				}
		 // Runs even when the writing failed, so the caller's stream is flushed and closed here
		 // and can't be written to afterwards.
		 try {		         
			 outputstream.flush();
			 outputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
   }
}
