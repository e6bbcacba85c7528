/*
 * Runs a line-based text server on the loopback interface that greets clients, hands each to its
 * own reader thread and writes lines out to all of them. The constructor binds the first free port
 * counting up from 3770. run() then accepts connections in a loop, stores each Connection in the
 * shared clients vector and starts a CindySocketHandler for it. broadcast, add, send and
 * sendConstruction write to every stored client unless the kernel is locked. shutdown closes all
 * clients before closing the server socket.
 */
package de.telnetec.comm;

import scribble.ParserHelper;

import de.telnetec.VersionInfo;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CindyCommServer extends Thread {

	public static final Logger logger = Logger.getLogger("de.telnetec.comm.CindySocket");
	Main api;

	ServerSocket serverSocket;

	public static final int PORT = 3770;

	InetAddress address;

	Vector<Connection> clients = new Vector<>();

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public CindyCommServer(String apiname) {

		super("CindyComm");
		this.api = Main.getApi(apiname);

		// try successive ports on the local host until one is free
		address = InetAddress.getLoopbackAddress();
		int port = 0;
		// The loop ends only once a bind succeeds, and each failure tries the next port. For
		// example, with 3770 and 3771 taken, the server ends up on 3772. A backlog of 0 lets
		// ServerSocket choose its default.
		while (serverSocket==null) {
			try {
				serverSocket = new ServerSocket(PORT+port, 0, address);
			} catch (IOException e) {
				port++;
			}
		}
		logger.info("listening on port "+(PORT+port));
	}

	public void addClient(Connection conn) {
		clients.addElement(conn);
	}

	@Override
	public void run() {
		Connection conn;
		// The connection is registered in clients before its handler starts, so broadcasts sent
		// from then on reach it. The loop runs for as long as acceptConnection returns a non-null
		// Connection.
		while ((conn = acceptConnection())!=null) {
			CindySocketHandler handler = new CindySocketHandler("CindySocket", conn, api);
			addClient(conn);
			handler.start();
		}
		logger.info("stop listening");
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.info("problem closing socket", e);
		}
	}

	public void broadcast(String m) {
		// While the kernel is locked, messages are dropped, not queued.
		if (api.getKernel().locked) return;
		for (int i=0; i<clients.size(); i++) {
			Connection conn = clients.elementAt(i);
			// The writers are made with autoflush, so each println is sent at once.
			conn.writer.println(m);
		}
	}

	public void add(String m) {
		broadcast(m);
	}

	public void send(String m) {
		broadcast(m);
	}

	/**
	 * Disconnects the clients and closes the server socket, which ends the thread's listening.
	 */
	public void shutdown() {
		disconnectAll();
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.info("problem closing socket", e);
		}
	}

	public void disconnectAll() {
		// Closes the first remaining connection and then removes it, repeating until the vector is
		// empty.
		while (!clients.isEmpty()) {
			Connection conn = clients.elementAt(0);
			conn.close();
			clients.removeElement(conn);
		}
	}

	private Connection acceptConnection() {
		BufferedReader reader = null;
		Socket client = null;
		OutputStream responseToClient = null;
		OutputStreamWriter writer0;
		PrintWriter writer = null;
		try {
			// Blocks until a client connects.
			client = serverSocket.accept();
			responseToClient = client.getOutputStream();
			writer0 = new OutputStreamWriter(responseToClient, "UTF-8");
			writer = new PrintWriter(writer0, true);
			// The greeting is the first line every client receives, before anything is read from
			// it.
			writer.println("Hi. This is Cindy "+VersionInfo.version);
			InputStream orig = client.getInputStream();
			InputStreamReader isr = new InputStreamReader(orig, "UTF-8");
			reader = new BufferedReader(isr);
		} catch (IOException ex) {
			logger.debug("cannot open socket", ex);
		} catch (SecurityException ex) {
			logger.debug("no permissions for socket", ex);
		}
		// If a step failed, the fields set after it stay null and are passed to Connection.open as
		// null.
		return Connection.open(client, reader, writer);
	}

	public void sendConstruction(ArrayList<PGElement> list) {
		// The "append" and "end" lines frame the block, which is the same framing
		// CindySocketHandler reads before it loads the block as a script.
		broadcast("append");
		for (PGElement element : list) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			ParserHelper helper = new ParserHelper(pw);
			// Each element's algorithm writes its script into a string buffer. That text, possibly
			// several lines, goes out as one broadcast.
			element.algorithm.writeScript(pw, false, helper, null);
			pw.close();
			String constr = sw.getBuffer().toString();
			broadcast(constr);
		}
		broadcast("end");
	}

}
