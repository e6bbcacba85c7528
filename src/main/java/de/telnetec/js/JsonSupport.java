package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.awt.Color;

/**
 * The Gson set up for the program's JSON: colors are arrays of their red, green and blue parts
 * from 0 to 1.
 */
public class JsonSupport {

	private static final JsonSerializer<Color> COLOR = (color, type, context) -> {
		JsonArray arr = new JsonArray();
		arr.add(new JsonPrimitive(color.getRed() / 255.0));
		arr.add(new JsonPrimitive(color.getGreen() / 255.0));
		arr.add(new JsonPrimitive(color.getBlue() / 255.0));
		return arr;
	};

	static GsonBuilder builder() {
		return new GsonBuilder().registerTypeHierarchyAdapter(Color.class, COLOR);
	}

	public static Gson getGson() {
		return builder().create();
	}
}
