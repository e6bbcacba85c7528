package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;

import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TraceableElement;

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
    Object before = a.getAttribute(Attribute.POINT_SIZE);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(a);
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
  public void aTextKeepsTheFontStyleSetInTheInspector() throws Exception {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    PGElement t = api.getElementForName("T");
    Boolean bold = (Boolean) t.getAttribute(TraceableElement.textBoldProperty);
    AttributeTab tab = new AttributeTab();
    tab.addObjects(t);
    UpdateJob.create(tab, TraceableElement.textBoldProperty,
        TraceableElement.textBoldProperty.createValue(Boolean.valueOf(!bold)), false, null,
        api.getKernel(), null).perform();
    assertEquals(!bold, t.getAttribute(TraceableElement.textBoldProperty));
    api.getKernel().history.undo();
    assertEquals(bold, t.getAttribute(TraceableElement.textBoldProperty));
  }
}
