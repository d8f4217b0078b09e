package com.dalvolor.course.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the app's version.xml: version is the integer version code, file the APK url and
 * description the update text with [br] line breaks.
 */
public class AppVersionXmlModel {
	private String version;
	private String file;
	private String description;

	public String getVersion() {
		return version;
	}

	public String getFile() {
		return file;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Expected format: <versions><app><version>2</version><file>http://….apk</file><description>…</description></app></versions>
	 * Every element holding version/file/description children gives one model; null on a parse error.
	 */
	public static List<AppVersionXmlModel> getXml(String xml) {
		List<AppVersionXmlModel> list = new ArrayList<AppVersionXmlModel>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			AppVersionXmlModel model = null;
			int parentDepth = 0;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("version".equals(name) || "file".equals(name) || "description".equals(name)) {
						if (model == null) {
							model = new AppVersionXmlModel();
							// The first field opens a model for its parent: in
							// <versions><app><version>, version is at depth 3, so parentDepth is
							// 2.
							parentDepth = parser.getDepth() - 1;
						}
						// nextText stops on the field's end tag, and throws if the field holds
						// child elements, which makes the whole result null.
						String text = parser.nextText().trim();
						if ("version".equals(name)) {
							model.version = text;
						} else if ("file".equals(name)) {
							model.file = text;
						} else {
							model.description = text;
						}
					}
				} else if (event == XmlPullParser.END_TAG && model != null && parser.getDepth() == parentDepth) {
					// An end tag reports its start tag's depth, so </app> at 2 closes the model;
					// fields it lacks stay null.
					list.add(model);
					model = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}
}
