/*
 * Exercises the line-based comm server over loopback sockets. A client reads a greeting line, then
 * sends commands: "cons" or "appe" followed by construction text and "end", and "sync", which
 * returns the construction between "construction" and "end construction". Two tests get their
 * server from a document made while the cinderella.comm property is true. The third starts a
 * server on a headless kernel by hand. Every server is shut down or its document disposed in a
 * finally block.
 */
package de.telnetec.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.Application;
import de.telnetec.actions.CloseWindow;
import de.telnetec.api.Main;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The comm server of a kernel, on the loopback address: a client sends a construction and reads
 * the kernel's construction back.
 */
public class CindyCommServerTest {

  /** Sends "sync" and gives the construction that comes back. */
  private static String sync(BufferedReader in, PrintWriter out) throws Exception {
    out.println("sync");
    // The first reply to "sync" must be exactly "construction". Everything up to "end
    // construction" is collected with a newline after each line.
    assertEquals("construction", in.readLine());
    StringBuilder construction = new StringBuilder();
    for (String line = in.readLine(); !"end construction".equals(line); line = in.readLine()) {
      construction.append(line).append('\n');
    }
    return construction.toString();
  }

  @Test
  public void aNewDocumentServesAndAClientAppendsToItsConstruction() throws Exception {
    System.setProperty("cinderella.comm", "true");
    Application.init();
    Dispatcher document = Application.getInstance().newDocument();
    CindyCommServer server = document.getCommServer();
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getServerSocket().getLocalPort())) {
      // A 5 second read timeout makes a stalled readLine throw instead of blocking the test.
      socket.setSoTimeout(5000);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
      // each later text names the elements that earlier ones added
      for (String definition : new String[] {"(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);",
          "(\"B\"):=FreePoint([3.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);", "(\"a\"):=Join(\"A\",\"B\");"}) {
        // Each definition is framed as "appe", one construction line and "end". Line a names A and
        // B, so it must come after them.
        out.println("appe");
        out.println(definition);
        out.println("end");
      }
      String construction = sync(in, out);
      // Appends may be applied after the sync reply. The test therefore repeats sync up to 50
      // times, 100 ms apart, until line a shows up.
      for (int tries = 0; tries < 50 && !construction.contains("(\"a\")"); tries++) {
        Thread.sleep(100);
        construction = sync(in, out);
      }
      assertTrue(construction, construction.contains("(\"A\"):=FreePoint") && construction.contains("(\"B\"):=FreePoint")
          && construction.contains("(\"a\"):=Join(\"A\",\"B\");"));
    } finally {
      server.shutdown();
    }
  }

  @Test
  public void closingADocumentEndsItsServerWhileTheOthersGoOn() throws Exception {
    System.setProperty("cinderella.comm", "true");
    Application.init();
    Dispatcher closed = Application.getInstance().newDocument();
    Dispatcher open = Application.getInstance().newDocument();
    // The port is read while the document is still open, since closing it ends its server.
    int port = closed.getCommServer().getServerSocket().getLocalPort();
    for (ApplicationWindow aw : Application.getInstance().getWindows()) {
      if (aw.getPort() == closed) {
        new CloseWindow().perform(aw.getWindow(), false);
      }
    }
    try {
      // Each successful connect means the closed document still serves. After 50 connects, about 5
      // seconds, the test fails, and the first refused connection ends the loop.
      for (int tries = 0; ; tries++) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
          if (tries == 50) {
            fail("the closed document still serves on " + port);
          }
          Thread.sleep(100);
        } catch (ConnectException expected) {
          break;
        }
      }
      // The other document must still greet and answer a full sync.
      try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), open.getCommServer().getServerSocket().getLocalPort())) {
        socket.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
        sync(in, new PrintWriter(socket.getOutputStream(), true));
      }
    } finally {
      open.dispose();
    }
  }

  @Test
  public void aClientSendsAConstructionAndSyncsItBack() throws Exception {
    Preferences.headless = true;
    Preferences.loadDefaultProfile();
    Application.init();
    String kernelId = Main.startKernel();
    // Here the server is made from a kernel id and started directly, without a document or window.
    CindyCommServer server = new CindyCommServer(kernelId);
    server.start();
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getServerSocket().getLocalPort())) {
      socket.setSoTimeout(5000);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      assertTrue(in.readLine().startsWith("Hi. This is Cindy"));

      // "cons" sends one definition framed by "end", and the sync that follows must return it
      // unchanged.
      out.println("cons");
      out.println("(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);");
      out.println("end");
      out.println("sync");
      assertEquals("construction", in.readLine());
      StringBuilder construction = new StringBuilder();
      for (String line = in.readLine(); !"end construction".equals(line); line = in.readLine()) {
        construction.append(line).append('\n');
      }
      assertTrue(construction.toString(),
          construction.toString().contains("(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);"));
    } finally {
      server.shutdown();
      // Waits up to 5 seconds for the server to end after shutdown.
      server.join(5000);
    }
  }
}
