/*
 * Recognizes a large, quick scribble across the view and responds by reinitializing the port while
 * keeping its current mode. score() compares how much of the width and height the stroke covers
 * against two ratios, then adds a bonus for a short duration and for each crossed object.
 * execute() resets the port, and the three thresholds are exposed as inspector sliders.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.controls.Localizer;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class DeleteAllScribble extends AbstractAnalyzer {

  /**
   * Coverage thresholds as fractions of relative width or height, and the duration in milliseconds
   * below which the speed bonus applies.
   */
  private double cover1Ratio = 0.7;
  private double cover2Ratio = 0.6;
  private int maxTimeMillis = 2000;

  public static final Attribute COVER1_SETTING =  
    new DoubleSliderAttribute(
                              10, 58, 0,
                              "scribble.new.cover1", 0.3, 0.95);

  public static final Attribute COVER2_SETTING =  
    new DoubleSliderAttribute(
                              10, 58, 1,
                              "scribble.new.cover2", 0.3, 0.95);

  public static final Attribute MAX_TIME_SETTING =  
    new IntSliderAttribute(10, 58, 2,
           "scribble.new.maxtime", 500, 5000);
  
  /**
   * Lists only these three sliders; keys not matched here still go to the superclass in getSetting
   * and setSetting.
   */
  private static Vector SETTINGS = new Vector();
  static {
    SETTINGS.add(COVER1_SETTING);
    SETTINGS.add(COVER2_SETTING);
    SETTINGS.add(MAX_TIME_SETTING);
  }
  
  @Override
  public Vector<Attribute> getSettings() { return SETTINGS; }

  @Override
  public Object getSetting(Attribute a) throws AttributeException {
    String name = a.getKey();
    if ("scribble.new.cover1".equals(name)) {
      return new Double(cover1Ratio);
    } else if ("scribble.new.cover2".equals(name)) {
      return new Double(cover2Ratio);
    } else if ("scribble.new.maxtime".equals(name)) {
      return new Integer(maxTimeMillis);
    } else {
      return super.getSetting(a);
    }
  }

  @Override
  public void setSetting(Attribute a, AttributeValue av) 
    throws AttributeException 
  {
    String name = a.getKey();
    if ("scribble.new.cover1".equals(name)) {
      cover1Ratio = av.getDouble();
    } else if ("scribble.new.cover2".equals(name)) {
      cover2Ratio = av.getDouble(); 
    } else if ("scribble.new.maxtime".equals(name)) {
      maxTimeMillis = av.getInt();
    } else {
      super.setSetting(a, av);
    }
  }

  @Override
  public int score() {
    AreaData ad = AreaDistiller.getArea(stroke.getStroke());

    double X_percentage = ad.getRelativeWidth();
    double Y_percentage = ad.getRelativeHeight();
    
    // Either axis may take the stricter ratio: with 0.7 and 0.6, width 0.65 and height 0.8 pass
    // through the second clause.
    if (((X_percentage > cover1Ratio) && (Y_percentage > cover2Ratio)) || 
        ((X_percentage > cover2Ratio) && (Y_percentage > cover1Ratio))) {
      int score = 70; 
      // quickly drawn strokes score higher
      if (stroke.getStroke().getDuration() < maxTimeMillis) {
        score += 30;
      }
      // Each crossed object adds 2, so a fast stroke over 3 objects scores 70 + 30 + 6 = 106.
      return score + ThroughDistiller.getObjects(stroke.getStroke()).size() * 2;
    } else {
      return 0;
    }
  }

  @Override
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    g.drawString(Localizer.getString("scribble.new"), x + 2, y + 22);
  }

  @Override
  public void execute(Dispatcher port, ViewPort view) {
    // The active mode is read before reinitialize and set again after it, so the same mode object,
    // now reset, stays active.
    Mode m = (Mode)port.primaryMode.getMode();
    port.reinitialize();
    m.reset();
    port.primaryMode.setMode(m);

    Application.scheduler.refresh(port);
  }

  /**
   * Created per instance and returned as is by getRequiredStrokes.
   */
  private AnalyzerOverlay[] STROKES = {
    new AreaDistiller(),
    new ThroughDistiller()
  };

  @Override
  public AnalyzerOverlay[] getRequiredStrokes() { return STROKES; }

  @Override
  public String getName() { return "scribble.deleteall"; }
}
