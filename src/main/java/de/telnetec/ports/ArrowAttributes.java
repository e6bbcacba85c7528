package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * The arrow style of an element under the name the elements and defaults use.
 */
public class ArrowAttributes extends ArrowStyle {

        public ArrowAttributes(PGElement el, int mode, int type, int fraction, int size) {
                super(el, mode, type, fraction, size);
        }

        public ArrowAttributes(ArrowStyle as) {
                super(as);
        }

        public ArrowAttributes(PGElement el, ArrowStyle as) {
                super(el, as);
        }

        /** Sets mode, type, fraction and size at once. */
        public void setArrowHead(int mode, int type, int fraction, int size) {
                setValues(mode, type, fraction, size);
        }

        public void setLength(int size) {
                setSize(size);
        }
}
