/*
 * Keeps a geometric construction: its elements in insertion order, a label index, the algorithms
 * that compute the elements and, for each movable (Algorithm2) or free algorithm, a list of the
 * algorithms to recompute when it moves. Insertion runs through addPointWithIntersection and
 * insertElement. These label and link an element, register its algorithm and record dependencies
 * with addDependency. The prover then either merges the new element into an equal existing one, or
 * proves incidences and fires ConstructionEvents to the change listeners. Removal clears labels
 * and lets refreshAll drop the algorithms whose outputs are no longer indexed, while moves call
 * moveTo on an element's Algorithm2 followed by changeRoot. The class also owns the selection,
 * kept in step with the elements' selected flags by setElementSelected and reported to
 * SelectionListeners through two shared buffers, and it writes the construction out as script
 * text.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;
import scribble.Command;
import scribble.Numeric;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.AlgorithmBase;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.EqualityAlgorithm;
import de.telnetec.algorithms.FreeAlgorithm;
import de.telnetec.algorithms.IncidenceAlgorithm;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OnElementAlgorithm;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.ProofResult;
import de.telnetec.algorithms.Text;
import de.telnetec.api.SelectionListener;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.math.AlgorithmRef;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.SelectionSet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.ObjectModel;

import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds the elements and algorithms of a construction.
 */
public class Construction implements ElementRegistry, Observer {
	private static final Logger LOG = Logger
			.getLogger(Construction.class.getName());

	private static final boolean DEBUG = false;

	private static final boolean VERIFY = true;

	/**
	 * Every inserted element, in insertion order; insertElement appends to it, and removeElement,
	 * removeAlgorithm and reset take elements out.
	 */
	public ElementList elements = new ElementList();

	/** The elements under the name of their layer, whose current part is the selection. */
	public final ElementList layers = elements;

	/**
	 * Holds the current GeometryUtil, which getMode casts back. The constructor registers this
	 * object as its observer, so update can drop the basis highlight when the value changes.
	 */
	public ObjectModel modes = new ObjectModel("geometry");
	
	public String name;

	public String description;

	/**
	 * Receives the root of each move through changeRoot and is emptied by reset.
	 */
	public Labeler labeler = new Labeler(this);

	public int counter;

	/**
	 * Null while addProved inserts, which switches off every prover step in insertElement;
	 * addProved then installs a new one.
	 */
	public Prover prover = ProverFactory.create(this);

	public boolean changed;

	/**
	 * Filled together with dirtyAlgorithms by addToDirty and emptied by clearDirty.
	 */
	public ElementList dirtyElements = new ElementList();

	/**
	 * maps each moving algorithm to the algorithms depending on it
	 */
	public Hashtable<Algorithm, ArrayList<Algorithm>> dependencies = new Hashtable<>();

	/**
	 * Bound to solver. applyToInputs writes an algorithm's effects here on insertion, and
	 * canUpdate takes them out again through unapplyToInputs. reset replaces this object, so a
	 * reference kept from before a reset is stale.
	 */
	public StateSink assignments = new StateSink();

	/**
	 * Bound to solver like assignments, written and cleared by the same two calls, and replaced by
	 * reset in the same way.
	 */
	public RelationTable relations = new RelationTable();

	public boolean updateAllowed = true;

	public boolean allVisible = true;

	public boolean anyFixed;

	public boolean editing;

	/**
	 * When true, writeConstruction appends a line naming setBlocking.
	 */
	public BoolModel blocking = new BoolModel("moveBlocking", false);
	
	public boolean suspended;

	/**
	 * propagate clears its algorithm when that algorithm is dropped, and reset clears it too.
	 */
	public AlgorithmRef solver = new AlgorithmRef();

	public boolean locusDirty;

	/**
	 * Compared with each locus's mover in refreshLocusList.
	 */
	public PGElement currentLocusElement;

	/**
	 * While false, insertElement fires no ConstructionEvents; addPointWithIntersection clears it
	 * around the trial insertion of the second intersection point.
	 */
	boolean proving = true;

	/**
	 * Proof candidates from the collect methods. collectEqualities clears it first,
	 * collectIncidences and collectMemberships only append, and applyResults empties it.
	 */
	Vector<ProofResult> pendingResults = new Vector<ProofResult>(10);

	/**
	 * Results already known before an insertion; handleResults consumes each entry that matches a
	 * pending result, so only unmatched pending results count as new.
	 */
	Vector<ProofResult> staleResults = new Vector<ProofResult>(3);

	/**
	 * Results that handleResults fires as events; findResults clears it.
	 */
	Vector<ProofResult> newResults = new Vector<ProofResult>(3);

	boolean enabled = true;

	/**
	 * Non-null only while changeRootAlgorithm runs, so a nested call during onPrepare does
	 * nothing.
	 */
	Algorithm2 currentRoot;

	/**
	 * All registered algorithms, each once, in registration order; writeConstruction writes them
	 * in this order.
	 */
	private ArrayList<Algorithm> algorithms = new ArrayList<>();

	/**
	 * Paired with dirtyElements: addToDirty adds the algorithm of each dirty element, and
	 * updateDirty recomputes these.
	 */
	private ArrayList<Algorithm> dirtyAlgorithms = new ArrayList<>(3);

	/**
	 * Label to element. canUpdate treats an output as alive only while this map holds exactly that
	 * output under its label.
	 */
	private Hashtable<String, PGElement> labelIndex = new Hashtable<>();

	/**
	 * The free algorithms, which refreshConstructionAlgorithms rebuilds after each change.
	 */
	private ArrayList<FreeAlgorithm> constructionAlgorithms = new ArrayList<>();

	/**
	 * second dependency table of the moving algorithms
	 */
	private Hashtable<Algorithm, ArrayList<Algorithm>> derivedDependencies = new Hashtable<>();
	
	/**
	 * The element being dragged; moveIfNotCurrent leaves it where it is.
	 */
	PGElement lastSelected;

	/**
	 * Kept in step with element flags by setElementSelected; a newly selected element is appended,
	 * so the list holds selection order.
	 */
	private final ElementCollection selectedList = new ElementCollection();

	/** The selected elements, in selection order (the same list as getSelection). */
	public final ElementCollection selection = selectedList;

	/** The selection model of the construction: the construction itself. */
	public final Construction selectionModel = this;

	/** The construction itself, for code that reaches it through the document. */
	public final Construction construction = this;

	/** The geometry (mode) model under the names other code reads it by. */
	public final ObjectModel kind = modes, model = modes, settings = modes, context = modes;

	/** The state sink, the same object as assignments (reset replaces all three). */
	public StateSink stateSink = assignments, controls = assignments;

	/** Set while a locus is being computed; moves then skip the locus updates. */
	public boolean locusMode;

	/** Cleared while a locus is computed, so that updates wait until it is done. */
	public boolean autoUpdate = true;

	/** Set while a locus computes its drafting points. */
	public boolean draftingMode;

	/** Whether a drag is interpolated in steps from the last position; off by default. */
	public boolean interpolateMoves;

	/** Whether the construction may not be edited. */
	public boolean readOnly;

	/** Whether the construction changed since it was loaded or saved. */
	public boolean modified;

	/** Set once the construction was loaded through the API. */
	public boolean loaded;

	/** Set while an iterated function system is being plotted. */
	public boolean running;

	/** Set while a locus line updates, so that the updates it triggers return at once. */
	public boolean updating;

	/** Whether the construction's positions are valid. */
	public boolean valid = true;

	/** Whether dragged elements snap to others. */
	public boolean snapping = true;

	/**
	 * Receives algorithmChanged from fireAlgorithmChanged; while it is null nothing is sent.
	 */
	private AlgorithmEventHandler eventHandler;

	/**
	 * The copies made by the last snapshot, in the order getNewEntries returned the live values.
	 */
	private Vector<Numeric> oldEntries = new Vector<Numeric>();

	/**
	 * Selection listeners, each at most once, because addSelectionListener checks before adding.
	 */
	private Vector<SelectionListener> listeners = new Vector<>();
	
	/**
	 * Geometry listeners reached by fireGeometryChanged and notifyOthers.
	 */
	private Vector<GeometryListener> observers = new Vector<>();

	/**
	 * The basis that setBasis highlighted; update turns its highlight off and forgets it when the
	 * mode changes.
	 */
	private BasisElement currentBasis;

	/**
	 * Shared change buffers: every selection method clears both, fills them and hands them to the
	 * listeners. A listener therefore sees their contents only during its callback and must copy
	 * whatever it keeps.
	 */
	private Collection<PGElement> addedBuffer = new ArrayList<>();

	private Collection<PGElement> removedBuffer = new ArrayList<>();

	public Construction() {
		// The observer is registered before reset, so the mode value that reset sets already
		// reaches update; currentBasis is still null then, so nothing is unhighlighted.
		modes.addObserver(this);
		reset();
	}

	/**
	 * Sets the lastSelected as needed for dragging without invoking a
	 * roundtrip through selectElement
	 */
	public void setLastSelected(PGElement p) {
		this.lastSelected = p;
	}

	public java.util.Hashtable getLabels() {
		// Hashtable.clone gives a shallow copy: callers can add or remove entries without touching
		// the index, but the elements themselves are shared.
		return (Hashtable) labelIndex.clone();
	}

	public void changeRoot(Algorithm2 root) {
		// The labeler learns the root first, then the moving algorithms are prepared, and the free
		// algorithms' dependency entries are rebuilt last.
		labeler.setRoot(root);
		changeRootAlgorithm(root);
		refreshConstructionAlgorithms();
	}

	public void reset() {
		// Clearing the selection first lets listeners still receive the removed elements. The
		// solver is then detached, and a new state sink and relation table are bound to it before
		// every list, table and proof result is emptied.
		clearSelection();
		lastSelected = null;
		changed = false;
		allVisible = true;
		updateAllowed = true;
		locusDirty = true;
		editing = false;
		solver.algorithm = null;
		assignments = new StateSink();
		assignments.bind(solver);
		// stateSink and controls hold their own references, so they must be pointed at the new
		// assignments object.
		stateSink = controls = assignments;
		relations = new RelationTable();
		relations.bind(solver);
		algorithms.clear();
		dirtyAlgorithms.clear();
		elements.removeAllElements();
		dirtyElements.removeAllElements();
		dependencies.clear();
		derivedDependencies.clear();
		labelIndex.clear();
		labeler.clear();
		constructionAlgorithms.clear();
		pendingResults.removeAllElements();
		newResults.removeAllElements();
		staleResults.removeAllElements();
		currentRoot = null;
		modes.setValue(GeometryUtil.INSTANCE);
	}

