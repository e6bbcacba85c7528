/*
 * Turns a Construction into a Gson array holding one JSON object per named output of each
 * algorithm, taken in the construction's algorithm order. Gson calls serialize. Each algorithm
 * then goes through addConstructionEntries, which picks a type string and orders the outputs. It
 * fills each object from the position, angle, color, argument, attribute and dock helpers. An
 * algorithm with several outputs first gets a collection entry, and its outputs name that entry as
 * their only argument; the counter behind collection names lives on the instance, so names stay
 * distinct across calls.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Conic1P4L;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointWithAngle;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.toolkit.ColorTheme;

import java.awt.Color;
import java.lang.reflect.Type;

class JsonGeometrySerializer extends JsonNodeBase implements JsonSerializer<Construction> { 
	private int collectionCount=0;
	/**
	 * Export settings; only singlePortHeight is read here, to adjust offsets of elements docked to
	 * a lower corner.
	 */
	private HtmlExporter options;
	
	JsonGeometrySerializer(HtmlExporter options) {
		this.options=options;
	}
	
	public JsonElement toJsonArray(Construction src, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray array = new JsonArray();
		for (Algorithm d: src.getAlgorithms()) {
			addConstructionEntries(d, array, context);
		}
		// A construction with no entries yields null instead of an empty array.
		if (array.size() == 0)
			return null;
		return array;
	}

	private boolean isUnnamed(PGElement e) {
		String name = e.getName();
		return name == null || name.length() == 0;
	}

	private void addConstructionEntries(Algorithm d, JsonArray array, JsonSerializationContext context) { 
		PGElement elements[] = d.getOutputs();
		// For PointOnCircle, a named output goes before an unnamed one, and an unscaled one before
		// a scaled one, so the first entry written gets the algorithm type.
		if (d instanceof PointOnCircle && shouldSwapOrder(elements[0], elements[1])) {
			elements = new PGElement[]{elements[1], elements[0]};
		}
		String type = AlgorithmTypes.typeOf(d); 
		String collectionName=null;
		// Several outputs are written as a shared Collection__N entry carrying the algorithm's
		// inputs. Each output becomes a Select entry of its first output's kind, whose args hold
		// just the collection name; the first such collection is Collection__1.
		if (elements.length > 1 && !(d instanceof PointOnCircle)) {
			JsonObject arrayObject = new JsonObject();
			collectionName="Collection__"+ (++collectionCount);
			arrayObject.addProperty("name",collectionName);
			arrayObject.addProperty("type", type);
			addArgs(d, null, arrayObject);
			array.add(arrayObject);
			type=getSelectType(elements[0]);
		}
		for (PGElement e: elements) {
			// Unnamed outputs get no entry of their own, though they still count toward the
			// collection.
			if (isUnnamed(e)) continue;
			JsonObject obj=new JsonObject();
			obj.addProperty("name", nameOf(e));
			obj.addProperty("type", type);
			obj.add("pos", positionJson(e));
			obj.add("angle", angleJson(e));
			addColorInfo(e, obj, context);
			d.writeJson(obj, context); 
			addArgs(d, collectionName, obj);
			// The dock step runs after the position step because dock mode 0 overwrites "pos".
			addAttributes(e, obj, context, AttributeMode.DEFAULT);
			if (e instanceof AbstractDockablePG) {
				addDockInfo((AbstractDockablePG) e, obj, context);
			}
			array.add(obj);
			if (d instanceof PointOnCircle) {
				// Any later output of a PointOnCircle is written as OtherPointOnCircle, with the
				// previous output's name as its only argument.
				type="OtherPointOnCircle";
				collectionName= e.getName();
			}
		}
	}

	private boolean shouldSwapOrder(PGElement e1, PGElement e2) {
		// When one output is unnamed, swap exactly when the first is the unnamed one.
		if (isUnnamed(e1) || isUnnamed(e2)) {
			return isUnnamed(e1);
		}
		if (e1.style.isScaled() != e2.style.isScaled()) {
			return e1.style.isScaled();
		}
		return false;
	}

	private String getSelectType(PGElement e) {
		if (e instanceof PGPoint) {
			return "SelectP";
		} else if (e instanceof PGLine) {
			return "SelectL";
		} else if (e instanceof PGConic) {
			return "SelectConic";
		}
		return "SelectUnknown";
	}

	private JsonElement positionJson(PGElement e) {
		// A single-output algorithm other than Algorithm2 gets no position, since it is placed
		// from its arguments.
		if (!(e.algorithm instanceof Algorithm2) && e.algorithm.getOutputs().length == 1) {
			return null;
		}
		if (e instanceof PGFlat) {
			return coordsJson (((PGFlat)e).coords);
		} else if (e instanceof PGConic) {
			ComplexMatrix3 m = ((PGConic)e).matrix;
			JsonObject obj=new JsonObject();
			obj.add("xx",complexJson(m.r00, m.i00));
			obj.add("yy",complexJson(m.r11, m.i11));
			obj.add("zz",complexJson(m.r22, m.i22));
			// Off-diagonal pairs are summed into one polynomial coefficient. For example, r01 =
			// r10 = 0.5 gives xy = 1. The terms odd in y change sign, as y is written upward.
			obj.add("xy",complexJson(-(m.r10+m.r01), -(m.i10+m.i01)));
			obj.add("xz",complexJson(m.r20+m.r02, m.i20+m.i02));
			obj.add("yz",complexJson(-(m.r21+m.r12), -(m.i21+m.i12)));
			return obj;
		}
		return null;
	}

	private JsonElement angleJson(PGElement e) {
		// The fixed angle is taken as degrees and written in radians, so 90 becomes about 1.5708;
		// an angle on a PointWithAngle is written unchanged.
		if (e.algorithm instanceof LineByFixedAngle) {
			Complex angle = ((LineByFixedAngle) e.algorithm).getAngle();
			double deg2rad = Math.PI/180;
			return complexJson(angle.real * deg2rad, angle.imag * deg2rad);
		} else if (e instanceof PointWithAngle) {
			Complex angle = ((PointWithAngle) e).angle;
			return complexJson(angle.real, angle.imag);
		}
		return null;
	}

	private void addArgs(Algorithm d, String collectionName, JsonObject obj) {
		JsonArray arr = new JsonArray();
		if (collectionName != null) {
			arr.add(new JsonPrimitive(collectionName));
		} else {
			PGElement[] e = d.getInputs();
			// A reversed Angle writes its first two inputs in swapped order.
			if (d instanceof Angle && ((Angle) d).reversed) {
				e = new PGElement[]{e[1], e[0]};
			}
			// The fifth input moves to the front: inputs L1, L2, L3, L4, P are written as P, L1,
			// L2, L3, L4.
			if (d instanceof Conic1P4L) {
				e= new PGElement[] {
						e[4], e[0], e[1], e[2], e[3]
				};
			}
			for (PGElement arg: e) {
				arr.add(new JsonPrimitive(arg.getName()));
			}
		}
		// Without any arguments, the "args" property is left out.
		if (arr.size() > 0) {
			obj.add("args", arr);
		}
	}

	private void addDockInfo(AbstractDockablePG e, JsonObject obj, JsonSerializationContext context) { 
		JsonObject dock = new JsonObject();
		double offsetX = e.offset.getX();
		double offsetY = e.offset.getY();
		switch (e.getDockMode()) {
		case 0:
			// Mode 0 is undocked: the element's own position replaces "pos", and no dock object is
			// written.
			obj.add("pos", locationJson(e.position));
			return;
		case 1:
			dock.addProperty("to",  nameOf(e.getDockTarget()));
			break;
		case 2:
			dock.addProperty("corner", "UL");
			break;
		case 3:
			dock.addProperty("corner", "UR");
			break;
		case 4:
			dock.addProperty("corner", "LL");
			break;
		case 5:
			dock.addProperty("corner", "LR");
			break;
		}
		// For lower corners the Y offset loses height modulo 20, because integer division rounds
		// the height down to a multiple of 20; a height of 310 gives 300 - 310 = -10.
		if ((e.getDockMode()==4 || e.getDockMode()== 5) && options.singlePortHeight != null) {
			int height = options.singlePortHeight;
			offsetY += (height/20)*20-height;
		}
		JsonArray offset=new JsonArray();
		offset.add(new JsonPrimitive(offsetX));
		// Y is negated on output, so a positive offset here ends up as a negative number in the
		// JSON.
		offset.add(new JsonPrimitive(-offsetY));
		dock.add("offset",offset);
		obj.add("dock", dock);
	}

	private void addColorInfo(PGElement e, JsonObject obj, JsonSerializationContext context) { 
		StyleAttributes sa = e.style;
		int fillIndex = sa.getFillIndex();
		ColorTheme theme = e.dispatcher.colorPalette;
		Color fill;
		// A fill index of -1 means the style's own color and sets dimDependent; any other index
		// looks the color up in the dispatcher's palette.
		if (fillIndex == -1) {
			fill = sa.getFillColor();
			obj.add("dimDependent", new JsonPrimitive(1));
		} else {
			fill = theme.colorAt(fillIndex);
		}
		obj.add("color", context.serialize(fill));
		// The stroke color and its alpha are written only for a non-zero stroke alpha, under the
		// keys fillcolor and fillalpha.
		if (sa.getStrokeAlpha() != 0) {
			int strokeIndex = sa.getStrokeIndex();
			Color stroke;
			if (strokeIndex == -1) {
				stroke = sa.getStrokeColor();
			} else {
				stroke = theme.colorAt(strokeIndex);
			}
			obj.add("fillcolor", context.serialize(stroke));
			obj.addProperty("fillalpha", Double.valueOf(sa.getStrokeAlpha()));
		}
	}

	@Override
	public JsonElement serialize(Construction src, Type typeOfSrc, JsonSerializationContext context) {
		return toJsonArray(src, typeOfSrc, context);
	}
}
