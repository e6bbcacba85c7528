/*
 * Recognizes a stroke made of exactly two segments that ends close to where it began and turns it
 * into a right-button click menu. evaluate requires the first segment's normal y and the second
 * segment's negated normal y both to be near 1, with little deviation from straight lines. execute
 * replays a right-button press and release at the stroke's last point through the view's
 * GenericListener, with the dispatcher's tertiary mode set as pending.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class RightClickStroke extends AbstractAnalyzer
{
	private AnalyzerOverlay[] strokes =
	{
		new SegmentizerDistiller()
	};

	/**
	 * Allowed distance of the normal y value from 1. For example, 0.9 passes (0.1) and 0.8 fails
	 * (0.2).
	 */
	private static final double TOLERANCE = 0.15;

	/**
	 * Start and end may be at most 15 pixels apart, compared squared.
	 */
	private static final int MAX_LENGTH_SQ = 15 * 15;

	private static final double MAX_DEVIATION = 0.3;

	@Override
	public int evaluate()
	{
		Stroke2 strokeData = stroke.getStrokeData();
		Segments data = SegmentizerDistiller.getSegments(strokeData);

		if (data.getSegmentCount() != 2)
			return 0;

		if(data.getMaxDist() > MAX_DEVIATION)
			return 0;

		if (
			Math.abs(data.getNormalY(0) - 1) > TOLERANCE 
			||
			Math.abs(data.getNegatedNormalY(1) - 1) > TOLERANCE 
		)
		  return 0;		
		
		// start and end must lie close together
		if (strokeData.getFirst().distanceSq(strokeData.getLast()) > MAX_LENGTH_SQ)
			return 0;

		// Scores 105 when every check passes.
		return 105;
	}

	@Override
	public AnalyzerOverlay[] getStrokes()
	{
		return strokes;
	}

	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		g.setColor(Color.black);
		g.drawString("Menu", x + 2, y + 22);
	}
	
	private Vec scratch = new Vec(0, 0, 0);

	@Override
	public void execute(Dispatcher builder, ViewPort view)
	{
		ScribblePoint point = stroke.getStrokeData().getLast();
		
		view.mapVecFromPixel(point.getX(), point.getY(), scratch);
		
		// The same right-button event serves for both press and release, with a click count of 1.
		MouseEvent e = new MouseEvent(view, 0, System.currentTimeMillis(), MouseEvent.BUTTON3_MASK, point.getX(), point.getY(), 1, false);
		GenericListener listener = GenericListener.forView(builder);
		// The pending mode is set before the press, so the listener handles the click with the
		// tertiary mode.
		listener.setPendingMode((Mode) builder.tertiaryMode.value);
		listener.mousePressed(e);
		listener.mouseReleased(e);
	}

	@Override
	public String getTitleKey()
	{
		return "scribble.rightclick";
	}
}
