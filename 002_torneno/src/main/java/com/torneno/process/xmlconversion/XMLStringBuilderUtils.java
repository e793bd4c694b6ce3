package com.torneno.process.xmlconversion;

/**
 * Helpers for appending XML elements, attributes, CDATA sections and HTML-escaped text to a
 * StringBuilder; the StringBuilder counterpart of suiteapi.process.XMLBuilderUtils.
 */
public class XMLStringBuilderUtils {
	private static final String CDATA_END = "]]>";

	/**
	 * Used to look ahead for an existing "&nbsp;" in the text.
	 */
	private static final int SPACE_LENGTH = "&nbsp;".length(); // 6

	private XMLStringBuilderUtils() {
	}

	/**
	 * A null value still yields an empty CDATA section. The contents are escaped so a "]]>" inside
	 * the value cannot end the section early.
	 */
	public static void addCData(StringBuilder buffer_, String value_) {
		buffer_.append("<![CDATA[");
		// Null and "" both give an empty CDATA section.
		if (value_ != null)
			buffer_.append(escapeCDataContents(value_));
		buffer_.append(CDATA_END);
	}

	/**
	 * Neither the element name nor a non-CDATA body is escaped; a null body without CDATA is
	 * written as the text "null".
	 */
	public static void addSimpleElement(StringBuilder buffer_, String element_, String body_, boolean cData_) {
		buffer_.append('<').append(element_).append('>');
		if (cData_) {
			addCData(buffer_, body_);
		}
		else
			buffer_.append(body_);
		buffer_.append("</").append(element_).append('>');
	}

	/**
	 * With escape_ off the value goes out as is.
	 */
	public static void addAttribute(StringBuilder buffer_, String attr_, String value_, boolean escape_) {
		buffer_.append(' ').append(attr_).append("=\"");
		if (escape_)
			appendAsHtmlString(buffer_, value_);
		else
			buffer_.append(value_);
		buffer_.append("\"");
	}

	/**
	 * Escapes quote, ampersand and angle brackets, keeps existing "&nbsp;" sequences, turns every
	 * second space of a run into "&nbsp;", and turns \n, \r and \r\n into one "<br />" each.
	 */
	public static void appendAsHtmlString(StringBuilder buffer_, String text_) {
		boolean lastWasBlankChar = false;
		int len = text_.length();

		for (int i = 0; i < len; i++) {
			// This is checked before any escaping, so an existing "&nbsp;" is copied rather than
			// becoming "&amp;nbsp;".
			if (text_.startsWith("&nbsp;", i)) {
				buffer_.append("&nbsp;");
				// The value is one less than the length, because the loop's i++ adds the last
				// step.
				i += SPACE_LENGTH - 1;
				continue;
			}

			char c = text_.charAt(i);
			if (c == ' ') {
				// Spaces in a run alternate: "a   b" with three spaces gives "a &nbsp; b".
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
				if (c == '"')
					buffer_.append("&quot;");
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
					if (i < len - 1 && text_.charAt(i + 1) == '\n')
						i++;
					// A lone \r, including one at the end of the text, also gives one break.
					buffer_.append("<br />");
				}
				else
					buffer_.append(c);
			}
		}
	}

	/**
	 * Splits every "]]>" in the text across two CDATA sections, so that the text can be put inside
	 * one CDATA section: "a]]>b" becomes "a]]]]><![CDATA[>b".
	 */
	public static String escapeCDataContents(String text_) {
		// Text with no "]]>" in it comes back as the same string, and null stays null.
		if (text_ == null || text_.indexOf(CDATA_END) < 0) {
			return text_;
		}
		return text_.replace(CDATA_END, "]]" + CDATA_END + "<![CDATA[>");
	}
}
