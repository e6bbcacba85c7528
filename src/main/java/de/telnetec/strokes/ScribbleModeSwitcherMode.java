/*
 * Mode that reads groups of modes from preferences and records the mouse stroke on a scribble
 * layer. On release it switches mode according to whichever analyzer is most confident. The
 * configuration is loaded lazily by the first press, drag or release, and the load is tried again
 * on every event until it succeeds. Press creates a fresh layer and hands it to all analyzers and
 * overlays, and drag adds points. Release adds the last point and compares confidences: the
 * previous/next analyzer performs its own switch, while a group analyzer sets its group's first
 * mode.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.FadeMessageHinter;
import de.telnetec.strokes.hinter.LayerOverlayHinter;
import de.telnetec.strokes.mswanalyzer.MSwNext;
import de.telnetec.strokes.mswanalyzer.MSwPrev;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * configuration: each property cinderella.scribblemodeswitcher.group.<i>x</i>,
 * x=0,...,n-1, holds tokens separated by a semicolon:<br>
 * <tt>Analyzer;Mode1Name;Mode2Name;...</tt>
 */
@Application
public class ScribbleModeSwitcherMode extends Mode
{
	private static final Logger LOGGER = Logger.getLogger(ScribbleModeSwitcherMode.class.getName());

	public static final String CONFIG_KEY = "cinderella.scribblemodeswitcher";

	public static final String GROUP_SUFFIX = ".group";

	public static final String ANALYZER_PACKAGE = "de.telnetec.strokes.mswanalyzer";

	private ScribbleLayer layer;

	private Analyzer[] analyzers;

	/**
	 * Row i holds the modes named in group property i, in configured order; only element 0 is used
	 * when analyzer i wins.
	 */
	private Mode[][] groupModes;

	private AnalyzerOverlay[] overlays;

	private Analyzer next;

	private Analyzer prev;

	private LayerOverlayHinter overlayHint = new LayerOverlayHinter();

	private FadeMessageHinter messageHinter;

	/**
	 * Stays false after any configuration error, so every following mouse event calls
	 * loadConfiguration again.
	 */
	private boolean configured = false;

	public void loadConfiguration()
	{
		// Counting stops at the first missing index, so with groups 0, 1 and 3 defined only two
		// groups are read and group 3 is ignored.
		int num = 0;
		while (Preferences.getProperty(CONFIG_KEY + GROUP_SUFFIX + "." + num, (String) null) != null)
			num++;
		if (LOGGER.isDebugEnabled()) LOGGER.debug("num = " + num);
		analyzers = new Analyzer[num];
		groupModes = new Mode[num][];
		for (int i = 0; i < num; i++)
		{
			String cur = Preferences.getProperty(CONFIG_KEY + GROUP_SUFFIX + "." + i, (String) null);
			if (LOGGER.isDebugEnabled()) LOGGER.debug("i = " + i + "; cur = " + cur);
			StringTokenizer st = new StringTokenizer(cur, ";");
			if (st.countTokens() < 2)
			{
				LOGGER.error("error in configuration #" + i + ": too little arguments");
				// Returning here leaves configured false and the arrays partly filled; the next
				// event starts the whole load over.
				return;
			}
			else
			{
				// first token = name of the analyzer
				String analyzername = st.nextToken();
				// create corresponding analyzer
				analyzers[i] = createAnalyzer(analyzername);
				if (analyzers[i] == null) return;
				LOGGER.debug("analyzer created.");
				// following tokens = modes
				groupModes[i] = new Mode[st.countTokens()];
				if (LOGGER.isDebugEnabled()) LOGGER.debug("modes[i].length = "
						+ groupModes[i].length);

				// Reads as many mode names as were left once the analyzer token was taken; for
				// example, "A;M1;M2" yields two modes.
				for (int j = 0; j < groupModes[i].length; j++)
				{
					String modename = st.nextToken();
					LOGGER.debug("modename = " + modename);
					groupModes[i][j] = application.modes.getMode(modename, null);
					if (LOGGER.isDebugEnabled()) LOGGER.debug("modename = " + modename
							+ "; modes[i][j] = " + groupModes[i][j]);
					if (groupModes[i][j] == null)
					{
						LOGGER
							.error("config #" + i + ": could not find Mode "
									+ modename);
						return;
					}
				}
			}
		}
		// create Analyzers for next / previous
		prev = new MSwPrev(groupModes);
		next = new MSwNext(groupModes);

		// Overlays are gathered without duplicates, checked by contains, so an overlay shared by
		// several analyzers gets its layer set once per press.
		Vector v = new Vector();
		addOverlays(prev, v);
		addOverlays(next, v);
		// save all analyzersOverlays
		for (int i = 0; i < analyzers.length; i++)
			addOverlays(analyzers[i], v);

		overlays = new AnalyzerOverlay[v.size()];
		for (int i = 0; i < v.size(); i++)
			overlays[i] = (AnalyzerOverlay) v.elementAt(i);

		if (LOGGER.isDebugEnabled())
		{
			for (int i = 0; i < overlays.length; i++)
				LOGGER.debug(i + ": " + overlays[i].getName());
		}
		this.configured = true;
	}

