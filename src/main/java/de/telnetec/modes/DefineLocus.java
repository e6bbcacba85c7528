package de.telnetec.modes;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Anchored;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.Movable;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Mode for defining loci.
 */
@Application
public class DefineLocus extends Mode {
    private static final Logger logger = Logger.getLogger("de.telnetec.modes.DefineLocus");

    /**
     * The locus algo.
     */
    protected Locus locus;

    /**
     * For the replacement of loci by nice conics.
     */
    protected LocusConic conicLocus;
    protected LocusFlat flatLocus;

    /**
     * For the replacement of loci by intervals.
     */
    protected LocusInterval intervalLocus;

    /**
     * The dependent elements.
     */
    ArrayList<Algorithm> dependents;

    /**
     * The point source.
     */
    protected PointConstructor pointSource;

    /**
     * The road.
     */
    PGElement road;

    /**
     * The mover point.
     */
    PGElement mover;

    /**
     * The tracer.
     */
    PGElement tracer;

    /**
     * Suffix appended to getKeyPrefix() to build the localized status message. Each selection step
     * overwrites it, and handleClick sends it at the end of every click.
     */
    String statusKey = "";
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * The algorithms are created without a context; setPort assigns it once the dispatcher is
     * known.
     */
    public DefineLocus() {
        locus = new Locus();
        intervalLocus = new LocusInterval();
        conicLocus = new LocusConic();
        flatLocus = new LocusFlat();
    }

    /**
     * Start Locus mode.
     */
    @Override
    public void reset() {
        // Clears all three roles, so the next click starts again at mover selection.
        super.reset();
        dispatcher.geometry.clearSelection();
        mover = null;
        road = null;
        tracer = null;

        pointSource = dispatcher.kernelHelper;
        de.telnetec.Application.scheduler.update(dispatcher);
        dispatcher.sendMessage(Localizer.get(getKeyPrefix() + "_Startup"));
    }

    public void refresh() {}

    /**
     * Set port. Used in {@link #mousePressed}.
     */
    @Override
    public void setPort(Dispatcher disp) {
        super.setPort(disp);
        locus.setContext(dispatcher.geometry.getContext());
        conicLocus.setContext(dispatcher.geometry.getContext());
        flatLocus.setContext(dispatcher.geometry.getContext());
        intervalLocus.setContext(dispatcher.geometry.getContext());
    }

    /**
     * Update feedback and finish definition.
     */
    @Override
    public void mousePressed(MouseEvent e, Vec mp, ViewPort port) {
        port.translateElement(pointSource, e.getX(), e.getY());
        handleClick();
    }

    /**
     * Doing nothing. See {@link #mousePressed}.
     */
    @Override
    public void mouseReleased(MouseEvent e, Vec mp, ViewPort port) {
    }

