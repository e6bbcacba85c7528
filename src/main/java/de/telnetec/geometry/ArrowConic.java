/*
 * Adds arrow styling to a conic element. The constructor gives it arrow attributes built from four
 * zeros. Both writers first emit the conic's own output through the superclass, then the arrow
 * attributes tagged with this element's string form. Applying defaults lets the current defaults
 * set the arrow style after the conic's own defaults.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.ElementPort;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;

public class ArrowConic extends PGConic {

    public Vec startPoint, endPoint, controlPoint;
    
    public ArrowConic(Dispatcher c) {
        super(c);
        arrowStyle = new de.telnetec.ports.ArrowAttributes(this, 0, 0, 0, 0);
    }
    
    @Override
    public ElementPort accept(ElementVisitor visitor) { return visitor.visitArrowConic(this); }

    @Override
    public boolean sameAs(PGElement partner) {
        // Returns false for every partner, so no element ever counts as the same as an arrow
        // conic.
        return false;
    }

    @Override
    public boolean isCompatible(PGElement partner) {
        return false;
    }

    @Override
    public String describe(GeometryFormat format) {
        return "_";
    }

    @Override
    public void writeBody(PrintWriter out) { 
        super.writeBody(out);
        getArrowAttributes().writeLineTo(out, toString());
    }
    
    @Override
    public void writeTo(PrintWriter out, ParserHelper helper) {
        super.writeTo(out, helper);
        arrowStyle.writeTo(out, toString());
    }
    
    @Load
    public String setArrowType(Complex factor, Complex side, Complex configuration, Complex arrowSize) {
        // The four complex values set the attributes in one call, and the returned string shows
        // the resulting attribute state.
        getArrowAttributes().setFromComplex(factor, side, configuration, arrowSize);        
        return getArrowAttributes().toString();
    }

    @Override
    public void applyDefaults(de.telnetec.controls.Defaults current) {
        super.applyDefaults(current);
        current.applyArrowStyle(arrowStyle);
    }
}
