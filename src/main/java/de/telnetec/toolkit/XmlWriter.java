package de.telnetec.toolkit;

import java.io.PrintWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Writes an XML document, one tag or text a line, indented by depth. Text is escaped; a part
 * that has no XML form is reported by {@link #warn}.
 */
public class XmlWriter {

	private static final Logger log = Logger.getLogger("de.telnetec.toolkit.XmlWriter");

	private final PrintWriter out;

	private int depth;

	public XmlWriter(Writer out) {
		this.out = new PrintWriter(out);
	}

	private void line(String s) {
		for (int i = 0; i < depth; i++) {
			out.print("  ");
		}
		out.println(s);
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void startTag(String tag) {
		line("<" + tag + ">");
		depth++;
	}

	public void beginTag(String tag) {
		startTag(tag);
	}

	public void openTag(String tag) {
		startTag(tag);
	}

	public void endTag(String tag) {
		depth--;
		line("</" + tag + ">");
		out.flush();
		if (out.checkError()) {
			throw new IllegalStateException("XML output could not be written");
		}
	}

	public void closeTag(String tag) {
		endTag(tag);
	}

	/**
	 * Opens an element with its id; an output element is written with out="true".
	 */
	public void startElement(String tag, String id, boolean output) {
		line("<" + tag + " id=\"" + escape(id) + "\"" + (output ? " out=\"true\"" : "") + ">");
		depth++;
	}

	public void openElement(String tag, String id) {
		startElement(tag, id, false);
	}

	public void closeElement(String tag) {
		endTag(tag);
	}

	public void print(double d) {
		line(String.valueOf(d));
	}

	public void writeText(String s) {
		line(escape(s));
	}

	public void writeComment(String s) {
		line("<!-- " + s.replaceAll("-(?=-)", "- ") + " -->");
	}

	public void warn(String message) {
		log.warn(message);
		writeComment(message);
	}
}
