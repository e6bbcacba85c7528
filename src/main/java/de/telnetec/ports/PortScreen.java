package de.telnetec.ports;

import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.Vec;

/**
 * The visible area of a view of a document, in world coordinates, as the script functions read
 * it: its corners (top left, top right, bottom right, bottom left, each [x, y, z]), its
 * resolution in pixels per unit and its renderer. Without a number it stands for the view the
 * mouse was last in, or else the first view.
 */
public class PortScreen {

    private final Dispatcher dispatcher;

    private final int index;

    PortScreen(Dispatcher dispatcher, int index) {
        this.dispatcher = dispatcher;
        this.index = index;
    }

    private ViewPort view() {
        if (index < 0 && dispatcher.getCurrentPort() != null) {
            return dispatcher.getCurrentPort();
        }
        return dispatcher.portList.get(Math.max(index, 0));
    }

    public ListValue getCorners() {
        ViewPort port = view();
        int w = port.getWidth(), h = port.getHeight();
        ListValue corners = new ListValue();
        corners.add(corner(port, 0, 0));
        corners.add(corner(port, w, 0));
        corners.add(corner(port, w, h));
        corners.add(corner(port, 0, h));
        return corners;
    }

    private static ListValue corner(ViewPort port, double x, double y) {
        Vec v = new Vec(0, 0, 0);
        port.toWorld(x, y, v);
        return ListValue.of(v.x, v.y, v.z);
    }

    public ListValue getScreenBounds() {
        return getCorners();
    }

    public ListValue getElements() {
        return getCorners();
    }

    public double getResolution() {
        return view().getPixelScale();
    }

    public PortScreen getView(int i) {
        return new PortScreen(dispatcher, i);
    }

    public Renderer getPort() {
        return view().getRenderer();
    }
}
