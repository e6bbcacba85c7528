/*
 * Builds code-completion proposals for the built-in script functions from a local copy of the HTML
 * documentation. The constructor reads the operator index page and a stylesheet, then starts a
 * DocuLoader thread that calls loadEntries. getEntries also loads synchronously if the list is
 * still empty. For each class carrying CindyScriptFunction, loadEntries looks up the class's first
 * name in the index with a single regex, which yields the href and a one-line description.
 * readSectionHtml then cuts the matching section out of the referenced page and caches pages in
 * docCache.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Reflect;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.geometry.formula.Scope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Parser that fills the root object of the CompletionList.
 */
public class CindyDocuParser {

	static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.CindyDocuParser");

	/**
	 * Folder where the documentation is cached.
	 */
	private String baseUrl;

	/**
	 * Cache of local section files.
	 */
	private Map<String, String> docCache = new HashMap<>();
	/**
	 * Filled by loadEntries, which clears it first; both the loader thread and getEntries may call
	 * it.
	 */
	private List<InputListener> entries = new ArrayList<>();
	/**
	 * Stays null when reading the index fails, and the loader thread is then not started.
	 */
	private String indexHtml;
	private String css;

	public CindyDocuParser() {
		baseUrl = Application.getBaseDirectory() + "/Documentation/doc.telnetec.de/";
		System.out.println("CindyDocuParser: baseURL = "+baseUrl);
		try {
			// Decoded with the platform default charset, while the stylesheet is read as UTF-8.
			indexHtml = new String(Files.readAllBytes(Paths.get(baseUrl + "tiki-cindydoc.php@page=Alphabetic+Operator+Index.html")));
			css = readCss();
		} catch (IOException e) {
			logger.log(Level.FATAL, null, e);
		}
		// With an empty or missing index, entries are left to be built lazily by getEntries.
		if (indexHtml != null && !indexHtml.isEmpty()) {
			Thread t = new Thread(new DocuLoader(this));
			t.start();
		}
	}

	public String getBaseUrl() {
		return "file:" + baseUrl;
	}

	public List<InputListener> getEntries() {
		if (entries.isEmpty()) {
			try {
				loadEntries();
			} catch (IOException e) {
				logger.log(Level.FATAL, null, e);
			}
		}
		return entries;
	}

	public String getCss() {
		return css;
	}

	final void loadEntries() throws IOException {
		entries.clear();
		for (Class<?> clazz : Reflect.findAnnotatedClasses(CindyScriptCompiler.class.getPackage().getName(), CindyScriptFunction.class)) {
			CindyScriptFunction annotation = clazz.getAnnotation(CindyScriptFunction.class);
			// Only the first name the annotation yields is used, both as label and as the index
			// lookup key.
			String functionName = CindyScriptCompiler.functionNames(annotation)[0];
			CompletionProposal proposal = new CompletionProposal(getBaseUrl(), css);
			// An empty href, returned when the index has no row for the name, makes
			// readSectionHtml return an empty section.
			String href = findHref(functionName);
			String sectionHTML = readSectionHtml(href);
			String docuHTML = findDescription(functionName);

			proposal.setArgCount(CindyScriptCompiler.argumentCount(annotation));
			proposal.setDescription(sectionHTML);
			proposal.setLink("file:" + baseUrl + href);
			proposal.setFunctionName(functionName);
			proposal.setScope(Scope.Core);
			proposal.setDocumentation(docuHTML);
			entries.add(proposal);
		}
	}

	/**
	 * Lines are concatenated without separators, so the stylesheet ends up on a single line.
	 */
	private String readCss() throws IOException {
		StringBuilder sb2 = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(Cindy.class.getClassLoader().getResourceAsStream("autocomplete.css"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				sb2.append(line);
			}
		}
		return sb2.toString();
	}

	/**
	 * Parses the local section html file associated with the given href.
	 * <p>
	 * First checks whether the section html file is cached and if not, reads the complete file and tries to strip
	 * down the section.
	 * <p>
	 * If the cache doesn't hold the file, it is added.
	 *
	 * @param href The href in the form {@code filename#anchor}
	 * @return the local section html file as a string.
	 * @throws IOException if the html file cannot be read
	 */
	private String readSectionHtml(String href) throws IOException {
		if (href.isEmpty()) {
			return "";
		}
		String[] hrefs = href.split("#");
		String filename = hrefs[0];
		String anchor = hrefs[1];
		// The cache key is the whole href, anchor included, so each anchor of a page stores its
		// own copy of the page text.
		String markup = docCache.get(href);
		if (markup == null) {
			markup = new String(Files.readAllBytes(Paths.get(baseUrl + filename)));
			docCache.put(href, markup);
		}
		int idx = markup.indexOf("<A NAME=\"" + anchor + "\"></A>");
		if (idx != -1) {
			String substring = markup.substring(idx);
			// The variants are tried in this order, and the first one that occurs anywhere after
			// the anchor sets the cut; if none occurs, hrPosition ends as -1 and the rest of the
			// page is kept.
			String hr[] = {"<hr>", "<hr />", "<HR>", "<HR />"};
			int hrPosition = 0;
			for (String search : hr) {
				hrPosition = substring.indexOf(search);
				if (hrPosition != -1) {
					break;
				}
			}
			return stripLinks(hrPosition == -1 ? substring : substring.substring(0, hrPosition));
		} else {
			return "";
		}
	}

	private String findHref(String caption) {
		Pattern pattern = buildPattern(caption);
		Matcher m = pattern.matcher(indexHtml);
		if (m.find()) {
			return m.group(1);
		} else {
			return "";
		}
	}

	/**
	 * Removes opening and closing anchor tags and self-closed line breaks case-insensitively,
	 * keeping the link text itself.
	 */
	private String stripLinks(String original) {
		return original
			.replaceAll("(?i)<a.*?>", "")
			.replaceAll("(?i)<\\/a>", "")
			.replaceAll("(?i)<br \\/>", "");
	}

	private String findDescription(String caption) {
		Pattern pattern = buildPattern(caption);
		Matcher m = pattern.matcher(indexHtml);
		if (m.find()) {
			return stripTags(m.group(2));
		} else {
			return "";
		}
	}

	/**
	 * Removes every tag non-greedily and trims, e.g. "<b>x</b> y " becomes "x y".
	 */
	private String stripTags(String original) {
		return original.replaceAll("<.*?>", "").trim();
	}

	/**
	 * Group 1 captures the href of the code-wrapped link whose text is the caption. Group 2
	 * captures the text between the parenthesised argument list and the closing break tag.
	 * Pattern.quote makes any regex characters in the caption literal.
	 */
	private Pattern buildPattern(String caption) {
		return Pattern.compile("<code><a (?:.*) href='(.*)' class(?:.*)>(?:\\s*)" + Pattern.quote(caption) + "<\\/a><\\/code>(?:\\s*)\\(.*\\) (.*)<br \\/>");
	}
}
