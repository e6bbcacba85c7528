/*
 * Integration tests that open construction files through Application on the Swing event thread and
 * check the Dispatcher they give. A file rewritten by MessageFormatter after its view scale was
 * set reopens in one showing view at that scale; a plain file exports to a PDF whose longest
 * straight stroke exceeds the page height, and prints; a zipped save with a custom tool and a Draw
 * script brings back a working button and red paint; an Init script runs only once over two loads.
 * Checks that need finished work use invokeAndWait, and queued jobs are awaited with settle.
 */
package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.actions.CreatePDF;
import de.telnetec.actions.MacroButton;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

/** A file that the program's own writer made, with its view block, opens in a window of that view. */
public class OpenFileTest {

  /**
   * Runs once before any test: the default profile is loaded first, then the application is
   * initialised.
   */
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
      // The writer is closed by the try block before the file is opened again, so its whole
      // content is on disk.
      try (Writer w = new FileWriter(saved, StandardCharsets.UTF_8)) {
        MessageFormatter.writeProgram(w, first.geometry, first);
      } catch (Exception e) {
        // Checked exceptions cannot leave the Runnable, so they go out unchecked, and
        // invokeAndWait reports them as an InvocationTargetException.
        throw new RuntimeException(e);
      }
      Dispatcher d = Application.openFile(saved);
      assertEquals(1, d.portList.size());
      ViewPort view = d.portList.get(0);
      assertTrue(view.getOwnerWindow().isShowing());
      assertEquals(40, view.getPixelScale(), 1e-9);
      // Element counts must match, and each reopened element must have a view in that single port.
      assertEquals(first.geometry.elements.size(), d.geometry.elements.size());
      for (PGElement e : d.geometry.elements) {
        assertTrue(e.label, view.elementViews.containsKey(e));
      }
    });
  }

  /**
   * A file opened as the command line opens it is written as PDF (as "-pdf" does, before the view
   * has painted) with its line across the page, and printed without the mouse over the view.
   */
  @Test
  public void anOpenedFileIsExportedAndPrintedWithItsLine() throws Exception {
    File plain = File.createTempFile("plain", ".cdy");
    Files.write(plain.toPath(), ConstructionFileTest.TEXT.getBytes(StandardCharsets.UTF_8));
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    // A one-slot array lets the lambda hand its Dispatcher out, since locals a lambda captures
    // must be effectively final.
    Dispatcher[] opened = new Dispatcher[1];
    SwingUtilities.invokeAndWait(() -> {
      opened[0] = Application.openFile(plain);
      // Writing right after opening, in the same event-thread job, means the view has not painted
      // yet.
      CreatePDF.writePdf(opened[0].portList.get(0), pdf, opened[0]);
    });
    PdfReader reader = new PdfReader(pdf.toByteArray());
    // ISO-8859-1 maps each byte to one char, so the content stream decodes for the regex without
    // loss.
    String content = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
    // Matches a move-to, a line-to and a stroke, "x1 y1 m x2 y2 l S"; groups 1 to 4 are the two
    // end points.
    Matcher stroke = Pattern.compile("(\\S+) (\\S+) m\\s+(\\S+) (\\S+) l\\s+S").matcher(content);
    double longest = 0;
    while (stroke.find()) {
      // Keeps the longest segment; for example, from (0,0) to (300,400) the length is 500.
      longest = Math.max(longest, Math.hypot(Double.parseDouble(stroke.group(3)) - Double.parseDouble(stroke.group(1)),
        Double.parseDouble(stroke.group(4)) - Double.parseDouble(stroke.group(2))));
    }
    // A stroke longer than the page is high must run across the page.
    assertTrue("longest stroke " + longest, longest > reader.getPageSize(1).getHeight());
    // Print runs the job on the event thread, where the view also paints.
    SwingUtilities.invokeAndWait(() -> {
      // 612 by 792 points is US Letter, the size of the default Paper in a new PageFormat.
      BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = page.createGraphics();
      // Page 0 must exist, and printing it runs with no mouse position over the view.
      assertEquals(Printable.PAGE_EXISTS, opened[0].printable.print(g, new PageFormat(), 0));
      g.dispose();
    });
  }

  /**
   * A custom tool and a Draw script saved with a document come back when it is opened: the tool's
   * button pastes its construction, and the script draws in the view.
   */
  @Test
  public void toolsAndScriptsSavedWithADocumentComeBack() throws Exception {
    // Every save signs the file: a licence key of this test's own.
    KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
    // A fresh 1024-bit DSA key whose x, p, q and g go into the preferences as decimal strings for
    // the signing.
    generator.initialize(1024);
    DSAPrivateKey key = (DSAPrivateKey) generator.generateKeyPair().getPrivate();
    Preferences.setDefault("license.userkey.x", key.getX().toString());
    Preferences.setDefault("license.userkey.p", key.getParams().getP().toString());
    Preferences.setDefault("license.userkey.q", key.getParams().getQ().toString());
    Preferences.setDefault("license.userkey.g", key.getParams().getG().toString());
    File plain = File.createTempFile("plain", ".cdy");
    File saved = File.createTempFile("tools", ".cdy");
    Files.write(plain.toPath(), ConstructionFileTest.TEXT.getBytes(StandardCharsets.UTF_8));
    Dispatcher[] opened = new Dispatcher[1];
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher first = Application.openFile(plain);
      // The macro text builds one free point D at (2,5) under the name MyPoint, so its tool adds
      // one element.
      first.defineMacro(":=Euclidean;\n(\"D\"):=FreePoint([2.0+i*0.0,5.0+i*0.0,1.0+i*0.0]);\n"
        + "kernel.setMacroName(\"MyPoint\");", "MyPoint");
      // A Draw script that fills the square from -99 to 99 in red, covering the corner checked
      // later.
      first.getOrCreateAssignments().addScript("fillpoly([(-99,-99),(99,-99),(99,99),(-99,99)],color->[1,0,0]);",
        "Red", Assignments.EVENT_DRAW, CindyScriptCompiler.CLASS_NAME);
      try (OutputStream out = new FileOutputStream(saved)) {
        MessageFormatter.writeZip(first, first.geometry, out);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      // The zip form is written here so that the tool and the script are saved with the
      // construction.
      opened[0] = Application.openFile(saved);
    });
    Dispatcher d = opened[0];
    // The window is found by the saved file's absolute path.
    ApplicationWindow window = Application.getInstance().findWindow(saved.getAbsolutePath());
    // Lets the jobs queued by opening finish before the toolbox is searched.
    settle();
    AbstractButton[] tool = new AbstractButton[1];
    int[] before = new int[1];
    SwingUtilities.invokeAndWait(() -> {
      tool[0] = findMacroButton(window.getToolbox().getContentPane());
      assertTrue("no button of the custom tool", tool[0] != null);
      before[0] = d.geometry.elements.size();
      // The click's effects may be queued, so the checks below wait for the queue first.
      tool[0].doClick();
    });
    settle();
    SwingUtilities.invokeAndWait(() -> {
      // The click added exactly one element, the macro's point.
      assertEquals(before[0] + 1, d.geometry.elements.size());
      ViewPort view = d.portList.get(0);
      BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
      // Near the top right corner lies the red square of the Draw script.
      assertEquals(Color.red, new Color(image.getRGB(view.getWidth() - 5, 5)));
    });
  }

  /**
   * A document's Init script runs once when File > Open loads it, and not again when the file,
   * already open, is chosen once more.
   */
  @Test
  public void openingADocumentRunsItsInitScriptOnce() throws Exception {
    File file = File.createTempFile("init", ".cdy");
    // The document is built by hand as a zip: the construction entry, plus one Init script that
    // moves C one unit to the right.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("private/de.telnetec/construction.cdy"));
      zip.write(ConstructionFileTest.TEXT.getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("private/de.telnetec/scripts/Init/0/init.cs"));
      zip.write("C.xy=C.xy+[1,0];".getBytes(StandardCharsets.UTF_8));
    }
    Dispatcher[] opened = new Dispatcher[2];
    SwingUtilities.invokeAndWait(() -> {
      opened[0] = Application.loadFile(file);
      // Loading the same file a second time must give back the same Dispatcher.
      opened[1] = Application.loadFile(file);
    });
    assertEquals(opened[0], opened[1]);
    // (1,3) is where C ends up after a single one-unit shift.
    ConstructionFileTest.assertPoint(Main.getApi(opened[0].kernelId), "C", 1, 3);
  }

  /** Waits until the job queue has run what was handed to it before. */
  private static void settle() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    // A marker job posted behind the earlier ones; its countdown shows that the queue has reached
    // it.
    Application.scheduler.post(new scribble.Command() {
      @Override
      public void execute() {
        done.countDown();
      }
    });
    // Fails after ten seconds instead of hanging.
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  /**
   * Depth-first search that returns the first button with a MacroButton listener, or null if there
   * is none.
   */
  private static AbstractButton findMacroButton(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton) {
        for (ActionListener l : ((AbstractButton) child).getActionListeners()) {
          if (l instanceof MacroButton) {
            return (AbstractButton) child;
          }
        }
      }
      // Buttons are containers too, so the children of a button without a match are searched as
      // well.
      AbstractButton found = child instanceof Container ? findMacroButton((Container) child) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
