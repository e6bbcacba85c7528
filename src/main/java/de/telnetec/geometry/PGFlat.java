package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntInputAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A geometry element given by coordinates, with a label position.
 * Incidences and orthogonals are exposed as inspector attributes.
 */
public class PGFlat extends TraceableElement {

    private static final Logger log = Logger.getLogger(PGFlat.class);

    /** Inspector attribute listing the incidences of this element. */
    public static final Attribute INCIDENCES  = new IntInputAttribute(0, 0, 21, "incidences");

    /** Inspector attribute listing the orthogonals of this element. */
    public static final Attribute ORTHOGONALS  = new IntInputAttribute(0, 0, 22, "orthogonals");

    /**
     * Read once when the class loads; later preference changes do not affect it.
     */
    protected static boolean segmentsAreFine = de.telnetec.controls.Preferences.getBoolean("cinderella.segmentsAreFine", true);
    
    /** The coordinates of the element. The interpretation depends on the Geometry element class. */
    public Vec coords = new Vec(0,0,0);

    /** The same vector as coords, under the names other code reads it by; coords is never replaced. */
    public final Vec coordinates = coords, position = coords, coord = coords, vector = coords,
            location = coords, vec = coords, point = coords;
    
    /** The label position state */
    public ElementState labelPos = new ElementState(this);
    
    public PGFlat(de.telnetec.ports.Dispatcher r) {
    	super(r);
	}

    
    private Vector<Attribute> attributes;
    @Override
	public Vector<Attribute> getProperties() {
    	// Built on the first call and cached, so every later call returns the same Vector,
    	// including any changes made by callers.
    	if (this.attributes==null){
    		attributes = super.getProperties();
    		attributes.add(PGFlat.INCIDENCES);  
    		attributes.add(labeledProperty);
    		attributes.add(textSizeProperty);
    		attributes.add(textBoldProperty);      		
    		attributes.add(textItalicsProperty);      		    		
    	}    	
    	return attributes;
    }

	@Override
	public Object getProperty(Attribute a1) throws AttributeException {
		switch(a1.getKey()){
    	case "incidences":
    		return getIncidences();
    	case "orthogonals":
    		return getOrthogonals();
		default:
			return super.getProperty(a1);
		}
	}
    
	@Override
	public void setProperty(Attribute a1, AttributeValue a2) throws AttributeException{
		switch(a1.getKey()){
		default: 
			super.setProperty(a1, a2); 
			break;
		}
	}

    
  
  /** The labels of the elements found incident with this one, comma-separated. */
  public String getIncidences() {
    return labelsOf(neighbors);
  }

  /** The labels of the lines perpendicular to this line in the construction's geometry. */
  public String getOrthogonals() {
    Vector<PGElement> result = new Vector<PGElement>();
    if (this instanceof PGLine && construction != null) {
      GeometryUtil g = construction.getMode();
      for (PGElement e : construction.elements) {
        if (e != this && e instanceof PGLine && g.isOrthogonal(coords, ((PGLine) e).coords)) {
          result.add(e);
        }
      }
    }
    return labelsOf(result);
  }

  private static String labelsOf(Vector<PGElement> elements) {
    StringBuilder sb = new StringBuilder();
    for (PGElement e : elements) {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(e.getSafeLabel());
    }
    return sb.toString();
  }

  public void setCoords(Vec newCoords) {
		this.coords.set(newCoords);
	}
	
  /** Returns true unless the coordinate state flag is zero. */
  @Override
  public boolean isValidPosition() {
	  // A state of zero marks the coordinates as invalid.
	  return this.coords.state != 0;
  }

  /** Whether this element is real, valid, in the ports, has a positive
   * fill alpha and finite coordinates. */
  public boolean isVisibleNow() {
	  boolean b = real && valid && inPorts && 
	  style.getFillAlpha() > 0.0 && coords != null && !coords.isNearlyAtInfinity();
	  if(log.isDebugEnabled()){
		  log.debug("I: "+this+hashCode()+"; real: "+real+"; valid: "+valid+"; isInPorts: "+inPorts+
				  "; appearance.visibility >0: "+(style.getFillAlpha() > 0.0)+
				  "; coord!=null:"+(coords != null)+"!coord.isAlmostInfinity:"+!coords.isNearlyAtInfinity()
				  );
	  }
	  return b;
	 }