	private void addOverlays(Analyzer analyzer, Vector v)
	{
		AnalyzerOverlay[] ao = analyzer.getOverlays();
		for (int o = 0; o < ao.length; o++)
			if (!v.contains(ao[o]))
				v.addElement(ao[o]);
	}

	/**
	 * creates a specific analyzer for internal usage.
	 */
	private Analyzer createAnalyzer(String classname)
	{
		try
		{
			Class aC = Class.forName(ANALYZER_PACKAGE + "." + classname);

			// A class that exists but is not an Analyzer is logged and yields null, like the
			// failure cases, which makes loadConfiguration stop.
			if (Analyzer.class.isAssignableFrom(aC)) return (Analyzer) aC.newInstance();

			LOGGER.error(classname + " not assignable from Analyzer");
		}
		catch (ClassNotFoundException e)
		{
			LOGGER.error("could not find class " + classname);
		}
		catch (InstantiationException e)
		{
			LOGGER.error("could not instantiate class " + classname, e);
		}
		catch (IllegalAccessException e)
		{
			LOGGER.error("not allowed to instantiate class " + classname, e);
		}
		return null;
	}

	@Override
	public void press(MouseEvent e, Vec from, ViewPort view)
	{
		if (!configured) loadConfiguration();
		if (!configured) return;
		view.addHinter(overlayHint);

		if (layer != null) layer.dispose();
		layer = new ScribbleLayer(view);
		overlayHint.setLayer(layer);

		prev.setLayer(layer);
		next.setLayer(layer);
		for (int i = 0; i < analyzers.length; i++)
			analyzers[i].setLayer(layer);
		for (int i = 0; i < overlays.length; i++)
			overlays[i].setLayer(layer);

		layer.addPoint(ScribblePoint.create(e.getX(), e.getY(), e.getWhen()));
	}

	@Override
	public void release(MouseEvent e, Vec lastClick, ViewPort view)
	{
		if (!configured) loadConfiguration();
		if (!configured) return;
		view.removeHinter(overlayHint);

		layer.addPoint(ScribblePoint.create(e.getX(), e.getY(), e.getWhen()));

		// analyse layer for the best matching analyzer
		int best = -1, idx = -1;
		// A candidate must beat the best so far strictly, so on a tie the earlier one wins: prev,
		// then next, then the group analyzers in order. For example, prev 0, next 40 and group 0
		// at 40 picks next. idx stays -1 unless a group analyzer wins.
		Analyzer bestA = null;

		// previous / next
		int cur = prev.getConfidence();
		if (cur > best)
		{
			best = cur;
			bestA = prev;
		}
		cur = next.getConfidence();
		if (cur > best)
		{
			best = cur;
			bestA = next;
		}

		for (int i = 0; i < analyzers.length; i++)
		{
			Analyzer a = analyzers[i];
			cur = a.getConfidence();
			if (cur > best)
			{
				best = cur;
				bestA = a;
				idx = i;
			}
		}

		// Created once, but added to the view on every release, even when no analyzer reached a
		// positive confidence.
		if (messageHinter == null) messageHinter = new FadeMessageHinter(application, application.editor);
		view.addHinter(messageHinter);

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("bestA.getName() = " + bestA.getName() + "; best = " + best
					+ "; idx = " + idx);
		// A best confidence of zero or less switches nothing.
		if (best <= 0) return;

		// previous and next perform the switch themselves...
		if (bestA == prev)
			bestA.perform(application, view);
		else if (bestA == next)
			bestA.perform(application, view);
		else
		{
			// ...otherwise we switch to the first Mode associated to that
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("switching to: " + groupModes[idx][0].getName());
			application.editor.setMode(groupModes[idx][0]);
		}
	}

	@Override
	public void drag(MouseEvent e, Vec acc, ViewPort view)
	{
		if (!configured) loadConfiguration();
		if (!configured) return;
		layer.addPoint(ScribblePoint.create(e.getX(), e.getY(), e.getWhen()));
	}
}
