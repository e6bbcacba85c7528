package scribble;

import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribbleLayer;

/**
 * Base class for overlays that register themselves with the layer they are given.
 */
abstract class AttachableStroke implements AnalyzerOverlay {
    ScribbleLayer owner;
    
	@Override
	public void setOwner(ScribbleLayer layer)
	{
		if(owner != null)
			owner.removeOverlay(this);
		
		owner = layer;
		layer.addOverlay(this);
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Equality is by name only, so distinct overlays with the same name count as one.
		return getName().equals(((AnalyzerOverlay) o).getName());
	}
}
