package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import scribble.ActionLog;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edits made in the inspector's widgets, handed on as the inspector hands them: to an update job
 * on the inspected elements of the tab.
 */
public class InspectorEditTest {

  @BeforeClass
  public static void start() {
    ConstructionFileTest.start();
  }

  /** The widget the inspector builds for the attribute, showing its value and handing edits on. */
  private static Component widget(Attribute attribute, Main api, Inspectable... inspected) {
    AttributeTab tab = new AttributeTab();
    for (Inspectable o : inspected) {
      tab.addObjects(o);
    }
    WidgetBuilder builder = new WidgetBuilder();
    attribute.accept(builder, null);
    builder.getBinding().setValue(tab.getValue(attribute));
    builder.getBinding().addValueListener((value, live, undo) -> UpdateJob.create(tab, attribute,
        value, live, undo, api.getKernel(), null).perform());
    return builder.getComponent();
  }

  @Test
  public void pointSizeSliderChangesOnlyThatPointAndUndoRestoresIt() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A"), c = api.getElementForName("C");
    double size = a.style.getPointSize();
    click(widget(Attribute.POINT_SIZE, api, c), 121);
    assertEquals(20.0, c.style.getPointSize(), 0);
    assertEquals(size, a.style.getPointSize(), 0);
    api.getKernel().history.undo();
    assertEquals(size, c.style.getPointSize(), 0);
  }

  /**
   * A drag of the Defaults' point size slider over points of mixed sizes, handed on as the
   * inspector hands it, undoes in one step to each point's own size and redoes in one.
   */
  @Test
  public void defaultsPointSizeDragUndoesEachSelectedPointToItsOwnSize() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A"), c = api.getElementForName("C");
    a.setAttribute(Attribute.POINT_SIZE, Attribute.POINT_SIZE.createValue(Double.valueOf(6.0)));
    double size = c.style.getPointSize();
    // an opened file starts with nothing to undo
    api.getKernel().history.reset();
    api.getKernel().geometry.selectElement(a, true);
    api.getKernel().geometry.selectElement(c, true);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(api.getKernel().toolDefaults);
    // the drag hands its steps on live, and the release records the last one
    for (double step : new double[] {8, 12, 16}) {
      UpdateJob.create(tab, Attribute.DEFAULT_POINT_SIZE, Attribute.DEFAULT_POINT_SIZE.createValue(step),
          true, null, api.getKernel(), null).perform();
    }
    UpdateJob.create(tab, Attribute.DEFAULT_POINT_SIZE, Attribute.DEFAULT_POINT_SIZE.createValue(16.0),
        false, null, api.getKernel(), null).perform();
    assertEquals(16.0, a.style.getPointSize(), 0);
    api.getKernel().history.undo();
    assertEquals(6.0, a.style.getPointSize(), 0);
    assertEquals(size, c.style.getPointSize(), 0);
    api.getKernel().history.redo();
    assertEquals(16.0, c.style.getPointSize(), 0);
    assertEquals(16.0, api.getKernel().toolDefaults.getPointStyle().getPointSize(), 0);
  }

  /** The Defaults' Labeled box turned off hides the selected point's label, and Undo shows it. */
  @Test
  public void defaultsLabeledBoxUndoesTheSelectedPointsLabel() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    api.getKernel().history.reset();
    api.getKernel().geometry.selectElement(a, true);
    ((javax.swing.AbstractButton) widget(Attribute.LABELED, api, api.getKernel().toolDefaults)).doClick();
    assertFalse(a.style.isLabelVisible());
    api.getKernel().history.undo();
    assertTrue(a.style.isLabelVisible());
  }

  /** A click at x on the slider, pressed and released there. */
  private static void click(Component slider, int x) {
    slider.setSize(122, 12);
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      slider.dispatchEvent(new MouseEvent(slider, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, 6, 1,
          false, MouseEvent.BUTTON1));
    }
  }

  @Test
  public void lineSizeSliderBesideTheKernelsDefaultsSetsTheDrawnSizeAndUndoRestoresIt() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("a");
    // the inspector inspects the kernel too, and with it the tool defaults, which new lines take
    click(widget(Attribute.LINE_SIZE, api, a, api.getKernel()), 80);
    assertEquals(7, a.style.lineSize, 0);
    assertEquals(7, api.getKernel().toolDefaults.getLineStyle().lineSize, 0);
    api.getKernel().history.undo();
    assertEquals(1, a.style.lineSize, 0);
    assertEquals(1, api.getKernel().toolDefaults.getLineStyle().lineSize, 0);
  }

  @Test
  public void textSizeSliderSetsTheSizeATextIsDrawnWith() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement t = api.getElementForName("T");
    click(widget(TraceableElement.textSizeProperty, api, t), 121);
    assertEquals(26.0, t.style.getTextSize(), 0);
    assertEquals(26.0, t.getAttribute(TraceableElement.textSizeProperty));
  }

  /** The dash chosen for a line and a circle is the one their views draw; the overlap stays. */
  @Test
  public void dashesChoiceSetsTheDashTheViewsDrawAndKeepsTheOverlap() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("a"), c = api.getElementForName("c");
    a.style.setDashing(14);
    ((javax.swing.JComboBox<?>) widget(PGLine.DASH_TYPE, api, a, c)).setSelectedItem("dotted");
    assertEquals(2, a.style.getZOrder());
    assertEquals(2, c.style.getZOrder());
    assertEquals(14, a.style.getDashing());
  }

  @Test
  public void pointBorderAndProtectedCheckBoxesAreKeptAndBorderUndoes() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    ((javax.swing.JCheckBox) widget(Attribute.PT_BORDER, api, a)).doClick();
    assertTrue(a.style.isBordered());
    api.getKernel().history.undo();
    assertFalse(a.style.isBordered());
    ((javax.swing.JCheckBox) widget(Attribute.PROTECTED, api, a)).doClick();
    assertTrue(((javax.swing.JCheckBox) widget(Attribute.PROTECTED, api, a)).isSelected());
  }

  /** An image typed into Image stays when the field, showing no text again, loses its focus, and undoes. */
  @Test
  public void aPointsImageStaysWhenItsFieldLosesFocus() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    java.io.File file = java.io.File.createTempFile("picture", ".png");
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40,
        java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", file);
    api.getKernel().history.commit();
    scribble.InputField field = (scribble.InputField) widget(Attribute.IMAGE, api, a);
    field.setText(file.getPath());
    field.postActionEvent();
    assertTrue(a.style.getImage() != null);
    // the inspector shows the field's value again, then the focus goes elsewhere
    field.setText("");
    for (java.awt.event.FocusListener l : field.getFocusListeners()) {
      l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
    }
    assertTrue(a.style.getImage() != null);
    // the picture loaded is one undo step
    api.getKernel().history.undo();
    assertTrue(a.style.getImage() == null);
    api.getKernel().history.redo();
    assertTrue(a.style.getImage() != null);
  }

  /** A name that is no image, or a file that holds none, is refused and leaves the point's picture. */
  @Test
  public void aBadImageLeavesThePointsPicture() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    java.io.File text = java.io.File.createTempFile("text", ".png");
    java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
    scribble.InputField field = (scribble.InputField) widget(Attribute.IMAGE, api, a);
    for (String name : new String[] {"/no/such/picture.png", text.getPath()}) {
      field.setText(name);
      field.postActionEvent();
      assertTrue(name, a.style.getImage() == null);
    }
  }

  /** Attributes built without the writable flag, such as the arrow ends and Visible, undo too. */
  @Test
  public void arrowEndsAndVisibleTickAreUndoneAndRedone() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT + "(\"s\"):=Segment(\"A\",\"C\");\n");
    PGElement a = api.getElementForName("s"), c = api.getElementForName("C");
    ((javax.swing.JComboBox<?>) widget(ArrowStyle.ARROW_MODE, api, a)).setSelectedIndex(1);
    ((javax.swing.JComboBox<?>) widget(ArrowStyle.ARROW_MODE, api, a)).setSelectedIndex(3);
    ((javax.swing.JCheckBox) widget(TraceableElement.visibleProperty, api, c)).doClick();
    assertFalse(c.isVisible());
    ActionLog history = api.getKernel().history;
    history.undo();
    assertTrue(c.isVisible());
    history.undo();
    assertEquals(1, a.getArrowStyle().getMode());
    history.redo();
    assertEquals(3, a.getArrowStyle().getMode());
  }

  /**
   * A view's check boxes and choices are read from their widgets, and their edits are undone:
   * undo reads the view's value back.
   */
  @Test
  public void aViewsTicksAndChoicesAreAppliedUndoneAndRedone() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    EuclideanPort view = new EuclideanPort();
    view.attachTo(api.getKernel());
    ((javax.swing.JCheckBox) widget(ViewPort.darkenDependentAttribute, api, view)).doClick();
    ((javax.swing.JCheckBox) widget(EuclideanPort.meshRectangular, api, view)).doClick();
    ((javax.swing.JComboBox<?>) widget(ViewPort.precisionMeasureAttribute, api, view)).setSelectedIndex(4);
    assertEquals("precision.4", view.getAttribute(ViewPort.precisionMeasureAttribute));
    assertEquals(false, view.getAttribute(ViewPort.darkenDependentAttribute));
    assertEquals(true, view.getAttribute(EuclideanPort.meshRectangular));
    ActionLog history = api.getKernel().history;
    // the inspector observes the construction, to show the settings an undo gives back
    int[] told = {0};
    api.getKernel().geometry.addGeometryListener(new GeometryListener() {
      @Override
      public void geometryChanged() {
        told[0]++;
      }

      @Override
      public void attributeChanged(Attribute attribute) {
      }
    });
    history.undo();
    assertEquals(1, told[0]);
    assertEquals("precision.2", view.getAttribute(ViewPort.precisionMeasureAttribute));
    history.undo();
    history.undo();
    assertEquals(true, view.getAttribute(ViewPort.darkenDependentAttribute));
    assertEquals(false, view.getAttribute(EuclideanPort.meshRectangular));
    history.redo();
    assertEquals(false, view.getAttribute(ViewPort.darkenDependentAttribute));
    // a second view of the construction, ticked, leaves the first one's tick as it was
    new EuclideanPort().attachTo(api.getKernel());
    assertEquals(false, view.getAttribute(ViewPort.darkenDependentAttribute));
  }

  /** A tool's parameter typed in the inspector is undone and redone: undo reads the tool's value back. */
  @Test
  public void aToolsParameterIsUndoneAndRedone() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    Mode tool = api.getKernel().modeLoader.getMode("modes.MultiAddParameter(algorithms.CircleByFixedRadius)", null);
    tool.reset();
    Object before = tool.getAttribute(CircleByFixedRadius.RADIUS);
    javax.swing.JTextField field = (javax.swing.JTextField) widget(CircleByFixedRadius.RADIUS, api, tool);
    field.setText("3");
    field.postActionEvent();
    assertEquals("3", tool.getAttribute(CircleByFixedRadius.RADIUS));
    ActionLog history = api.getKernel().history;
    history.undo();
    assertEquals(before, tool.getAttribute(CircleByFixedRadius.RADIUS));
    history.redo();
    assertEquals("3", tool.getAttribute(CircleByFixedRadius.RADIUS));
  }

  @Test
  public void aLetterInANumberFieldIsRefused() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement c = api.getElementForName("C");
    Object length = c.getAttribute(TraceableElement.traceLengthProperty);
    javax.swing.JTextField field = (javax.swing.JTextField) widget(TraceableElement.traceLengthProperty, api, c);
    field.setText("x");
    field.postActionEvent();
    assertEquals(length, c.getAttribute(TraceableElement.traceLengthProperty));
  }
}
