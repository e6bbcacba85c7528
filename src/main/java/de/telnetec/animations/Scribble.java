package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The hand-drawn strokes of an element: each stroke a Vector of Point2, relative to the element's
 * position. A geometric scribble was recognized as the element's shape; a circular one keeps the
 * circle it was fitted to, relative to the first point of the drawing.
 */
public class Scribble implements Behavior {

    public Vector<Vector<Point2>> strokes = new Vector<Vector<Point2>>();
    public boolean geometric;
    public boolean circular;
    public double centerX, centerY, radius;

    public void newStroke() {
        strokes.addElement(new Vector<Point2>());
    }

    public void addPoint(Point2 p) {
        if (strokes.isEmpty()) {
            newStroke();
        }
        strokes.lastElement().addElement(p);
    }

    public void setCircle(double centerX, double centerY, double radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        circular = true;
    }

    /**
     * The length of the drawn path, summed over all strokes.
     */
    public double getLength() {
        double length = 0;
        for (Vector<Point2> stroke : strokes) {
            for (int i = 1; i < stroke.size(); i++) {
                length += stroke.elementAt(i).distance(stroke.elementAt(i - 1));
            }
        }
        return length;
    }

    /**
     * Writes the calls that rebuild this scribble on the element when the file is read.
     */
    public void writeTo(PrintWriter pw, PGElement element) {
        pw.println(element + ".setScribble();");
        for (Vector<Point2> stroke : strokes) {
            pw.println(element + ".newStroke();");
            for (Point2 p : stroke) {
                pw.println(element + ".addScribblePoint(" + p.x + "," + p.y + ");");
            }
        }
    }
}
