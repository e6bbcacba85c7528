/*
 * Lets the user drag an existing point to a new definition while keeping the elements that depend
 * on it. On press the point's dependents are written to text, with a table of names. Unless Shift
 * is held, the point and its dependents are removed and an undo command is built. The text is then
 * reloaded, so the point can be dragged with a PointDragHandler. During the drag the point follows
 * the pointer and is built from the elements under it. On release the point becomes a new element
 * or merges into a picked point, and the dependents are reloaded against it and the undo command
 * pushed.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointFilter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Mode that redefines a point.
 */
@Application
public class RedefinePoint extends Mode {
	private static final Logger logger = Logger.getLogger("de.telnetec.modes.RedefinePoint");

	/**
	 * Pixel offset from the press position to the point. It is added to every drag position, so
	 * the point keeps its distance from the cursor instead of jumping to it.
	 */
	int offsetX;
	int offsetY;
	/**
	 * Restricts picking to points.
	 */
	final PointFilter pointFilter = new PointFilter();

	/**
	 * Null when the press hit no point, which makes drag and release do nothing.
	 */
	private PGPoint movingPoint;
	private ElementType dragger;
	private ArrayList<ElementPort> pickedObjects = new ArrayList<ElementPort>();
	/**
	 * Null when Shift was held during the press.
	 */
	private DeleteElementsCommand undoState;
	
	private Vec tmpVec = new Vec(0,0,0);

	@Override
	public void onPress(MouseEvent evt, Vec mouse, ViewPort port) {
		ElementPort pick=port.findElementByType(pointFilter, evt.getX(), evt.getY());
		if (pick==null)	{
			movingPoint = null;
			return;
		}
		movingPoint = (PGPoint) pick.element;
		
        Point p = new Point();
		port.mapVecToPixel(movingPoint.position, p);
		// A point at pixel (100, 50) pressed at (96, 53) gives an offset of (4, -3); a drag to
		// (200, 200) then places it at (204, 197).
		offsetX=p.x-evt.getX();
		offsetY=p.y-evt.getY();
		String moverName = movingPoint.label;
		if (logger.isDebugEnabled()) {
			logger.debug("mover = " + moverName);
		}
		ArrayList<Algorithm> deps = construction.model.dependentsOf(movingPoint);
		if (logger.isDebugEnabled()) {
			logger.debug("==== dependent on mover  ");
			for (Algorithm al: deps) {
				logger.debug(al.toString());
			}
			logger.debug("====");
					}
		
		// Each label of a dependent maps to itself. The moving point's own label is then taken
		// out.
		Hashtable hashNames = dependentNames(deps);
		hashNames.remove(movingPoint.label);
		
		logHashtable(hashNames);
		movingPoint.setGeometry(construction.model.getGeometry());
		// Dependents are written out before the point's label is cleared and before anything is
		// removed.
		String dependentAsString = dependentsAsString(deps, new ArrayList<PGElement>());	
		movingPoint.clearLabel();
		
		// With Shift held nothing is removed and no undo command is built.
		if (!evt.isShiftDown()) {
			// The point's own algorithm is left out of the dependents collected for undo.
			deps.remove(movingPoint.algorithm);
			ArrayList<StringPGPair> oldState=construction.collectDependents(deps, hashNames);
			construction.model. detach(
movingPoint, false);
			construction.removeElement(movingPoint);
			// The moving point itself is placed first in the undo list.
			oldState.add(0, new StringPGPair(moverName, movingPoint));
			undoState=new DeleteElementsCommand(oldState, construction);
		} else
			undoState=null;
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("loading dependentAsString = " + dependentAsString);
		}

		try {
			// A failing reload is logged and the press continues.
			MessageFormatter.load(construction, dependentAsString, false, hashNames);
		} catch (Exception e) {
			logger.error("could not load dependentAsString", e);
			logger.error("dependentAsString = " + dependentAsString);
		}
		construction.fireChanged();
		// After the reload the point is fetched from the model by its old name, so dragging acts
		// on the element the model now holds.
		movingPoint = (PGPoint) construction.model.findByName(moverName);
		dragger = new PointDragHandler(movingPoint, construction.model);
		
