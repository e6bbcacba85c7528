package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a construction as a web page that runs it with Cindy.js: the construction, its views
 * and its CindyScript scripts as the JSON that the page hands to CindyJS.
 */
public class HtmlExporter {

	private static final String COMPILER = "de.telnetec.geometry.formula.CindyScriptCompiler";

	private final Dispatcher port;
	/**
	 * The height of the only view on the page, which bottom-docked elements are measured from; null
	 * when the page shows several views.
	 */
	Integer singlePortHeight;
	private boolean includeScripts;
	private boolean compactJson;
	/** The views that the page shows: the Euclidean ones, the only kind that CindyJS draws. */
	private final ArrayList<ViewPort> views = new ArrayList<ViewPort>();

	public HtmlExporter(Dispatcher port) {
		this.port = port;
		for (int i = 0; port.portList != null && i < port.portList.getPortCount(); i++) {
			ViewPort view = port.portList.getPort(i);
			if (!view.isNonEuclidean() && !view.isPolar()) {
				views.add(view);
			}
		}
		if (views.size() == 1) {
			singlePortHeight = views.get(0).getViewSize().height;
		}
	}

	public HtmlExporter setIncludeScripts(boolean includeScripts) {
		this.includeScripts = includeScripts;
		return this;
	}

	public HtmlExporter setCompactJson(boolean compactJson) {
		this.compactJson = compactJson;
		return this;
	}

	/**
	 * The settings for CindyJS; the short version leaves out the scripts.
	 */
	public String toJsonString(boolean shortVersion) {
		return toJson(shortVersion, null);
	}

	private String toJson(boolean shortVersion, String scriptPrefix) {
		GsonBuilder builder = JsonSupport.builder()
				.registerTypeAdapter(Construction.class, new JsonGeometrySerializer(this));
		if (!compactJson) {
			builder.setPrettyPrinting();
		}
		Gson gson = builder.create();
		JsonObject settings = new JsonObject();
		if (!shortVersion && scriptPrefix != null) {
			settings.addProperty("scripts", scriptPrefix + "*");
		} else if (!shortVersion && includeScripts) {
			JsonObject scripts = new JsonObject();
			for (Map.Entry<String, String> script : cindyScripts().entrySet()) {
				scripts.addProperty(script.getKey(), script.getValue());
			}
			settings.add("scripts", scripts);
		}
		settings.add("geometry", gson.toJsonTree(port.geometry, Construction.class));
		settings.add("ports", portsJson());
		return gson.toJson(settings);
	}

	/**
	 * Each Euclidean view as a canvas of its size that shows the part of the plane the view shows.
	 */
	private JsonArray portsJson() {
		JsonArray ports = new JsonArray();
		for (int i = 0; i < views.size(); i++) {
			ViewPort view = views.get(i);
			Dimension size = view.getViewSize();
			Vec upperLeft = new Vec(0, 0, 1);
			Vec lowerRight = new Vec(0, 0, 1);
			view.mapVecFromPixel(0, 0, upperLeft);
			view.mapVecFromPixel(size.width, size.height, lowerRight);
			JsonArray rect = new JsonArray();
			// y upward, as the geometry is written: the top edge has the larger y
			rect.add(upperLeft.x / upperLeft.z);
			rect.add(-upperLeft.y / upperLeft.z);
			rect.add(lowerRight.x / lowerRight.z);
			rect.add(-lowerRight.y / lowerRight.z);
			JsonObject obj = new JsonObject();
			obj.addProperty("id", canvasId(i));
			obj.addProperty("width", size.width);
			obj.addProperty("height", size.height);
			obj.add("visibleRect", rect);
			ports.add(obj);
		}
		return ports;
	}

	private static String canvasId(int index) {
		return "CSCanvas" + (index == 0 ? "" : String.valueOf(index + 1));
	}

	/**
	 * The CindyScript code of each occasion that has some, under the occasion's name without
	 * spaces: "Mouse down" gives "mousedown".
	 */
	private Map<String, String> cindyScripts() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		Assignments assignments = port.getOrCreateAssignments();
		for (String event : assignments.getEventNames()) {
			StringBuilder code = new StringBuilder();
			for (Script script : assignments.getScriptsForEvent(event)) {
				if (script.getLanguage() instanceof CindyScriptCompiler) {
					code.append(script.getSource()).append('\n');
				}
			}
			if (code.length() > 0) {
				result.put(event.replace(" ", "").toLowerCase(), code.toString());
			}
		}
		return result;
	}

	/**
	 * Writes the page to path. The short version leaves out the scripts; with plugins, the page
	 * loads the script files of the document's CindyScript plugins, which the caller copies
	 * beside it, and QuickHull3D.js where input is locked.
	 */
	public void writeHtml(String path, boolean shortVersion, boolean producePlugins, boolean inputLocked)
			throws IOException, URISyntaxException {
		StringBuilder page = new StringBuilder();
		String title = port.fileName == null ? "Cindy" : port.fileName;
		page.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
		page.append("<title>").append(escape(title)).append("</title>\n");
		page.append("<link rel=\"stylesheet\" href=\"CindyJS.css\">\n");
		page.append("<script type=\"text/javascript\" src=\"Cindy.js\"></script>\n");
		if (producePlugins) {
			if (inputLocked) {
				page.append("<script type=\"text/javascript\" src=\"QuickHull3D.js\"></script>\n");
			}
			for (String plugin : collectFunctionPlugins()) {
				page.append("<script type=\"text/javascript\" src=\"").append(plugin).append("\"></script>\n");
			}
		}
		if (!shortVersion) {
			for (Map.Entry<String, String> script : cindyScripts().entrySet()) {
				page.append("<script id=\"cs").append(script.getKey())
						.append("\" type=\"text/x-cindyscript\">\n")
						.append(script.getValue().replace("</", "<\\/"))
						.append("</script>\n");
			}
		}
		page.append("<script type=\"text/javascript\">\nvar cdy = CindyJS(")
				.append(toJson(shortVersion, "cs")).append(");\n</script>\n");
		page.append("</head>\n<body>\n");
		int ports = Math.max(1, views.size());
		for (int i = 0; i < ports; i++) {
			page.append("<div id=\"").append(canvasId(i)).append("\"></div>\n");
		}
		page.append("</body>\n</html>\n");
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8))) {
			out.print(page);
			if (out.checkError()) {
				throw new IOException("Could not write " + path);
			}
		}
	}

	/**
	 * The script files of the CindyScript plugins that the document's scripts can call.
	 */
	public Collection<String> collectFunctionPlugins() {
		ArrayList<String> plugins = new ArrayList<String>();
		Object compiler = port.getScriptLanguage(COMPILER);
		if (compiler instanceof CindyScriptCompiler) {
			for (CindyScriptPlugin plugin : ((CindyScriptCompiler) compiler).getPlugins()) {
				plugins.add(plugin.getName() + ".js");
			}
		}
		return plugins;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
