/*
 * Abstract element that adds inspector attributes for traces, rendering, visibility, font and
 * drawing plane. setProperty and getProperty map these onto the style, trace fields and visibility
 * calls, and pass names they do not handle to PGElement. The shared part of the attribute list is
 * built once for the class. Each instance copies it on first use and adds pinning when its
 * algorithm is an Algorithm2 or a Text.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Text;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.FontElement;
import de.telnetec.inspector.IntAttribute;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;

import java.util.Vector;

public abstract class TraceableElement extends PGElement
{
  public TraceableElement(Dispatcher dispatcher)
  {
    super(dispatcher);
  }

  public void addPinningProperty(Vector<Attribute> p)
  {
    // Elements with any other algorithm never get the pinning attribute in their list.
    if (algorithm instanceof Algorithm2 || algorithm instanceof Text)
      p.add(pinningProperty);
  }

  public static final Attribute traceProperty =
      new BooleanAttribute(2,
          17, 1, "drawtrace", true); //$NON-NLS-1$

  public static final Attribute traceLengthProperty =
      new IntAttribute(2, 17,
          2, "tracelength", 10, 200, true); //$NON-NLS-1$

  public static final Attribute traceSkipProperty =
      new IntAttribute(2, 17,
          3, "traceskip", 1, 10, true); //$NON-NLS-1$

  public static final Attribute traceDimProperty =
      new DoubleSliderAttribute(2, 17,
          4, "tracedim", 0.0, 1.0, true); //$NON-NLS-1$

  public static final Attribute renderProperty =
      new BooleanAttribute(2, 19, 5,
          "render", true); //$NON-NLS-1$

  public static final Attribute pinningProperty =
      new BooleanAttribute(1, 8,
          8, "pinning", true); //$NON-NLS-1$

  public static final Attribute visibleProperty =
      new BooleanAttribute(1, 8,
          4, "isvisible", true); //$NON-NLS-1$

  public static final Attribute textSizeProperty =
      new DoubleSliderAttribute(1, 16,
          5, "textsize", 6.0, 26.0, true); //$NON-NLS-1$

  public static final Attribute textBoldProperty =
      new BooleanAttribute(1, 16,
          3, "textbold", true); //$NON-NLS-1$

  public static final Attribute textItalicsProperty =
      new BooleanAttribute(1, 16,
          4, "textitalics", true); //$NON-NLS-1$

  public static final Attribute fontFamilyProperty =
      new FontElement(1, 16,
          2, "text.fontfamily", true); //$NON-NLS-1$

  public static final Attribute planeProperty =
      new IntAttribute(2, 19, 10,
          "plane", -31, 31, true); //$NON-NLS-1$

  public static final Attribute labeledProperty =
      new BooleanAttribute(1, 8,
          13, "labeled", true); //$NON-NLS-1$

  /**
   * Shared by every instance and filled once in the static block; getProperties copies it, so
   * per-instance additions do not reach it.
   */
  static private Vector<Attribute> baseProperties = new Vector<Attribute>();
  static
  {
    // Starts from PGElement's inspector attributes, then adds the trace, render, visibility, font
    // and plane ones in the order getProperties lists them.
    baseProperties.addAll(PGElement.inspectorAttributes);
    baseProperties.add(traceProperty);
    baseProperties.add(traceLengthProperty);
    baseProperties.add(traceSkipProperty);
    baseProperties.add(traceDimProperty);
    baseProperties.add(renderProperty);
    baseProperties.add(visibleProperty);
    baseProperties.add(fontFamilyProperty);
    baseProperties.add(TraceableElement.planeProperty);
  }

  private Vector<Attribute> properties = null;

  @Override
  public Vector<Attribute> getProperties()
  {
    // Built on the first call, so the pinning check sees the algorithm set at that time; a later
    // change of algorithm does not alter the list.
    if (properties == null) {
      properties = new Vector<Attribute>();
      properties.addAll(baseProperties);
      addPinningProperty(properties);
    }
    return properties;
  }

  @Override
  public void setProperty(Attribute property, AttributeValue value)
      throws AttributeException
  {
    switch (property.getName()) {
    case "pinning": //$NON-NLS-1$
      // Pinning is stored as the style's scaled flag, and render as its outlined flag.
      style.setScaled(value.getBoolean());
      break;
    case "drawtrace": //$NON-NLS-1$
      // Trace settings go to plain fields: traceskip to traceStep and tracedim to traceSize.
      traceEnabled = value.getBoolean();
      break;
    case "tracelength": //$NON-NLS-1$
      traceLength = value.getInt();
      break;
    case "traceskip": //$NON-NLS-1$
      traceStep = value.getInt();
      break;
    case "tracedim": //$NON-NLS-1$
      traceSize = value.getDouble();
      break;
    case "render": //$NON-NLS-1$
      style.setOutlined(value.getBoolean());
      break;
    case "isvisible": //$NON-NLS-1$
      setVisible(value.getBoolean());
      break;
    case "textsize": //$NON-NLS-1$
      style.setFontSize(value.getInt());
      break;
    case "textbold": //$NON-NLS-1$
      style.setBold(value.getBoolean());
      break;
    case "textitalics": //$NON-NLS-1$
      style.setItalic(value.getBoolean());
      break;
    case "text.fontfamily": //$NON-NLS-1$
      style.setFontFamily(value.getString());
      break;
    case "plane": //$NON-NLS-1$
      // The style's precision holds the plane plus 32, and the port list is moved first, only when
      // the plane changes. Example: plane -2 is stored as 30, and setting -2 again does nothing.
      if (value.getInt() + 32 != style.getPrecision()) {
        dispatcher.portList.setPlane(this, (value.getInt() + 32));
        style.setPrecision(value.getInt() + 32);
      }
      break;
    case "labeled": //$NON-NLS-1$
      style.setDotted(value.getBoolean());
      break;
    default:
      super.setProperty(property, value);
      break;
    }
  }

  @Override
  public Object getProperty(Attribute a) throws AttributeException
  {
    switch (a.getName()) {
    case "linedashing": //$NON-NLS-1$
      // linedashing is only read here, from the style's hidden flag; writes to it go to the
      // superclass.
      return (Boolean) style.isHidden();
    case "pinning": //$NON-NLS-1$
      return (Boolean) style.isScaled();
    case "drawtrace": //$NON-NLS-1$
      return traceEnabled ? Boolean.TRUE : Boolean.FALSE;
    case "isvisible": //$NON-NLS-1$
      // Hidden by the inspector (setVisible) or by a script's visible (setDrawable) alike.
      return isVisible() && isDrawn();
    case "tracelength": //$NON-NLS-1$
      return Integer.valueOf(traceLength);
    case "traceskip": //$NON-NLS-1$
      return Integer.valueOf(traceStep);
    case "tracedim": //$NON-NLS-1$
      return Double.valueOf(traceSize);
    case "render": //$NON-NLS-1$
      return Boolean.valueOf(style.isOutlined());
    case "textsize": //$NON-NLS-1$
      return style.getFontSize();
    case "textbold": //$NON-NLS-1$
      return Boolean.valueOf(style.isBold());
    case "textitalics": //$NON-NLS-1$
      return Boolean.valueOf(style.isItalic());
    case "text.fontfamily": //$NON-NLS-1$
      return style.getFontFamily();
    case "plane": //$NON-NLS-1$
      // Subtracts the offset of 32 that setProperty adds, so precision 30 reads back as plane -2.
      return Integer.valueOf(style.getPrecision() - 32);
    case "labeled": //$NON-NLS-1$
      // A label that the views do not draw, as a tool's hidden helper's, is not labeled.
      return Boolean.valueOf(style.isLabelVisible());
    default:
      return super.getProperty(a);
    }
  }

  @Override
  public ElementPort accept(ElementVisitor v)
  {
    // Calls the visitor's overload for TraceableElement, so a subclass that does not override
    // accept is visited as this type.
    return v.visit(this);
  }
}
