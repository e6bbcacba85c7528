package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.math.Complex;
import de.telnetec.math.DoubleValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTheme;

import java.awt.Color;

import java.util.Vector;

/**
 * The picture of an iterated function system (IFS): the points of a random walk through its
 * transformations, with a probability and a color for each transformation.
 */
public class IfsElement extends TraceableElement {

    /** A transformation's color choice, by the index of its weight. */
    public static class Entry {
        public int colorIndex;

        Entry(int colorIndex) {
            this.colorIndex = colorIndex;
        }
    }

    /** Number of points of the walk. */
    public int iterations = 10000;
    public int pointCount = iterations;
    public final Vec[] points = new Vec[iterations];

    public final Vector<Entry> entries = new Vector<Entry>();
    public int colorFirst;
    public int colorSecond;

    /** The colors the color indices of the entries refer to. */
    public Color[] palette;

    /** The view size the painted points were last computed for. */
    public int cachedSize = -1;

    public IfsElement(Dispatcher dispatcher) {
        super(dispatcher);
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vec(0, 0, 1);
        }
    }

    /**
     * Gives one entry per probability of the IFS, the extra slot past the weights included, each
     * with the color of its index.
     */
    public void setWeights(Vector weights) {
        entries.clear();
        for (int i = 0; i <= weights.size(); i++) {
            entries.add(new Entry(i));
        }
    }

    public void setPalette(Color[] colors, ColorTheme theme) {
        palette = colors;
    }

    @Load
    public void setColors(Complex first, Complex second) {
        colorFirst = (int) first.real;
        colorSecond = (int) second.real;
    }

    /** Sets the probability weight of transformation i. */
    @Load
    public void setprob(Complex i, Complex weight) {
        IFS ifs = (IFS) algorithm;
        ifs.weights.set((int) i.real, new DoubleValue(weight.real));
        // the walk picks its transformations by the weights as they now stand
        ifs.setWeights(ifs.weights);
    }

    @Load
    public void setifscolorchoice(Complex i, Complex color) {
        entries.elementAt((int) i.real).colorIndex = (int) color.real;
    }
}
