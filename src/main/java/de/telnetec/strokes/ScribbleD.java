/*
 * Scribble mode whose analyzers and hinters are fixed arrays, each paired with a boolean array by
 * index. The overriding methods return these arrays themselves, not copies, so any change a caller
 * makes affects this mode.
 */
package de.telnetec.strokes;

import scribble.ArrowAnalyzer;
import scribble.CircleScribble;
import scribble.DeleteAllScribble;
import scribble.FakeAnalyzer;
import scribble.InfoScribble;
import scribble.LineScribble;
import scribble.PointStroke2;
import scribble.PolyLineStroke;
import scribble.RedoStroke;
import scribble.RightClickStroke;
import scribble.SelectStroke;
import scribble.UndoStroke;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterDistTextHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.LineIntHinter;
import de.telnetec.strokes.hinter.PercentCoveredTxtH;
import de.telnetec.strokes.hinter.ProjLenTxtHinter;
import de.telnetec.strokes.hinter.RedLineHinter;
import de.telnetec.strokes.hinter.SegmentizerTxtHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.StrokeHinter;
import de.telnetec.strokes.hinter.TextOverlayHinter;
import de.telnetec.strokes.hinter.ZebraHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

/**
 * Scribble mode with its analyzers, hinters and their flags.
 */
@Application
public class ScribbleD extends ScribbleMode
{
	/**
	 * Order matters: flag i in analyzerFlags belongs to analyzer i, so adding or removing an
	 * analyzer means editing both arrays at the same position.
	 */
	private Analyzer[] analyzers =
	{
		new SelectStroke(), new PointStroke2(), new LineScribble(),
		new scribble.CircleScribble(), new UndoStroke(), new RedoStroke(),
		new FakeAnalyzer(),
		new PolyLineStroke(),
		new DeleteAllScribble(),
		new ArrowAnalyzer(), new RightClickStroke() ,
		new InfoScribble()
	};

	/**
	 * Twelve flags for twelve analyzers; only FakeAnalyzer and ArrowAnalyzer are switched off.
	 */
	private boolean[] analyzerFlags =
	{
		true, // SelectStroke
		true, // PointStroke2
		true, // LineScribble
		true, // CircleScribble
		true, // UndoStroke
		true, // RedoStroke
		false, // FakeAnalyzer
		true, // PolyLineStroke
		true, // DeleteAllScribble
		false, // ArrowAnalyzer
		true, // RightClickStroke
		true // InfoScribble
	};

	/**
	 * Declared before elements, and field initializers run in text order, so the array below picks
	 * up this instance. It receives this mode itself rather than an analyzer array.
	 */
	private ScribbleShape confidenceHinter = new AnalyzerConfidenceH(this);

	private ScribbleShape[] elements =
	{
		new AreaHinter(),
		new ZebraTraceHinter(),
		new ZebraHinter(),

		new LineIntHinter(),
		new CenterHinter(), new ProjLenTxtHinter(), new CenterDistTextHinter(),
		new PercentCoveredTxtH(),
		new SegmentsHinter(),
		new StrokeHinter(),

		new RedLineHinter(), confidenceHinter, TextOverlayHinter.getInstance(),
		new SegmentizerTxtHinter()
	};

	/**
	 * Fourteen flags for the fourteen hinters, in the same order; only the second, for
	 * ZebraTraceHinter, is on.
	 */
	private boolean[] elementFlags =
	{
		false, true, false, false,

		false, false, false, false, false, false, false, false, false,

		false
	};

	@Override
	public Analyzer[] createAnalyzers()
	{
		return analyzers;
	}

	@Override
	public boolean[] getAnalyzerFlags()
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