	public void clearObservers() {
		// Leaves the selection listeners registered; dispose clears those as well.
		observers.removeAllElements();
		changeListeners.removeAllElements();		
	}

	public void updateDirty() {
		// Each dirty algorithm's state is updated, it is restarted, its degree is recomputed and
		// its cache cleared. allVisible and anyFixed are then recomputed over the same list. The
		// dirty lists are not emptied here; clearDirty does that.
		int count = dirtyAlgorithms.size();

		for (int i = 0; i < count; i++) {
			Algorithm a = dirtyAlgorithms.get(i);
			a.updateState();
			a.restart();
			a.getDegree();
			a.clearCache();
		}
		updateFlags(dirtyAlgorithms);
	}

	public void updateFrom(Algorithm2 root) {
		// Walks the dependents list that addDependency built for root, which includes root itself
		// because insertion calls addDependency(a, a). Each entry's state and degree are updated
		// in list order. getDependents returns null for an algorithm that has no list, so root
		// must be registered as movable or free.
		ArrayList def = getDependents(root);
		int count = def.size();
		for (int i = 0; i < count; i++) {
			Algorithm a = (Algorithm) def.get(i);
			a.updateState();
			a.getDegree();
		}
		refreshConstructionAlgorithms();
	}

	public boolean removeElement(PGElement p, Dispatcher dispatcher) {
		// p is deselected, with listeners told if it was selected, and its animator is stopped
		// even when p is not in the construction. Only a contained p is unlinked. The method
		// returns whether p was in elements.
		selectElement(p, false);
		if (p.getAnimator() != null) {
			dispatcher.animator.remove(p.getAnimator());
		}

		boolean result = elements.contains(p);
		if (result) {
			p.detach();
			// Neighbor links are mutual, since applyResults adds both directions, so p is taken
			// out of each neighbor's list before its own list is emptied.
			Vector neighbors = p.neighbors;
			for (Iterator i = neighbors.iterator(); i.hasNext();) {
				PGElement other = ((PGElement) i.next());
				other.neighbors.removeElement(p);
			}
			neighbors.removeAllElements();
			for (PGElement parent : p.parents) {
				parent.children.removeElement(p);
			}
			elements.removeElement(p);
			labelIndex.remove(p.label);
			if (p.algorithm instanceof Text) {
				Text t = (Text) p.algorithm;
				constructionAlgorithms.remove(t);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("remove p.label = " + p.label);
			}
			// The label must be null and out of the index before refreshAll: canUpdate then no
			// longer sees p as a registered output, so propagate drops p's algorithm from the
			// dependency lists and from algorithms.
			p.label = null;
			refreshAll();
			if (LOG.isDebugEnabled()) {
				LOG.debug("p.algorithm = " + p.algorithm);
				LOG.debug("algs.contains(p.algorithm) = "
						+ algorithms.contains(p.algorithm));
			}
		}
		// Runs whether or not p was found, so the free algorithms are rebuilt in both cases.
		refreshConstructionAlgorithms();
		return result;
	}

	/**
	 * propagates a removal through the dependency lists of all algorithms
	 */
	public void refreshAll() {
		// First pass: from every algorithm's dependents list, drop the entries whose outputs are
		// no longer indexed, without undoing anything.
		for (Iterator i = algorithms.iterator(); i.hasNext();) {
			Algorithm a = (Algorithm) i.next();
			ArrayList def;
			if ((def = getDependents(a)) != null) {
				propagate(def, false);
			}
		}

		// The second pass does the same for the derived lists.
		for (Iterator i = algorithms.iterator(); i.hasNext();) {
			Algorithm a = (Algorithm) i.next();
			ArrayList def;
			if ((def = (ArrayList) derivedDependencies.get(a)) != null) {
				propagate(def, false);
			}
		}
		// The last pass drops dead algorithms from algorithms itself and fully undoes them.
		// Running it last keeps algorithms unchanged while the two iterator loops above walk it.
		propagate(algorithms, true);
	}

	public boolean propagate(ArrayList<Algorithm> def, boolean fully) {
		// Removes in place every entry for which canUpdate holds and returns whether def ended up
		// empty. Stepping the index back after a removal checks the entry that slid into slot i.
		// For [A, B, C] with A and C dead: A goes at i = 0, B stays, C goes, leaving [B] and
		// returning false.
		for (int i = 0; i < def.size(); i++) {
			if (canUpdate(def.get(i), fully)) {
				Algorithm a = def.get(i);
				def.remove(i);
				// Only in a full pass does a dropped movable algorithm stop being the solver's
				// algorithm and lose both of its dependency tables.
				if (fully && a instanceof Algorithm2) {
					if (solver.algorithm == a) {
						solver.algorithm = null;
					}
					removeDerived(a);
					derivedDependencies.remove(a);
				}
				i--;
			}
		}
		return def.isEmpty();
	}

	private void removeDerived(Algorithm a) {
		dependencies.remove(a);
	}

	/**
	 * An algorithm can be updated when none of its inputs is still registered
	 * under its label.
	 */
	public boolean canUpdate(Algorithm a, boolean fully) {
		// Returns false as soon as one output is still indexed under its own label. An output with
		// a null label, or whose label now maps to another element, does not count, and an
		// algorithm with no outputs always passes. Only when the answer is true and fully is set
		// are its effects taken out of assignments and relations.
		for (int k = 0; k < a.getOutputs().length; k++) {
			if (a.getOutputs()[k].label != null
					&& labelIndex.get(a.getOutputs()[k].label) == a
							.getOutputs()[k])
				return false;
		}
		if (fully) {
			a.unapplyToInputs(assignments, relations);
		}
		return true;
	}

	/**
	 * fills staleResults with the results already known for p
	 */
	public void findResults(PGElement p) {
		// Both lists are cleared even for a null p, so a later handleResults starts from nothing
		// stale and fires only what this round finds new.
		staleResults.removeAllElements();
		newResults.removeAllElements();
		if (p != null) {
			p.algorithm.addInputs(staleResults, p);
		}
	}

	public Proof findProof(Vector<ProofResult> result) {
		// Returns the proof of the first result that carries one, in vector order, or null for an
		// empty vector or one without proofs.
		ProofResult r;
		Iterator i = result.iterator();
		while (i.hasNext()) {
			if ((r = (ProofResult) i.next()).proof != null) {
				return r.proof;
			}
		}
		return null;
	}

