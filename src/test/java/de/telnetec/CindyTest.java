package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import scribble.ToolBar;

/**
 * The program's start from the command line, each in a JVM of its own as a user starts it.
 */
public class CindyTest {

  @Test
  public void versionAndCmdEndTheProgram() throws Exception {
    File home = Files.createTempDirectory("cindy-home").toFile();
    // The launcher starts the same program through its host.
    for (String main : new String[] {"de.telnetec.Cindy", "install4j.de.cinderella.Cindy"}) {
      List<String> out = run(home, main, "-version");
      assertEquals(VersionInfo.version, line(out, "3."));
      assertEquals("exit 0", line(out, "exit"));
    }
    // "-cmd" opens an empty document and quits, saving the user settings.
    assertEquals("exit 0", line(run(home, "de.telnetec.Cindy", "-cmd"), "exit"));
    assertTrue(new File(home, "cinderella2-user.properties").isFile());
  }

  @Test
  public void startWithoutArgumentsShowsAnEmptyDocument() throws Exception {
    List<String> out = run(Files.createTempDirectory("cindy-home").toFile(), CindyTest.class.getName());
    assertEquals("exit 0", line(out, "exit"));
    assertEquals("menus [File, Edit, Modes, Windows, Script, Configuration, Help]", line(out, "menus"));
    // Load, Save, Undo, Redo and the four general modes of the top toolbar, each with its size.
    String buttons = line(out, "buttons");
    assertTrue(buttons, Integer.parseInt(buttons.substring("buttons ".length())) >= 8);
    assertEquals("elements 0", line(out, "elements"));
    assertTrue(line(out, "view"), line(out, "view").startsWith("view background"));
  }

  private static String line(List<String> out, String prefix) {
    for (String l : out) {
      if (l.startsWith(prefix)) {
        return l;
      }
    }
    return "no line '" + prefix + "' in " + out;
  }

  /**
   * Run in the child JVM: starts the program with no argument and prints what its window shows.
   */
  public static void main(String[] args) throws Exception {
    Cindy.main(new String[0]);
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end && (Application.getInstance().getMainWindow() == null
      || !Application.getInstance().getMainWindow().getToolbox().isShowing())) {
      Thread.sleep(50);
    }
    SwingUtilities.invokeAndWait(() -> {
      ApplicationWindow aw = Application.getInstance().getMainWindow();
      JMenuBar bar = aw.getToolbox().getJMenuBar();
      List<String> menus = new ArrayList<String>();
      for (int i = 0; i < bar.getMenuCount(); i++) {
        menus.add(bar.getMenu(i).getText());
      }
      System.out.println("menus " + menus);
      Container top = null;
      for (Component c : aw.getToolbox().getContentPane().getComponents()) {
        if (top == null && c instanceof ToolBar) {
          top = (Container) c;
        }
      }
      System.out.println("buttons " + countButtons(top));
      System.out.println("elements " + aw.getPort().geometry.getAllElements().size());
      ViewPort view = aw.getWindow();
      BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
      Color corner = new Color(image.getRGB(view.getWidth() - 3, 3));
      Color background = view.darkener.getBackgroundColor();
      System.out.println((corner.equals(background) && !corner.equals(Color.black) ? "view background " : "view ")
        + corner);
    });
    System.exit(0);
  }

  /** Counts the buttons that the layout gave a width. */
  private static int countButtons(Container c) {
    int n = 0;
    for (Component child : c.getComponents()) {
      n += child instanceof AbstractButton ? (child.getWidth() > 0 ? 1 : 0)
        : child instanceof Container ? countButtons((Container) child) : 0;
    }
    return n;
  }

  /**
   * Runs a main class with the test's class path and a home folder of its own; returns its output
   * lines and "exit " with its exit code.
   */
  private static List<String> run(File home, String... command) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
    cmd.addAll(Arrays.asList(command));
    File log = new File(home, "out.txt");
    Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).redirectOutput(log).start();
    boolean ended = p.waitFor(40, TimeUnit.SECONDS);
    if (!ended) {
      p.destroyForcibly();
    }
    assertTrue("timed out: " + cmd, ended);
    List<String> lines = new ArrayList<String>(Files.readAllLines(log.toPath(), StandardCharsets.UTF_8));
    lines.add("exit " + p.exitValue());
    return lines;
  }
}
