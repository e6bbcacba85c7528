/*
 * Opens a UDP listener through the script function udplisten on a free loopback port and sends one
 * datagram to that port. It then polls udpreceive until the text arrives, and finally stops
 * listening.
 */
package de.telnetec.api;

import static org.junit.Assert.assertEquals;

import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The script functions udplisten and udpreceive receive a datagram sent to this machine. */
public class UdpListenerTest {

  @Test
  public void aScriptReceivesADatagramSentToItsPort() throws Exception {
    Preferences.loadDefaultProfile();
    ScriptLanguage compiler = Main.getApi(Main.startKernel()).getKernel()
        .getCompiler(CindyScriptCompiler.CLASS_NAME);
    int port;
    // Binding port 0 lets the system pick a free port. The probe socket is closed before the
    // script listens, so that port is free again.
    try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = probe.getLocalPort();
    }
    compiler.evaluate("udplisten(" + port + ")", "Shell").evaluate();
    try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      byte[] data = "hello cindy".getBytes(StandardCharsets.UTF_8);
      sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
      String received = "";
      // Polls at most 100 times with a 20 ms pause, about 2 seconds in all, and stops at the first
      // non-empty result.
      for (int i = 0; i < 100 && received.isEmpty(); i++) {
        Thread.sleep(20);
        received = compiler.evaluate("udpreceive(" + port + ")", "Shell").evaluate().toDisplayString();
      }
      assertEquals("hello cindy", received);
    } finally {
      // Runs in finally, so the negated port is passed whether or not the assertion holds.
      compiler.evaluate("udplisten(-" + port + ")", "Shell").evaluate();
    }
  }
}
