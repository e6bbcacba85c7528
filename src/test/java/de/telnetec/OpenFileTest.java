package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.api.ConstructionFileTest;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** A file that the program's own writer made, with its view block, opens in a window of that view. */
public class OpenFileTest {

  @BeforeClass
  public static void start() {
    Preferences.loadDefaultProfile();
    Application.init();
  }

  @Test
  public void aSavedFileOpensInItsOwnView() throws Exception {
    File plain = File.createTempFile("plain", ".cdy");
    File saved = File.createTempFile("saved", ".cdy");
    Files.write(plain.toPath(), ConstructionFileTest.TEXT.getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher first = Application.openFile(plain);
      ((EuclideanPort) first.portList.get(0)).setScale(new Complex(40));
      try (Writer w = new FileWriter(saved, StandardCharsets.UTF_8)) {
        MessageFormatter.writeProgram(w, first.geometry, first);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      Dispatcher d = Application.openFile(saved);
      assertEquals(1, d.portList.size());
      ViewPort view = d.portList.get(0);
      assertTrue(view.getOwnerWindow().isShowing());
      assertEquals(40, view.getPixelScale(), 1e-9);
      assertEquals(first.geometry.elements.size(), d.geometry.elements.size());
      for (PGElement e : d.geometry.elements) {
        assertTrue(e.label, view.elementViews.containsKey(e));
      }
    });
  }
}
