package de.telnetec.controls;

import java.io.File;
import java.net.URL;

/**
 * Message texts with the file or address they concern put in; the same as the expansion of
 * {@link MessageFormatter}.
 */
public class Messages {

	public static String format(String key, File f) {
		return MessageFormatter.expandFileMessage(key, key, f);
	}

	public static String format(String key, URL u) {
		return MessageFormatter.expandUrlMessage(key, u);
	}
}
