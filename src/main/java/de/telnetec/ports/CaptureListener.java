package de.telnetec.ports;

import de.telnetec.actions.SaveCaptureToFile;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A view listener that also records the mouse events of its document, so that they can be saved
 * as a capture and replayed. Each event is one line of ";"-separated key=value fields.
 */
public class CaptureListener extends GenericListener {

	private static final HashMap<Dispatcher, CaptureListener> instances = new HashMap<Dispatcher, CaptureListener>();

	private final ArrayList<String> events = new ArrayList<String>();

	protected CaptureListener(Dispatcher view) {
		super(view);
	}

	/** The capturing listener of the document, created on first use; null while capture is off. */
	public static GenericListener forElement(Dispatcher dispatcher) {
		CaptureListener listener = instances.get(dispatcher);
		if (listener == null && CinderellaEvent.isCaptureEnabled()) {
			listener = new CaptureListener(dispatcher);
			instances.put(dispatcher, listener);
		}
		return listener;
	}

	private void record(String type, Mode mode, MouseEvent e, ViewPort port) {
		StringBuilder line = new StringBuilder();
		line.append("type=").append(type)
			.append(";mode=").append(mode.getId())
			.append(";port=").append(view.portList.indexOf(port))
			.append(";x=").append(e.getX())
			.append(";y=").append(e.getY())
			.append(";clickcount=").append(e.getClickCount())
			.append(";popuptrigger=").append(e.isPopupTrigger())
			.append(";modifiers=").append(e.getModifiers())
			.append(";when=").append(e.getWhen())
			.append(";id=").append(e.getID())
			.append(";xr=").append(worldPoint.x).append(";xi=").append(worldPoint.xImag)
			.append(";yr=").append(worldPoint.y).append(";yi=").append(worldPoint.yImag)
			.append(";zr=").append(worldPoint.z).append(";zi=").append(worldPoint.zImag);
		synchronized (events) {
			events.add(line.toString());
		}
	}

	@Override
	protected void sendPress(Mode p, MouseEvent e, ViewPort port) {
		record("pressed", p, e, port);
		super.sendPress(p, e, port);
	}

	@Override
	protected void sendRelease(Mode p, MouseEvent e, ViewPort port) {
		record("released", p, e, port);
		super.sendRelease(p, e, port);
	}

	@Override
	protected void sendClick(Mode p, MouseEvent e, ViewPort port) {
		record("clicked", p, e, port);
		super.sendClick(p, e, port);
	}

	@Override
	protected void sendDrag(Mode p, MouseEvent e, ViewPort port) {
		record("dragged", p, e, port);
		super.sendDrag(p, e, port);
	}

	@Override
	protected void sendMove(Mode p, MouseEvent e, ViewPort port) {
		record("moved", p, e, port);
		super.sendMove(p, e, port);
	}

	/**
	 * Writes the capture: its header "//CindyCapture", "//Port" with the settings line of the view,
	 * then "//Capture" with the recorded events, which "//Script" ends.
	 */
	public void writeCapture(PrintWriter out, ViewPort port) {
		out.println(SaveCaptureToFile.CAPTURE_HEADER);
		out.println("//Port");
		StringBuilder header = new StringBuilder();
		header.append("width=").append(port.getWidth()).append(";height=").append(port.getHeight());
		if (port instanceof EuclideanPort) {
			EuclideanPort ep = (EuclideanPort) port;
			header.append(";mesh=").append(ep.rectangularMesh.isEnabled())
				.append(";axes=").append(ep.axes.isEnabled())
				.append(";snap=").append(ep.snapToggle.isEnabled())
				.append(";scale=").append(ep.transform.scale)
				.append(";originx=").append((int) ep.transform.origin.x)
				.append(";originy=").append((int) ep.transform.origin.y)
				.append(";deltaFactor=").append(ep.transform.deltaFactor);
		}
		out.println(header);
		out.println("//Capture");
		synchronized (events) {
			for (String line : events) {
				out.println(line);
			}
		}
		// The reader takes events up to this line; the free points may follow it.
		out.println(SaveCaptureToFile.SCRIPT_SECTION);
	}
}
