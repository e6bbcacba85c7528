/*
 * Redo gesture that reuses UndoStroke's evaluation unchanged, scores it by the negated projection,
 * is enabled only while the action log can redo, and redoes on execute.
 */
package scribble;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

public class RedoStroke extends UndoStroke {
	@Override
	double getScore(ProjectionOverallData pod)
	{
		return pod.getNegatedProjection();
	}
	
	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		g.setColor(Color.black);
		g.drawString("redo", x + 2, y + 22);
	}

	@Override
	public void execute(Dispatcher builder, ViewPort view)
	{
		builder.actionLog.redo();
	}
	
	@Override
	protected boolean isEnabled()
	{
		// app is the dispatcher given through setApp.
		return app.actionLog.canRedo();
	}
	
	@Override
	public String getTitleKey() {
		return "scribble.redo";
	}
}
