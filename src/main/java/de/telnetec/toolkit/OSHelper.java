/*
 * Sets up the Swing look and feel at startup and reaches macOS-only APIs through reflection, so
 * this class needs none of them on other platforms. initLookAndFeel installs FlatLaf first, then
 * either runs the macOS setup, which registers application handlers and a previewer default, or
 * replaces FlatLaf with the system look and feel. enableFullScreen is independent and applies to
 * one window at a time.
 */
package de.telnetec.toolkit;

import com.formdev.flatlaf.FlatLightLaf;

import de.telnetec.controls.Preferences;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

public class OSHelper {
	
	private static final Logger LOG = Logger.getLogger("de.telnetec.toolkit.OSHelper");

	private OSHelper() {
	}

	/**
	 * Enables fullscreen mode on OS X Lion
	 * @param window the window to be enabled.
	 */
	public static void enableFullScreen(Window window) {
	    // Note: On Windows and Linux/Unix, this will have no effect.
	    try{
	        // Looked up by name so the code runs where the class is absent. The static method is
	        // invoked with the class object as receiver, which Method.invoke ignores for static
	        // methods.
	        Class util = Class.forName("com.apple.eawt.FullScreenUtilities");
	        Method method = util.getMethod("setWindowCanFullScreen", new Class<?>[] {Window.class, boolean.class});
	        method.invoke(util, window, true);
	    } catch(ClassNotFoundException e) {
	        // swallow: no Lion
	    } catch(Exception e) {
	    	LOG.warn("OS X Fullscreen FAIL", e);
	    }
	}

	/**
	 *   sets up the platform specific look and feel.
	 */
	public static void initLookAndFeel() {
		try {
			UIManager.setLookAndFeel(new FlatLightLaf());
		} catch (Exception ex) {
			LOG.error("Failed to initialize LaF");
		}
		// On macOS the FlatLaf setting stays; elsewhere a successful system look and feel
		// overrides it, and if that fails FlatLaf remains.
		if (Preferences.macOS) {
			LOG.debug("setting up for OS X");
			setupMacDefaults();
			registerMacApplication();
			Preferences.setDefault("cinderella.ps.previewer", "/usr/bin/open %s");
		} else {
			try {
		 		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}

	}

	private static void setupMacDefaults() {
		// nothing to set up
	}

	/**
	 * Registers the Mac OS X application handlers via reflection.
	 */
	private static void registerMacApplication() {
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			// Loaded by name through the system class loader, so nothing here links directly to
			// the listener class. NoClassDefFoundError is an Error, not an Exception, which is why
			// it needs its own catch below.
			Class<?> appCls = cl.loadClass("de.telnetec.toolkit.ApplicationListener");
			Method m = appCls.getDeclaredMethod("registerMacOSXApplication");
			if (m != null) {
				m.invoke(appCls);
			}
		} catch (NoClassDefFoundError e) {
			LOG.info("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
		} catch (ClassNotFoundException e) {
			LOG.error("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
		} catch (Exception e) {
			LOG.error("Exception while loading the OSXAdapter:");
			e.printStackTrace();
		}
	}

}
