/*
 * Each test loads ConstructionFileTest.TEXT into a kernel set up once by
 * ConstructionFileTest.start. Edits go through an AttributeTab holding the selection and
 * UpdateJob.create(...).perform(). The tests then check the element's value and the kernel's
 * history with undo and redo. Two tests check element state directly: that a text's frame comes
 * from its border, and that a view can attach to a document whose text is a button.
 */
package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.ports.EuclideanPort;

import scribble.ActionLog;

import org.junit.BeforeClass;
import org.junit.Test;

/** A value set in the inspector changes the element and leaves an undo entry that restores it. */
public class AttributeUndoTest {

  @BeforeClass
  public static void start() {
    ConstructionFileTest.start();
  }

  @Test
  public void inspectorEditChangesTheElementAndUndoRestoresIt() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    // Kept so that undo can be checked against the exact value from before the edit.
    Object before = a.getAttribute(Attribute.POINT_SIZE);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(a);
    // The false flag makes this a recorded edit rather than a live one, as the later comment pairs
    // them; undo depends on that entry.
    UpdateJob.create(tab, Attribute.POINT_SIZE, Attribute.POINT_SIZE.createValue(Double.valueOf(9.0)),
        false, null, api.getKernel(), null).perform();
    assertEquals(9.0, ((Number) a.getAttribute(Attribute.POINT_SIZE)).doubleValue(), 0);

    ActionLog history = api.getKernel().history;
    history.undo();
    assertEquals(before, a.getAttribute(Attribute.POINT_SIZE));
    history.redo();
    assertEquals(9.0, ((Number) a.getAttribute(Attribute.POINT_SIZE)).doubleValue(), 0);
  }

  @Test
  public void undoOfASliderDragGivesPointsOfMixedSizesEachItsOwnSize() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement a = api.getElementForName("A");
    PGElement b = api.getElementForName("B");
    // A is set to 6 so that A and B differ, making the selection mixed.
    a.setAttribute(Attribute.POINT_SIZE, Attribute.POINT_SIZE.createValue(Double.valueOf(6.0)));
    Object sizeB = b.getAttribute(Attribute.POINT_SIZE);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(a);
    tab.addObjects(b);
    // The slider of a mixed selection holds NaN, sends the drag live, then records it with NaN.
    AttributeValue nine = Attribute.POINT_SIZE.createValue(Double.valueOf(9.0));
    UpdateJob.create(tab, Attribute.POINT_SIZE, nine, true, null, api.getKernel(), null).perform();
    UpdateJob.create(tab, Attribute.POINT_SIZE, nine, false, Double.NaN, api.getKernel(), null).perform();

    api.getKernel().history.undo();
    // Undo restores each point to its own old size, 6 for A and B's earlier size, rather than one
    // shared value.
    assertEquals(6.0, ((Number) a.getAttribute(Attribute.POINT_SIZE)).doubleValue(), 0);
    assertEquals(sizeB, b.getAttribute(Attribute.POINT_SIZE));
    api.getKernel().history.redo();
    // Redo applies 9 to every selected point; B is checked because its old value differed from
    // A's.
    assertEquals(9.0, ((Number) b.getAttribute(Attribute.POINT_SIZE)).doubleValue(), 0);

    // A live edit that a new selection ends, with no recorded edit, leaves no old value behind.
    AttributeValue twelve = Attribute.POINT_SIZE.createValue(Double.valueOf(12.0));
    UpdateJob.create(tab, Attribute.POINT_SIZE, twelve, true, null, api.getKernel(), null).perform();
    // Removing and re-adding A stands for a new selection that ends the live edit of 12 without
    // recording it.
    tab.removeObject(Attribute.POINT_SIZE, a);
    tab.addObjects(a);
    UpdateJob.create(tab, Attribute.POINT_SIZE, nine, false, null, api.getKernel(), null).perform();
    api.getKernel().history.undo();
    // The undo gives 12, A's value when the edit was recorded, not the size from before the
    // abandoned live edit.
    assertEquals(12.0, ((Number) a.getAttribute(Attribute.POINT_SIZE)).doubleValue(), 0);
  }

  @Test
  public void aTextKeepsTheFontStyleSetInTheInspector() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement t = api.getElementForName("T");
    Boolean bold = (Boolean) t.getAttribute(TraceableElement.textBoldProperty);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(t);
    UpdateJob.create(tab, TraceableElement.textBoldProperty,
        TraceableElement.textBoldProperty.createValue(Boolean.valueOf(!bold)), false, null,
        api.getKernel(), null).perform();
    // The bold flag is flipped, so the checks hold whatever the text's starting style was.
    assertEquals(!bold, t.getAttribute(TraceableElement.textBoldProperty));
    api.getKernel().history.undo();
    assertEquals(bold, t.getAttribute(TraceableElement.textBoldProperty));
  }

  @Test
  public void aTextsBorderAndNotItsRenderingFramesItsLabel() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement t = api.getElementForName("T");
    t.setAttribute(TraceableElement.renderProperty, TraceableElement.renderProperty.createValue(Boolean.TRUE));
    // Rendering alone gives no frame; only the border set next does.
    assertFalse(t.getStyle().hasFrame());
    t.setAttribute(TextDockable.borderProperty, TextDockable.borderProperty.createValue(Boolean.TRUE));
    assertTrue(t.getStyle().hasFrame());
  }

  /** A view opened on a document whose text is a button shows it: only a mapping's icon gets a port button. */
  @Test
  public void aViewOpensOnATextMadeAButton() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement t = api.getElementForName("T");
    t.setAttribute(TextDockable.buttonProperty, TextDockable.buttonProperty.createValue(Boolean.TRUE));
    EuclideanPort view = new EuclideanPort();
    view.attachTo(api.getKernel());
    api.getKernel().addElementsToPort(view);
    // Reaching this line means the view attached and took the elements with the button text
    // present.
    assertTrue(((TextDockable) t).isButton());
  }
}
