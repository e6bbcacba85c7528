/*
 * Shows a geometric construction in a drawable component, and keeps the view's settings
 * (background image, number precision, angle modulo, print scale, dark mode) as inspector
 * attributes that are read, applied, saved and loaded by name. After construction the view must be
 * wired to a Dispatcher through attachTo, which shares that document's draw mode, construction,
 * colour palette and layers with the view. Elements get per-view ElementView objects from the
 * subclass factory; these go into drawList, which serves both painting and hit testing. A paint
 * runs paintComponent, then paintFrame, then paintBase and paintLayers: painters, elements, 256
 * numbered layers and overlays, in a fixed order. Pixel and world coordinates are converted by the
 * projection, and dispose releases listeners, views and references.
 */
package de.telnetec.ports;

import scribble.AppletContainer;
import scribble.Command;
import scribble.ParserHelper;
import scribble.ToolBar;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.DockedAlgorithm;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.controls.Dialogs;
import de.telnetec.controls.InteractiveControl;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.PortView;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ResourceProvider;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeParseException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ButtonElement;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.FontSetting;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.IntAttribute;
import de.telnetec.inspector.IntInputAttribute;
import de.telnetec.inspector.ListenerList;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTheme;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ImageFactory;
import de.telnetec.toolkit.ToggleModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public abstract class ViewPort
  extends Canvas
  implements Inspectable, de.telnetec.api.SelectionListener
{
  /**
   * Read as the current size, for example "650.0 x 400.0"; applyAttribute has no "portsize" case,
   * so applying it ends in the default branch's AttributeException.
   */
  public static final Attribute portSizeAttribute =
    new IntInputAttribute(6, 40, 1, "portsize");

  /**
   * Applying a non-empty text creates an ImageHolder and adds it to the dispatcher's data items.
   * writeAttributes and loadAttributes treat this attribute apart from the others and store it as
   * an index into those items.
   */
  public static final Attribute backgroundImageAttribute =
    new BackgroundImageAttribute(
      22,
      43,
      20,
      "backgroundimage",
      "inspector.changebackground.buttontext");

  /**
   * Its value is the name of the current background source; applying a name looks that data item
   * up on the dispatcher instead of creating a new one.
   */
  public static final Attribute backgroundMediaAttribute =
    new ButtonElement(
      6,
      43,
      20,
      "port.background.media",
      "inspector.changebackground.buttontext");

  /**
   * Stored inverted. Applying 0.25 sets imageAlpha to 0.75, and getAttribute gives back 1 - 0.75 =
   * 0.25, within float rounding.
   */
  public static final Attribute imageAlphaAttribute =
    new DoubleSliderAttribute(
      6,
      43,
      22,
      "imagealpha",
      0.0,
      1.0,
      true);

  /**
   * An index into scaleModeNames. Applying it sets imageScaleMode without rebuilding the
   * background, unlike the named form, so the change shows at the next rebuildBackground.
   */
  public static final Attribute imageScaleModeIntAttribute =
    new IntAttribute(16, 43, 10, "imagescalemodeint");

  /**
   * Applying it also switches the dark mode of the colour palette when one is attached, and marks
   * the view for redraw.
   */
  public static final Attribute darkenDependentAttribute =
    new BooleanAttribute(6, 40, 3, "darkenDependent");

  /**
   * The index form of the measure precision; it shares measurePrecision with the named
   * precisionMeasureAttribute.
   */
  public static final Attribute precisionMeasureIntAttribute =
    new IntAttribute(
      16,
      42,
      11,
      "precision.measure.int");

  /**
   * The index form of the angle precision; it shares anglePrecision with the named
   * precisionAngleAttribute.
   */
  public static final Attribute precisionAngleIntAttribute =
    new IntAttribute(
      16,
      42,
      12,
      "precision.angle.int");

  /**
   * Read and applied through the same "numerator:denominator" text as printScaleAttribute.
   */
  public static final Attribute printScaleIntAttribute =
    new IntAttribute(
      16,
      45,
      1,
      "printscale.int");

  /**
   * Static, so getAttributes hands every instance the same Vector. The static block fills it, and
   * its order is the order in which writeAttributes writes attributes and loadAttributes reads
   * them.
   */
  protected static final Vector<Attribute> attributes = new Vector<>();

  private static final Logger logger =
    Logger.getLogger("de.telnetec.ports.ViewPort");

  /**
   * createRenderer runs here, before any subclass field initialisers have run. paintLayers and
   * renderToImage call renderer, so painting needs a view built with Preferences.headless off.
   */
  public ViewPort()
  {
    // only create a renderer when not running headless
    if (!Preferences.headless)
    {
      renderer = createRenderer();
    }

    // Antialiasing follows the global preference and defaults to on when the key is absent.
    setAntialias(Preferences.getBoolean("cinderella.antialias", true));

    showAllToggle.addObserver(new PortObserver(this));

    // getDockingStrategies builds the list lazily, so this call creates it. Each strategy may add
    // a painter, and addPainter skips nulls and duplicates.
    final Vector<DockingStrategy> dockingStrategies = getDockingStrategies();
    for (DockingStrategy dockingStrategy : dockingStrategies)
    {
      BasisPaintable painter = dockingStrategy.createPainter(this);
      addPainter(painter);
    }

    // With no layout manager, controls keep the absolute locations that layoutControls gives them.
    setLayout(null);
  }

  @Override
  public Vector<Attribute> getAttributes()
  {
    return attributes;
  }

  /**
   * The key's real part is an attribute number, truncated to int (3.0 gives 3), which
   * AttributeNames.nameOf turns into the name applied with the value.
   */
  @Load
  public void setAttribute(Complex key, StringPGPair value)
  {
    final StringPGPair oldValue = new StringPGPair(AttributeNames.nameOf((int) key.getRealPart()));
    AttributeUtil.applyPair(this, oldValue, value);
  }

  @Override
  @Load
  public void setAttribute(StringPGPair key, StringPGPair value)
  {
    AttributeUtil.applyPair(this, key, value);
  }

  private ImageHolder backgroundSource;

  @Override
  public Object getAttribute(Attribute attribute)
    throws AttributeException
  {
    // Any name without a case here throws AttributeException. Values come back as strings, except
    // for "changebackground", "imagealpha" and "darkenDependent".
    switch (attribute.getName())
    {
      case "changebackground":
        return Boolean.TRUE;

      case "port.background.media":
        // With no background source the media name is the empty string.
        if (backgroundSource == null)
        {
          return "";
        }
        else
        {
          return backgroundSource.getName();
        }

      case "portsize":
        // Dimension.getWidth returns a double, so a 650 by 400 view reads "650.0 x 400.0".
        return getSize().getWidth() + " x " + getSize().getHeight();

      case "imageurl":
        return "";

      case "imagescalemode":
        // imageScaleMode must lie in 0..4 to index scaleModeNames.
        return scaleModeNames[imageScaleMode];

      case "imagescalemodeint":
        return imageScaleMode + "";

      case "imagealpha":
        return 1.0 - imageAlpha;

      case "darkenDependent":
        return darkenDependent;

      case "printscale":
      case "printscale.int":
        // Both names read the same text, for example "1:2" for numerator 1 and denominator 2.
        return printScaleNumerator + ":" + printScaleDenominator;

      case "precision.measure":
        // measurePrecision must lie in 0..5 to index precisionNames.
        return precisionNames[measurePrecision];

      case "precision.measure.int":
        return measurePrecision + "";
        
      case "precision.angle":
        return precisionNames[anglePrecision];

      case "precision.angle.int":
        return anglePrecision + "";

      case "anglemodulo":
        // angleModuloIndex must lie in 0..3 to index moduloNames.
        return moduloNames[angleModuloIndex];

      default:
        throw new AttributeException(this, attribute, null);
    }
  }

  /** The undo of an edit reads the setting under this name: the value that getAttribute gives. */
  @Override
  public Object getProperty(Attribute attribute)
    throws AttributeException
  {
    return getAttribute(attribute);
  }

  /**
   * Each case writes the matching field. Cases that change drawing call markForRedraw, and the
   * background cases rebuild the background image. An unknown name throws AttributeException
   * carrying the value.
   */
  @Override
  public void applyAttribute(Attribute attribute,
                             AttributeValue value)
    throws AttributeException
  {
    String scaleModeName;
    switch (attribute.getName())
    {
      case "changebackground":
        // nothing to apply
        break;

      case "port.background.media":
        // Takes the data item whose name getAttribute reported for this attribute and rebuilds the
        // background from it.
        backgroundSource = (ImageHolder) cinderella.findDataItem(value.stringValue());
        rebuildBackground();
        break;

      case "imageurl":
        break;

      // setImageScaleMode searches the names; an unknown name leaves the mode as it was.
      case "imagescalemode":
        scaleModeName = value.stringValue();
        ViewPort.this.setImageScaleMode(scaleModeName);
        break;
        
      case "precision.measure.int":
        // Taken without a range check; getAttribute later uses it as an index into precisionNames.
        measurePrecision = value.intValue();
        markForRedraw();
        break;

      case "precision.measure":
        {
          String precision = value.stringValue();
          // A linear search by name; a name that is not in the list keeps the old precision but
          // still marks the view for redraw.
          for (int i = 0; i < precisionNames.length; i++)
          {
            if (precisionNames[i].equals(precision))
            {
              measurePrecision = i;
              break;
            }

          }
          markForRedraw();
        }
        break;

      case "precision.angle.int":
        anglePrecision = value.intValue();
        markForRedraw();
        break;
        
      case "precision.angle":
        {
          String precision = value.stringValue();
          // Same search as for the measure precision; an unknown name keeps the previous
          // anglePrecision.
          for (int i = 0; i < precisionNames.length; i++)
          {
            if (precisionNames[i].equals(precision))
            {
              anglePrecision = i;
              break;
            }

          }
          markForRedraw();
        }
        break;

      case "anglemodulo":
        {
          String modulo = value.stringValue();
          // An unknown modulo name leaves angleModuloIndex unchanged.
          for (int i = 0; i < moduloNames.length; i++)
          {
            if (moduloNames[i].equals(modulo))
            {
              angleModuloIndex = i;
              break;
            }
          }
          markForRedraw();
        }
        break;

      case "printscale":
      case "printscale.int":
        // Splits at the first ':'; "1:10" gives numerator 1 and denominator 10. Text without ':'
        // makes substring throw StringIndexOutOfBoundsException, and non-digits make parseInt
        // throw NumberFormatException; neither is caught here. The print scale does not mark the
        // view for redraw.
        String s = value.stringValue();
        String left = s.substring(0, s.indexOf(':'));
        String right = s.substring(1 + s.indexOf(':'));
        printScaleNumerator = Integer.parseInt(left);
        printScaleDenominator = Integer.parseInt(right);
        break;

      case "darkenDependent":
        darkenDependent = value.booleanValue();
        // darkener is null until attachTo runs or when the dispatcher has no colour palette, so
        // only the flag is stored then. attachTo passes it on later.
        if (darkener != null)
        {
          darkener.setDarkMode(value.booleanValue());
        }
        markForRedraw();
        break;

      case "backgroundimage":
        String text = value.stringValue();
        // Non-empty text loads a new source and registers it as a data item; empty text clears the
        // built image.
        if (text.length() > 0)
        {
          backgroundSource = ImageHolder.create(cinderella, text);
          cinderella.addDataItem(backgroundSource);
          rebuildBackground();
        }
        else
        {
          backgroundImage = null;
        }
        break;

      case "imagescalemodeint":
        imageScaleMode = value.intValue();
        break;

      case "imagealpha":
        // For example a slider value of 0.3 stores imageAlpha 0.7 and rebuilds the background with
        // it.
        float v = (float) value.doubleValue();
        imageAlpha = 1 - v;
        rebuildBackground();
        break;

      default:
        throw new AttributeException(this, attribute, value);
    }
  }

  @Override
  public void addListener(GeometryListener l)
  {
    listeners.add(l);
  }

  @Override
  public void removeListener(GeometryListener l)
  {
    listeners.remove(l);
  }

  @Override
  public Inspectable[] getChildren()
  {
    return DEFAULT_CHILDREN;
  }

  /**
   * Called from the constructor unless the view is headless, so it must not rely on subclass
   * fields.
   */
  protected abstract Renderer createRenderer();

  @Override
  public void setBounds(int x, int y, int w, int h)
  {
    // The bounds are also remembered as the port size, so syncPreferredSize keeps the preferred
    // size equal to the last bounds.
    portWidth = w;
    portHeight = h;
    super.setBounds(x, y, w, h);
  }

  public String getClassName()
  {
    return getClass().getName();
  }

  public String buildTitle(String title)
  {
    // untitled is empty and adds nothing. A null title gives the localized "cindy" text plus the
    // suffix; otherwise ": " and the title go in between.
    String untitled = "";
    if (title == null)
    {
      return Localizer.get("cindy").concat(getTitleSuffix()).concat(untitled);
    }

    return Localizer.get("cindy").concat(": ").concat(title).concat(getTitleSuffix()).concat(untitled);
  }

  /**
   * Returns a suffix that will be added to the prefix of the title of this view. 
   */
  protected String getTitleSuffix()
  {
    // The key is the port name plus ".windowtitle", for example "ViewPort.windowtitle" for this
    // base class.
    return " ".concat(Localizer.get(getPortName().concat(".windowtitle")));
  }

  /**
   * Must run before markForRedraw, painting or rebuildBackground, which all read these shared
   * fields. The dispatcher's palette receives this view's darkenDependent setting, so a value
   * applied before attaching still takes effect.
   */
  public void attachTo(Dispatcher cinderella)
  {
    this.cinderella = cinderella;
    drawMode = cinderella.drawMode;
    geometry = cinderella.geometry;
    statusBar = cinderella;
    portList = cinderella.portList;
    animator = cinderella.animator;

    darkener = cinderella.colorPalette;
    if (darkener != null)
    {
      darkener.setDarkMode(darkenDependent);
    }
  }

  public InputListener createListeners(Dispatcher cinderella)
  {
    // One handler serves mouse, motion, key and wheel events. It is kept in mouseHandler so that
    // dispose can detach it.
    mouseHandler = CinderellaEvent.isCaptureEnabled()
      ? CaptureListener.forElement(cinderella)
      : GenericListener.forView(cinderella);

    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    addKeyListener(mouseHandler);
    addMouseWheelListener(mouseHandler);
    return mouseHandler;
  }

  public void clearElements()
  {
    // Empties the element list that drawElements draws; drawList is left as it is.
    elements.reset();
  }

  public void resetElements()
  {
    drawList.reset();
  }

  /** The document's selection changed: the view draws its elements again with their new marks. */
  @Override
  public void selectionChanged(Collection<PGElement> selection, Collection<PGElement> added,
    Collection<PGElement> removed)
  {
    markForRedraw();
    repaint();
  }

  public void markForRedraw()
  {
    // Invalidating drawList makes the next paint rebuild it, and the dispatcher flag asks for a
    // new frame. cinderella must be attached.
    drawList.invalidate();
    cinderella.needsRedraw = true;
  }

  /**
   * A hook: the empty default draws nothing. It runs after the painters' paintBefore and before
   * the elements.
   */
  public void paintUnderlay(Graphics2D g2)
  {

  }

  /**
   * A hook drawn after every layer and overlay layer and before the dispatcher's front layer.
   */
  public void paintOverlay(Graphics g)
  {

  }

  public boolean hasSizeChanged()
  {
    // lastSize starts at 0 by 0, so the first paint with a real size always counts as a change.
    Dimension size = getSize();
    return size != null && !size.equals(lastSize);
  }

  public void updateLayout()
  {
    // The background is rebuilt for the new size and the controls are placed again relative to the
    // edges. lastSize is recorded last, so the next paint at this size does not repeat the layout.
    this.rebuildBackground();
    layoutControls();
    scheduleRepaint();
    lastSize.setSize(getSize());
  }

  protected void rebuildBackground()
  {
    // A view of zero width or height keeps no background image. With a source set, the image is
    // built from the palette's background colour and imageAlpha, so darkener must be attached.
    backgroundImage = null;
    if (getWidth() > 0 && getHeight() > 0)
    {
      if (backgroundSource != null)
      {
        backgroundImage = GraphicsUtil.createBackground(
          backgroundSource.getImage(),
          getWidth(),
          getHeight(),
          imageScaleMode,
          darkener.getBackgroundColor(),
          imageAlpha);
      }
    }
  }

  public void drawElements(Graphics2D g2)
  {
    // Wraps to 0 at 3,000,000 frames, so the counter stays well within int.
    frameCounter = (frameCounter + 1) % 3000000;

    for (int i = 0; i < elements.size(); i++)
    {
      ElementView view = elements.get(i);
      // An element is drawn only when it is visible, enabled and its ghost step is still below the
      // element's ghost limit.
      if (
        view.element.isVisible()
          && view.ghostStep < view.element.getGhostLimit() && view.enabled)
      {
        view.drawMainBuffer(g2);
      }
    }
  }

  public void refreshElements()
  {
    // Moves every element view on by one ghost step; drawElements compares that step against the
    // limit.
    for (int i = 0; i < elements.size(); i++)
    {
      ElementView view = elements.get(i);
      view.advanceGhost();
    }
  }

  @Override
  public final void paintComponent(Graphics g)
  {
    if (hasSizeChanged())
    {
      cinderella.needsRedraw = true;

      updateLayout();
    }
    // The graphics are scaled by 1/zoom, so zoom 2 draws everything at half size. Scaling by zoom
    // afterwards undoes this for the caller, up to floating-point rounding.
    if (zoom != 1.0f)
    {
      ((Graphics2D) g).scale(1.0 / zoom, 1.0 / zoom);
    }

    paintFrame((Graphics2D) g);
    ((Graphics2D) g).scale(zoom, zoom);
  }

  protected void paintFrame(Graphics2D g2)
  {
    // The area in zoomed units, for example width 650 at zoom 0.5 gives 325, rounded up.
    final int scaledWidth = (int) Math.ceil(getWidth() * zoom);
    final int scaledHeight = (int) Math.ceil(getHeight() * zoom);

    // Nothing is drawn before the view has a size.
    if (scaledWidth <= 0 || scaledHeight <= 0)
    {
      return;
    }

    long t0 = 0;
    // Timing is taken only when the frame-rate display is on.
    if (showFrameRate)
    {
      t0 = System.currentTimeMillis();
    }

    if (renderingHints != null)
    {
      g2.setRenderingHints(renderingHints);
    }

    paintBase(g2);
    paintLayers(g2);

    if (showFrameRate)
    {
      // A paint that took 0 ms gives Infinity, which fails the check below and is left out of the
      // average.
      final double currentFps = 1000.0 / (System.currentTimeMillis() - t0);

      // The rate between successive frames, measured from the previous paint's end.
      final double currentForGA = 1000.0 / (System.currentTimeMillis() - lastFrameTime);
      lastFrameTime = System.currentTimeMillis();

      if (currentFps < 1000)
      {
        // Exponential smoothing with weight 10 to 1: smoothed 50 and current 61 give (500 + 61) /
        // 11 = 51.
        smoothedFps = (smoothedFps * 10 + currentFps) / 11.0;
      }

      if (currentForGA < 1000)
      {
        smoothedRedrawRate = (smoothedRedrawRate * 10 + currentForGA) / 11.0;
      }

      g2.setColor(Color.black);
      // Draws both rates at pixel (10, 10) in the "###.00" format, as "fps - redraw rate".
      g2.drawString(
        frameRateFormat.format(smoothedFps)
          + " - "
          + frameRateFormat.format(smoothedRedrawRate),
        10,
        10);
    }
  }

  public void paintLayers(Graphics2D g2)
  {
    // The draw list is rebuilt and sorted before drawing, since markForRedraw may have invalidated
    // it.
    drawList.prepare();
    drawList.sort();
    // Mode 2 is the one renderToImage sets: the list is refreshed and layers below are painted
    // offscreen.
    if (drawMode.mode == 2)
    {
      drawList.refresh();
    }

    for (BasisPaintable painter : painters)
    {
      painter.paintBefore(g2, this);
    }

    paintUnderlay(g2);
    drawElements(g2);
    elements.flush();
    drawList.paint(g2);

    // The renderer's direction is set to Vec.UNIT_Z each time before one of the dispatcher's
    // layers paints with it.
    renderer.setDirection(Vec.UNIT_Z);
    cinderella.backLayer.paint(renderer, g2);

    // Layers 0 to 255, each drawn first from the draw list and then from the dispatcher, so a
    // higher layer number draws over a lower one.
    for (int i = 0; i < 256; i++)
    {
      if (drawMode.mode == 2)
      {
        drawList.paintLayerOffscreen(g2, i);
      }
      else
      {
        drawList.paintLayer(g2, i);
      }

      renderer.setDirection(Vec.UNIT_Z);
      cinderella.drawLayer(renderer, g2, i);
    }

    // The painters' paintAfter calls come after all layers and before the overlay layers.
    for (BasisPaintable painter : painters)
    {
      painter.paintAfter(g2, this);
    }

    for (int i = 0; i < 256; i++)
    {
      drawList.paintOverlayLayer(g2, i);
    }

    paintOverlay(g2);

    renderer.setDirection(Vec.UNIT_Z);
    cinderella.frontLayer.paint(renderer, g2);
  }

  /**
   * A hook for subclasses to fill the base, drawn before the layers; the default draws nothing.
   */
  public void paintBase(Graphics2D g2)
  {
  }

  @Override
  public Dimension getMinimumSize()
  {
    // The minimum size equals the preferred size.
    return getPreferredSize();
  }

  public void syncPreferredSize()
  {
    // Only a known port size, with both sides positive, replaces the preferred size.
    if (portWidth > 0 && portHeight > 0)
    {
      if (preferredSize == null)
      {
        preferredSize = new Dimension(0, 0);
      }
      preferredSize.width = portWidth;
      preferredSize.height = portHeight;
    }
  }

  public Dimension getRequestedSize()
  {
    // Either side zero means no size was requested, and 650 by 400 is reported instead.
    if (portHeight == 0 || portWidth == 0)
    {
      return new Dimension(650, 400);
    }
    else
    {
      return new Dimension(portWidth, portHeight);
    }
  }

  @Override
  public Dimension getPreferredSize()
  {
    // On the first call the default size is clamped to the screen, keeping 16 pixels of the height
    // free: a 600 by 380 screen gives 600 by 364.
    if (preferredSize == null)
    {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      preferredSize = new Dimension(
        Math.min(getDefaultWidth(), screenSize.width),
        Math.min(getDefaultHeight(), screenSize.height - 16));
    }

    syncPreferredSize();
    // The same Dimension object is returned on every call, so a caller that changes it changes
    // this view's preferred size.
    return preferredSize;
  }

  protected int getDefaultHeight()
  {
    return 400;
  }

  protected int getDefaultWidth()
  {
    return 650;
  }

  /**
   * Subclasses supply the visitor through which an element creates its view for this kind of port.
   */
  abstract ElementVisitor createFactory();

  public final ElementPort getView(PGElement element)
  {
    return element.createView(createFactory());
  }

  @Load
  public void setPolar(Bool val)
  {
    setPolar(val.getFlag());

  }

  public boolean isPolar()
  {
    return polar;
  }

  public void setPolar(boolean val)
  {
    polar = val;
  }

  /**
   * The view is handed to drawList as active but is not kept in elementViews, unlike
   * registerElement.
   */
  public void activateElement(PGElement el)
  {
    ElementView view = getView(el);
    if (view != null)
    {
      view.onEnter();
      drawList.activate(view);
    }
  }

  /** Shows an element that is not yet part of the construction (a preview while constructing). */
  public void addTemporary(PGElement el)
  {
    registerElement(el);
  }

  public void removeTemporary(PGElement el)
  {
    removeElement(el);
  }

  public void hideElement(PGElement el)
  {
    drawList.hide(el);
  }

  public void registerElement(PGElement el)
  {
    // At most one view per element: a repeat call returns. A null view is not recorded, so a later
    // call tries again.
    if (elementViews.containsKey(el))
    {
      return;
    }

    ElementView view = getView(el);
    if (view != null)
    {
      view.onEnter();
      drawList.add(view);
      elementViews.put(el, view);
    }
  }

  public void addPortButton(PGElement e, Dispatcher cinderella)
  {
    // Only elements that ask for a port button get one, and at most one each; the button is
    // registered with this dispatcher's PortButtonDocking and uses it as its strategy before init.
    if (e.needsPortButton())
    {
      if (!portButtons.containsKey(e))
      {
        logger.debug(e + " needsPortButton");
        PortButton pe = new PortButton(e, this);

        PortButtonDocking.getInstance(cinderella).register(pe.getDockable());
        pe.getDockable().setDockingStrategy(PortButtonDocking.getInstance(cinderella));
        pe.init();
        drawList.add(pe);
        portButtons.put(e, pe);
      }
    }
  }

  public void clearAll()
  {
    // Empties the element and view bookkeeping; painters and controls stay.
    elements.clear();
    drawList.clear();
    elementViews.clear();
    portButtons.clear();
  }

  public void dockElement(
    AbstractDockablePG el,
    ElementView parentView,
    int x,
    int y,
    Vec sv,
    de.telnetec.geometry.Construction observers)
  {
    // Strategies are tried in list order, and the first whose dock returns true is stored on the
    // element. If none does, the failure is only logged and the element keeps its previous
    // strategy.
    for (int i = 0; i < getDockingStrategies().size(); ++i)
    {
      DockingStrategy dockingStrategy = getDockingStrategies().elementAt(i);

      if (dockingStrategy.dock(el, (InputHandler) parentView, x, y, sv, observers, parentView.port))
      {
        el.setDockingStrategy(dockingStrategy);
        return;

      }
    }

    logger.error("no docking strategy suceeded" + " for " + el + " in " + this);
  }

  public void dockNewElement(
    AbstractDockablePG el,
    int x,
    int y,
    Vec sv,
    de.telnetec.geometry.Construction observers)
  {
    // The element's own view decides: an InputHandler view goes through the docking strategies.
    final ElementView parentView = elementViews.get(el);
    if (parentView instanceof InputHandler)
    {
      dockElement(el, (InputHandler) parentView, x, y, sv, observers);

    }
    else
    {
      el.setDockingStrategy(SideDocking.getInstance());

      // Side docking snaps y down to a multiple of 20 after adding 20: y = 37 gives 57 / 20 * 20 =
      // 40, and y = 0 gives 20.
      el.offset.setY((y + 20) / 20 * 20);

      el.setDockMode(2);
      el.offset.setX(10.);

    }
  }

  /**
   * the list of strategies to dock an object to this port.
   */
  private Vector<DockingStrategy> dockingStrategies;

  protected Vector<DockingStrategy> getDockingStrategies()
  {
    // Built once in the order PortDragTool, SideDocking, CornerDocking, which is the order
    // dockElement tries them.
    if (dockingStrategies == null)
    {
      dockingStrategies = new Vector(4);

      dockingStrategies.addElement(PortDragTool.getInstance());
      dockingStrategies.addElement(SideDocking.getInstance());
      dockingStrategies.addElement(CornerDocking.getInstance());
    }

    return dockingStrategies;
  }

  public void prependDockingStrategy(Dispatcher cinderella)
  {
    // Puts PortButtonDocking first, so dockElement tries it before the others. The constructor has
    // already built the list through getDockingStrategies.
    dockingStrategies.add(0, PortButtonDocking.getInstance(cinderella));
  }

  public void writeAttributes(AppletContainer param)
  {
    // Only persistent attributes are written, under AttributeNames.keyOf, with the value's
    // toString. An attribute that fails to read is logged and skipped.
    Vector l = getAttributes();

    for (int i = 0; i < l.size(); ++i)
    {
      Attribute attribute = (Attribute) l.elementAt(i);

      if (attribute.isPersistent())
      {
        Object value;

        // The background image is written as the index of its source in the dispatcher's data
        // items, or empty without one, not as its attribute value.
        if (attribute == backgroundImageAttribute)
        {
          // For example the third data item is written as "2". A source missing from the items
          // gives "-1", since indexOf returns -1.
          value = backgroundSource == null ? "" : String.valueOf(cinderella.dataItems.indexOf(backgroundSource));
          param.putParam(AttributeNames.keyOf(attribute), value.toString());
        }
        else
        {
          try
          {
            value = getAttribute(attribute);
            param.putParam(AttributeNames.keyOf(attribute), value.toString());
          }
          catch (AttributeException e)
          {
            logger.error("Strange error with attribute " + attribute, e);
          }
        }
      }
    }

    // The global antialias preference is written, not this view's current hints.
    param.putParam(
      "cinderella.antialias",
      String.valueOf(Preferences.getBoolean("cinderella.antialias", true)));
    param.putBooleanParam("polar", polar);

    projection.writeParams(param);
  }

  public void loadAttributes(final ResourceProvider param, final Dispatcher cinderella)
  {
    // Only the exact string "true" turns polar mode on; an absent key leaves it off.
    setPolar("true".equals(param.translate("polar")));

    // image.filename wins, and backgroundFile is used when that key is absent or empty.
    String imageName = param.translate("image.filename");
    if (imageName == null || imageName.length() == 0)
    {
      imageName = param.translate("backgroundFile");
    }

    if (imageName != null)
    {
      try
      {
        // Resolved against the provider's URL, so "bg.png" next to ".../dir/page.html" becomes
        // ".../dir/bg.png". Any failure is printed and loading continues.
        final URL url = new URL(param.getUrl(), imageName);
        loadBackgroundImage(url);
      }
      catch (Exception e1)
      {
        e1.printStackTrace(System.err);
      }
    }
    else
    {
      // Only without a file name is an absolute backgroundURL tried; loadBackgroundUrl reports its
      // failures in a dialog.
      String url = param.translate("backgroundURL");
      if (url != null)
      {
        loadBackgroundUrl(url);
      }
    }

    Dimension dim = param.getDefaultSize();
    // Sets only the remembered port size; the component's bounds are left alone.
    setPortSize(dim.width, dim.height);

    projection.readParams(param);

    String anti = param.translate("cinderella.antialias");
    // Only "true" turns antialiasing on, so an absent key turns it off, unlike the constructor's
    // default of on.
    setAntialias(anti != null && anti.equals("true"));

    for (Attribute attribute : getAttributes())
    {
      if (attribute != backgroundImageAttribute)
      {
        // Every other attribute goes through setAttribute3 under its key; a key missing from the
        // provider keeps the current value.
        loadAttribute(attribute, param, this);
      }
      else
      {
        // the background image is stored as an index into the dispatcher's data items
        final String attributeName = AttributeNames.keyOf(attribute);
        String indexStr = param.translate(attributeName);
        if (indexStr == null || indexStr.isEmpty())
        {
          continue;
        }
        try
        {
          // With two data items, "1" takes the second item's name and applies it as the background
          // image, which creates a holder for it and adds that holder as a data item.
          int index = Integer.parseInt(indexStr);
          // An index past the end of the data items is ignored.
          if (cinderella.dataItems.size() > index)
          {
            String name = cinderella.dataItems.get(index).getName();
            applyAttribute(attribute, new FontSetting(name));
          }
        }
        catch (AttributeParseException |
          NumberFormatException |
          AttributeException ex)
        {
          // A bad index or a failing apply is printed, and the loop goes on with the next
          // attribute.
          ex.printStackTrace();
        }
      }
    }

    for (PortView view : controls)
    {
      // Each control's own attributes are loaded under their keys in the same way; a control with
      // a null list is skipped.
      final InteractiveControl control = controlComponents.get(view);
      final Vector l = control.getAttributes();
      if (l != null)
      {
        for (int i = 0; i < l.size(); ++i)
        {
          loadAttribute((Attribute) l.elementAt(i), param, control);
        }
      }
    }
  }

  @Override
  public void setAttribute3(final String key, final String value)
  {
    AttributeUtil.applyString(this, key, value);
  }

  private void loadAttribute(
    Attribute attribute,
    ResourceProvider param,
    Inspectable tool)
  {
    // The provider is looked up with the attribute's key, and a null value leaves the inspectable
    // as it is.
    String key = AttributeNames.keyOf(attribute);

    logger.debug("attName = " + key);
    String value = param.translate(key);
    logger.debug("value = " + value);

    if (value != null)
    {
      tool.setAttribute3(key, value);
    }
  }

  public void writeProperties(ParserHelper helper)
  {
    // Attributes first, then the polar flag, the current component size (not the remembered port
    // size), and the projection's properties.
    helper.writeAttributes(null, this);
    helper.writeBooleanProperty("Polar", polar);
    helper.writeIntProperty("PortWidth", this.getWidth());
    helper.writeIntProperty("PortHeight", this.getHeight());
    projection.writeProperties(helper);
  }

  @Load
  public void setPortWidth(Complex cNum)
  {
    // The real part is truncated, so 650.9 gives 650.
    portWidth = (int) cNum.real;
  }

  @Load
  public void setPortHeight(Complex cNum)
  {
    portHeight = (int) cNum.real;
  }

  public int getPortWidth()
  {
    // The component's width now, which is 0 before layout, not the width remembered from a file.
    return getWidth();
  }

  public int getPortHeight()
  {
    return getHeight();
  }

  public int getOffsetX()
  {
    return 0;
  }

  public int getOffsetY()
  {
    return 0;
  }

  public JPopupMenu createPopupMenu(Dispatcher cinderella)
  {
    return new JPopupMenu();
  }

  public String getPortName()
  {
    return "ViewPort";
  }

  public BufferedImage renderToImage(double scaleFactor)
  {
    // The image is the port size times scaleFactor, for example 650x400 at 2.0 gives 1300x800. The
    // graphics are scaled by the same factor, so painting still uses port coordinates. A
    // see-through background, as the plug-in API sets for a transparent image, needs an image
    // with alpha; the exports' opaque background keeps the opaque image that JPEG takes.
    BufferedImage render = darkener.getBaseColor().getAlpha() < 255
      ? ImageFactory.createBuffer((int) (getWidth() * scaleFactor), (int) (getHeight() * scaleFactor))
      : ImageFactory.createImage((int) (getWidth() * scaleFactor), (int) (getHeight() * scaleFactor));

    // Mode 2 selects the refresh and offscreen branches of paintLayers for this render; the field
    // is shared with the dispatcher.
    drawMode.mode = 2;

    final Graphics2D renderGraphics = render.createGraphics();
    // The scale is applied before painting so that all drawing uses port coordinates.
    renderGraphics.scale(scaleFactor, scaleFactor);

    if (renderingHints != null)
    {
      renderGraphics.setRenderingHints(renderingHints);
    }

    paintBase(renderGraphics);
    paintLayers(renderGraphics);

    logger.debug("elements = " + drawList.size());
    return render;
  }

  public void setPortSize(int pwidth, int pheight)
  {
    // Only remembered; syncPreferredSize turns it into the preferred size and getRequestedSize
    // reports it.
    portWidth = pwidth;
    portHeight = pheight;
  }

  public Frame getOwnerFrame()
  {
    return this.ownerWindow;
  }

  public void setOwnerWindow(PortFrame cinderellaFrame)
  {
    this.ownerWindow = cinderellaFrame;
  }

  public PortFrame getOwnerWindow()
  {
    return ownerWindow;
  }

  public void moveElement(PGElement g, int x, int y)
  {
    drawList.moveElement(g, x, y);
  }

  public void computeDockedPosition(
    AbstractDockablePG e,
    int width,
    int height,
    Point2 out)
  {
    int dockedX = 0;
    int dockedY = 0;

    // The slot chooses an edge and the index the place along it. Other slot values leave the
    // position at (0, 0).
    final int posInSlot = e.getDockSlot().getIndex();

    if (logger.isDebugEnabled())
    {
      logger.debug("calculating docked coords. width="
        + width
        + "; height="
        + height);
      logger.debug("slot=" + e.getDockSlot().getSlot() + "; posInSlot=" + posInSlot);
    }

    switch (e.getDockSlot().getSlot())
    {
      case 0:
        // Spacing is a twelfth of the width, cut by integer division before the multiply. Width
        // 650 gives 54, so index 0 with element width 40 gives (int)(1.5 * 54) - 20 = 81 - 20 =
        // 61, on the top edge.
        dockedX = (int) ((posInSlot + 1.5) * (getWidth() / 12)) - width / 2;
        dockedY = 0;
        break;
      case 1:
        dockedX = getWidth() - width;
        // Right edge, from the top, in tenths of the height: height 400 gives 40, so index 0
        // centres at 20.
        dockedY = (int) ((posInSlot + 0.5) * (getHeight() / 10)) - height / 2;
        break;
      case 2:
        dockedX = 0;
        int stepSouth = getHeight() / 10;
        // Left edge, counted upwards from the bottom in tenths of the height.
        dockedY = getHeight() - (int) ((posInSlot + 0.5) * stepSouth) - height / 2;
        break;
      case 3:
        int step = getWidth() / 12;
        // Bottom edge, counted leftwards from the right in twelfths of the width.
        dockedX = getWidth() - (int) ((posInSlot + 1.5) * step) - width / 2;
        dockedY = getHeight() - height;
        break;
      default:
        break;
    }

    logger.debug("x=" + dockedX + ";y=" + dockedY);

    out.set(dockedX, dockedY);
  }

  public void translateElement(
    PointConstructor pointConstructor,
    int i,
    int j)
  {
    // The pixel is projected into the constructor's position before reset. drawList then collects
    // at the pixel, and moveToPoint writes the world position again. The constructor must also be
    // an ElementCollection for the cast below.
    projection.projectPoint(i, j, pointConstructor.getPosition());
    pointConstructor.reset();

    drawList.moveCollection(
      (ElementCollection) pointConstructor,
      i,
      j);
    projection.moveToPoint(i, j, pointConstructor.getPosition());
  }

  public void dragElement(PointConstructor pointConstructor, int i, int j)
  {
    // The same sequence as translateElement, but the draw list moves a single point instead of a
    // collection.
    projection.projectPoint(i, j, pointConstructor.getPosition());
    pointConstructor.reset();
    drawList.movePoint(pointConstructor, i, j);
    projection.moveToPoint(i, j, pointConstructor.getPosition());
  }

  public void resetAndDrawElement(PointConstructor pointConstructor, int i, int j)
  {
    // Resets the constructor, then projects and places it at the pixel through drawElementAt.
    pointConstructor.reset();
    drawElementAt(pointConstructor, i, j);
  }

  public void drawElementAt(PointConstructor pointConstructor, int i, int j)
  {
    projection.projectPoint(i, j, pointConstructor.getPosition());

    drawList.movePoint(pointConstructor, i, j);
  }

  public void drawElementList(ElementList elementList, int i, int j)
  {
    drawList.moveList(elementList, i, j);
  }

  /**
   * Adds a painter that is called before and after the elements are drawn.
   * @param painter
   */
  public void addPainter(BasisPaintable painter)
  {
    // Null and an already added painter are ignored. The list order is the order of the
    // paintBefore and paintAfter calls.
    if (painter != null && !painters.contains(painter))
      painters.add(painter);
  }

  public void removePainter(BasisPaintable painter)
  {
    painters.remove(painter);
  }

  /** Shows the painter above the construction (a replay's cursor or clock). */
  public void addOverlay(BasisPaintable overlay)
  {
    addPainter(overlay);
  }

  public void removeOverlay(BasisPaintable overlay)
  {
    removePainter(overlay);
  }

  public boolean loadBackgroundUrl(String urlName)
  {
    boolean result = true;
    URL url = null;
    try
    {
      // A malformed text shows the malformed-URL dialog; any other failure while loading shows the
      // not-loaded dialog with the URL.
      url = new URL(urlName);
      logger.debug(url);
      loadBackgroundImage(url);
    }
    catch (MalformedURLException e1)
    {
      Dialogs.show(
        Localizer.get("malformedURLTitle"),
        Localizer.get("malformedURLMsg"),
        null,
        2);
    }
    catch (Exception e1)
    {
      Dialogs.show(
        Localizer.get(Messages.format("urlNotloadedTitle", url)),
        Localizer.get(Messages.format("could not load $URL Msg", url)),
        null,
        0);
    }
    return result;
  }

  public void loadBackgroundImage(URL url)
    throws IOException
  {
    // Replaces the source, registers it as a data item and rebuilds the image; exceptions from
    // reading the image reach the caller.
    backgroundSource = new ImageHolder(url);
    cinderella.addDataItem(backgroundSource);
    rebuildBackground();
  }

  public boolean loadBackgroundFile(File file)
  {
    // Returns true when loading failed. A missing file gets its own dialog; other errors are also
    // printed.
    boolean failed = true;
    try
    {
      backgroundSource = new ImageHolder(file);
      cinderella.addDataItem(backgroundSource);
      rebuildBackground();
      failed = false;
    }
    catch (FileNotFoundException e1)
    {
      Dialogs.show(
        Messages.format("imageNotFoundTitle", file),
        Messages.format("imageNotFoundMsg", file),
        null,
        2);
    }
    catch (Exception e1)
    {
      e1.printStackTrace(System.err);
      Dialogs.show(
        Localizer.get(Messages.format("imageNotLoadedTitle", file)),
        Localizer.get(Messages.format("imageNotLoadedMsg", file)),
        null,
        0);
    }
    return failed;
  }

  public boolean clearBackground()
  {
    // Drops the source and rebuilds, which leaves no background image; always returns false.
    backgroundSource = null;
    rebuildBackground();
    return false;
  }

  public void clearControls()
  {
    // Only the bookkeeping is emptied. removeControl is the path that also takes the component off
    // the view and disposes the control.
    controlComponents.clear();
    controls.clear();
  }

  public void setupConstruction(Dispatcher cinderella)
  {
    construction = cinderella.observers;
    // dispose later removes this handler as a component listener.
    resizeListener = new ResizeHandler(this, cinderella);
  }

  /**
   * Called around the element drawing in paintLayers, in the order they were added.
   */
  protected ArrayList<BasisPaintable> painters = new ArrayList<BasisPaintable>();
  /**
   * The views that drawElements draws and refreshElements advances.
   */
  public ElementList elements = new ElementList();

  /**
   * Holds every registered element view and port button, and serves both painting and the hit
   * tests behind the picking methods.
   */
  protected DrawList drawList = new DrawList();

  /**
   * paintComponent scales by 1/zoom and paintFrame covers the width times zoom, so a zoom above 1
   * shows more at a smaller size.
   */
  public float zoom = 1.0f;
  public double scaleStep = 0.3;

  protected BufferedImage backgroundImage;

  protected float minZoom = 0.1f;

  protected float zoomEpsilon = 0.01f;

  /**
   * Converts between pixels and world vectors. It is null until setProjection runs and after
   * dispose.
   */
  protected AbstractPortPicker projection;

  protected static double scaleFactor = 0.0;

  static double defaultRatio = 0.4;

  protected Renderer renderer;
  public boolean repaintPending;

  protected ListenerList listeners = new ListenerList();

  public Dimension preferredSize;

  /**
   * The choices for the print scale; applyAttribute parses any "n:d" text, not only these.
   */
  private static final String[] printScaleNames = {
    "100:1",
    "10:1",
    "5:1",
    "2:1",
    "1:1",
    "1:2",
    "1:5",
    "1:10",
    "1:100" };

  public static final Attribute printScaleAttribute =
    new ChoiceAttribute(
      20,
      45,
      1,
      "printscale",
      printScaleNames);

  /**
   * Both start at 1, so the print scale reads "1:1" until set.
   */
  private int printScaleNumerator = 1;
  private int printScaleDenominator = 1;

  /**
   * Index 1, "scalemode.center", until set.
   */
  int imageScaleMode = 1;

  private static final String[] scaleModeNames = {
    "scalemode.scale",
    "scalemode.center",
    "scalemode.tile",
    "scalemode.keepaspect",
    "scalemode.maxaspect" };

  public static final Attribute imageScaleModeAttribute =
    new ChoiceAttribute(
      6,
      43,
      21,
      "imagescalemode",
      scaleModeNames,
      true);

  private void setImageScaleMode(String scaleModeName)
  {
    // An unknown name leaves the mode unchanged and does not rebuild the background.
    for (int i = 0; i < scaleModeNames.length; i++)
    {
      if (scaleModeNames[i].equals(scaleModeName))
      {
        imageScaleMode = i;
        this.rebuildBackground();
        return;
      }
    }
  }

  /**
   * Stored as 1 minus the slider value; the default 0 reads back as 1.0.
   */
  float imageAlpha;

  int frameCounter;

  /**
   * The dispatcher's object, shared through attachTo; mode 2 selects the offscreen painting path.
   */
  DrawMode drawMode;

  /**
   * Six entries, so the precision indices range from 0 to 5.
   */
  private static final String[] precisionNames =
    { "precision.0", "precision.1", "precision.2", "precision.3", "precision.4", "precision.5" };

  public static final Attribute precisionMeasureAttribute =
    new ChoiceAttribute(
      20,
      42,
      0,
      "precision.measure",
      precisionNames,
      true);

  /**
   * Index 2, "precision.2".
   */
  int measurePrecision = 2;

  public static final Attribute precisionAngleAttribute =
    new ChoiceAttribute(
      20,
      42,
      1,
      "precision.angle",
      precisionNames,
      true);

  /**
   * Index 1, "precision.1".
   */
  int anglePrecision = 1;

  boolean paused;

  /**
   * Four entries, so angleModuloIndex ranges from 0 to 3.
   */
  private static final String[] moduloNames =
    { "modulo.0", "modulo.1", "modulo.2", "modulo.3" };

  public static final Attribute angleModuloAttribute =
    new ChoiceAttribute(
      20,
      42,
      1,
      "anglemodulo",
      moduloNames,
      true);

  /**
   * Static initialisers run in textual order, so every attribute field declared above is already
   * set when it is added here. This order is the write and load order.
   */
  static
  {
    attributes.add(portSizeAttribute);
    attributes.add(imageScaleModeAttribute);
    attributes.add(imageAlphaAttribute);

    attributes.add(backgroundMediaAttribute);
    attributes.add(backgroundImageAttribute);
    attributes.add(imageScaleModeIntAttribute);

    attributes.add(precisionMeasureAttribute);
    attributes.add(precisionMeasureIntAttribute);
    attributes.add(precisionAngleAttribute);
    attributes.add(precisionAngleIntAttribute);
    attributes.add(angleModuloAttribute);

    attributes.add(printScaleAttribute);
    attributes.add(printScaleIntAttribute);

    attributes.add(darkenDependentAttribute);
  }

  /**
   * 0 until an "anglemodulo" name is applied.
   */
  int angleModuloIndex;

  boolean darkenDependent = true;

  private boolean polar;

  /**
   * The size at the last layout; paintComponent compares it with the current size.
   */
  private Dimension lastSize = new Dimension();

  /**
   * The requested width from a file, setBounds or setPortSize; 0 means none.
   */
  private int portWidth;

  private int portHeight;

  void addControl(PortView ovc)
  {
    InteractiveControl oc = ovc.getModel();
    final Point location = new Point();
    // positionControl throws for an unsupported index before anything is recorded, so such a
    // control is never added.
    positionControl(ovc, oc, location);
    controls.add(ovc);
    controlComponents.put(ovc, oc);
    add(oc.getComponent());
    layoutControls();
  }

  boolean hasControl(PortView ovc)
  {
    return controls.contains(ovc);
  }

  public void layoutControls()
  {
    for (PortView ovc : controls)
    {
      InteractiveControl control = controlComponents.get(ovc);
      final Point location = new Point();
      positionControl(ovc, control, location);
      Component component = control.getComponent();
      component.setLocation(location);
      // Each component gets its preferred size, because the null layout would otherwise leave it
      // sized 0 by 0.
      component.setSize(component.getPreferredSize());
    }
  }

  private void positionControl(
    PortView ovc,
    InteractiveControl control,
    Point location)
  {
    Point position = ovc.getPosition();

    switch (ovc.getIndex())
    {
      case 0: // nw
        location.setLocation(position);
        break;
      case 1: // sw
        // Bottom-left: y is measured up from the bottom edge, minus the control's height.
        location.setLocation(
          position.x,
          getHeight() - position.y - control.getComponent().getPreferredSize().getHeight());
        break;
      case 2: // ne
        // Width 650, offset 10 and control width 100 give x = 540.
        location.setLocation(
          getWidth()
            - position.x
            - control.getComponent().getPreferredSize().getWidth(),
          position.y);
        break;
      case 3:
        // Bottom-right: both offsets are measured from the far edges, minus the control's size.
        location.setLocation(
          getWidth()
            - position.x
            - control.getComponent().getPreferredSize().getWidth(),
          getHeight()
            - position.y
            - control.getComponent().getPreferredSize().getHeight());
        break;
      default:
        throw new IllegalArgumentException("position not supported");
    }
  }

  public void removeControl(PortView port)
  {
    InteractiveControl control = controlComponents.get(port);
    if (control != null)
    {
      // Prints the component's parent to standard output before the component is removed.
      System.out.println("c.getComponent().getParent() = " + control.getComponent().getParent());
      remove(control.getComponent());
      control.dispose();

      controls.remove(port);
      controlComponents.remove(port);
    }
    else
    {
      // A port with no control is only logged.
      logger.warn("removing unknown overlaycontrol");
    }
  }

  void setProjection(AbstractPortPicker mapConversion)
  {
    projection = mapConversion;
  }

  public void setupToolbar(ToolBar toolBar, CindyAction[] actions, Dispatcher cinderella)
  {
    String toolbarName = null;

    // A toolbar name is looked up only when the toolbar preference is on; otherwise null is passed
    // on.
    if (Preferences.getBoolean("cinderella.toolbar.enabled"))
    {
      toolbarName =
        Preferences.getProperty("cinderella." + getPortName() + ".toolbar");
    }

    ToolbarFactory.addPanel(toolBar, toolbarName, actions, cinderella);
    // When nothing was added, or there is no toolbar, the extras and the buttons below are not
    // added.
    if (toolBar == null || toolBar.getComponentCount() == 0)
    {
      return;
    }

    setupToolbarExtras(toolBar, cinderella);

    // The show-all check box edits showAllToggle, which the constructor observes.
    toolBar.add(
      ComponentFactory.createToggleCheckBox(showAllToggle));

    toolBar.addGap();

    // The three radio buttons edit the construction's settings under the three toolbar fields.
    toolBar.add(
      ComponentFactory.createRadioButton(
        cinderella.geometry.settings,
        GeometryUtil.FIRST_TOOLBAR_FIELD));

    toolBar.add(
      ComponentFactory.createRadioButton(
        cinderella.geometry.settings,
        GeometryUtil.SECOND_TOOLBAR_FIELD));

    toolBar.add(
      ComponentFactory.createRadioButton(
        cinderella.geometry.settings,
        GeometryUtil.THIRD_TOOLBAR_FIELD));
  }

  protected void setupToolbarExtras(ToolBar toolBar, Dispatcher cinderella)
  {
  }

  public void dockTopLeft(PGElement element)
  {
    Vec vec = new Vec(0.0, 0.0, 0.0);
    // Pixel (10, 10) is projected into the world vector that CornerDocking receives, with no
    // parent view and no construction.
    projection.projectPoint(10.0, 10.0, vec);
    CornerDocking.getInstance().dock((AbstractDockablePG) element, null, 10, 10, vec, null, this);
    ((AbstractDockablePG) element).setDockingStrategy(CornerDocking.getInstance());
  }

  public void dockTopRight(PGElement element)
  {
    Vec vec = new Vec(0.0, 0.0, 0.0);
    AbstractDockablePG pg = (AbstractDockablePG) element;
    // The element's algorithm must be a DockedAlgorithm: width 650 and element width 120 give x =
    // 650 - 120 - 10 = 520.
    int x = getWidth() - ((DockedAlgorithm) pg.algorithm).getWidth() - 10;
    projection.projectPoint(x, 10.0, vec);
    CornerDocking.getInstance().dock(pg, null, x, 10, vec, null, this);
    pg.setDockingStrategy(CornerDocking.getInstance());
  }

  // The members below are the names other parts of the program call the view's members by.

  public void attach(Dispatcher dispatcher)
  {
    attachTo(dispatcher);
  }

  public void prepareElement(PGElement el)
  {
    registerElement(el);
  }

  public void addElement(PGElement el, Dispatcher dispatcher)
  {
    addPortButton(el, dispatcher);
  }

  public String getPortType()
  {
    return getPortName();
  }

  /** Writes the view into a construction file. */
  public void write(ParserHelper helper)
  {
    saveAttributes(helper);
  }

  public void saveAttributes(ParserHelper helper)
  {
    writeProperties(helper);
  }

  public boolean isNonEuclidean()
  {
    // True for every view that is not an EuclideanPort.
    return !(this instanceof EuclideanPort);
  }

  public boolean isBlocked()
  {
    // isInteractive is true here, so the base view is never blocked.
    return !isInteractive();
  }

  public boolean worldToScreen(Vec v, Point2 out)
  {
    return hitTest(v, out);
  }

  public void pixelToWorld(int x, int y, Vec out)
  {
    mapPixelToVec(x, y, out);
  }

  public ElementView pickElement(int x, int y)
  {
    return getElementAt(x, y);
  }

  public ElementPort pickOfType(Class type, int x, int y, boolean evenInvisible)
  {
    return findElement(type, x, y, evenInvisible);
  }

  public ElementView pickLabel(int x, int y)
  {
    return drawList.labelAt(x, y);
  }

  public ElementView getElementView(PGElement el)
  {
    return findView(el);
  }

  /** The size on screen, or for a view with no window the size its file asked for. */
  public Dimension getViewSize()
  {
    return getWidth() > 0 ? getSize() : getRequestedSize();
  }

  public void addHinter(BasisPaintable hinter)
  {
    addPainter(hinter);
  }

  public void removeHinter(BasisPaintable hinter)
  {
    removePainter(hinter);
  }

  /** Collects the points and lines at the pixel (i, j) into the point constructor. */
  public void pickPoints(PointConstructor pointConstructor, int i, int j)
  {
    translateElement(pointConstructor, i, j);
    // Keeps only the flats among the collected elements.
    pointConstructor.removeIf(e -> !(e instanceof de.telnetec.geometry.PGFlat));
  }

  /** Collects the points alone under (i, j): a point on a line is found as the one point there. */
  public void findPoints(PointConstructor pointConstructor, int i, int j)
  {
    translateElement(pointConstructor, i, j);
    pointConstructor.removeIf(e -> !(e instanceof de.telnetec.geometry.PGPoint));
  }

  public void collectPoints(PointConstructor pointConstructor, int i, int j)
  {
    translateElement(pointConstructor, i, j);
  }

  public void pickElements(PointConstructor pointConstructor, int i, int j)
  {
    translateElement(pointConstructor, i, j);
  }

  public void refreshHits()
  {
    // Rebuilds and sorts the draw list without painting, so hit tests see current positions.
    resetDrawList();
  }

  /** Renders the view again and repaints it. */
  public void refresh()
  {
    markForRedraw();
    repaint();
  }

  public AbstractPortPicker getTransform()
  {
    return projection;
  }

  public DataItem findDataItem(String name)
  {
    return cinderella.findDataItem(name);
  }

  public Renderer getRenderer()
  {
    return renderer;
  }

  /**
   * One view per element, filled by registerElement and emptied by removeElement, clearAll and
   * dispose.
   */
  public HashMap<PGElement, ElementView> elementViews =
    new HashMap<PGElement, ElementView>();

  /**
   * Null before attachTo and after dispose; most methods that use it need it attached.
   */
  public Dispatcher cinderella;

  /* the document's construction, views and physics, for the parts that only hold the view */
  public de.telnetec.geometry.Construction geometry;
  public PortRegistry portList;
  public de.telnetec.animations.GlobalSimulation animator;

  /* the document, whose message model the status line of the window shows */
  public Dispatcher statusBar;

  public void removeElement(PGElement el)
  {
    // Removes the element's view and, where the element needs one, its port button, each from both
    // drawList and its map.
    ElementView ev = elementViews.get(el);
    if (ev != null)
    {
      drawList.remove(ev);
      elementViews.remove(el);
    }

    if (el.needsPortButton())
    {
      ev = (ElementView) portButtons.get(el);
      if (ev != null)
      {
        drawList.remove(ev);
        portButtons.remove(el);
      }
    }
  }

  public ElementPort findElement(
    Class requiredInterface,
    int x,
    int y,
    boolean evenInvisible)
  {
    return drawList.find(requiredInterface, x, y, evenInvisible);
  }

  public void moveElements(ArrayList<PGElement> currentSelection, Point2 from, Point2 to)
  {
    drawList.moveSelection(currentSelection, from, to);
  }

  public void selectElements(ArrayList<PGElement> selection, Point2 from, Point2 to)
  {
    moveElements(selection, from, to);
  }

  public ElementView getElementAt(int x, int y)
  {
    ElementView result = drawList.elementAt(x, y);

    return result;
  }

  public ElementView getElementNear(int x, int y)
  {
    ElementView result = drawList.elementNear(x, y);

    return result;
  }

  public ElementView findElementOwned(
    Class interface1,
    int x,
    int y,
    boolean evenInvisible,
    PGElement owner)
  {
    ElementView result = drawList.findOwned(interface1, x, y, evenInvisible, owner);

    return result;
  }

  public ElementPort findElementByType(HitFilter type, int x, int y)
  {
    ElementPort result = drawList.findByFilter(type, x, y);

    return result;
  }

  public void collectElements(Collection<? super ElementPort> collector, ElementType type, int x, int y)
  {
    drawList.collect(collector, type, x, y);
  }

  public void selectElements(Collection<ElementView> collector, int x, int y)
  {
    // Collects only views that pass HitFilter.SELECTABLE at the pixel.
    drawList.collectSelectable(collector, HitFilter.SELECTABLE, x, y);
  }

  public ElementView findView(PGElement el)
  {
    return elementViews.get(el);
  }

  public void resetDrawList()
  {
    // The same preparation that paintLayers does first, without drawing.
    drawList.prepare();
    drawList.sort();
  }

  /** Collects the elements at x, y into the point constructor, with the world position there. */
  public void findElementByType(PointConstructor collector, int x, int y)
  {
    translateElement(collector, x, y);
  }

  public void selectCollected(PointConstructor collector, int x, int y)
  {
    translateElement(collector, x, y);
  }

  public void selectCollected(Collection<ElementView> selectables, int x, int y)
  {
    collectElements(
      selectables,
      HitFilter.SELECTABLE,
      x,
      y);
  }

  /**
   * At most one button per element, added by addPortButton.
   */
  private HashMap<PGElement, PortButton> portButtons =
    new HashMap<PGElement, PortButton>();

  private PortView activeControl;

  /**
   * Kept in step with controls: each PortView there maps to its control here.
   */
  private HashMap<PortView, InteractiveControl> controlComponents =
    new HashMap<PortView, InteractiveControl>();

  private ArrayList<PortView> controls = new ArrayList<PortView>();

  /**
   * Static and final, so the preference is read once when the class loads.
   */
  private static final boolean showFrameRate =
    Preferences.getBoolean("showframerate", false);

  private static final DecimalFormat frameRateFormat =
    new DecimalFormat("###.00");

  private double smoothedFps;

  private double smoothedRedrawRate;

  private long lastFrameTime = System.currentTimeMillis();

  public de.telnetec.toolkit.ColorTheme getDarkener()
  {
    return darkener;
  }

  /**
   * Starts off; the constructor registers an observer on it.
   */
  public ToggleModel showAllToggle = new ToggleModel("showAll", false);

  /**
   * Set while showAllToggle is on: the view shows (and lets select) the hidden, undefined and
   * too small elements too. The views read it under these names.
   */
  public boolean showAll, showHidden, showUndefined, alwaysDraw, allSelectable;

  public GeometryFormat construction;

  /**
   * Null means paintFrame and renderToImage leave the graphics' own hints in place.
   */
  private Map<Object, Object> renderingHints;

  private GenericListener mouseHandler;

  /**
   * Subclasses draw a page for printing at the given factor.
   */
  abstract void printPage(Graphics g, PageFormat format, double factor);

  public boolean canPrint()
  {
    return false;
  }

  protected void scheduleRepaint()
  {
    // Queues the update on the application's scheduler instead of painting at once.
    Application.scheduler.schedule((Command) new PortUpdateTask(this));
  }

  private ComponentAdapter resizeListener;

  private PortFrame ownerWindow;

  protected void disposeResources()
  {
    // Only selectable views are detached.
    for (int i = 0; i < drawList.size(); i++)
    {
      ElementView view = drawList.get(i);
      if (view.isSelectable())
      {
        view.onDetach();
      }
    }

    // The list is left empty, not null, so getDockingStrategies does not build it again.
    dockingStrategies.clear();

    if (backgroundImage != null)
    {
      backgroundImage.flush();
    }
  }

  public void onClose()
  {

  }

  public boolean isInteractive()
  {
    return true;
  }

  public void setAntialias(boolean value)
  {
    if (value)
    {
      // On sets antialiasing and pure stroke control; off sets null, so no hints are applied.
      renderingHints = new HashMap();
      renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
    else
    {
      renderingHints = null;
    }
  }

  public boolean hitTest(Vec v, Point2 out)
  {
    // These conversions all go through the projection and need it set, so none of them works after
    // dispose.
    return projection.hitTest(v, out);
  }

  public boolean pickToPoint(Vec v, Point out)
  {
    return projection.pickToPoint(v, out);
  }

  public void mapPixelToVec(double x, double y, Vec out)
  {
    projection.moveToPoint(x, y, out);
  }

  public void mapPointToVec(Point ip, Vec out)
  {
    projection.unprojectPoint(ip, out);
  }

  public void mapVecFromPixel(double x, double y, Vec out)
  {
    projection.projectPoint(x, y, out);
  }

  public void mapVecToPixelScaled(double x, double y, double scale, Point out)
  {
    projection.hitTestAt(x, y, scale, out);
  }

  public AbstractPortPicker getProjection()
  {
    return projection;
  }

  public void setVecFromPoint(Point p, Vec out)
  {
    projection.moveTo(p, out);
  }

  public void dispose()
  {
    // Resources are released while drawList still holds its views. After the references are
    // nulled, no method that reads cinderella, projection or renderer may run.
    disposeResources();

    clearBackground();
    backgroundImage = null;
    backgroundSource = null;
    removeMouseListener(mouseHandler);
    removeMouseMotionListener(mouseHandler);
    removeKeyListener(mouseHandler);
    removeComponentListener(resizeListener);
    mouseHandler = null;
    resizeListener = null;

    cinderella = null;
    renderer = null;
    projection = null;
    drawList.clear();
    elementViews.clear();
    elements.clear();
    Application.scheduler.unregister(this);
  }

  public abstract void applyFormula(ListValue formula);

  public double getPixelScale()
  {
    return 1.0;
  }

  public void updateElements()
  {
    drawList.refresh();
  }

  public void setElementLayer(PGElement element, int newLayer)
  {
    // The old layer is read from the element's style, so this must be called before the style
    // takes the new layer.
    drawList.changeLayer(element, element.style.getLayer(), newLayer);
  }

  public boolean isLocked()
  {
    return false;
  }

  /**
   * Reused by getOriginVec, which returns this same object, so the next call overwrites a result
   * the caller kept.
   */
  Vec scratchVec = new Vec(0., 0., 0.);

  public Vec getOriginVec()
  {
    projection.projectPoint(20.0, 20.0, scratchVec);
    return scratchVec;
  }

  public void exportTo(PrintWriter pw)
  {
    // nothing to do
  }

  public void setBackgroundSource(ImageHolder source)
  {
    // Unlike the load methods, this does not add the source to the dispatcher's data items.
    backgroundSource = source;
    this.rebuildBackground();
  }

  public double getDistanceTo(Vec v)
  {
    return 0;
  }

  public double getDistanceFrom(Vec v)
  {
    return 0;
  }

  public boolean isInside(int offsetX, int offsetY)
  {
    // The base view counts every point as inside.
    return true;
  }

  public void onMouseWheel(MouseWheelEvent event)
  {
  }

  public Attribute getMediaAttribute()
  {
    return backgroundMediaAttribute;
  }

  public abstract boolean isEditable();

  public int getPrintScaleNumerator()
  {
    return printScaleNumerator;
  }

  public int getPrintScaleDenominator()
  {
    return printScaleDenominator;
  }

}
