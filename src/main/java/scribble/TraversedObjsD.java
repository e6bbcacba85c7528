/*
 * For each point of a stroke, asks the stroke's port to pick elements at the point's coordinates.
 * Each picked element that the collection does not yet contain is added to an ElementCollection
 * stored under NAME.
 */
package scribble;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.PickList;
import de.telnetec.ports.Port;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Collects the geometric elements a stroke passes through.
 */
public class TraversedObjsD extends Distiller
{
	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.distiller.TraversedObjsD");
	public static final String NAME = "Through";
	private ElementCollection traversed;
	private Port port;
	private PickList picks = new PickList();

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		traversed = new ElementCollection();
		stroke.putData(NAME, traversed);
		port = stroke.getPort();
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		// The pick list is reused across points and strokes, so it is emptied first.
		picks.clear();
		port.pick(picks, point.getX(), point.getY());
		for (int i = 0; i < picks.size(); i++)
		{
			PGElement element = picks.get(i).element;
			if (!traversed.contains(element))
			{
				traversed.add(element);
			}
		}
		// Logs the whole collection at debug level after each point.
		for (int i = 0; i < traversed.size(); i++)
		{
			LOG.debug("" + i + traversed.get(i));
		}
	}

	public static ElementCollection from(Stroke stroke)
	{
		return (ElementCollection) stroke.getData(NAME);
	}
}
