/*
 * Scribble mode with twelve analyzers, all enabled, and seven hinters of which only
 * ZebraTraceHinter is on. The four overriding methods return these arrays themselves, so callers
 * share this mode's state and can change it.
 */
package de.telnetec.strokes;

import scribble.DeleteAllScribble;
import scribble.FloorStroke;
import scribble.FreeMassStroke;
import scribble.InfoScribble;
import scribble.RedoStroke;
import scribble.RightClickStroke;
import scribble.RubberStroke;
import scribble.SegmentsStroke;
import scribble.SelectStroke;
import scribble.SpringStroke;
import scribble.SunStroke;
import scribble.UndoStroke;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.StrokeHinter;
import de.telnetec.strokes.hinter.TextOverlayHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

/**
 * Scribble mode with its analyzers, hinters and their flags.
 */
@Application
public class ScribbleP extends ScribbleMode
{
	private Analyzer[] analyzers =
	{
		new DeleteAllScribble(), new UndoStroke(), new RedoStroke(),
		new SelectStroke(),

		new InfoScribble(), new RightClickStroke(),

		new FreeMassStroke(), new FloorStroke(), new SunStroke(),
		new SegmentsStroke(), new RubberStroke(), new SpringStroke()
	};

	/**
	 * Flag i belongs to analyzer i, so both arrays must change together to keep the pairing.
	 */
	private boolean[] analyzerFlags =
	{
		true, // DeleteAllScribble
		true, // UndoStroke
		true, // RedoStroke
		true, // SelectStroke
		true, // InfoScribble
		true, // RightClickStroke
		true, // FreeMassStroke
		true, // FloorStroke
		true, // SunStroke
		true, // SegmentsStroke
		true, // RubberStroke
		true // SpringStroke
	};

	/**
	 * Relies on analyzers being set first, which the order of the fields ensures. Unlike
	 * ScribbleD, this hinter gets the analyzer array rather than the mode.
	 */
	private ScribbleShape confidenceHinter = new AnalyzerConfidenceH(analyzers);

	private ScribbleShape[] elements =
	{
		new AreaHinter(), new ZebraTraceHinter(), new CenterHinter(),
		new SegmentsHinter(), new StrokeHinter(), confidenceHinter,

		TextOverlayHinter.getInstance()
	};

	/**
	 * One flag per hinter in elements, in the same order; index 1 is ZebraTraceHinter.
	 */
	private boolean[] elementFlags =
	{
		false, true, false, false, false, false, false
	};

	@Override
	Analyzer[] createAnalyzers()
	{
		return analyzers;
	}

	@Override
	boolean[] getAnalyzerFlags()
	{
		return analyzerFlags;
	}

	@Override
	ScribbleShape[] createElements()
	{
		return elements;
	}

	@Override
	boolean[] getElementFlags()
	{
		return elementFlags;
	}
}
