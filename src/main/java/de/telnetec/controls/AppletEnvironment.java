/*
 * Adapts an Applet to ResourceProvider: translations come from applet parameters, the default size
 * from the applet's current size, and the URL from its code base.
 */
package de.telnetec.controls;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public class AppletEnvironment implements ResourceProvider {

	private Applet applet;

	public AppletEnvironment(Applet applet) {
		this.applet = applet;
	}

	@Override
	public String translate(String key) {
		return applet.getParameter(key);
	}

	@Override
	public Dimension getDefaultSize() {
		return applet.getSize();
	}

	@Override
	public URL getUrl() {
		return applet.getCodeBase();
	}
}
