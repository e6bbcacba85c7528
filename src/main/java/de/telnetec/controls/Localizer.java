package de.telnetec.controls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Gives every text the program shows in the current locale, from the resource bundle
 * "de.telnetec.controls.strings". A function's texts are keyed by its class name with a suffix:
 * ".label", ".tooltip", ".icon", ".path" (menu path "Menu/Item"), ".shortcut" and ".message". A
 * missing text is shown as its key.
 */
public class Localizer {

	private static final Logger log = Logger.getLogger("de.telnetec.controls.Localizer");

	static final String BUNDLE = "de.telnetec.controls.strings";

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle = load(locale);

	private static final List<LocaleListener> listeners = new CopyOnWriteArrayList<LocaleListener>();

	private static ResourceBundle load(Locale l) {
		try {
			return ResourceBundle.getBundle(BUNDLE, l);
		} catch (MissingResourceException e) {
			log.error("no texts for " + l, e);
			return null;
		}
	}

	/**
	 * The text for a key, or null when there is none.
	 */
	private static String lookup(String key) {
		if (bundle == null || key == null || !bundle.containsKey(key)) {
			return null;
		}
		return bundle.getString(key);
	}

	public static boolean hasKey(String key) {
		return lookup(key) != null;
	}

	public static String getString(String key) {
		String s = lookup(key);
		return s == null ? key : s;
	}

	public static String getString(String key, String def) {
		return getStringOrDefault(key, def);
	}

	public static String getStringOrDefault(String key, String def) {
		String s = lookup(key);
		return s == null ? def : s;
	}

	public static String translate(String key) {
		return getString(key);
	}

	public static String localize(String key) {
		return getString(key);
	}

	public static String get(String key) {
		return getString(key);
	}

	/**
	 * The help message a function shows while it is in use.
	 */
	public static String getMessage(String key) {
		return getStringOrDefault(key + ".message", "");
	}

	/**
	 * The label of a function or button: its ".label" text, else the key's own text.
	 */
	public static String getLabel(String key) {
		String s = lookup(key + ".label");
		return s == null ? getString(key) : s;
	}

	public static String getActionLabel(String key) {
		return getLabel(key);
	}

	public static String getMenuLabel(String key) {
		return getLabel(key);
	}

	public static String getMenuItem(String key) {
		return getLabel(key);
	}

	public static String getMenuText(String key) {
		return getLabel(key);
	}

	public static String menuText(String key) {
		return getLabel(key);
	}

	public static String getMenuTitle(String key) {
		return getLabel(key);
	}

	public static String displayText(String key) {
		return getLabel(key);
	}

	/**
	 * The tooltip of a function or button, or null when it has none.
	 */
	public static String getTooltip(String key) {
		return lookup(key + ".tooltip");
	}

	public static String getToolTip(String key) {
		return getTooltip(key);
	}

	/**
	 * The icon file name of a function or button, or null when it has none.
	 */
	public static String getIconName(String key) {
		return lookup(key + ".icon");
	}

	public static String getImageName(String key) {
		return getIconName(key);
	}

	public static String imageKey(String key) {
		return getIconName(key);
	}

	/**
	 * The menu path "Menu/Item" of a function; a function with none is an item of no menu.
	 */
	public static String getPath(String key) {
		String s = lookup(key + ".path");
		return s == null ? getLabel(key) : s;
	}

	/**
	 * The shortcut code of a function: key code modulo 1000, the thousands pick the modifiers.
	 */
	public static String getShortcutCode(String key) {
		return lookup(key + ".shortcut");
	}

	public static Locale getLocale() {
		return locale;
	}

	public static Locale getDirection() {
		return locale;
	}

	/**
	 * Switches to a locale given as "language_COUNTRY_variant" and tells the listeners.
	 */
	public static void setLocale(String name) {
		String[] parts = name.split("_", 3);
		locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
		refresh();
	}

	/**
	 * Reads the texts anew and tells the listeners.
	 */
	public static void refresh() {
		ResourceBundle.clearCache();
		bundle = load(locale);
		for (LocaleListener l : listeners) {
			l.onLocaleChanged(locale);
		}
	}

	public static void addListener(LocaleListener l) {
		listeners.add(l);
	}

	public static void removeListener(LocaleListener l) {
		listeners.remove(l);
	}

	/**
	 * A web address in the current locale: the ".url" text of the address, else the address.
	 */
	public static String localizeUrl(String url) {
		return getStringOrDefault(url + ".url", url);
	}

	/**
	 * The help page of a function, beside the help index page.
	 */
	public static URL resolveUrl(URL base, String name, String index) throws MalformedURLException {
		return new URL(base, name + ".html");
	}

	/**
	 * A location within the help, relative to its index page; the index page itself when none is
	 * given.
	 */
	public static URL resolveHelpUrl(URL base, String helploc, String index) throws MalformedURLException {
		return helploc == null ? new URL(base, index) : new URL(base, helploc);
	}

	public static String[] getPointLabels() {
		return getLabels("pointLabels");
	}

	public static String[] getLineLabels() {
		return getLabels("lineLabels");
	}

	/**
	 * The names a new element tries in turn, from a space separated text.
	 */
	private static String[] getLabels(String key) {
		String s = lookup(key);
		return s == null ? new String[0] : s.trim().split("\\s+");
	}
}