  /**
   * Updates the flag real and sets justVanished when a visible element
   * stops being real.
   */
  @Override
public boolean checkPointsValid() {
  	boolean newReal = coords.isNearlyReal();
  	// The threshold is 0.01f widened to double. justVanished is true only on the step from real to
  	// not real, and only while the fill alpha is above that threshold.
  	justVanished = real && !newReal && style.getFillAlpha()>0.009999999776482582;
  	real = newReal;
  	return newReal;
  }

	@Override
	public boolean isEquivalentTo(PGElement other) {
		// Loci decide equivalence themselves, so the check is handed over with the arguments
		// swapped.
		if(other instanceof PGLocus){   
			return other.isEquivalentTo(this); 
		} else {
			return other.getClass()==this.getClass() &&
			((PGFlat)other).coords.distance(this.coords)< 2e-05;
		}
	 }
	
  @Override
public boolean isIncidentWith(PGElement that) {
    Complex r =new Complex(); 
    // When segmentsAreFine is false, arrow segments are never incident. The coordinate product
    // must be near zero, and two elements of the same class never count as incident.
    if (that instanceof PGFlat && (segmentsAreFine || !(that instanceof PGArrowSegment))) { 	
    	r.mulVec(this.coords, ((PGFlat)that).coords); 
    	return r.isApproxZero()&&(that.getClass()!=this.getClass()); 
    } else if(that instanceof PGConic && this instanceof PGPoint){
    	// Conics are checked only against points, using the product of the conic matrix and the
    	// point coordinates.
    	r.mulVec(((PGConic)that).matrix,this.coords);
    	return r.isApproxZero(); 
    	} else return false; 
    }
  
  @Override
public void writeState(StateSink out) {
    // readState must restore in the same order: superclass state first, then coords.
    super.writeState(out);
    out.saveVec(coords);
  }
  @Override
public void readState(StateSink in) {
    super.readState(in);
    in.restoreVec(coords);
}

  @Override
  public  String format(GeometryFormat observer) {
        StringBuffer sb = new StringBuffer(40);
        GeometryFormat.appendVector(sb, coords);
        return sb.toString();
    }
  
  @Override
  public void writeScript(PrintWriter pw, ParserHelper helper) {
	  // Emits this element followed by .setLabelPos and the label state description, closed by a
	  // semicolon.
	  super.writeScript(pw, helper);
	  StringBuffer sb = new StringBuffer();
	  sb.append(this);
	  sb.append(".setLabelPos");
	  sb.append(labelPos.describe());
	  sb.append(";");
	  pw.println(sb); 
  }

  @Load
  public String setLabelPos(Complex m, Complex d, Complex lmr, Bool flip, Complex lmin, Complex lmax, Complex side){
	  // All arguments except lmin and lmax are truncated to int, and only real parts are used. The
	  // state is copied into the existing labelPos, so holders of that object see the change.
	  ElementState state = new ElementState((int)m.real, (int)d.real, (int)lmr.real, flip.getFlag(), 
			  lmin.real, lmax.real, (int)side.real, this);
	  labelPos.copyFrom(state);
	  return labelPos.describe();
  }
  
	public boolean isCoincidentWith(PGElement point) {
		// The argument must be a PGFlat, otherwise the cast throws. The tolerance is 1e-06.
		return ((PGFlat)point).coords.minimalDistance(this.coords)<1e-06;
	}

@Override
public ElementPort accept(ElementVisitor v) {
    return v.visitFlat(this);
}


@Override
public boolean isSelectable() {
	 return true;
}
@Override
public boolean isMovable() {
	 return true;
}

@Override
public void applyStyle(de.telnetec.toolkit.XmlWriter xml) {
	coords.writeXml(xml);
	
}
}
