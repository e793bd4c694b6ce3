package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;

/**
 * Helpers for appending XML elements, attributes and HTML-escaped text
 * to a StringBuffer.
 */
public class XMLBuilderUtils {
	/**
	 * Used to look ahead for an existing "&nbsp;" in the text, so the literal here and in the loop
	 * must match.
	 */
	private static final int SPACE_LENGTH = "&nbsp;".length(); // 6

	/**
	 * A null value still yields an empty CDATA section. The contents are escaped so a "]]>" inside
	 * the value cannot end the section early.
	 */
	public static void addCData(StringBuffer buffer_, String value_) {
		buffer_.append("<![CDATA[");
		if (value_ != null)
			buffer_.append(escapeCDataContents(value_));
		buffer_.append("]]>");
	}

	/**
	 * Neither the element name nor a non-CDATA body is escaped; a null body without CDATA is
	 * written as the text "null".
	 */
	public static void addSimpleElement(StringBuffer buffer_, String element_, String body_, boolean cData_) {
		buffer_.append('<').append(element_).append('>');
		if (cData_) {
			addCData(buffer_, body_);
		}
		else
			buffer_.append(body_);
		buffer_.append("</").append(element_).append('>');
	}

	/**
	 * With escape_ off the value goes out as is, so a double quote in it would end the attribute.
	 */
	public static void addAttribute(StringBuffer buffer_, String attr_, String value_, boolean escape_) {
		// Throws a NullPointerException if value_ is null and escape_ is set
		buffer_.append(' ').append(attr_).append("=\"");
		if (escape_)
			appendAsHtmlString(buffer_, value_);
		else
			buffer_.append(value_);
		buffer_.append("\"");
	}

	/**
	 * Escapes quote, ampersand and angle brackets, and turns \n, \r and \r\n into one "<br />"
	 * each. For example "a   b" gives "a &nbsp; b".
	 */
	public static void appendAsHtmlString(StringBuffer buffer_, char[] text_) {
		// Turn string into displayable HTML
		// Within a run of spaces, every second space becomes &nbsp; so the run
		// is not collapsed when rendered; existing &nbsp; sequences pass through
		boolean lastWasBlankChar = false;
		int len = text_.length;

		for (int i = 0; i < len; i++) {
			
	        // An existing "&nbsp;" is copied whole instead of having its ampersand escaped; the
	        // index skips its remaining 5 characters. lastWasBlankChar is left unchanged across
	        // it.
	        if (i + SPACE_LENGTH <= len && "&nbsp;".equals(new String(text_, i, SPACE_LENGTH))) {
					buffer_.append("&nbsp;");
					i += SPACE_LENGTH - 1;
					continue;
			}
			
			char c = text_[i];
			if (c == ' ') {
				if (lastWasBlankChar) {
					lastWasBlankChar = false;
					buffer_.append("&nbsp;");
				}
				else {
					lastWasBlankChar = true;
					buffer_.append(' ');
				}
			}
			else {
				lastWasBlankChar = false;
				if (c == '"') {
					buffer_.append("&quot;");
				}
				else if (c == '&')
					buffer_.append("&amp;");
				else if (c == '<')
					buffer_.append("&lt;");
				else if (c == '>')
					buffer_.append("&gt;");
				else if (c == '\n')
					buffer_.append("<br />");
				else if (c == '\r') {
					// treat \r\n as a single line break
					if (i < len - 1 && text_[i + 1] == '\n')
						i++;

					buffer_.append("<br />");
				}
				else
					buffer_.append(c);
			}
		}
	}

	/**
	 * Both overloads copy the text into a char array and share the char array version; a null text
	 * throws a NullPointerException.
	 */
	public static void appendAsHtmlString(StringBuffer buffer_, String text_) {
		int numHtmlChars = text_.length();
		char[] htmlChars = new char[numHtmlChars];
		text_.getChars(0, numHtmlChars, htmlChars, 0);
		appendAsHtmlString(buffer_, htmlChars);
	}

	public static void appendAsHtmlString(StringBuffer buffer_, StringBuffer text_) {
		int numHtmlChars = text_.length();
		char[] htmlChars = new char[numHtmlChars];
		text_.getChars(0, numHtmlChars, htmlChars, 0);
		appendAsHtmlString(buffer_, htmlChars);
	}
	
	private static String escapeCDataContents(String text_)
	  {
	    return XMLStringBuilderUtils.escapeCDataContents(text_);
	  }

}
