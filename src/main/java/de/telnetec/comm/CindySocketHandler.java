/*
 * Reads commands one line at a time from a single client and carries them out through the api. The
 * command is chosen by its prefix. "move" reads a name and six numbers. "cons" and "appe" read
 * lines up to an "end" line and load them as a construction or as an appended script. "sync" and
 * "fsync" write the current construction back, and "mess" passes the next line on as a message.
 * While the kernel is locked, only move and construction blocks are read, so their payload lines
 * are consumed rather than taken as commands, but neither changes anything.
 */
package de.telnetec.comm;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class CindySocketHandler extends Thread {

	private static final Logger logger = Logger.getLogger("de.telnetec.comm.CindySocketHandler");

	Connection conn;
	Main api;

	public CindySocketHandler(String name, Connection conn, Main api) {
		super(name);
		this.conn = conn;
		this.api = api;
	}

	@Override
	public void run() {
		if (conn!=null) {
			String comm = "";
			// run starts with an empty command, which reaches the unknown-command branch. After
			// that, each pass reads one line. The loop stops when readLine returns null at end of
			// stream, or when it throws, in which case the reader is closed.
			while (comm!=null) {
				handleCommand(comm, conn);
				try {
					comm = conn.reader.readLine();
				} catch (IOException ex) {
					comm = null;
					try {
						conn.reader.close();
					} catch (IOException ex2) {
						logger.debug("Cannot close Connection", ex2);
					}
					logger.debug("Connection closed", ex);
				}
			}
		}
	}

	private void handleCommand (String comm, Connection conn) {
		String com = comm;
		boolean locked = api.getKernel().locked;
		// Under lock, all other commands are ignored.
		if (locked && !com.startsWith("move") && !com.startsWith("cons") && !com.startsWith("appe")) return;
		BufferedReader reader = conn.reader;
		if (com.startsWith("move")) {
			handleMove(reader);
		} else if (com.startsWith("cons") || com.startsWith("appe")) {
			boolean append = com.startsWith("appe");
			StringBuilder construction = new StringBuilder();
			logger.debug("receiving construction");
			String line = readAndLogLine(reader);
			// Lines are collected, each with a newline, until a line starting with "end". That end
			// line is not kept. For example, "append", "A=x", "end" loads the text "A=x\n".
			while (line!=null && !line.startsWith("end")) {
				construction.append(line).append('\n');
				line = readAndLogLine(reader);
			}
			// A block cut off by end of stream is discarded, and so is a block received while
			// locked.
			if (line==null || locked) return;
			if (append) {
				api.loadScript(new StringReader(construction.toString()));
			} else {
				api.loadConstruction(new StringReader(construction.toString()));
			}
		} else if (com.startsWith("sync")) {
			// The reply is framed by "construction" and "end construction" lines. saveConstruction
			// writes to the same writer between them.
			conn.writer.println("construction");
			api.saveConstruction(conn.writer);
			conn.writer.println("end construction");
		} else if (com.startsWith("fsync")) {
			conn.writer.println("construction");
			api.saveConstruction(conn.writer);
			conn.writer.println("end construction");
		} else if (com.startsWith("Hi")) {
			logger.info("received Hi from server:");
			logger.info(com);
		} else if (com.startsWith("mess")) {
			// The message is exactly the one line after the command. At end of stream, that line
			// is null.
			String line = readAndLogLine(reader);
			api.message(line);
		} else {
			logger.warn("unknown command on socket:");
			logger.warn(com);
		}
	}

	private void handleMove(BufferedReader reader) {
		logger.debug("move");
		try {
			// Reads seven lines in a fixed order: the name, then x, y, z, zr, zi and u. A missing
			// line yields null, and parseDouble throws NullPointerException for it, which the last
			// catch handles.
			String name = reader.readLine();
			double x = Double.parseDouble(reader.readLine());
			double y = Double.parseDouble(reader.readLine());
			double z = Double.parseDouble(reader.readLine());
			double zr = Double.parseDouble(reader.readLine());
			double zi = Double.parseDouble(reader.readLine());
			double u = Double.parseDouble(reader.readLine());
			// The coordinates are consumed even when locked, so the following lines stay aligned
			// with the command protocol.
			if (!api.getKernel().locked) api.moveElementTo(name, new Vec(x,y,z, zr,zi,u));
		} catch (IOException ex) {
			logger.error("malformed command on socket", ex);
		} catch (NumberFormatException ex) {
			logger.error("cannot addScriptAndParse coordinates", ex);
		} catch (NullPointerException ex) {
			logger.error("malformed command on socket", ex);
		}
	}

	/**
	 * Returns null both at end of stream and after a read error, and callers treat the two cases
	 * alike.
	 */
	private String readAndLogLine(BufferedReader reader) {
		String line = null;
		try {
			line = reader.readLine();
			logger.debug(line);
		} catch (IOException ex) {
			logger.error("construction does not end", ex);
		}
		return line;
	}
}
