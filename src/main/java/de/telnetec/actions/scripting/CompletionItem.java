package de.telnetec.actions.scripting;

/**
 * An entry of the completion popup: the text it completes to, its label, and the HTML shown for
 * it in the list and in the hint window, styled by the documentation's stylesheet.
 */
public abstract class CompletionItem implements Comparable {

	/** The documentation folder that relative links in the HTML refer to. */
	protected final String baseUrl;

	/** The stylesheet of the HTML. */
	protected final String css;

	protected CompletionItem(String baseUrl, String css) {
		this.baseUrl = baseUrl;
		this.css = css;
	}

	public abstract String getCompletionText();

	public abstract String getLabel();

	/** The documentation page of the entry, relative to the base URL. */
	public abstract String getLink();

	public abstract String getDescriptionHtml();

	public abstract String toHtml(boolean focused);

	public String getName() {
		return getLabel();
	}

	/**
	 * A whole HTML page with the stylesheet whose body is the content in an element of the given
	 * CSS class.
	 */
	protected String wrapHtml(String cssClass, String content) {
		return "<html><head>" + (baseUrl == null ? "" : "<base href=\"" + baseUrl + "\">")
				+ (css == null ? "" : "<style type=\"text/css\">" + css + "</style>")
				+ "</head><body><div class=\"" + cssClass + "\">" + content + "</div></body></html>";
	}
}
