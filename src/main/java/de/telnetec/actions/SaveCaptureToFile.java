/*
 * Saves the port's capture to a chosen .cap file. The user picks plain or gzip-compressed output
 * and one of three capture levels. The port's CaptureListener writes the capture itself, and the
 * points level then adds a section listing every PGPoint in the construction's layers with its
 * label and coordinates.
 */
package de.telnetec.actions;

import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.CaptureListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Save a capture to a file.
 */
@Application
public class SaveCaptureToFile extends CindyAction {
	private static Logger logger=
		Logger.getLogger("cinderella.actions.SaveCaptureToFile");

	/**
	 * Marker lines of the capture format; FREE_POINTS_SECTION is the only one written in this
	 * class.
	 */
	public static final String CAPTURE_HEADER = "//CindyCapture";

	public static final String PORT_HEADER = "//Port";

	public static final String CAPTURE_SECTION = "//Capture";

	public static final String SCRIPT_SECTION = "//Script";

	public static final String FREE_POINTS_SECTION = "//Free Points";

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		CaptureListener cpl = 
			(CaptureListener) CaptureListener.forElement(port);
		// Without a capture listener for the port there is nothing to save, so no file or dialog
		// is asked for.
		if (cpl == null)
			return;
		File file = MessageFormatter.chooseFile(port,".cap");
		if (file == null)
			return;
		// Only the second button gives plain text; any other answer, including closing the dialog,
		// makes the file gzip-compressed.
		int resp = MessageDialog.showTwoButtonDialog(
				"capture.compress.title", "capture.compress.msg",
				"capture.compress.yes", "capture.compress.no",
				0, 0);
		int init = MessageDialog.showOptionDialog("capture.level.title",
				"capture.level.msg", "capture.level.none",
				"capture.level.script", "capture.level.points",
				2, 2, de.telnetec.Application.getCurrentWindow());
		
		PrintWriter out;
		// If the file cannot be opened, the failure is logged and reported and nothing is written.
		try {
			if (resp == MessageDialog.CHOICE_SECOND)
				out = new PrintWriter(
						new FileWriter(file));
			else
				out = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(
						new FileOutputStream(file))));
		} catch (IOException ioe) {
			logger.warn("could not open file");
			MessageFormatter.logFailure("capturetofile",ioe,file);
			return;
		}
		// The capture is written first, so the optional points section always follows it in the
		// file.
		cpl.writeCapture(out, view);
		// Only the third option ("points", which the dialog puts first, at index 0) appends the free
		// points section. Each line is "name=" plus the name, followed by the coordinates.
		if (init == 0) {
			out.println(FREE_POINTS_SECTION);
			for (PGElement p : port.construction.layers) {
				if (p instanceof PGPoint) {
					PGPoint point = (PGPoint)p;
					out.print("name=");
					out.print(point.label);
					StringBuffer help = new StringBuffer();
					CindyMouseEvent.appendCoordinates(point.coords, help);
					out.print(help);
					out.println();

				}
			}
		}
		// Closing also finishes the gzip stream; a compressed file that is not closed would be
		// incomplete.
		out.close();
	}
}