	/**
	 * fills pendingResults with EqualityAlgorithms, equality to a non dependent
	 * element
	 */
	public boolean collectEqualities(PGElement p) {
		// Unlike the other collectors it starts from empty lists, so in insertElement it runs
		// before collectIncidences, which only appends. With the equality preference off it
		// returns false and leaves both lists empty.
		boolean result = false;
		pendingResults.removeAllElements();
		staleResults.removeAllElements();
		boolean collect = Preferences.getBoolean("cinderella.proveequality",
				true);

		if (collect) {
			for (Iterator i = algorithms.iterator(); i.hasNext();) {
				Algorithm a = (Algorithm) i.next();
				// Outputs of p's own algorithm are skipped, so p is never paired with a sibling
				// output of the same algorithm.
				if (a != p.algorithm) {
					for (int k = 0; k < a.getOutputs().length; k++) {
						PGElement q = a.getOutputs()[k];
						if (!q.dependent && q.isEquivalentTo(p) && q != p) {
							// The pair is built as [q, p] and owned by p's owner, so insertElement
							// can take the element that is not p from the result's inputs.
							EqualityAlgorithm eq = new EqualityAlgorithm();
							ElementCollection c = new ElementCollection();
							c.add(q);
							c.add(p);
							eq.setElements(c);
							eq.setOwner(p.algorithm.getOwner());

							pendingResults.addElement(eq);
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * fills pendingResults with IncidenceAlgorithms
	 */
	public boolean collectIncidences(PGElement p) {
		// Appends, without clearing, one IncidenceAlgorithm over [q, p] for each output q of any
		// algorithm, p's own included, that is not dependent, is still in elements and is incident
		// with p. Returns whether anything was added.
		boolean result = false;
		for (Iterator i = algorithms.iterator(); i.hasNext();) {
			Algorithm a = (Algorithm) i.next();
			for (int k = 0; k < a.getOutputs().length; k++) {
				PGElement q = a.getOutputs()[k];

				if (!q.dependent && q.isIncidentWith(p) && q != p
						&& elements.contains(q)) {
					IncidenceAlgorithm eq = new IncidenceAlgorithm();
					ElementCollection c = new ElementCollection();
					c.add(q);
					c.add(p);
					eq.setElements(c);
					eq.setOwner(p.algorithm.getOwner());
					pendingResults.addElement(eq);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * fills pendingResults with OnElementAlgorithms
	 */
	public boolean collectMemberships(PGElement p) {
		// Like collectIncidences, but dependent outputs are kept and p itself is not excluded; q
		// must still be in elements.
		boolean result = false;
		for (Iterator i = algorithms.iterator(); i.hasNext();) {
			Algorithm a = (Algorithm) i.next();

			for (int k = 0; k < a.getOutputs().length; k++) {
				PGElement q = a.getOutputs()[k];

				if (q.isOnElement(p) && elements.contains(q)) {
					OnElementAlgorithm eq = new OnElementAlgorithm();
					ElementCollection c = new ElementCollection();
					c.add(q);
					c.add(p);
					eq.setElements(c);
					eq.setOwner(p.algorithm.getOwner());
					pendingResults.addElement(eq);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * makes the two elements of each pending incidence neighbors of each other
	 */
	public void applyResults() {
		// Only incidences leave a trace: their two inputs become neighbors of each other, with
		// contains checks so that repeated proofs add no duplicates. Equalities and memberships
		// are simply dropped when the list is cleared.
		Iterator i = pendingResults.iterator();
		while (i.hasNext()) {
			ProofResult r = (ProofResult) i.next();
			if (r instanceof IncidenceAlgorithm) {
				IncidenceAlgorithm ia = (IncidenceAlgorithm) r;
				PGElement q = ia.getInputs()[0];
				PGElement p = ia.getInputs()[1];
				if (!q.neighbors.contains(p)) {
					q.neighbors.addElement(p);
				}
				if (!p.neighbors.contains(q)) {
					p.neighbors.addElement(q);
				}
			}
		}
		pendingResults.removeAllElements();
	}

	public void onChanged() {
	}

	/**
	 * creates ConstructionEvents to notify possible listeners
	 */
	public void handleResults(PGElement p) {
		// A pending result equal to a stale one was known before and is consumed from
		// staleResults; any other is new. newResults is not cleared here, so findResults must run
		// first, as it does in insertElement.
		Iterator i = pendingResults.iterator();
		while (i.hasNext()) {
			ProofResult r = (ProofResult) i.next();
			if (!staleResults.removeElement(r)) {
				newResults.addElement(r);
			}
		}
		i = newResults.iterator();
		while (i.hasNext()) {
			ConstructionEvent e = new ConstructionEvent(this, (ProofResult) i
					.next());
			fireEvent(e);
		}
	}

	// Implementing the ElementRegistry Interface
	@Override
	public PGElement getElement(String label) {
		return labelIndex.get(label);
	}

	@Override
	public boolean isValidLabel(String label) {
		// A label is valid exactly when it contains no double quote character.
		return label.indexOf('"') == -1;
	}

	@Override
	public void renameElement(PGElement e, String newLabel) {
		// The old key is dropped before the label changes, so the element is never indexed under
		// both names. The refresh is queued on the application scheduler as a RefreshCommand
		// rather than run here.
		labelIndex.remove(e.label);
		e.label = newLabel;
		e.algorithm.clearCache();
		labelIndex.put(newLabel, e);
		Application.scheduler.execute((Command) new RefreshCommand(this));
	}

	@Override
	public String generateLabel() {
		String prefix = "*?!#";
		// Counts up from 0 and returns the prefix joined with the first free index; with prefix+0
		// and prefix+1 taken, it returns prefix+2.
		int index = 0;
		while (labelIndex.containsKey(prefix + index)) {
			index++;
		}
		return prefix + index;
	}

	/**
	 * rebuild all construction algorithms.
	 */
	public void refreshConstructionAlgorithms() {
		// For each free algorithm: take it out of every dependents list, restore it from its own
		// snapshot, clear the modified and locked flags, and file it again with addDependency
		// before recomputing it.
		for (Iterator i = constructionAlgorithms.iterator(); i.hasNext();) {
			FreeAlgorithm a = (FreeAlgorithm) i.next();
			// A Hashtable holds no null values, so every key yields a list here.
			for (Enumeration e = dependencies.keys(); e.hasMoreElements();) {
				ArrayList l = getDependents((Algorithm) e.nextElement());
				l.remove(a);
			}

			a.restoreFrom(a.snapshot());
			resetFlags();
			addDependency(a, a);
			a.updateState();
			a.clearCache();
		}
	}

	public void redrawAll() {
		// Recomputes the free algorithms without touching the dependency lists.
		for (Iterator i = constructionAlgorithms.iterator(); i.hasNext();) {
			FreeAlgorithm a = (FreeAlgorithm) i.next();
			a.updateState();
			a.clearCache();
		}
	}

	public PGElement addProved(PGElement p, Dispatcher d) {
		// insertElement skips every prover step while prover is null. Afterwards a new prover
		// comes from ProverFactory, so the earlier prover object is not kept.
		prover = null;
		PGElement r = insertElement(p, d);
		prover = ProverFactory.create(this);
		return r;
	}

	public PGElement addPointWithIntersection(PGElement p, Dispatcher d) {
		// Handles an intersection point whose sibling output has no label yet: the sibling is
		// inserted first with events off. If insertElement returns an existing point instead, p is
		// rebuilt as the other intersection of the same two curves beside that point. Otherwise
		// the trial sibling is removed again and p is inserted as it is. Any other element goes
		// straight to insertElement.
		LOG.debug("adding " + p);
		LOG.debug("algorithm is " + p.algorithm);
		if (p.algorithm instanceof IntersectionConicLine) {
			PGElement points[] = p.algorithm.getOutputs();
			// The sibling is whichever output is not p: output 1 when p is output 0, otherwise
			// output 0.
			PGPoint testP = (PGPoint) points[(points[0] == p ? 1 : 0)];
			if (testP.label == null) {
				proving = false;
				testP = (PGPoint) insertElement(testP, d);
				proving = true;
				if (testP != points[(points[0] == p ? 1 : 0)]) {
					// The other intersection takes the two curves and the existing point as
					// inputs. It is prepared with the dispatcher and the current basis before its
					// first output is inserted in place of p.
					Algorithm a = new OtherIntersectionCL();
					PGElement currentPoints[] = p.algorithm.getInputs();
					a.setInputs(new PGElement[] { currentPoints[0],
							currentPoints[1], testP });
					a.setDispatcher(d);
					a.setBasis(d.geometry.getMode());
					a.updateState();
					a.restart();
					a.getDegree();
					proving = true;
					return insertElement(a.getOutputs()[0], d);
				} else {
					// The trial insertion labelled the sibling; removeElement clears that label
					// again, so a later insertion labels it afresh.
					removeElement(testP, d);
				}
			}
		} else if (p.algorithm instanceof IntersectionCircleCircle) {
			PGElement points[] = p.algorithm.getOutputs();
			PGPoint testP = (PGPoint) points[(points[0] == p ? 1 : 0)];
			LOG.debug(testP);
			if (testP.label == null) {
				proving = false;
				testP = (PGPoint) insertElement(testP, d);
				proving = true;
				LOG.debug("proverPoint = " + testP);
				if (testP != points[(points[0] == p ? 1 : 0)]) {
					// Same steps as for a conic and a line, here with two circles and
					// OtherIntersectionCC.
					Algorithm a = new OtherIntersectionCC();
					PGElement currentPoints[] = p.algorithm.getInputs();
					a.setInputs(new PGElement[] { currentPoints[0],
							currentPoints[1], testP });
					a.setDispatcher(d);
					a.setBasis(d.geometry.getMode());
					a.updateState();
					a.restart();
					a.getDegree();
					proving = true;
					return insertElement(a.getOutputs()[0], d);
				} else {
					removeElement(testP, d);
				}
			}
		}
		return insertElement(p, d);
	}

	private PGElement insertElement(PGElement p, Dispatcher d) {
		// Registers p and its algorithm, then lets the prover decide. An equality to an existing
		// element replaces p by that element. A current mode that accepts p merges it by moving an
		// existing element. Otherwise incidences are proved and reported. The element returned is
		// the one that remains, which is not always p.
		Algorithm a = p.algorithm;

		p.attachTo(d);
		changed = true;
		// p is appended before it is labelled, so it is the last entry of elements from here on;
		// the merge loop below stops one short of the end for that reason.
		elements.addElement(p);
		p.setConstruction(this);
		if (p.label == null) {
			p.label = generateUniqueLabel(p);
		} else {
			// A label that is already indexed is only logged; the put below still points it at p.
			if (labelIndex.get(p.label) != null) {
				LOG.error("Internal error. Label " + p.label
						+ " of new Element");
			}
		}
		labelIndex.put(p.label, p);
		// linkParents makes the algorithm's inputs parents of p and p a child of each.
		linkParents(p);

		// A free algorithm gets empty dependency tables and is rebuilt at once; it skips all
		// prover steps and returns p.
		if (a instanceof FreeAlgorithm) {
			constructionAlgorithms.add((FreeAlgorithm) a);
			algorithms.add(a);
			// A FreeAlgorithm is an Algorithm2 too: its dependents are collected in these lists.
			dependencies.put(a, new ArrayList());
			derivedDependencies.put(a, new ArrayList<Algorithm>());
			refreshConstructionAlgorithms();
			return p;
		} else {
			// An algorithm with several outputs is registered with the first of them; later
			// outputs find it already in algorithms.
			if (!algorithms.contains(a)) {
				algorithms.add(a);
				if (a instanceof Algorithm2) {
					dependencies.put(a, new ArrayList());
					derivedDependencies.put(a, new ArrayList<Algorithm>());
				}
				// Applying to inputs writes into assignments and relations; canUpdate undoes this
				// when the algorithm is dropped.
				a.applyToInputs(assignments, relations);
				fireAlgorithmChanged(a);
				// resetFlags followed by addDependency(a, a) files a in its own list and in the
				// list of every movable algorithm it is built on, through its inputs and, for an
				// owned algorithm, through the selected basis.
				resetFlags();
				addDependency(a, a);
				// For a nonzero order the flags are cleared again. markDependent walks the inputs
				// marking them modified, and unmarkDependent walks them again, locking them and
				// trimming the derived lists.
				if (a.getOrder() != 0) {
					resetFlags();
					markDependent(a);
					unmarkDependent(a);
				}
			}
		}

		// Short-circuit order matters: collectEqualities fills pendingResults, and the prover is
		// asked only when a candidate exists. After that the first pending result is the one used.
		if (prover != null && collectEqualities(p) && prover.proveElement(p)) {
			ProofResult q = pendingResults.get(0);
			if (proving) {
				ConstructionEvent e = new ConstructionEvent(this, q);
				fireEvent(e);
			}
			// the other output takes over the label of p
			PGElement removed = q.getInputs()[0];
			if (removed == p) {
				removed = q.getInputs()[1];
			}

			// p's label is saved first because removeElement sets it to null.
			String removedLabel = p.label;
			removeElement(p, d);

			// An element without a label was never indexed; it takes over p's label and is listed
			// in elements, and its incidences are then proved and applied.
			if (removed.label == null) {
				elements.addElement(removed);
				removed.label = removedLabel;
				if (removedLabel == null) {
					LOG.error("Internal Error: oldlabel is null");
				}
				labelIndex.put(removed.label, removed);
				// Cleared because collectIncidences only appends and the list still holds the
				// equalities.
				pendingResults.removeAllElements();
				collectIncidences(removed);

				if (prover.proveElement(removed)) {
					applyResults();
				}
			}
			refreshLocus();
			refreshConstructionAlgorithms();
			return removed;
		} else if (d.getCurrentMode().acceptsElement(p)) {
			// The cast needs every element that this mode accepts to be a flat.
			PGFlat target = (PGFlat) p;
			// The bound leaves out the last entry, which is p itself. The first non-auxiliary
			// element whose movable algorithm accepts p's algorithm is moved onto p's place and
			// returned, and p is removed.
			for (int i = 0; i < elements.size() - 1; i++) {
				PGElement other = elements.get(i);
				if (!other.auxiliary && other.algorithm instanceof Algorithm2
						&& ((Algorithm2) other.algorithm).accepts(target.algorithm)) {
					Vec pos = new Vec(0.0, 0.0, 0.0);
					Vec step = new Vec(0.0, 0.0, 0.0);
					target.coords.normalize();
					// move the existing element towards the new position in ten steps
					for (int k = 10; k > 0; k--) {
						// pos is other's coordinates normalized and scaled by k, plus the target's
						// scaled by 10 − k. At k = 10 that is 10 times other's; at k = 1 it is
						// other's plus 9 times the target's. Each step therefore weights the new
						// place more, and changeRoot recomputes after every step.
						pos.assign(((PGFlat) other).coords).normalize().scale((double) k);
						step.assign(target.coords).scale((double) (10 - k));
						pos.add(step);
						((Algorithm2) other.algorithm).moveTo(other, pos);
						changeRoot((Algorithm2) other.algorithm);
					}
					removeElement(p, d);
					return other;
				}
			}
		}

		// The normal path: findResults must come before handleResults, collectIncidences appends
		// to what collectEqualities left, and applyResults empties pendingResults whether or not
		// events were fired.
		if (prover != null) {
			findResults(p);
			collectIncidences(p);
			prover.proveElement(p);
			if (proving) {
				handleResults(p);
			}
			applyResults();
		}
		refreshLocus(); // autoupdate of locus...
		refreshConstructionAlgorithms();
		return p;
	}

	private final Vector<ChangeListener> changeListeners = new Vector<ChangeListener>();

	public void addListener(ChangeListener l) {
		changeListeners.addElement(l);
	}

	public void removeListener(ChangeListener l) {
		changeListeners.removeElement(l);
	}

	void fireEvent(ConstructionEvent e) {
		LOG.debug(e);
		// Vector's own add and remove lock the same object, so listeners cannot be added or
		// removed from another thread while a dispatch runs.
		synchronized (changeListeners) {
			Iterator i = changeListeners.iterator();
			while (i.hasNext()) {
				ChangeListener l = (ChangeListener) i.next();
				l.onChange(e);
			}
		}
	}

	/**
	 * adds b to the dependents of a and, recursively, of the algorithms of
	 * a's outputs
	 */
	public void addDependency(Algorithm a, Algorithm b) {
		// Walks from a down through the algorithms of its inputs, and from the selected basis of
		// b's owner. b is added to the dependents list of each visited algorithm that has a list
		// and does not yet hold b; ordinary algorithms have no list and are only passed through. A
		// selected algorithm stops the walk, and each visited one is marked modified. An input
		// reached along two paths is visited twice, and the contains check keeps that harmless.
		if (!a.isSelected()) {
			a.setModified(true);
			PGElement p[] = a.getInputs();
			ArrayList d;
			if ((d = getDependents(a)) != null && !d.contains(b)) {
				d.add(b);
			}
			for (int i = 0; i < p.length; i++) {
				addDependency(p[i].algorithm, b);
			}
			// An algorithm owned by an element also depends on the selected basis of its owner.
			if (b.getOwnerElement() != null) {
				addDependency(b.getOwner().getSelectedBasis().algorithm, b);
			}
		}
	}

	public void resetFlags() {
		// Clears modified and locked on every registered algorithm, so the walks that follow start
		// from a clean state.
		int count = algorithms.size();
		for (int i = 0; i < count; i++) {
			Algorithm a = algorithms.get(i);
			a.setModified(false);
			a.setLocked(false);
		}
	}

	/**
	 * recursively marks a and the algorithms of its outputs as modified
	 */
	public void markDependent(Algorithm a) {
		// Stops at a selected algorithm. Otherwise a is marked modified and the walk recurses into
		// the algorithms of its inputs, so after resetFlags the flag covers a and everything it is
		// built from.
		if (a.isSelected())
			return;
		a.setModified(true);
		PGElement p[] = a.getInputs();
		for (int i = 0; i < p.length; i++) {
			markDependent(p[i].algorithm);
		}

	}

	/** clears the dirty set */
	public void clearDirty() {
		dirtyAlgorithms.clear();
		dirtyElements.clear();
	}

	public void updateAllAlgorithms() {
		updateFlags(algorithms);
	}

	/** adds p and p.algorithm to the dirty set */
	public void addToDirty(PGElement p) {
		dirtyElements.add(p);
		dirtyAlgorithms.add(p.algorithm);
	}

	public void removeFromDirty(PGElement p) {
		// Removes one occurrence from each list.
		dirtyElements.remove(p);
		dirtyAlgorithms.remove(p.algorithm);
	}

	public void unmarkDependent(Algorithm a) {
		// Stops at a fixed algorithm and locks a. For a movable algorithm, the derived list is
		// narrowed to those dependents already in it or selected, and replaced only when at least
		// one is kept. With dependents [A, B, C], derived [B] and C selected, derived becomes [B,
		// C]. The walk then recurses into the inputs' algorithms.
		if (a.isFixed())
			return;
		a.setLocked(true);
		PGElement p[] = a.getInputs();

		ArrayList def1;
		boolean update = false;
		if (a instanceof Algorithm2) {
			def1 = new ArrayList();
			ArrayList def2 = getDependents(a);
			ArrayList dep = (ArrayList) derivedDependencies.get(a);
			for (Iterator i = def2.iterator(); i.hasNext();) {
				Algorithm d = (Algorithm) i.next();
				if (dep.contains(d) || d.isSelected()) {
					def1.add(d);
					update = true;
				}
			}
			if (update) {
				derivedDependencies.remove(a);
				derivedDependencies.put(a, def1);
			}
		}
		for (int i = 0; i < p.length; i++) {
			unmarkDependent(p[i].algorithm);
		}
	}

	public ArrayList<Algorithm> getDependents(Algorithm a) {
		// Null for any algorithm not registered as movable or free.
		return dependencies.get(a);
	}

	public void refreshInputs(ArrayList<Algorithm> list) {
		// Refreshes every output of every algorithm in the list.
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Algorithm a = list.get(i);
			for (int k = 0; k < a.getOutputs().length; k++) {
				a.getOutputs()[k].refresh();
			}
		}
	}

	public void updateFlags(ArrayList<Algorithm> list) {
		// After the refresh, allVisible ends true only if every output is visible, and anyFixed
		// ends true if any output is fixed; an empty list leaves allVisible true and anyFixed
		// false.
		refreshInputs(list);
		allVisible = true;
		anyFixed = false;
		for (Algorithm a : list) {
			for (int i = 0; i < a.getOutputs().length; i++) {
				PGElement p = a.getOutputs()[i];
				allVisible &= p.isVisible();
				anyFixed |= p.isFixed();
			}
		}
	}

	public Object lookup(String label) {
		Object o;
		if ((o = labelIndex.get(label)) != null) {
			return o;
		}
		return null;
	}

	public String generateUniqueLabel(PGElement p) {
		// Points take the first free localized point label and lines the first free line label.
		// Anything else, or a point or line once those labels run out, gets its prefix plus the
		// smallest free index, and only that case sets a TeX label. With prefix C and C0, C1
		// taken, it returns C2 and sets the TeX label $C_{2}$.
		if (p instanceof PGPoint) {
			for (String s : Localizer.getPointLabels()) {
				if (lookup(s) == null) {
					return s;
				}
			}
		}
		if (p instanceof PGLine) {
			for (String s : Localizer.getLineLabels()) {
				if (lookup(s) == null) {
					return s;
				}
			}
		}
		int index;
		String s;
		// The empty body only advances index; s keeps the last name tried, which is the free one.
		for (index = 0; lookup(s = p.getLabelPrefix() + index) != null; index++) {
		}
		p.setTexLabel("$" + p.getLabelPrefix() + "_{" + index + "}$");
		return s;
	}

	public void writeConstruction(PrintWriter pr, boolean selectedOnly,
			boolean skip, ParserHelper ph, ArrayList<PGElement> written) {
		// With selectedOnly, each element's hidden state and mark follow its selection before the
		// algorithms are tagged and their skip flags set.
		if (selectedOnly) {
			for (PGElement p : elements) {
				p.setHiddenState(p.isSelected());
				p.setMarked(p.isSelected());
				p.refreshState();
			}
			// markSelectedItems also marks every element whose algorithm reports isConstructed,
			// and markAlgorithms then tags the algorithm of each marked element.
			markSelectedItems();
			markAlgorithms();
			prepareExport(skip);
		}
		// A geometry line is written before each run of algorithms owned by a different geometry.
		// Owners G1, G1, G2, G1 write G1, a1, a2, G2, a3, G1, a4.
		GeometryUtil lastMode = null;
		int count = algorithms.size();
		for (int i = 0; i < count; i++) {
			Algorithm a = algorithms.get(i);
			if (!(a instanceof Text) && !a.isOmitted()) {
				GeometryUtil mode = a.getOwner();
				if (mode != null && mode != lastMode) {
					mode.write(pr);
					lastMode = mode;
				}
				a.write(pr, selectedOnly, ph, written);
			}
		}
		// Texts are written in a second pass, after every other algorithm.
		for (Algorithm a : algorithms) {
			if (a instanceof Text) {
				a.write(pr, selectedOnly, ph, written);
			}
		}
		// Only a full write records the current mode at the end.
		if (!selectedOnly) {
			getMode().write(pr);
		}
		// The line names the setBlocking method below.
		if (blocking.value) {
			pr.println("program.setBlocking();");
		}
	}

	public void writeAlgorithms(PrintWriter pr, ArrayList<Algorithm> list,
			ArrayList<PGElement> written) {
		// Writes the given list the same way, but each non-text algorithm as selected and each
		// text as not, with a new ParserHelper for each algorithm, and it always ends with the
		// current mode.
		GeometryUtil lastMode = null;
		for (Algorithm a : list) {
			if (!(a instanceof Text)) {
				GeometryUtil mode = a.getOwner();
				if (mode != null && mode != lastMode) {
					mode.write(pr);
					lastMode = mode;
				}
				a.write(pr, true, new ParserHelper(pr), written);
			}
		}
		for (Algorithm a : list) {
			if (a instanceof Text) {
				a.write(pr, false, new ParserHelper(pr), written);
			}
		}
		getMode().write(pr);
	}

	@Load
	public void setBlocking() {
		blocking.setValue(true);
	}

	public void refreshAllLoci() {
		refreshLocusList(algorithms);
	}

	public void refreshLocus() {
		// Updates each locus's state but keeps its cache; refreshLocusList also clears caches.
		for (Iterator i = algorithms.iterator(); i.hasNext();) {
			Algorithm a = (Algorithm) i.next();
			if (a instanceof Locus) {
				a.updateState();
			}
		}
	}

	public void markSelectedItems() {
		// Marks each element whose algorithm reports isConstructed; marks already set stay.
		for (Iterator i = elements.iterator(); i.hasNext();) {
			PGElement p = (PGElement) i.next();
			if (p.algorithm.isConstructed()) {
				p.setMarked(true);
			}
		}
	}

	public void markAlgorithms() {
		// Only sets tags; tags already set are not cleared.
		for (int i = elements.size() - 1; i >= 0; i--) {
			PGElement p = elements.get(i);
			if (p.isMarked()) {
				p.algorithm.setTagged(true);
			}
		}
	}

	public void prepareExport(boolean skip) {
		// The first pass sets or clears skipped on marked, exportable, constructed elements
		// according to skip. The second then skips every marked, exportable element outside the
		// current mode, overriding a flag the first pass cleared.
		for (int i = elements.size() - 1; i >= 0; i--) {
			PGElement p = elements.get(i);
			if (p.isMarked() && p.isExportable() && p.algorithm.isConstructed()) {
				if (skip) {
					p.algorithm.setSkipped(true);
				} else {
					p.algorithm.clearSkipped();
				}
			}
		}
		for (int i = elements.size() - 1; i >= 0; i--) {
			PGElement p = elements.get(i);
			if (p.isMarked() && p.isExportable() && !p.belongsTo(getMode())) {
				p.algorithm.setSkipped(true);
			}
		}
	}

	void refreshLocusList(ArrayList l) {
		int count = l.size();
		Algorithm a;
		for (int i = 0; i < count; i++) {
			a = (Algorithm) l.get(i);
			if (a instanceof Locus) {
				a.updateState();
				// && binds tighter than ||, so the cache is cleared either when locusDirty holds
				// and the locus is moved by an element other than currentLocusElement, or,
				// regardless of locusDirty, when its base exists and is constructed.
				if (locusDirty && ((Locus) a).mover != currentLocusElement
						|| ((Locus) a).getBase() != null
						&& ((Locus) a).getBase().isConstructed()) {
					a.clearCache();
				}
			}
		}
	}

	public void refreshAllAlgorithms() {
		// Updates state and clears the cache of every algorithm in registration order, ignoring
		// the dependency lists.
		int count = algorithms.size();
		Algorithm a;
		for (int i = 0; i < count; i++) {
			a = algorithms.get(i);
			a.updateState();
			a.clearCache();
		}
	}

	public void changeRootAlgorithm(Algorithm2 root) {
		// Only the outermost call prepares, and currentRoot goes back to null afterwards. The loop
		// visits each element's algorithm, so an algorithm with several outputs gets onPrepare
		// once per output.
		if (currentRoot == null) {
			currentRoot = root;
			Algorithm a;
			for (Iterator i = elements.iterator(); i.hasNext();) {
				a = ((PGElement) i.next()).algorithm;
				if (a.isMoving()) {
					a.onPrepare(this);
				}
			}
			currentRoot = null;
		}
	}

	public boolean hasLabel(String label) {
		return (labelIndex.get(label) != null);
	}

	public void setElementCoords(String label, Complex coords[]) {
		// coords must hold at least three entries; the first three become the vector.
		moveByLabel(label, new Vec(coords[0], coords[1], coords[2]));
	}

	public void moveByLabel(String label, Vec newPos) {
		PGElement p;
		// An unknown label is ignored.
		if ((p = labelIndex.get(label)) != null) {
			moveElementVec(p, newPos);
		}
	}

	public void moveElementVec(PGElement p, Vec newPos) {
		// Free algorithms own no dependents list, so the element's own algorithm is moved.
		if (p.algorithm instanceof Algorithm2) {
			Algorithm2 a = (Algorithm2) p.algorithm;
			// The move is followed by changeRoot, so moving algorithms are prepared and the free
			// algorithms rebuilt.
			a.moveTo(p, newPos);
			changeRoot(a);
		}
	}

	public void moveTo(String label, double x, double y) {
		// The third coordinate is set to 1.0.
		moveByLabel(label, new Vec(x, y, 1.0));
	}

	Hashtable<Algorithm, ArrayList<Algorithm>> getDependencyMap() {
		return derivedDependencies;
	}

	public ArrayList<Algorithm> getAlgorithms() {
		// Returns the registered list itself, so a caller's changes act on the construction
		// directly.
		return algorithms;
	}

	/** checks whether p depends on currentPrime */
	public boolean reselectPrevious(PGElement p, PGElement currentPrime) {
		// Marks currentPrime's algorithm and what it is built from as modified, then returns
		// whether p's algorithm is selected.
		resetFlags();
		markDependent(currentPrime.algorithm);
		return p.algorithm.isSelected();
	}

	/**
	 * tries to move a point, if it is constructed already, but not fixed
	 */
	public void moveIfFree(PGElement p, Vec pos) {
		if (p.algorithm instanceof Algorithm2) {
			Algorithm2 a = (Algorithm2) p.algorithm;
			// A pinned element stays put; any other is moved and then recomputed through
			// changeRoot.
			if (!p.style.isPinned()) {
				a.moveTo(p, pos);
				changeRoot(a);
			}
		}
	}

	/**
	 * tries to move a point, if it is constructed already, but not the current
	 * selection
	 */
	public void moveIfNotCurrent(PGElement p, Vec pos) {
		if (p.algorithm instanceof Algorithm2) {
			Algorithm2 a = (Algorithm2) p.algorithm;
			// Also skips lastSelected.
			if (!p.style.isPinned() && p != lastSelected) {
				a.moveTo(p, pos);
				changeRoot(a);
			}
		}
	}

	public void scheduleMove(PGElement p, Vec pos) {
		// The move runs later on the application scheduler as an AlgorithmApplyTask, which
		// receives a new Vec built from pos.
		Vec posCopy = new Vec(pos);
		AlgorithmApplyTask task = new AlgorithmApplyTask(this, p, posCopy);
		Application.scheduler.execute(task);
	}

	boolean isDialogMode() {
		return modes.value instanceof DialogMode;
	}

	public BasisElement getCurrentBasisAlgorithm() {
		return getMode().getSelectedBasis();
	}

	public void setBasis(BasisElement b) {
		// In dialog mode, the basis currently selected by the mode loses its highlight first.
		if (isDialogMode()) {
			BasisElement current = getCurrentBasisAlgorithm();
			if (current != null) {
				((Basis) current.algorithm).setHighlighted(false);
			}
		}
		if (b != null) {
			((Basis) b.algorithm).setHighlighted(true);
			// currentBasis is set only after modes.setValue: if the change reaches update, update
			// clears whatever currentBasis holds, and set earlier, b would lose its highlight at
			// once.
			modes.setValue(b.euclideanBasis);
			currentBasis = b;
		} else {
			modes.setValue(GeometryUtil.INSTANCE);
		}
	}

	public GeometryUtil getMode() {
		return ((GeometryUtil) modes.value);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Any change of the mode model drops the highlight of the basis that setBasis remembered.
		if (o == modes) {
			if (currentBasis != null) {
				((Basis) currentBasis.algorithm).setHighlighted(false);
				currentBasis = null;
			}
		}
	}

	/**
	 * finds all algorithms which are dependent on a selected algorithm
	 */
	public ArrayList<Algorithm> dependentAlgorithmsOf(PGElement e) {
		// Starts from a clean mark state with only e marked, and markSelectedItems then adds every
		// element whose algorithm reports isConstructed. The result is e's algorithm followed by
		// each registered algorithm that reports isConstructed, in registration order.
		elements.unmarkAll();
		e.setMarked(true);

		markSelectedItems();

		ArrayList<Algorithm> result = new ArrayList<>();
		result.add(e.algorithm);
		Algorithm a;
		Iterator i = algorithms.iterator();
		while (i.hasNext()) {
			a = (Algorithm) i.next();
			if (a.isConstructed()) {
				result.add(a);
			}
		}

		return result;
	}

	/** Sets a whole set of elements selected or not */
	public void setSelectedSet(ElementCollection set, boolean selected) {
		// Only elements whose state really changes go into the buffers, and listeners hear nothing
		// when none did.
		addedBuffer.clear();
		removedBuffer.clear();
		for (int i = 0; i < set.size(); i++) {
			PGElement e = set.get(i);
			if (setElementSelected(e, selected)) {
				if (selected) {
					addedBuffer.add(e);
				} else {
					removedBuffer.add(e);
				}
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	public void clearSelection() {
		// An empty selection returns at once without notifying. Otherwise all flags are cleared
		// and every formerly selected element is reported as removed.
		if (selectedList.isEmpty()) {
			return;
		}
		addedBuffer.clear();
		removedBuffer.clear();
		removedBuffer.addAll(selectedList);
		PGElement currentElement;
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			currentElement = (PGElement) i.next();
			currentElement.setSelected(false);
		}
		selectedList.clear();
		notifyListeners(addedBuffer, removedBuffer);
	}

	public void setSelected(Collection<PGElement> set, boolean selected) {
		// Same steps as setSelectedSet, for any collection.
		addedBuffer.clear();
		removedBuffer.clear();
		PGElement e;
		for (Iterator i = set.iterator(); i.hasNext();) {
			e = (PGElement) i.next();
			if (setElementSelected(e, selected)) {
				if (selected) {
					addedBuffer.add(e);
				} else {
					removedBuffer.add(e);
				}
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	private boolean setElementSelected(PGElement e, boolean selected) {
		// Flips the flag and updates selectedList only on a real change, and returns whether one
		// happened. Selecting appends, which keeps selectedList in selection order.
		if (e.isSelected() != selected) {
			e.setSelected(selected);
			if (selected) {
				selectedList.add(e);
			} else {
				selectedList.remove(e);
			}
			return true;
		}
		return false;
	}

	/** selects an element */
	public void selectElement(PGElement e, boolean selected) {
		addedBuffer.clear();
		removedBuffer.clear();
		// Listeners are told only about a real change.
		if (setElementSelected(e, selected)) {
			if (selected) {
				addedBuffer.add(e);
			} else {
				removedBuffer.add(e);
			}
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/**
	 * toggles the selection of all elements from a set
	 */
	public void selectFromSet(SelectionSet set) {
		// Toggles each element, filling the buffers from its state before the flip. An element
		// listed twice flips twice and ends up in both buffers. A non-empty set always notifies.
		if (set.isEmpty()) {
			return;
		}
		addedBuffer.clear();
		removedBuffer.clear();
		PGElement currentElement;
		for (int i = 0; i < set.size(); i++) {
			currentElement = set.get(i);

			if (currentElement.isSelected()) {
				removedBuffer.add(currentElement);
			} else {
				addedBuffer.add(currentElement);
			}
			setElementSelected(currentElement, !currentElement.isSelected());
		}
		notifyListeners(addedBuffer, removedBuffer);
	}

	/** toggles the selection of all elements of a vector */
	public void selectVector(Vector<PGElement> v) {
		// Same toggling as selectFromSet, over a vector.
		if (v.isEmpty()) {
			return;
		}
		addedBuffer.clear();
		removedBuffer.clear();
		PGElement currentElement;
		for (Iterator i = v.iterator(); i.hasNext();) {
			currentElement = (PGElement) i.next();

			if (currentElement.isSelected()) {
				removedBuffer.add(currentElement);
			} else {
				addedBuffer.add(currentElement);
			}
			setElementSelected(currentElement, !currentElement.isSelected());
		}
		notifyListeners(addedBuffer, removedBuffer);
	}

	public void selectFromList(AbstractList l) {
		if (l.isEmpty()) {
			return;
		}
		addedBuffer.clear();
		removedBuffer.clear();
		PGElement currentElement;
		for (int i = 0; i < l.size(); i++) {
			// The list holds ElementPorts; each port's element is toggled.
			currentElement = ((ElementPort) l.get(i)).element;

			if (currentElement.isSelected()) {
				removedBuffer.add(currentElement);
			} else {
				addedBuffer.add(currentElement);
			}
			setElementSelected(currentElement, !currentElement.isSelected());
		}
		notifyListeners(addedBuffer, removedBuffer);
	}

	public void setSelectedOnly(PGElement e) {
		// Toggles e alone and leaves every other element as it was; listeners are always notified.
		addedBuffer.clear();
		removedBuffer.clear();
		if (e.isSelected()) {
			removedBuffer.add(e);
		} else {
			addedBuffer.add(e);
		}
		setElementSelected(e, !e.isSelected());
		notifyListeners(addedBuffer, removedBuffer);
	}

	public void selectAllElements() {
		addedBuffer.clear();
		removedBuffer.clear();
		// selectedList is rebuilt in element order rather than selection order. Only elements not
		// yet selected are reported as added, and removed stays empty.
		selectedList.clear();
		selectedList.addAll(elements);
		for (Iterator i = elements.iterator(); i.hasNext();) {
			PGElement element = (PGElement) i.next();
			if (!element.isSelected()) {
				addedBuffer.add(element);
			}
			element.setSelected(true);
		}
		if (!addedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	public void selectByClass(Class clazz) {
		// removedBuffer starts as the whole old selection. A match that was already selected is
		// taken out of it; one that was not goes to added. With old {A, B} and matches {B, C},
		// added is [C] and removed is [A]. Listeners are always notified, even when nothing
		// changed.
		addedBuffer.clear();
		removedBuffer.clear();
		removedBuffer.addAll(selectedList);
		selectedList.clear();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			PGElement element = (PGElement) i.next();
			boolean match = clazz.isInstance(element);
			element.setSelected(match);
			if (match) {
				selectedList.add(element);
				if (!removedBuffer.remove(element)) {
					addedBuffer.add(element);
				}
			}
		}
		notifyListeners(addedBuffer, removedBuffer);
	}

	private void notifyListeners(Collection<PGElement> added, Collection<PGElement> removed) {
		// Each listener gets the live selectedList and the shared buffers.
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((SelectionListener) i.next()).selectionChanged(selectedList, added, removed);
		}
	}

	public void notifySelectionUnchanged() {
		// The same empty buffer is passed as both added and removed.
		addedBuffer.clear();
		notifyListeners(addedBuffer, addedBuffer);
	}

	public void addSelectionListener(SelectionListener l) {
		// A new listener is brought up to date by one call that reports the whole current
		// selection as added.
		if (!listeners.contains(l)) {
			listeners.add(l);
			removedBuffer.clear();
			l.selectionChanged(selectedList, selectedList, removedBuffer);
		}
	}

	/** The selected elements as they stand now, kept by a tool that then clears the selection. */
	public ElementCollection getSelectedElements() {
		return (ElementCollection) selectedList.clone();
	}

	public void setSelectedElements(PGElement[] s) {
		// Selects exactly the array's elements. Each is selected first, with new ones appended to
		// selectedList; then every selected element not in the array is deselected and removed
		// through the iterator while the list is walked. Elements that stay keep their place in
		// the selection order.
		addedBuffer.clear();
		removedBuffer.clear();
		HashSet<PGElement> h = new HashSet<>();
		for (int i = 0; i < s.length; i++) {
			if (setElementSelected(s[i], true)) {
				addedBuffer.add(s[i]);
			}
			h.add(s[i]);
		}
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			PGElement e = (PGElement) i.next();
			if (!h.contains(e)) {
				e.setSelected(false);
				i.remove();
				removedBuffer.add(e);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	public void setSelectedSingle(PGElement e) {
		// Selects e and deselects every other element, so the selection becomes [e].
		addedBuffer.clear();
		removedBuffer.clear();
		if (setElementSelected(e, true)) {
			addedBuffer.add(e);
		}
		PGElement current;
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			current = (PGElement) i.next();
			if (current != e) {
				current.setSelected(false);
				i.remove();
				removedBuffer.add(current);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	public void setSelectionFromSet(Collection<ElementPort> newSelection, boolean selected) {
		// Sets each port's element to the given state and reports only real changes.
		addedBuffer.clear();
		removedBuffer.clear();
		PGElement p;
		for (Iterator i = newSelection.iterator(); i.hasNext();) {
			p = ((ElementPort) i.next()).element;
			if (setElementSelected(p, selected)) {
				if (selected) {
					addedBuffer.add(p);
				} else {
					removedBuffer.add(p);
				}
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/** selects exactly the elements of the given ports */
	public void setSelectedItemList(ArrayList<ElementPort> s) {
		// Same exact-selection steps as setSelectedElements, over a list of ports.
		addedBuffer.clear();
		removedBuffer.clear();
		HashSet<PGElement> h = new HashSet<>();
		for (ElementPort ep : s) {
			if (setElementSelected(ep.element, true)) {
				addedBuffer.add(ep.element);
			}
			h.add(ep.element);
		}
		for (Iterator<PGElement> i = selectedList.iterator(); i.hasNext();) {
			PGElement e = i.next();
			if (!h.contains(e)) {
				e.setSelected(false);
				i.remove();
				removedBuffer.add(e);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/** selects exactly the elements of the given collection */
	public void setSelectedCollection(ElementCollection set) {
		// Same exact-selection steps as setSelectedElements, over an element collection.
		addedBuffer.clear();
		removedBuffer.clear();
		HashSet<PGElement> h = new HashSet<>();
		PGElement current;
		for (int i = 0; i < set.size(); i++) {
			current = set.get(i);
			if (setElementSelected(current, true)) {
				addedBuffer.add(current);
			}
			h.add(current);
		}
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			PGElement e = (PGElement) i.next();
			if (!h.contains(e)) {
				e.setSelected(false);
				i.remove();
				removedBuffer.add(e);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/** selects exactly the elements of the given ports */
	public void setSelectedList(AbstractList<ElementPort> l) {
		// Same exact-selection steps as setSelectedElements, over any list of ports.
		addedBuffer.clear();
		removedBuffer.clear();
		HashSet<PGElement> h = new HashSet<>();
		PGElement current;
		for (int i = 0; i < l.size(); i++) {
			current = l.get(i).element;
			if (setElementSelected(current, true)) {
				addedBuffer.add(current);
			}
			h.add(current);
		}
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			PGElement e = (PGElement) i.next();
			if (!h.contains(e)) {
				e.setSelected(false);
				i.remove();
				removedBuffer.add(e);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	/** selects exactly the elements of the given vector */
	public void setSelectedVector(Vector<PGElement> l) {
		// Same exact-selection steps as setSelectedElements, over a vector.
		addedBuffer.clear();
		removedBuffer.clear();
		HashSet<PGElement> h = new HashSet<>();
		PGElement current;
		for (Iterator i = l.iterator(); i.hasNext();) {
			current = ((PGElement) i.next());
			if (setElementSelected(current, true)) {
				addedBuffer.add(current);
			}
			h.add(current);
		}
		for (Iterator i = selectedList.iterator(); i.hasNext();) {
			PGElement e = (PGElement) i.next();
			if (!h.contains(e)) {
				e.setSelected(false);
				i.remove();
				removedBuffer.add(e);
			}
		}
		if (!addedBuffer.isEmpty() || !removedBuffer.isEmpty()) {
			notifyListeners(addedBuffer, removedBuffer);
		}
	}

	public void removeSelectionListener(SelectionListener l) {
		// The removed listener gets a last selectionRemoved call with empty buffers and the
		// current selection.
		listeners.remove(l);
		addedBuffer.clear();
		removedBuffer.clear();
		l.selectionRemoved(removedBuffer, removedBuffer, selectedList);
	}

	public void writeConstructionSimple(PrintWriter pr, boolean def,
			ParserHelper ph) {
		writeConstruction(pr, def, false, ph, null);
	}

	public void notifyOthers(GeometryListener notOf) {
		// Calls release on every geometry listener except notOf; passing null reaches all of them.
		for (GeometryListener l : observers){
			if (l != notOf) {
				l.release();
			}
		}
	}

	public void addObserverBlock(GeometryListener p) {
		observers.add(p);
	}

	public void removeObserverBlock(GeometryListener p) {
		observers.remove(p);
	}
	
	public void markDraftingDirty(ArrayList<ElementPort> selected) {
		// Goes through setSelectedFlag rather than setElementSelected, so selectedList and the
		// listeners are left alone.
		for (ElementPort ele : selected){
			ele.element.setSelectedFlag(true);
		}
	}

	public void unmarkDraftingDirty(ArrayList<ElementPort> selected) {
		for (ElementPort ele : selected){
			ele.element.setSelectedFlag(false);
		}
	}

	public void resetElements() {
		for (PGElement p : elements) {
			p.reset();
		}
	}

	public void separateEquivalentElements(Canvas canvas) {
		// Each unlocked element that is equivalent to some other element is nudged and recomputed
		// through changeRoot. The loop body runs at most five times per element and stops early
		// when nudge reports failure. The cast needs each such element's algorithm to be an
		// Algorithm2.
		for (PGElement p : elements) {
			if (!p.isLocked()) {
				int trial = 0;
				while (hasOverlap(p) && p.nudge(10, -10, canvas)
						&& trial < 5) {
					trial++;
					changeRoot((Algorithm2) p.algorithm);
				}
			}
		}
	}

	private boolean hasOverlap(PGElement p) {
		for (PGElement p2 : elements) {
			if (p != p2 && p.isEquivalentTo(p2)) {
				return true;
			}
		}
		return false;
	}

	public void moveByLabelSimple(String itemLabel, Vec newPosition) {
		// Moves later, through scheduleMove, unlike moveByLabel, which moves at once.
		scheduleMove(labelIndex.get(itemLabel), newPosition);
	}

	public void selectUnlockedElements() {
		// Makes the selection exactly the unlocked elements.
		Vector v = new Vector();
		for (PGElement p : elements) {
			if (!p.isLocked()) {
				v.add(p);
			}
		}
		setSelectedVector(v);
	}

	public PGElement addElementOnly(PGElement z, Dispatcher d) {
		// Skips the intersection handling of addPointWithIntersection but keeps the prover steps
		// of insertElement.
		return insertElement(z, d);
	}

	public void clearFlags() {
		// Undoes the hidden state and marks that a selection-only writeConstruction sets.
		for (PGElement p : elements) {
			p.setHiddenState(false);
			p.setMarked(false);				
		}
	}

	public boolean hasNoDependencies() {
		// True when no movable or free algorithm is registered.
		return dependencies.isEmpty();
	}

	public void setAllFixed() {
		for (PGElement p : elements) {
			p.setFixed(true);
		}
	}

	public Vector<PGElement> getAllElements() {
		// Returns the live list.
		return elements;
	}
	
	/**
	 * Replaces element by alg in all algorithms, unless alg depends on
	 * element.
	 * 
	 *  TODO: rebuild programs
	 */
	public boolean replaceAlgorithm(PGElement element, PGElement alg) {
		// Works only when alg is an instance of element's class. It refuses when alg's algorithm
		// is among the dependents of element, since alg would then feed into itself; otherwise
		// every registered algorithm swaps element for alg. dependentAlgorithmsOf leaves its marks
		// on the elements.
		if (element.getClass().isInstance(alg)){
			System.out.println("compatible objects");
			Collection dependentAlgorithms = dependentAlgorithmsOf(element);
			System.out.println("dependentAlgorithms = " 
			 		+ dependentAlgorithms);
			if (dependentAlgorithms.contains(alg.algorithm)){
				System.out.println("dependency check failed");
				return false;
			}else{
				for (Iterator i = algorithms.iterator(); i.hasNext();){
					Algorithm a = (Algorithm) i.next();
					a.replaceElement(element, alg);
				}
			}
			reportUnsupported();
			return true;
		}else{
			return false;
		}
	}

	private void reportUnsupported() {
		System.err.println("TODO: rebuild programs"); 	
	}

	// The members below are the names under which other code calls what this class does.

	public GeometryUtil getMetric() {
		return getMode();
	}

	public GeometryUtil getGenerator() {
		return getMode();
	}

	public GeometryUtil getGeometry() {
		return getMode();
	}

	public GeometryUtil getContext() {
		return getMode();
	}

	public GeometryUtil getKernel() {
		return getMode();
	}

	public Construction getConstruction() {
		return this;
	}

	public ElementCollection getSelection() {
		return selectedList;
	}

	public ArrayList<PGElement> getSelected() {
		// A new list, so callers may change it freely.
		return new ArrayList<PGElement>(selectedList);
	}

	public ElementCollection getElements() {
		return selectedList;
	}

	public PGElement findElement(String label) {
		return getElement(label);
	}

	public PGElement findByName(String label) {
		return getElement(label);
	}

	public ArrayList<Algorithm> dependentsOf(PGElement e) {
		return dependentAlgorithmsOf(e);
	}

	public void writeElements(PrintWriter pr, ArrayList<Algorithm> list,
			ArrayList<PGElement> written) {
		writeAlgorithms(pr, list, written);
	}

	public PGElement getElementByName(String label) {
		return getElement(label);
	}

	public Hashtable getElementTable() {
		// The live index, unlike the copy from getLabels.
		return labelIndex;
	}

	public boolean isEditable() {
		// Editable exactly while no move is in progress: prepareMove sets editing and finishMove
		// clears it.
		return !editing;
	}

	/** The basis being defined, to which a new basis is attached as its frame. */
	public BasisElement getPendingElement() {
		return getCurrentBasisAlgorithm();
	}

	public void rename(PGElement e, String newLabel) {
		renameElement(e, newLabel);
	}

	/** Removes all elements and algorithms. */
	public void clear() {
		reset();
	}

	public void dispose() {
		// Drops the geometry observers, change listeners and selection listeners; elements and
		// algorithms stay.
		clearObservers();
		listeners.clear();
	}

	public void setEventHandler(AlgorithmEventHandler handler) {
		eventHandler = handler;
	}

	/**
	 * Unlinks p from the elements it was built from, and with recursive also the elements built
	 * on it from p, before p is removed.
	 */
	public void detach(PGElement p, boolean recursive) {
		// Parent links are always cut and child links only with recursive, each link on both of
		// its sides.
		for (PGElement parent : p.parents) {
			parent.children.removeElement(p);
		}
		p.parents.removeAllElements();
		if (recursive) {
			for (PGElement child : p.children) {
				child.parents.removeElement(p);
			}
			p.children.removeAllElements();
		}
	}

	/**
	 * Makes the arguments of the element's algorithm its parents, and the element a child of
	 * each of them.
	 */
	private void linkParents(PGElement p) {
		// A null algorithm or null inputs add no link, p never becomes its own parent, and the
		// contains checks make repeated calls add nothing.
		PGElement[] arguments = p.algorithm == null ? null : p.algorithm.getInputs();
		if (arguments == null) {
			return;
		}
		for (PGElement q : arguments) {
			if (q != null && q != p) {
				if (!p.parents.contains(q)) {
					p.parents.addElement(q);
				}
				if (!q.children.contains(p)) {
					q.children.addElement(p);
				}
			}
		}
	}

	/** Tells the event handler that an algorithm changed. */
	void fireAlgorithmChanged(Algorithm a) {
		// Only AlgorithmBase instances are reported, and only while a handler is set.
		if (eventHandler != null && a instanceof AlgorithmBase) {
			eventHandler.algorithmChanged(new AlgorithmEvent(this, (AlgorithmBase) a));
		}
	}

	public void setPortCallback(GeometryListener l) {
		addObserverBlock(l);
	}

	public void addGeometryListener(GeometryListener l) {
		addObserverBlock(l);
	}

	public void removeGeometryListener(GeometryListener l) {
		removeObserverBlock(l);
	}

	public void registerPort(SelectionListener port) {
		addSelectionListener(port);
	}

	/** Inserts an element that a tool constructed, as Dispatcher.insertElement does. */
	public PGElement register(PGElement p, de.telnetec.ports.Construction document) {
		// The cast fails at run time unless the document is a Dispatcher.
		return addPointWithIntersection(p, (Dispatcher) document);
	}

	/** Shows a tool's preview element; only insertElement lists and labels it for good. */
	public void addToScene(PGElement p) {
		// Sets only the construction: p is not listed, labelled or indexed.
		p.setConstruction(this);
	}

	public void removeFromScene(PGElement p) {
		// p's own dispatcher is the one whose animator loses p's animator.
		removeElement(p, p.dispatcher);
	}

	// Dragging

	/** Makes the element's algorithm the root of the moves that follow. */
	public void prepareMove(PGElement p) {
		// editing makes isEditable false until finishMove. p becomes lastSelected, so
		// moveIfNotCurrent leaves it alone, and its movable algorithm becomes the root.
		editing = true;
		setLastSelected(p);
		if (p.algorithm instanceof Algorithm2) {
			changeRoot((Algorithm2) p.algorithm);
		}
	}

	public void finishMove() {
		// After a drag, loci are updated and the free algorithms rebuilt once.
		editing = false;
		refreshLocus();
		refreshConstructionAlgorithms();
	}

	public void setDragged(PGElement p, boolean dragged) {
		if (dragged) {
			prepareMove(p);
		} else {
			finishMove();
		}
	}

	public void setMovingElement(PGElement p) {
		setLastSelected(p);
	}

	/** Recomputes everything that depends on the moved algorithm and tells the observers. */
	public void addAlgorithmListener(Algorithm2 a) {
		updateFrom(a);
		fireGeometryChanged();
	}

	/** Tells the geometry observers (views, inspector) that positions or settings changed. */
	public void fireGeometryChanged() {
		// Iterates a copy, so a listener may add or remove listeners during geometryChanged.
		for (GeometryListener l : new ArrayList<GeometryListener>(observers)) {
			l.geometryChanged();
		}
	}

	public void addAlgorithm(Algorithm2 a) {
		updateFrom(a);
	}

	/**
	 * Puts the algorithm's points where an undo gave their coordinates back. Nothing is recomputed
	 * here, so the other elements an undo gave back keep theirs until the caller recomputes.
	 */
	public void restore(Algorithm2 a) {
		// Each point output is set to a new Vec built from its current coordinates; other outputs
		// are left as they are.
		for (PGElement p : a.getOutputs()) {
			if (p instanceof PGPoint) {
				a.setPosition(p, new Vec(((PGPoint) p).coords));
			}
		}
		fireGeometryChanged();
	}

	public void moveElement(String label, Complex[] coords) {
		setElementCoords(label, coords);
	}

	public void moveByLabelVec(String label, Vec newPos) {
		moveByLabel(label, newPos);
	}

	/**
	 * The positions of the movable elements (the live coordinates of points and lines). A dragged
	 * line or circle is followed by the values its algorithm keeps apart from them, such as the
	 * direction a line through a point is turned to or a circle's radius; a point gets its place
	 * back through restore.
	 */
	public Vector<Numeric> getNewEntries() {
		// Returns the live coordinate objects, which change as elements move; snapshot copies
		// them. The order follows elements, so old and new entries line up by index only while no
		// element is added or removed. Points contribute only their coordinates.
		Vector<Numeric> v = new Vector<Numeric>();
		for (PGElement p : elements) {
			if (p.algorithm instanceof Algorithm2) {
				if (p instanceof PGFlat) {
					v.add(((PGFlat) p).coords);
				}
				if (!(p instanceof PGPoint)) {
					ArrayList<Evaluable> extras = new ArrayList<Evaluable>();
					// Extras that are not Numeric are skipped.
					p.algorithm.addExtraElements(extras);
					for (Evaluable e : extras) {
						if (e instanceof Numeric) {
							v.add((Numeric) e);
						}
					}
				}
			}
		}
		return v;
	}

	/** The positions of the movable elements as copied by the last snapshot. */
	public Vector<Numeric> getOldEntries() {
		return oldEntries;
	}

	/** Copies the positions of the movable elements, for undo, and returns the copies. */
	public Vector<Numeric> snapshot() {
		// oldEntries is replaced by a new vector, so one returned by an earlier call keeps its
		// contents.
		oldEntries = new Vector<Numeric>();
		for (Numeric n : getNewEntries()) {
			Numeric c = n.newInstance();
			c.assign(n);
			oldEntries.add(c);
		}
		return oldEntries;
	}

	// Recomputing

	public void updateAll() {
		refreshAllAlgorithms();
	}

	public void recompute() {
		refreshAllAlgorithms();
	}

	public void recalculate() {
		refreshAllAlgorithms();
	}

	public void recalc() {
		refreshAllAlgorithms();
	}

	public void refresh() {
		refreshAllAlgorithms();
	}

	public void invalidate() {
		refreshAllAlgorithms();
	}

	public void revalidate() {
		updateAllAlgorithms();
	}

	public void updateDependencies() {
		updateAllAlgorithms();
	}

	public void stabilize() {
		refreshConstructionAlgorithms();
	}

	public void rebuild() {
		refreshConstructionAlgorithms();
	}

	public void refreshGeometry() {
		refreshConstructionAlgorithms();
	}

	public void updateIncidences() {
		// pendingResults grows with each element's incidences; nothing is applied or cleared here.
		for (PGElement p : elements) {
			collectIncidences(p);
		}
	}

	/** Drops the algorithms whose elements are gone. */
	public void validate() {
		refreshAll();
	}

	public void pruneEmpty() {
		refreshAll();
	}

	public void compact() {
		clearDirty();
	}

	public void rebuildIndex() {
		// Elements without a label are left out, and of two elements with the same label the later
		// one in elements wins.
		labelIndex.clear();
		for (PGElement p : elements) {
			if (p.label != null) {
				labelIndex.put(p.label, p);
			}
		}
	}

	/** Removes an algorithm and the elements it defines. */
	public void removeAlgorithm(Algorithm2 a) {
		// Walks elements from the end, so removing by position does not skip the next entry.
		// Parents, neighbors and animators are not unlinked here. refreshAll then clears entries
		// whose outputs are no longer indexed from the remaining lists.
		for (int i = elements.size() - 1; i >= 0; i--) {
			PGElement p = elements.get(i);
			if (p.algorithm == a) {
				selectElement(p, false);
				elements.removeElement(p);
				if (p.label != null) {
					labelIndex.remove(p.label);
				}
			}
		}
		algorithms.remove(a);
		dependencies.remove(a);
		derivedDependencies.remove(a);
		constructionAlgorithms.remove(a);
		refreshAll();
	}

	// Selection

	/** Recomputes all algorithms. */
	public void update() {
		refreshAllAlgorithms();
	}

	/** Recomputes what depends on the algorithm, or everything for one that is not movable. */
	public void update(Algorithm a) {
		// A movable algorithm recomputes only its dependents list; any other algorithm recomputes
		// everything.
		if (a instanceof Algorithm2) {
			updateFrom((Algorithm2) a);
		} else {
			refreshAllAlgorithms();
		}
	}

	public void setSelected(PGElement e, boolean selected) {
		selectElement(e, selected);
	}

	public void setSelected(PGElement[] s) {
		setSelectedElements(s);
	}

	public void setSelectedElements(Vector<PGElement> v) {
		setSelectedVector(v);
	}

	public void setElements(PGElement[] s) {
		setSelectedElements(s);
	}

	public void replaceSelection(Vector<PGElement> v) {
		setSelectedVector(v);
	}

	public void selectAll(Collection<PGElement> set, boolean selected) {
		setSelected(set, selected);
	}

	/** Adds the picked points to the selection. */
	public void addPoints(ElementCollection points) {
		setSelectedSet(points, true);
	}

	/** Selects exactly the elements the helper has picked. */
	public void applyHelper(ElementCollection helper) {
		setSelectedCollection(helper);
	}

	/** Adds the elements of the views to the selection. */
	public void addAll(Collection<? extends ElementView> views) {
		setSelected(elementsOf(views), true);
	}

	/** Selects exactly the elements of the views. */
	public void replaceBy(Collection<? extends ElementView> views) {
		setSelectedVector(elementsOf(views));
	}

	private static Vector<PGElement> elementsOf(Collection<? extends ElementView> views) {
		Vector<PGElement> v = new Vector<PGElement>();
		for (ElementView view : views) {
			v.add(view.element);
		}
		return v;
	}

	public void assignName(PGElement e, String label) {
		renameElement(e, label);
	}

	/**
	 * Fixes the marked elements (an element and those depending on it, as dependentAlgorithmsOf
	 * leaves them) before they are written, so that their definitions are written.
	 */
	public void beginWrite() {
		for (PGElement p : elements) {
			if (p.isMarked()) {
				p.setFixed(true);
			}
		}
	}

	/** Finishes a change made from outside (a paste): recomputes all algorithms. */
	public void commit() {
		refreshAllAlgorithms();
	}

	public void selectAll() {
		selectAllElements();
	}

	/** Makes a tool's new element the selection (the transformation tools select their result). */
	public void select(PGElement e) {
		selectElement(e);
	}

	/** Makes the new or picked point the selection, as a tool's result is. */
	public void selectElement(PGElement e) {
		setSelectedSingle(e);
	}

	public void select(PGElement e, boolean selected) {
		selectElement(e, selected);
	}

	public void addToSelection(PGElement e, boolean selected) {
		selectElement(e, selected);
	}

	public void addToSelection(PGElement e) {
		selectElement(e, true);
	}

	public void selectPoint(PGPoint p) {
		selectElement(p, true);
	}

	public void addElement(PGElement e, boolean selected) {
		selectElement(e, selected);
	}

	public void setMarked(PGElement e, boolean marked) {
		selectElement(e, marked);
	}

	/** Makes the newly created element the selection. */
	public void addResult(PGElement e) {
		setSelectedSingle(e);
	}

	public void setSelectedSet(ElementCollection set) {
		setSelectedCollection(set);
	}

	public void selectOnly(PGElement e) {
		setSelectedSingle(e);
	}

	public void setActiveElement(PGElement e) {
		setLastSelected(e);
	}

	public void selectElements(PGElement[] s) {
		setSelectedElements(s);
	}

	public void selectElements(Collection<PGElement> set, boolean selected) {
		setSelected(set, selected);
	}

	public void addElements(Vector<PGElement> v) {
		setSelected(v, true);
	}

	public void selectAll(Vector<PGElement> v) {
		setSelectedVector(v);
	}

	public void selectNew(Vector<PGElement> v) {
		setSelectedVector(v);
	}

	/** Adds the picked elements to the selection. */
	public void select(ElementCollection set) {
		setSelectedSet(set, true);
	}

	/** Adds the picked elements to the selection. */
	public void updateSelection(ElementCollection set) {
		setSelectedSet(set, true);
	}

	public void addElement(ElementCollection set) {
		setSelectedCollection(set);
	}

	public void select(ElementCollection set, boolean selected) {
		setSelectedSet(set, selected);
	}

	public void updateSelection(ElementCollection set, boolean selected) {
		setSelectedSet(set, selected);
	}

	public void setMarked(ElementCollection set, boolean marked) {
		setSelectedSet(set, marked);
	}

	public void addElement(ElementCollection set, boolean selected) {
		setSelectedSet(set, selected);
	}

	/** Adds the picked elements to the selection. */
	public void collect(ElementCollection set) {
		setSelectedSet(set, true);
	}

	public void mark(ElementCollection set) {
		setSelectedSet(set, true);
	}

	public void toggleSelect(ElementCollection set) {
		selectVector(set);
	}

	public void selectByType(Class<?> kind) {
		selectByClass(kind);
	}

	/**
	 * Marks every element whose arguments include a marked element, until nothing changes, so
	 * that the marks cover all that depends on the marked elements; a text depends on the elements
	 * that it refers to.
	 */
	public void propagateMarks() {
		// Marks only spread and are never cleared, so the loop ends after a pass without change.
		// With A marked, B built on A and C on B, listed C, B, A: the first pass marks B, the
		// second C, and the third finds nothing. The local changed hides the field of the same
		// name.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (PGElement p : elements) {
				if (!p.isMarked() && p.algorithm != null) {
					// Texts are followed through getElements, other algorithms through getInputs.
					for (PGElement q : p.algorithm instanceof Text ? p.algorithm.getElements()
							: p.algorithm.getInputs()) {
						if (q != null && q.isMarked()) {
							p.setMarked(true);
							changed = true;
							break;
						}
					}
				}
			}
		}
	}

	public void resetSelection(Class<?> kind) {
		clearSelection();
	}

	public void resetPoints() {
		clearSelection();
	}

	public void markSelected(ArrayList<ElementPort> ports) {
		setSelectionFromSet(ports, true);
	}

	public void unmarkSelected(ArrayList<ElementPort> ports) {
		setSelectionFromSet(ports, false);
	}

	// Highlighting

	/** No element (null, as a Move handler's hit after its release) changes nothing. */
	public void setHighlighted(PGElement e, boolean highlighted) {
		if (e != null) {
			e.setHighlighted(highlighted);
		}
	}

	public void setHighlighted(ElementCollection set, boolean highlighted) {
		for (PGElement e : set) {
			e.setHighlighted(highlighted);
		}
	}

	/** Highlights exactly the given elements. */
	public void setHighlighted(PGElement[] highlighted) {
		// Every element's highlight is cleared first, so only the given ones stay lit.
		clearHighlights();
		for (PGElement e : highlighted) {
			e.setHighlighted(true);
		}
	}

	public void clearHighlights() {
		for (PGElement e : elements) {
			e.setHighlighted(false);
		}
	}

	// Writing

	public void write(PrintWriter pr, boolean selectedOnly, boolean skip, ParserHelper ph,
			ArrayList written) {
		writeConstruction(pr, selectedOnly, skip, ph, written);
	}

	public void exportSelection(PrintWriter pr, boolean selectedOnly, boolean skip,
			ParserHelper ph, ArrayList written) {
		writeConstruction(pr, selectedOnly, skip, ph, written);
	}

	/** The geometry that the picking of new elements builds them in (see getKernel). */
	public GeometryUtil getPickState() {
		return getKernel();
	}

	/** The selection history, whose current step is the current selection. */
	public final Construction history = this;

	public ElementCollection currentCollection() {
		return selectedList;
	}

	/** The elements highlighted as the targets under an element being dragged. */
	private final ArrayList<PGElement> dragTargets = new ArrayList<>();

	/** Highlights the elements of the picked views as the targets of the drag, and only them. */
	public void setDragged(ArrayList<ElementPort> picked) {
		// dragTargets remembers what was lit, so the next call turns off exactly those.
		for (PGElement e : dragTargets) {
			e.setHighlighted(false);
		}
		dragTargets.clear();
		for (ElementPort ep : picked) {
			dragTargets.add(ep.element);
			ep.element.setHighlighted(true);
		}
	}

	/** Ends the drag over the picked views: their elements keep the given highlight. */
	public void dropDragged(ArrayList<ElementPort> picked, boolean highlighted) {
		// The empty list turns off the previous targets and empties dragTargets; the picked
		// elements then get the given highlight without becoming targets.
		setDragged(new ArrayList<ElementPort>());
		for (ElementPort ep : picked) {
			ep.element.setHighlighted(highlighted);
		}
	}
}
