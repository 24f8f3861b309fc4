/*
 * Writes a list of APP_bean entries as a UTF-8 XML document with root <app>. For each bean it
 * writes a <data> element holding the remaining internal storage, then an <Information> element
 * with name, package, file path, system flag, Base64 icon and size. The stream is flushed and
 * closed at the end whether or not serialization failed, so callers must not reuse it.
 */
package com.tallania.uninstaller.util;

import android.util.Base64;
import android.util.Xml;

import com.tallania.uninstall.bean.APP_bean;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class SaveXmlUtil {

	public static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日",
			Locale.getDefault());
	public static void savexml(List<APP_bean> persons, OutputStream os){
		try {
			XmlSerializer xmls= Xml.newSerializer();
			xmls.setOutput(os, "UTF-8");
			xmls.startDocument("UTF-8", true);
			xmls.startTag(null, "app");
			for (APP_bean person : persons) {
				xmls.startTag(null, "data");
				xmls.startTag(null, "remaining_storage_space");
				// The storage figure is divided by 1000 and labelled GB when above 1000; otherwise
				// it is still divided by 1000 and labelled M. So 2500 gives "2.5GB" and 800 gives
				// "0.8M".
				if (util.getAvailableInternalMemorySize() > 1000) {
					xmls.text(util.getAvailableInternalMemorySize()
							/ (float) 1000 + "GB");
				} else {
					xmls.text(util.getAvailableInternalMemorySize()
							/ (float) 1000 + "M");
				}
				xmls.endTag(null, "remaining_storage_space");
				xmls.endTag(null, "data");
					String size = "" + person.getAppName();
					xmls.startTag(null, "Information");
					xmls.startTag(null, "AppName");
					xmls.text(person.getAppName());
					xmls.endTag(null, "AppName");
					xmls.startTag(null, "PackageName");
					xmls.text(person.getPackageName());
					xmls.endTag(null, "PackageName");
					xmls.startTag(null, "FilePath");
					xmls.text(person.getNamePAK());
					xmls.endTag(null, "FilePath");
					xmls.startTag(null, "ifSystem");
					xmls.text(""+person.getIfSystemAPP());
					xmls.endTag(null, "ifSystem");
					xmls.startTag(null, "Icon");
					// Base64.DEFAULT wraps lines, so newlines, carriage returns and tabs are
					// stripped to keep the icon a single unbroken string.
					xmls.text(Base64.encodeToString( util.Drawable2Bytes(person.getIcon()), Base64.DEFAULT).replace("\n", "").replace("\r", "").replace("\t", ""));
					xmls.endTag(null, "Icon");
					xmls.startTag(null, "Size");
					xmls.text(person.getSize()+"M");
					xmls.endTag(null, "Size");
					xmls.startTag(null, "Date");
					xmls.endTag(null, "Date");
					xmls.endTag(null, "Information");
				}

			xmls.endTag(null, "app");
			xmls.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	

}