    /**
     * The first candidate in a click becomes the mover. A second candidate in the same click
     * clears it and fails, so an ambiguous click yields no mover. claimRoad and claimTracer follow
     * the same rule.
     */
    private boolean claimMover(PGElement t) {
        if (mover == null) {
            mover = t;
        } else {
            mover = null;
            statusKey = "_MoverMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    private boolean claimRoad(PGElement t) {
        if (road == null) {
            road = t;
        } else {
            road = null;
            statusKey = "_RoadMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    private boolean claimTracer(PGElement t) {
        if (tracer == null) {
            tracer = t;
        } else {
            tracer = null;
            statusKey = "_TracerMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }

    /**
     * Constructs the mover and the road.
     */
    private void selectMover() {
        // Points are checked before lines. After a point or line is hit, the status names that
        // kind, but it survives only when no mover is found, because every mover branch below
        // overwrites it.
        statusKey = "_Startup";

        // see if a clicked point can be moved
        for (int i = 0; i < pointSource.pointCount(); i++) {
            PGElement t = pointSource.getPoint(i);
            if (t.algorithm instanceof Movable) {
                if (!claimMover(t)) return;
            }
            statusKey = "_PointNotFree";
        }

        // see if a clicked line can be moved
        for (int i = 0; i < pointSource.lineCount(); i++) {
            PGElement t = pointSource.getLine(i);
            if (t.algorithm instanceof Movable) {
                if (!claimMover(t)) return;
            }
            statusKey = "_LineNotFree";
        }

        // we have a mover now
        if (mover != null) {
            // The algorithms depending on the mover; the tracer checks below rely on this list.
            dependents = dispatcher.geometry.dependencies.get(mover.algorithm);
            dispatcher.geometry.setMarked(mover, true);
            // For PointOnLine, PointOnCircle and Through movers, input 0 is taken as the road.
            // handleClick then goes straight on to tracer selection.
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setMarked(road, true);
                statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
                return;
            }
            if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setMarked(road, true);
                statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
                return;
            }
            if (mover.algorithm instanceof Through) {
                // pick up the point that we'll be attached to
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setMarked(road, true);
                statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
                return;
            }
            // A free point needs its road chosen from its incidences; with none, the mover is
            // dropped again.
            if (mover.algorithm instanceof FreePoint) {
                if (mover.incidences.isEmpty()) {
                    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    dispatcher.geometry.setMarked(mover, false);
                    mover = null;
                    dependents = null;
                    return;
                }
                statusKey = "_SelectRoadCL";
                return;
            }
            // Any other movable element requires an explicit road click.
            statusKey = "_SelectRoad";
            return;
        }

        // no mover now
        if (!statusKey.equals("_Startup")) toolkit.beep();
    }

    /**
     * Constructs the road.
     */
    private void selectRoad() {
        // did we unclick the mover?
        if (pointSource.contains(mover)) {
            // Clicking the mover again deselects it; dependents is recomputed when the next mover
            // is chosen.
            dispatcher.geometry.setMarked(mover, false);
            statusKey = "_SelectNewMover";
            mover = null;
            return;
        }

        // if we have a free point then the road is not uniquely determined

        if (mover instanceof PGPoint) {
            // lines and conics incident to the mover may be the road

            for (int i = 0; i < pointSource.lineCount(); i++) {
                // Only lines and conics listed among the mover's incidences qualify. Two
                // qualifying elements under one click make claimRoad fail and leave the road
                // unset.
                PGLine t = pointSource.getLine(i);
                // is this line incident to a selected point?
                boolean selLine = mover.incidences.contains(t);
                if (selLine) {
                    if (!claimRoad(t)) return;
                }
            }
            for (int i = 0; i < pointSource.conicCount(); i++) {
                PGConic t = pointSource.getConic(i);
                // is this conic incident to a selected point?
                boolean selConic = mover.incidences.contains(t);
                if (selConic) {
                    if (!claimRoad(t)) return;
                }
            }
        } // mover is PGPoint

        // if no road selected then something is wrong
        if (road == null && (pointSource.lineCount() != 0 || pointSource.conicCount() != 0)) {
            // Only a line or conic hit that produced no road triggers this; a click on points or
            // empty space keeps the previous status. For a mover that is not a point, no road is
            // claimed above, so any line or conic hit ends here.
            statusKey = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }

        // we have a road now
        if (road != null) {
            statusKey = "_SelectTracer";
            dispatcher.geometry.setMarked(road, true);
        }
    }

    /**
     * Determining if the selected {@link #tracer} is brought to life by a point
     * on line relation and a locus on that point.
     */
    private boolean hasPointOnLineRelation() {
        // True when another PointOnLine among the mover's dependents has the tracer's algorithm
        // among its own dependents.
        for (Algorithm a : dependents) {
            if (a != mover.algorithm) {
                if (a instanceof PointOnLine) {
                    ArrayList<Algorithm> pathToMover = dispatcher.geometry.dependencies.get(a);
                    if (pathToMover.contains(tracer.algorithm)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Determine if the selected {@link #tracer} is brought to life by a through
     * relation and a locus on the start point.
     */
    private boolean hasThroughRelation() {
        // Same test as hasPointOnLineRelation, but for an intermediate Through relation.
        for (Algorithm a : dependents) {
            if (a != mover.algorithm) {
                if (a instanceof Through) {
                    ArrayList<Algorithm> pathToMover = dispatcher.geometry.dependencies.get(a);
                    if (pathToMover.contains(tracer.algorithm)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Set when the tracer depends on the mover and not through a
     * {@link Through} relation.
     */
    private boolean dependentTracer = false;

    /**
     * Picks the tracer.
     */
    private void selectTracer() {
        // did we unclick the mover?
        if (pointSource.contains(mover)) {
            // Clicking the mover again drops both the mover and the road.
            dispatcher.geometry.setMarked(mover, false);
            dispatcher.geometry.setMarked(road, false);
            mover = null;
            road = null;
            statusKey = "_SelectNewMover";
            return;
        }
        // did we unclick the road?
        if (pointSource.contains(road)) {
            // Clicking the road drops it. An Anchored mover is dropped as well, so selection
            // restarts from the mover.
            dispatcher.geometry.setMarked(road, false);
            road = null;
            statusKey = "_SelectNewRoad";
            // mover anchors on the road
            if (mover.algorithm instanceof Anchored) {
                dispatcher.geometry.setMarked(mover, false);
                mover = null;
                statusKey = "_SelectNewMover";
            }
            return;
        }

        // can we click on a dependent element?
        //
        // "Wenn dieses Flag gesetzt ist wird tracer set, ohne dass
        // geprueft wird, ob das tracer von mover abhaengt."
        boolean varDep = true;

        // all elements that can be the tracer
        boolean ok;

        // tracer point?
        for (int i = 0; i < pointSource.pointCount(); i++) {
            PGElement t = pointSource.getPoint(i);
            // varDep is always true here, so the dependents test never filters. Points are claimed
            // before lines, conics and circles, and any two hits across these loops make
            // claimTracer fail. Whether the tracer depends on the mover only feeds dependentTracer
            // below.
            if (dependents.contains(t.algorithm) || varDep) {
                if (!claimTracer(t)) return;
            }
        }
        // tracer line?
        for (int i = 0; i < pointSource.lineCount(); i++) {
            PGElement t = pointSource.getLine(i);
            if (dependents.contains(t.algorithm) || varDep) {
                if (!claimTracer(t)) return;
            }
        }
        // tracer conic?
        for (int i = 0; i < pointSource.conicCount(); i++) {
            PGElement t = pointSource.getConic(i);
            if (dependents.contains(t.algorithm) || varDep) {
                if (!claimTracer(t)) return;
            }
        }
        // tracer circle?
        for (int i = 0; i < pointSource.circleCount(); i++) {
            PGElement t = pointSource.getCircle(i);
            if (dependents.contains(t.algorithm) || varDep) {
                if (!claimTracer(t)) return;
            }
        }

        // what about the tracer?
        if (tracer == null) {
            if (pointSource.pointCount() != 0) {
                statusKey = "_TracerNotDependentOnMover";
                toolkit.beep();
                return;
            }
        }

        // we have a tracer now
        if (tracer != null) {
            // dependentTracer is set only when the tracer depends on the mover and no Through
            // relation links them.
            ok = dependents.contains(tracer.algorithm);
            dependentTracer = ok && !hasThroughRelation();
            // A tracer reached through a second PointOnLine is rejected. The mover and road stay
            // marked, so the next click can pick another tracer.
            if (hasPointOnLineRelation()) {
                statusKey = "_HasPointOnLine";
                toolkit.beep();
                tracer = null;
                return;
            }
            statusKey = "_GeneratingLocus";
            dispatcher.geometry.setMarked(tracer, true);
        } // tracer
    }

    /**
     * Creates an interval locus; used by {@link #handleClick} when the road
     * is a segment.
     */
    protected void createLocus() {
        // Used for segment roads. Afterwards the roles are cleared and intervalLocus is replaced,
        // so the inserted arc stays with the used algorithm instance.
        de.telnetec.Application.scheduler.update(dispatcher);
        intervalLocus.setInputs(new PGElement[] {
            mover, road, tracer
        });
        intervalLocus.createElements(dispatcher);
        intervalLocus.updateState();
        intervalLocus.restart();
        intervalLocus.getDegree();

        PGElement arc = intervalLocus.getOutputs()[0];
        ((PGLocus) arc).tracerMode = intervalLocus.isBaseLine();
        // The locus is independent unless the tracer depends on the mover directly.
        arc.setIndependent(!dependentTracer);
        arc.style = dispatcher.toolDefaults.createSettings();
        dispatcher.insertElement(arc);

        dispatcher.geometry.setMarked(arc, true);
        // The tracer's appearance is copied first, then overridden: point tracers give size 3.0,
        // other tracers pen style 2.
        arc.getAppearance().copyFrom(tracer.getAppearance());
        if (tracer instanceof PGPoint) {
            arc.getAppearance().setSize(3.0);
        } else {
            arc.getAppearance().setPenStyle(2);
        }

        dispatcher.geometry.setMarked(mover, false);
        dispatcher.geometry.setMarked(road, false);
        dispatcher.geometry.setMarked(tracer, false);

        mover = null;
        road = null;
        tracer = null;
        intervalLocus = new LocusInterval();
        intervalLocus.setContext(dispatcher.geometry.getContext());
        dispatcher.actionLog.record((Repaint) null);

        // refresh the toolbox buttons
        de.telnetec.Application.scheduler.update(dispatcher);
        // notify statusbar
        dispatcher.sendMessage(Localizer.get(getKeyPrefix() + statusKey));
    }

    /**
     * Fills one role per click in the order mover, road, tracer. The click that supplies the last
     * role also builds the locus in the same call.
     */
    protected void handleClick() {
        // determine mover, road, and tracer in this order
        if (mover == null) selectMover();
        else if (road == null) selectRoad();
        else if (tracer == null) selectTracer();

        // all three found: create the locus
        if (mover != null && road != null && tracer != null) {
            // a segment as road gives an interval locus
            if (road instanceof PGArrowSegment) {
                createLocus();
                logger.debug("Segment defined");
                return;
            }

            de.telnetec.Application.scheduler.update(dispatcher);
            locus.setInputs(new PGElement[] {
                mover, road, tracer
            });
            locus.createElements(dispatcher);
            locus.updateState();
            locus.restart();
            locus.getDegree();

            PGElement flatLocusE = null, conicLocusE = null;
            PGLocus l = (PGLocus) locus.getOutputs()[0];

            // prepare conic and flat replacements of the locus
            if (!locus.broken && Cindy.replaceLoci) {
                logger.debug("Conic Locus");
                l.attach(dispatcher);
                l.refresh();
                conicLocus.kind = locus.kind;
                conicLocus.setInputs(locus.getInputs());
                conicLocus.createElements(dispatcher);
                conicLocus.getOutputs()[0].attach(dispatcher);
                conicLocus.updateState();
                conicLocus.restart();
                conicLocus.getDegree();
                logger.debug("Flat Locus");
                flatLocus.kind = locus.kind;
                flatLocus.setInputs(locus.getInputs());
                flatLocus.createElements(dispatcher);
                flatLocus.getOutputs()[0].attach(dispatcher);
                flatLocus.updateState();
                flatLocus.restart();
                flatLocus.getDegree();
                flatLocusE = flatLocus.getOutputs()[0];
                conicLocusE = conicLocus.getOutputs()[0];
                flatLocusE.style = dispatcher.toolDefaults.createSettings();
                conicLocusE.style = dispatcher.toolDefaults.createSettings();
                l.tracerMode = locus.isBaseLine();
            }

            PGElement locusR = dispatcher.insertElement(l);
            System.err.println("inserted " + locusR);
            // The flat replacement is tried before the conic one. When inserting it returns l, l
            // is deleted and the replacement inserted in its place; otherwise the replacement is
            // deleted and the conic one is tried the same way.
            if (locusR == l && Cindy.replaceLoci && !locus.broken) {
                System.err.println("test");
                if (dispatcher.insertElement(flatLocusE) == l) {
                    dispatcher.deleteElement(l);
                    locusR = dispatcher.insertElement(flatLocusE);
                    flatLocusE.style = dispatcher.toolDefaults.createSettings();
                } else {
                    dispatcher.deleteElement(flatLocusE);
                    if (dispatcher.insertElement(conicLocusE) == l) {
                        dispatcher.deleteElement(l);
                        locusR = dispatcher.insertElement(conicLocusE);
                        conicLocusE.style = dispatcher.toolDefaults.createSettings();
                    } else {
                        dispatcher.deleteElement(conicLocusE);
                    }
                }
            }

            dispatcher.geometry.setMarked(locusR, true);
            locusR.getAppearance().copyFrom(tracer.getAppearance());
            locusR.setIndependent(!dependentTracer);
            // Size and pen style are only adjusted for drawable results.
            if (locusR.isDrawable()) {
                if (tracer instanceof PGPoint) {
                    locusR.getAppearance().setSize(3.0);
                } else {
                    locusR.getAppearance().setPenStyle(2);
                }
            }

            dispatcher.geometry.setMarked(mover, false);
            dispatcher.geometry.setMarked(road, false);
            dispatcher.geometry.setMarked(tracer, false);

            mover = null;
            road = null;
            tracer = null;
            // Fresh algorithm instances keep the inserted locus with the used ones; their context
            // must be set again here, as setPort did initially.
            locus = new Locus();
            conicLocus = new LocusConic();
            flatLocus = new LocusFlat();
            locus.setContext(dispatcher.geometry.getContext());
            conicLocus.setContext(dispatcher.geometry.getContext());
            flatLocus.setContext(dispatcher.geometry.getContext());
            dispatcher.actionLog.record((Repaint) null);
            // refresh the toolbox buttons
            de.telnetec.Application.scheduler.update(dispatcher);
        } else {
            // refresh the toolbox buttons
            de.telnetec.Application.scheduler.update(dispatcher);
        }
        // notify statusbar
        dispatcher.sendMessage(Localizer.get(getKeyPrefix() + statusKey));
    }
}
