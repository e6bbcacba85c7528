/*
 * A snapshot of a spherical port's view: its transform matrix and its selection index. assignFrom
 * records both and remembers the port. copyTo writes them into a given port, isEqual compares them
 * with a port's current values, and apply refreshes the remembered port. copy returns an empty
 * state with no port.
 */
package de.telnetec.ports;

import de.telnetec.math.Matrix3;

import scribble.Callback;
import scribble.Numeric;

public class PortState implements Numeric,Callback {

    private Matrix3 transform = new Matrix3();
    private int index;

    private SphericalPort port;

        public PortState() {
        }

        public PortState(SphericalPort s) {
                assignFrom(s);
        }

    @Override
    public void assignFrom(Object o) {
        SphericalPort p = (SphericalPort)o;
        port = p;
        transform.set(p.matrixPort.map);
        index=p.selection.getIndex();
    }
                    
        @Override
        public void copyTo(Object o) {
            SphericalPort p = (SphericalPort) o;
            p.matrixPort.map.set(transform);
            p.selection.setIndex(index);
}

    @Override
    public boolean isEqual(Object o) {
            SphericalPort p = (SphericalPort) o;
            return p.matrixPort.map.isEqual(transform)&&p.selection.getIndex()==index;
    }

        @Override
        public Numeric copy() {
                return new PortState();
        }

    /**
     * port is set only by assignFrom or the one-argument constructor, so one of them must run
     * before this.
     */
    @Override
    public boolean apply() {
            port.refresh();
            return true;
    }

}
