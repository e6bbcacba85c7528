package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2;

import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.junit.Test;

/**
 * A Euclidean view renders a document into an image, as the image export and the plug-in API do.
 */
public class EuclideanPortTest {

  @Test
  public void renderedImageShowsThePointAtItsPlace() {
    Preferences.loadDefaultProfile();
    boolean headless = Preferences.headless;
    Preferences.headless = true;
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    api.loadConstruction(new StringReader("(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "\"A\".setAppearance(2,5.0,1.0,0,0,10,true,false);\n"));
    // A view draws only where a display is (its renderer is made with it).
    Preferences.headless = false;
    EuclideanPort view = new EuclideanPort();
    Preferences.headless = headless;
    view.attachTo(api.getKernel());
    view.setSize(300, 200);
    api.getKernel().addElementsToPort(view);
    view.zoomToFit();
    view.updateView();
    BufferedImage image = view.renderToImage(1.0);

    Point2 at = new Point2();
    view.mapVecToPoint(((PGFlat) api.getElementForName("A")).coords, at);
    int background = view.darkener.getBaseColor().getRGB();
    assertEquals(background, image.getRGB(2, 2));
    assertNotEquals("no point drawn at " + at, background, image.getRGB((int) at.x, (int) at.y));
  }
}
