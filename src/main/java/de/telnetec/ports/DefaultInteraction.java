package de.telnetec.ports;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.animations.Scribble;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.geometry.Animator;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Formula;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Creates the views of a Euclidean port: points, lines and segments, conics and arcs, polygons,
 * angles, texts and buttons, and the script objects.
 */
public class DefaultInteraction implements GeometryVisitor {

	protected final ViewPort port;

	public DefaultInteraction(ViewPort port) {
		this.port = port;
	}

	@Override
	public ElementPort visit(PGPoint point) {
		return pointView(point);
	}

	/** The dot of a point, or in a polar view the pole of a line. */
	protected ElementPort pointView(PGFlat point) {
		return new GenericPoint(point, port) {
			@Override
			public void update() {
				// The dot's radius is the point size of the point's style.
				radius = element.getStyle().getPointSize();
				super.update();
				// A point with no screen point here (at infinity in the plane) is neither drawn
				// nor hit, as getClickArea has nothing clickable for it.
				enabled &= port.mapVecToPoint(((PGFlat) element).coords, position);
			}

			// The dot is the main drawing; paint adds the label and its connector above it.
			@Override
			public void drawMainBuffer(Graphics2D g) {
				mainBuffer.renderPort(port.getRenderer(), g);
				drawScribble(g);
			}

			/**
			 * A point rendered with its scribble (outlined, the render attribute: drawn freehand
			 * or carrying the stroke being drawn) shows its strokes in its colour, kept relative
			 * to it and divided by the zoom.
			 */
			private void drawScribble(Graphics2D g) {
				Scribble scribble = element.getScribble();
				if (scribble == null || !element.style.outlined) {
					return;
				}
				double scale = port.getPixelScale();
				Path2D.Double path = new Path2D.Double();
				for (Vector<Point2> stroke : scribble.strokes) {
					for (int i = 0; i < stroke.size(); i++) {
						double x = position.getX() + stroke.elementAt(i).x * scale;
						double y = position.getY() + stroke.elementAt(i).y * scale;
						if (i == 0) {
							path.moveTo(x, y);
						} else {
							path.lineTo(x, y);
						}
					}
				}
				java.awt.Stroke old = g.getStroke();
				g.setColor(getElementColor());
				g.setStroke(new BasicStroke(Math.max(1, element.style.getThickness()),
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g.draw(path);
				g.setStroke(old);
			}

			@Override
			public void drawOverlay(Graphics2D g) {
				paint(g);
			}
		};
	}

	@Override
	public ElementPort visitFlat(PGFlat line) {
		return new SegmentLabel(line, port);
	}

	@Override
	public ElementPort visit(PGArrowSegment segment) {
		return new SegmentLabel(segment, port);
	}

	@Override
	public ElementPort visit(PGConic conic) {
		return new ConicPort(conic, port);
	}

	@Override
	public ElementPort visitArrowConic(ArrowConic arc) {
		return new ConicArcView(arc, port);
	}

	@Override
	public ElementPort visit(PGPolygon polygon) {
		return new PolygonShape(polygon, port);
	}

	/**
	 * A locus is drawn as the curve through the points that its traced element runs through, or,
	 * literal, as the traced point at each step.
	 */
	@Override
	public ElementPort visit(PGLocus locus) {
		return new ElementPort(locus, port) {
			/** The drawn points, in pairs, for the hit test. */
			ArrayList<Vec> pairs = new ArrayList<Vec>();

			@Override
			public void render() {
				mainBuffer.clear();
				enabled = element.isShown();
				mainBuffer.setLineColor(getElementColorFaded());
				mainBuffer.setPointColor(getElementColorFaded());
				mainBuffer.setAlpha(port.darkener.adjustAlpha(element.getAlpha(element.getStyle())));
				mainBuffer.setPointSize(element.getStyle().getPointSize());
				mainBuffer.setLineSize(element.getStyle().lineSize);
				mainBuffer.setDashType(element.getStyle().getZOrder());
				Vec[] points = new Vec[LOCUS_STEPS];
				for (int i = 0; i < points.length; i++) {
					points[i] = new Vec(0, 0, 0);
				}
				// a literal locus draws the traced point itself, getDraftingPointsWidth times a turn
				boolean literal = locus.isLiteral();
				int n = locus.computeDraftingPoints(points.length,
						literal ? 1.0 / locus.getDraftingPointsWidth() : 0.02, points,
						element.dispatcher.geometry);
				pairs = new ArrayList<Vec>();
				// a closed run ends on the tracer's place, from which the step to points[0] starts;
				// a run along a segment ends at its end or where the tracer is undefined, not closed
				boolean closed = n < points.length && !(locus.algorithm instanceof LocusInterval);
				for (int i = 1; i < n || i == n && closed; i++) {
					Vec p = points[i - 1], q = literal ? p : points[i % n];
					// a step through infinity would join the curve's two far ends across the view
					if ((p.x * q.x + p.y * q.y + p.z * q.z) * p.z * q.z < 0)
						continue;
					pairs.add(p);
					pairs.add(q);
					if (literal)
						mainBuffer.drawPoint(p);
				}
				if (!literal)
					mainBuffer.drawPolyline(pairs);
			}

			/** A press within 6 pixels of the drawn curve picks the locus. */
			@Override
			public boolean hitTest(int x, int y) {
				return hitsPairs(pairs, x, y);
			}
		};
	}

	/** The most points a locus is drawn through. */
	private static final int LOCUS_STEPS = 1000;

	@Override
	public ElementPort visitFunction(PGFunction function) {
		return null;
	}

	/** A text; a plot calculation draws, under it, the graph of its formula by the script's plot. */
	@Override
	public ElementPort visitText(PGText text) {
		return new EditableText2(text, port) {
			@Override
			public void render() {
				mainBuffer.clear();
				// the plot samples the view's width, so it waits until the view has one
				if (element.algorithm instanceof Calculation calc && calc.getType() == Calculation.PLOT
						&& port.getWidth() > 0) {
					ScriptLanguage cs = element.dispatcher
							.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
					ScriptResult plot = cs.compile("plot(" + calc.getFormula() + ")", "Plot");
					if (plot != null) {
						mainBuffer.setLineColor(getElementColorFaded());
						cs.setActiveView(port);
						((CindyScriptCompiler) cs).setDrawBuffer(mainBuffer);
						plot.evaluate();
						((CindyScriptCompiler) cs).clearDrawBuffer();
					}
				}
			}

			@Override
			public void drawMainBuffer(Graphics2D g) {
				mainBuffer.renderPort(port.getRenderer(), g);
				paint(g);
			}
		};
	}

	@Override
	public ElementPort visit(TextDockable text) {
		return new LabelPort(text, port);
	}

	@Override
	public ElementPort visit(PGTG transformation) {
		return new LabelPort(transformation, port);
	}

	@Override
	public ElementPort visit(PGMElement element) {
		return null;
	}

	/** An animation's view is its play/pause button, docked with the other port buttons. */
	@Override
	public ElementPort visit(Animator animator) {
		PortButtonDocking docking = PortButtonDocking.getInstance(animator.dispatcher);
		docking.register(animator);
		animator.setDockingStrategy(docking);
		return new PortButton(animator, port);
	}

	/** Angles and iterated function systems are the traceable elements with a view of their own. */
	@Override
	public ElementPort visit(TraceableElement element) {
		if (element instanceof Formula) {
			return new AngleArcPainter(element, port);
		}
		if (element instanceof IfsElement) {
			return new IfsPainter(element, port);
		}
		return null;
	}

	@Override
	public ElementPort visitBasisElement(BasisElement basis) {
		return new LabelPort(basis, port);
	}

	@Override
	public ElementPort visitFormulaElement(FormulaElement formula) {
		return new GenericCSObject(formula, port) {
		};
	}
}
