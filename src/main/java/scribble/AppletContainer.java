/*
 * Collects applet attributes, parameters and body text, and renders them as an applet HTML tag. It
 * also serves as the ResourceProvider that a ViewPort loads its settings from. Attributes and
 * params live in separate tables. The codebase attribute feeds getUrl, and width and height feed
 * getDefaultSize. The code attribute and the viewport param decide isCinderellaApplet and which
 * class createPort instantiates.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.controls.ResourceProvider;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AppletContainer implements ResourceProvider {
    private static final Logger LOG = Logger.getLogger("de.telnetec.parser.AppletContainer");

    /**
     * Maps parameter names to string values. Both toHtml and translate read this table, so
     * translate and getParam return the same thing.
     */
    private Hashtable<String, String> params = new Hashtable<String, String>();

    private StringBuilder body = new StringBuilder(100);

    private Hashtable<String, String> attributes = new Hashtable<String, String>();

    public AppletContainer(String codeBase) {
        putAttribute("codebase", codeBase);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public void putDoubleParam(String key, double value) {
        putParam(key, String.valueOf(value));
    }


    public void putBooleanParam(String key, boolean value) {
        putParam(key, String.valueOf(value));
    }

    /**
     * Output is the applet tag, a line separator, one param line each, then the raw body text and
     * the closing tag. Attribute and param order follow the Hashtable enumeration, not insertion
     * order.
     */
    public String toHtml() {
        return appletTag() + ComponentFactory.lineSeparator
                + paramTags(params)
                + body + "</applet>"
                + ComponentFactory.lineSeparator;
    }

    private String appletTag() {
        StringBuilder html = new StringBuilder();
        html.append("<applet");
        Enumeration a = attributes.keys();

        while (a.hasMoreElements()) {
            String key = (String) a.nextElement();
            html.append(' ').append(key)
                    .append('=')
                    .append(quote(attributes.get(key)));

        }
        html.append('>');
        return html.toString();
    }

    private String quote(String s) {
        return "\"" + s + "\"";
    }

    private String paramTags(Hashtable<String, String> paramTable) {

        StringBuilder html = new StringBuilder();
        Enumeration a = paramTable.keys();

        while (a.hasMoreElements()) {
            String key = (String) a.nextElement();
            html.append("<param name=\"").append(key).append("\"")
                    .append(" value=\"").append(paramTable.get(key)).append("\"/>");
            html.append(ComponentFactory.lineSeparator);
        }
        return html.toString();
    }

    @Override
    public String toString() {
        return "AppletContainer" + ComponentFactory.lineSeparator + toHtml();
    }

    public void appendBody(String string) {
        body.append(string);
    }

    public void putAttribute(String key, String value) {
        // Null or empty keys and values are silently dropped, so the Hashtable never receives a
        // null. A later put with the same key overwrites the earlier value.
        if (isNotEmpty(key) && isNotEmpty(value))
            attributes.put(key, value);
    }

    private boolean isNotEmpty(String key) {
        return key != null && !key.isEmpty();
    }

    /**
     * Whether this container describes a Cinderella applet with a valid viewport
     *
     * @return true for Cinderella applets
     */
    public boolean isCinderellaApplet() {
        // True only when code is "de.telnetec.CindyApplet" and the viewport param names a
        // loadable ViewPort subclass.
        String code = getCodeClass();
        String vp = getViewport();
        return code != null && code.equals("de.telnetec.CindyApplet")
               && vp != null && isCinderellaPort(vp);

    }

    private String getViewport() {
        return params.get("viewport");
    }

    private String getCodeClass() {
        return attributes.get("code");
    }

    /**
     * check whether the named class is a viewport
     *
     * @param viewportClassname fully qualified class name
     */
    private boolean isCinderellaPort(String viewportClassname) {
        boolean b = false;
        LOG.debug("is Cinderella port?  " + viewportClassname);
        try {
            @SuppressWarnings("unchecked")
            Class<ViewPort> portClass = (Class<ViewPort>) Class.forName(viewportClassname);
            // Class.forName loads and initialises the class. A found class that is not a ViewPort
            // gives false, just like a missing one.
            b = ViewPort.class.isAssignableFrom(portClass);
        } catch (ClassNotFoundException e) {
            // not an valid viewport name
        }
        return b;
    }

    @Override
    public Dimension getDefaultSize() {
        Dimension size;
        String width = attributes.get("width");
        String height = attributes.get("height");
        try {
            // Integer.parseInt and valueOf both throw NumberFormatException on null, so a missing
            // width or height falls back like a bad one. For example, width "640" with no height
            // yields 400 by 300.
            size = new Dimension(Integer.parseInt(width),
                    Integer.valueOf(height));
        } catch (NumberFormatException nfe) {
            size = new Dimension(400, 300);
        }
        return size;
    }

    public ViewPort createPort(Application app, Dispatcher c) {
        ViewPort v = null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends ViewPort> klass = (Class<? extends ViewPort>) Class.forName(getViewport());
            v = klass.newInstance();
            // cinderella is assigned before loadAttributes runs, and loadAttributes also receives
            // the same dispatcher.
            v.cinderella = c;
            v.loadAttributes(this, c);
        } catch (InstantiationException e1) {
            LOG.error("error: ", e1);
        } catch (IllegalAccessException e1) {
            LOG.error("error: ", e1);
        } catch (ClassNotFoundException cnf) {
            LOG.error("error: ", cnf);
        }
        return v;
    }

    @Override
    public URL getUrl() {
        try {
            // Returns null after printing the stack trace when the codebase string is not a valid
            // URL.
            return new URL(attributes.get("codebase"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String translate(String param) {
        return params.get(param);
    }

    public String getKernelId() {
        return translate("kernelID");
    }

    public void setSize(int w, int h) {
        // String.valueOf of an int is never empty, so both attributes are always stored, replacing
        // earlier values.
        putAttribute("width", String.valueOf(w));
        putAttribute("height", String.valueOf(h));
    }
}