		if (logger.isDebugEnabled()) {
			logger.debug("===========END OF PRESSED============");
		}
	}

	/**
	 * Prints every name mapping, but only when debug logging is on.
	 */
	public static void logHashtable(Hashtable hashNames) {
		if (logger.isDebugEnabled()) {
			logger.debug("==== hash:");
			Enumeration keys = hashNames.keys();
			for (; keys.hasMoreElements(); ) {
				Object key = keys.nextElement();
				logger.debug("in hash: " + key +  "->" + hashNames.get(key) );
			}
			logger.debug("====");
		}
	}

	@Override
	public void onDrag(MouseEvent evt, Vec mouse, ViewPort port) {
		if (movingPoint!=null) {
			pickedObjects.clear();
			// Elements under the offset pointer are collected with the drag type and marked as
			// dragged in the model.
			port.collectElements(pickedObjects, dragger, offsetX+evt.getX(), offsetY+evt.getY());
			construction.model.setDragged(pickedObjects);
			
			port.mapPixelToVec(offsetX + evt.getX(), offsetY + evt.getY(), mouse);
			// When no position can be built from the picked elements, the point's style is marked
			// scaled. It is still moved to tmpVec.
			boolean constructionFailed = !PointConstructor.constructFromSelection(pickedObjects, mouse, tmpVec);
			movingPoint.style.setScaled(constructionFailed);
			((Algorithm2)movingPoint.algorithm).applyTo(movingPoint, tmpVec);
			construction.refreshAlgorithm(((Algorithm2)movingPoint.algorithm));
		}
	}
	@Override
	public void onRelease(MouseEvent evt, Vec mouse, ViewPort port) {
		if (movingPoint !=null) {
			// The final drag is replayed so the release position is the one used.
			onDrag(evt, mouse, port);
			construction.model.dropDragged(pickedObjects, false);
			ArrayList<Algorithm> deps = construction.model.dependentsOf(movingPoint);
			if (logger.isDebugEnabled()) {
				logger.debug("==== dependent on mover  ");
				for (Algorithm al: deps) {
					logger.debug(al.toString());
				}
				logger.debug("====");
	        }
			Hashtable hashNames = dependentNames(deps);
			
			logHashtable(hashNames);
		
			// If a point was picked, the moving point merges into it. Its name is mapped to that
			// point's label and no new element is made.
			PGPoint existingPoint = PointConstructor.firstPoint(pickedObjects);
			ArrayList<PGElement> writtenElements=new ArrayList<PGElement>();
			PGElement newPG;
			if (existingPoint==null) {
				// Otherwise a new element is built from the picked objects and takes the old label
				// and style. The moving point is added to the elements written out with the
				// dependents.
				newPG = construction.elementFactory.create(pickedObjects, mouse, construction.model.getGeometry());
				newPG.label = movingPoint.label;
				if (logger.isDebugEnabled()) {
					logger.debug("newPG = " + newPG);
					logger.debug("newPG.algorithm = " + newPG.algorithm);
				}
				newPG.style=movingPoint.style;
				writtenElements.add(movingPoint);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("existingPoint = " + existingPoint);
					logger.debug("existingPoint.algorithm = " + existingPoint.algorithm);
				}
				hashNames.put(movingPoint.label, existingPoint.label);
				
				newPG = null;
			}
			// Dependents are written to text before they and the point are removed.
			String dependentAsString = dependentsAsString(deps, writtenElements);
			deps.remove(movingPoint.algorithm);
			
			logHashtable(hashNames);
			construction.collectDependents(deps, hashNames);
			construction.removeElement(movingPoint);
			
			logHashtable(hashNames);
			
			// The undo group is closed before the new element is inserted and the dependents are
			// reloaded.
			construction.undoManager.closeGroup();
			
			if (newPG!=null) {
				String n=newPG.label;
				logger.debug("Adding to dispatcher " +  n);
				PGElement inserted = construction.insertElement(newPG);
				// Without a label the model assigns a name. Otherwise the old label is mapped to
				// the label the inserted element actually received.
				if (newPG.label==null) {
					construction.model.assignName(inserted, n);
					newPG.label=inserted.label;
				} else {
					logger.debug("Adding to hash "+newPG.label+ "->" + inserted.label);
					hashNames.put(newPG.label, inserted.label);
				}
			}
			
			logHashtable(hashNames);
			if (logger.isDebugEnabled()) {
				logger.debug("loading dependentAsString = " + dependentAsString);
			}

			// Unlike on press, a failing load here is not caught.
			MessageFormatter.load(construction, dependentAsString, false, hashNames);
			
			construction.undoManager.push(undoState);
			
			construction.fireChanged();
		}
	}

	/**
	 * Refreshes the dependents from index 1 on, so the first entry is not refreshed. It then
	 * writes the dependents and the extra elements into one string.
	 */
	private String dependentsAsString(ArrayList<Algorithm> deps, ArrayList<PGElement>writtenElements) {
		construction.model.beginWrite();
		for (int i = 1; i < deps.size(); i++) {
			Algorithm al = deps.get(i);
			al.refreshWith(true, construction.model);
		}
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		construction.model.writeElements(pWriter, deps, writtenElements);
		System.out.println("written elements writtenElements = "+writtenElements);
		construction.elementWriter.writeElements(pWriter, writtenElements);
		
		
		String dependentAsString = sWriter.toString();
		
		return dependentAsString;
	}

	/**
	 * Maps each non-null label of every dependent's elements to itself; repeated labels end up as
	 * a single entry.
	 */
	private Hashtable<String, String> dependentNames(ArrayList<Algorithm> deps) {
		Hashtable<String, String> hashNames = new Hashtable<String, String>();

		// putting all dependent names
		for (Algorithm al: deps) {
			PGElement[] els = al.getElements();
			for (PGElement element : els) {
				String n = element.label;
				
				if (n!=null) hashNames.put(n, n);
			}

		}
		return hashNames;
	}

}
