package de.telnetec.modes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A document with one Euclidean view in a window, joined as Application.addPort joins it; a mode
 * is picked as the document's primary mode, and the mouse events go through the view's listener
 * and the job queue to the mode.
 */
public abstract class ViewTestBase {

  protected Dispatcher d;
  protected EuclideanPort view;
  private JFrame frame;

  @BeforeClass
  public static void start() {
    // the program's start (Cindy) up to its first document
    Preferences.loadDefaultProfile();
    Application.init();
  }

  @Before
  public void openView() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      d = new Dispatcher();
      view = new EuclideanPort();
      // the view joined to the document as Application.addPort does, without its window
      view.attachTo(d);
      view.setupConstruction(d);
      view.createListeners(d);
      d.addPort(view);
      d.registerPort(view);
      d.addElementsToPort(view);
      frame = new JFrame();
      frame.add(view);
      view.setPreferredSize(new Dimension(680, 350));
      frame.pack();
      frame.setVisible(true);
    });
    settle();
  }

  @After
  public void closeView() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  protected void use(String mode) throws Exception {
    Mode m = d.modeLoader.getMode(mode, null);
    assertNotNull(mode, m);
    SwingUtilities.invokeAndWait(() -> d.primaryMode.setValue(m));
    settle();
  }

  protected void mouse(int id, int x, int y) throws Exception {
    int mods = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK;
    SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id,
        System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  protected void drag(int x1, int y1, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_MOVED, x1, y1);
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
    for (int i = 1; i <= 4 && (x1 != x2 || y1 != y2); i++) {
      mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
    }
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    if (x1 == x2 && y1 == y2) {
      mouse(MouseEvent.MOUSE_CLICKED, x2, y2);
    }
    settle();
  }

  /** Waits until the job queue has run what the events posted, and the redraws they asked for. */
  protected void settle() throws Exception {
    for (int i = 0; i < 2; i++) {
      CountDownLatch done = new CountDownLatch(1);
      Application.scheduler.post(new scribble.Command() {
        @Override
        public void execute() {
          done.countDown();
        }
      });
      assertTrue(done.await(10, TimeUnit.SECONDS));
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
    }
  }

  /** The document written to a construction file, and that file opened as File > Open opens it. */
  protected Dispatcher reopen() throws Exception {
    File f = File.createTempFile("view", ".cdy");
    f.deleteOnExit();
    try (PrintWriter out = new PrintWriter(f, "UTF-8")) {
      SwingUtilities.invokeAndWait(() -> MessageFormatter.writeProgram(out, d.geometry, d));
    }
    Dispatcher[] opened = new Dispatcher[1];
    SwingUtilities.invokeAndWait(() -> opened[0] = Application.openFile(f));
    return opened[0];
  }

  protected Vec world(int x, int y) {
    Vec w = new Vec(0, 0, 0);
    view.screenToWorld(x, y, w);
    return w;
  }
}
