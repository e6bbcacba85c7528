package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.StyleAttributes;

/**
 * The JSON forms of numbers, coordinates and element attributes that the serializers share. A
 * complex number is a plain number when it is real, else an object with "r" and "i".
 */
abstract class JsonNodeBase {

	String nameOf(PGElement e) {
		return e == null ? null : e.getName();
	}

	JsonElement complexJson(double real, double imag) {
		if (imag == 0) {
			return new JsonPrimitive(real);
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("r", real);
		obj.addProperty("i", imag);
		return obj;
	}

	/**
	 * Homogeneous coordinates as an array of three complex numbers, with y upward as the view
	 * shows it (the program keeps y downward, as on the screen).
	 */
	JsonElement coordsJson(Vec v) {
		JsonArray arr = new JsonArray();
		arr.add(complexJson(v.x, v.xImag));
		arr.add(complexJson(-v.y, -v.yImag));
		arr.add(complexJson(v.z, v.zImag));
		return arr;
	}

	/**
	 * A position in the plane as an array of two numbers, y upward.
	 */
	JsonElement locationJson(Vec v) {
		JsonArray arr = new JsonArray();
		arr.add(new JsonPrimitive(v.x / v.z));
		arr.add(new JsonPrimitive(-v.y / v.z));
		return arr;
	}

	void addAttributes(PGElement e, JsonObject obj, JsonSerializationContext context, AttributeMode mode) {
		StyleAttributes sa = e.style;
		if (e instanceof PGPoint) {
			obj.addProperty("size", sa.getPointSize());
		} else {
			obj.addProperty("size", sa.getLineSize());
		}
		// Hidden by the user, or a tool's helper kept in its macro: no view draws it, nor the page.
		if (!e.isVisible() || !e.isDrawn() || e.isInMacro()) {
			obj.addProperty("visible", false);
		}
		if (sa.isLabelVisible()) {
			obj.addProperty("labeled", true);
		}
		if (sa.getFillAlpha() != 1) {
			obj.addProperty("alpha", sa.getFillAlpha());
		}
		if (sa.isPinned()) {
			obj.addProperty("pinned", true);
		}
	}
}
