/*
 * Checks the text of a line in two forms. The equation is given with y upward, so the file's
 * points (0,1) and (2,2) are read as (0,-1) and (2,-2).
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;

import org.junit.Test;

/** Text Format > Lines: a line is written as its equation in the chosen form. */
public class LineFormatTest {

  @Test
  public void linesAreWrittenInTheChosenForm() {
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api,
        "(\"A\"):=FreePoint([0,1,1]);(\"B\"):=FreePoint([2,2,1]);(\"a\"):=Join(\"A\",\"B\");");
    PGElement a = api.getElementForName("a");
    GeometryFormat format = api.getKernel().observers;
    // Form 0 is the unit-normal equation: the line x + 2y = -2, scaled by -1/√5, gives -0.4472x -
    // 0.8944y = 0.8944.
    format.lineFormat.setValue(0);
    assertEquals("-0.4472x  - 0.8944y = 0.8944", a.positionText(format));
    // Form 1 is slope-intercept: through (0,-1) and (2,-2) the slope is -0.5 and the intercept is
    // -1.
    format.lineFormat.setValue(1);
    assertEquals("y = -0.5x  - 1", a.positionText(format));
  }
}
