package de.telnetec.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * Listens on a UDP port and keeps the messages that arrive, for the script functions udplisten and
 * udpreceive.
 */
public class UdpListener implements Runnable {

	private static final Logger log = Logger.getLogger(UdpListener.class.getName());

	private final ConcurrentLinkedQueue<String> messages = new ConcurrentLinkedQueue<String>();
	private DatagramSocket socket;

	/**
	 * Opens the port and starts receiving; if the port cannot be opened, the error is logged and
	 * receive finds nothing.
	 */
	public UdpListener(int port) {
		try {
			socket = new DatagramSocket(port);
			Thread t = new Thread(this, "UDP listener " + port);
			t.setDaemon(true);
			t.start();
		} catch (SocketException e) {
			log.error("Cannot listen on UDP port " + port, e);
		}
	}

	@Override
	public void run() {
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				messages.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					log.warn("UDP receive failed", e);
				}
			}
		}
	}

	/**
	 * The oldest message not yet received, or null if none has arrived.
	 */
	public String receive() {
		return messages.poll();
	}

	public void stop() {
		if (socket != null) {
			socket.close();
		}
	}
}
