/*
 * Holds one piece of a parsed HTML page: either plain text or an applet, which is rendered back to
 * HTML when its text is asked for.
 */
package scribble;

/** Container class that holds applet info and text segments for HTML. */
public class HtmlSegment {
  private String text;
  private AppletContainer applet;
  public HtmlSegment(String text) {this.text = text;}
  public HtmlSegment(AppletContainer applet) {this.applet = applet;}
  public AppletContainer getApplet() {return applet;}
  public Boolean isApplet() {return applet != null;}
  public String getText() {
    return isApplet() ? applet.toHtml() : text;
  }
  public String toString() {
    // A long text is cut short for display: a 100-character text shows its first 60 characters
    // followed by " […]".
    if (isApplet()) return "Applet " + applet.getParam("kernelID");
    else return text.substring(0,Math.min(60,text.length())) + ((text.length() > 60)?" […]":"");
  }
}
