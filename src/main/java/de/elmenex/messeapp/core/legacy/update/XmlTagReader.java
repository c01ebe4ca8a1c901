/*
 * Helpers for subclasses that read a UTF-8 XML file with a namespace-aware pull parser. openReader
 * opens the file, and setInput2 must run first because parser is null until then. The test methods
 * look only at the parser's current event. The skip and find methods advance it and stop at
 * END_DOCUMENT. readElementText reads an element's text and leaves the parser after its end tag.
 */
package de.elmenex.messeapp.core.legacy.update;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTagReader {

	protected XmlPullParser parser;

	public static Reader openReader(String url) throws IOException {

		File file = new File(url);
		// A missing file gives null rather than an exception, so callers must check for null.
		if (!file.exists()) return null;

		InputStream inputStream = AppUtils.wrapBomStream(new FileInputStream(file));

		// Decodes the bytes as UTF-8 through a 4096-character buffer.
		return new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 4096);
	}

	protected void setInput2(Reader reader) throws IOException, XmlPullParserException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name without its prefix, which is what the
		// tag comparisons match against.
		factory.setNamespaceAware(true);
		parser = factory.newPullParser();
		parser.setInput(reader);
	}

	protected boolean isEndDocument() throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_DOCUMENT;
	}

	protected boolean isEndTag(String tag) throws XmlPullParserException {
		return (parser.getEventType() == XmlPullParser.END_TAG && tag.equals(parser.getName()));
	}

	protected boolean isStartTag(String tag) throws XmlPullParserException {
		return (parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName()));
	}

	protected boolean isAnyStartTag(String... tags) throws XmlPullParserException {

		if (parser.getEventType() == XmlPullParser.START_TAG) {

			for (String tag : tags) {

				if (tag.equals(parser.getName())) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Call this while the parser is on the element's start tag. Text directly after it is
	 * unescaped and returned; an empty element gives "". Example: for <a></a>, next lands on
	 * END_TAG, so value stays "" and skipToEndTag moves past </a>.
	 */
	protected String readElementText(String tag) throws XmlPullParserException, IOException {
		int type = parser.next();

		String value = "";

		if (!isEndDocument() && type == XmlPullParser.TEXT) {
			value = AppUtils.unescapeText(parser.getText());
		}

		skipToEndTag(tag);

		return value;
	}

	/**
	 * Once the matching end tag is reached, the final nextTag moves past it. At END_DOCUMENT the
	 * method returns without moving.
	 */
	protected void skipToEndTag(String tag) throws XmlPullParserException, IOException {

		if (!isEndDocument()) {

			if (!isEndTag(tag)) {
				parser.nextTag();

				while (!isEndTag(tag)) {
					if (isEndDocument()) {
						return;
					}
					parser.nextTag();
				}
			}

			// nextTag throws XmlPullParserException if text other than whitespace comes before the
			// next tag.
			parser.nextTag();
		}
	}

	protected String findNextStartTag(String... tags) throws XmlPullParserException, IOException { 

		// Uses next rather than nextTag, so text and other events between tags are stepped over
		// without an exception.
		while (!isEndDocument() && !isAnyStartTag(tags)) {
			parser.next();
		}

		// Returns the matched name, or null once the document has ended.
		return !isEndDocument() ? parser.getName() : null;
	}

	protected void skipToStartTag(String tag) throws XmlPullParserException, IOException { 

		// Leaves the parser on the matching start tag, or at END_DOCUMENT if the tag never
		// appears.
		while (!isEndDocument() && !isStartTag(tag)) {
			parser.next();
		}
	}
}
