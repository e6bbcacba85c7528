/*
 * Contract for translating text and supplying a URL and a default size.
 */
package de.telnetec.controls;

import java.awt.Dimension;
import java.net.URL;

public interface ResourceProvider {
	public String translate(String text);

	public java.net.URL getUrl();

	public Dimension getDefaultSize();
}
