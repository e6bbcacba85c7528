package de.telnetec.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.js.HtmlExporter;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A construction file, as the program writes it, turns into the JSON of the web export: the
 * headless converter reads the file's bytes, the conversion server answers a connection with it,
 * and the exported page carries the same JSON.
 */
public class ConverterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static Dispatcher kernel;
  private static String file;

  @BeforeClass
  public static void writeConstructionFile() {
    Preferences.headless = true;
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([1.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"a\"):=Join(\"A\",\"B\");\n");
    kernel = api.getKernel();
    StringWriter text = new StringWriter();
    MessageFormatter.writeProgram(text, kernel.geometry, kernel);
    file = text.toString();
  }

  private static JsonObject element(JsonArray geometry, String name) {
    for (JsonElement e : geometry) {
      if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
        return e.getAsJsonObject();
      }
    }
    throw new AssertionError("no element " + name + " in " + geometry);
  }

  private static void assertPosition(JsonArray geometry, String name, double x, double y) {
    JsonArray pos = element(geometry, name).getAsJsonArray("pos");
    double z = pos.get(2).getAsDouble();
    assertEquals(name + ".x", x, pos.get(0).getAsDouble() / z, 1e-9);
    assertEquals(name + ".y", y, pos.get(1).getAsDouble() / z, 1e-9);
  }

  private static JsonArray convertedGeometry() {
    String json = new Converter().toJson(file.getBytes(StandardCharsets.UTF_8));
    return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("geometry");
  }

  @Test
  public void convertsAConstructionFileToJsonWithItsElementsAndPositions() {
    assertTrue(file.startsWith("//Cindy-"));
    JsonArray geometry = convertedGeometry();
    assertEquals(3, geometry.size());
    // as the view shows them, y upward: the file keeps y downward, as the screen does
    assertPosition(geometry, "A", 4, -3);
    assertPosition(geometry, "B", 1, 1);
    JsonObject line = element(geometry, "a");
    assertEquals("Join", line.get("type").getAsString());
    assertEquals("[\"A\",\"B\"]", line.get("args").toString());
  }

  /** A line by fixed angle carries its angle, held in radians, in radians. */
  @Test
  public void aLineByFixedAngleCarriesItsAngleInRadians() {
    String angled = file + "(\"b\"):=LineByFixedAngle(\"a\",\"A\",0.5236);\n";
    JsonArray geometry = JsonParser.parseString(new Converter().toJson(angled.getBytes(StandardCharsets.UTF_8)))
        .getAsJsonObject().getAsJsonArray("geometry");
    assertEquals(0.5236, element(geometry, "b").get("angle").getAsDouble(), 1e-9);
  }

  @Test
  public void aViewWithNoWindowGivesTheSizeItsFileAsksFor() {
    String withView = file + "port EuclideanPort() {\n   setPortWidth(680);\n   setPortHeight(350);\n}\n";
    JsonObject json = JsonParser.parseString(new Converter().toJson(withView.getBytes(StandardCharsets.UTF_8)))
        .getAsJsonObject();
    JsonObject view = json.getAsJsonArray("ports").get(0).getAsJsonObject();
    assertEquals(680, view.get("width").getAsInt());
    assertEquals(350, view.get("height").getAsInt());
    // the visible part of the plane, left, top, right, bottom: the top edge has the larger y
    JsonArray rect = view.getAsJsonArray("visibleRect");
    assertTrue(rect.toString(), rect.get(1).getAsDouble() > rect.get(3).getAsDouble());
  }

  /** A tool's helper, kept in its macro, and an element the user hid are drawn by no view, nor by the page. */
  @Test
  public void elementsNoViewDrawsAreWrittenInvisible() {
    String helper = file + "\"a\".setInMacro();\n";
    JsonArray geometry = JsonParser.parseString(new Converter().toJson(helper.getBytes(StandardCharsets.UTF_8)))
        .getAsJsonObject().getAsJsonArray("geometry");
    assertEquals(false, element(geometry, "a").get("visible").getAsBoolean());
    assertEquals(null, element(geometry, "A").get("visible"));

    PGElement b = kernel.geometry.elements.get(1);
    b.setVisible(false);
    try {
      geometry = JsonParser.parseString(new HtmlExporter(kernel).toJsonString(false)).getAsJsonObject()
          .getAsJsonArray("geometry");
      assertEquals(false, element(geometry, "B").get("visible").getAsBoolean());
    } finally {
      b.setVisible(true);
    }
  }

  /** Of a Euclidean, a polar Euclidean, a spherical and a text view, the page shows the first. */
  @Test
  public void aPageShowsOnlyTheViewsItDraws() {
    String views = file + "port EuclideanPort() {\n}\nport EuclideanPort() {\n   setPolar(true);\n}\n"
        + "port SphericalPort() {\n}\nport TextPort() {\n}\n";
    JsonArray ports = JsonParser.parseString(new Converter().toJson(views.getBytes(StandardCharsets.UTF_8)))
        .getAsJsonObject().getAsJsonArray("ports");
    assertEquals(ports.toString(), 1, ports.size());
    assertEquals("CSCanvas", ports.get(0).getAsJsonObject().get("id").getAsString());
  }

  @Test
  public void exportedPageCarriesTheConstructionJsonAndItsScripts() throws Exception {
    kernel.getOrCreateAssignments().addScript("drawtext((0,0),\"hi\");", null, "Draw",
        "de.telnetec.geometry.formula.CindyScriptCompiler");
    File page = folder.newFile("page.html");
    new HtmlExporter(kernel).writeHtml(page.getPath(), false, false, false);
    String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);

    assertTrue(html, html.contains("<script id=\"csdraw\" type=\"text/x-cindyscript\">\n"
        + "drawtext((0,0),\"hi\");"));
    int start = html.indexOf("CindyJS(") + "CindyJS(".length();
    JsonObject settings = JsonParser.parseString(html.substring(start, html.indexOf(");\n", start)))
        .getAsJsonObject();
    assertEquals("cs*", settings.get("scripts").getAsString());
    assertEquals(convertedGeometry(), settings.getAsJsonArray("geometry"));
  }

  @Test
  public void conversionServerAnswersAFileWithItsJson() throws Exception {
    Daemon daemon = new Daemon();
    Thread serving;
    try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
      serving = new Thread(() -> {
        try {
          daemon.serve(server);
        } catch (IOException closed) {
          // the server socket was closed: serving ends
        }
      });
      serving.start();
      try (Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
        client.setSoTimeout(10000);
        client.getOutputStream().write(file.getBytes(StandardCharsets.UTF_8));
        client.shutdownOutput();
        String json = new String(MessageFormatter.readFully(client.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(convertedGeometry(), JsonParser.parseString(json).getAsJsonObject().get("geometry"));
      }
    } finally {
      daemon.converter.shutdown();
    }
    serving.join(5000);
  }

  /**
   * The conversion server, started as its own program, listens on the port set in the user's
   * settings file; a port on its command line comes first.
   */
  @Test
  public void conversionServerTakesItsPortFromTheUsersSettingsUnlessOneIsGiven() throws Exception {
    int[] free = new int[2];
    for (int i = 0; i < 2; i++) {
      try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
        free[i] = s.getLocalPort();
      }
    }
    File home = folder.newFolder();
    Files.write(new File(home, "cinderella2-user.properties").toPath(),
        ("cinderella.convert.port=" + free[0] + "\n").getBytes(StandardCharsets.ISO_8859_1));
    assertEquals(free[0], daemonPort(home));
    assertEquals(free[1], daemonPort(home, Integer.toString(free[1])));
  }

  /** Starts the conversion server with a home folder of its own; returns the port it reports. */
  private static int daemonPort(File home, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
        "-cp", System.getProperty("java.class.path"), Daemon.class.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String line = out.readLine(); line != null; line = out.readLine()) {
        if (line.matches("\\d+")) {
          return Integer.parseInt(line);
        }
      }
      return -1;
    } finally {
      p.destroy();
    }
  }

  /** An exchange-format file whose XML is broken fails to convert, rather than giving an empty construction. */
  @Test(expected = IOException.class)
  public void aZippedExchangeFileWithBrokenXmlFails() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("construction/intergeo.xml"));
      zip.write("<construction><elements>".getBytes(StandardCharsets.UTF_8));
    }
    new Converter().toJson(bytes.toByteArray());
  }
}
