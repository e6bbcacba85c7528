package de.telnetec.api;

import scribble.Command;
import scribble.CommandFactory;
import scribble.ConstructionReader;
import scribble.InputReader;
import scribble.ParserHelper;

import de.telnetec.Application;
import de.telnetec.VersionInfo;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.IncidenceAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.ColorTheme;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.antlr.v4.runtime.RecognitionException;
import org.apache.log4j.Logger;

/**
 * The Java Public API for accessing Cinderella drawings and the Cinderella
 * kernel from within the Java VM that runs Cinderella.
 *
 * @see CindyObject
 * @see Dispatcher
 */
@API
public class Main {

	static final Logger log = Logger.getLogger("de.telnetec.api.Main");

	Dispatcher kernel;

	private Construction construction;

	/**
	 * Instances come only from getApi, which builds a fresh wrapper on every call around the
	 * kernel registered under that id.
	 */
	private Main(final Dispatcher sicKernel, final Construction construction) {
		this.kernel = sicKernel;
		this.construction = construction;
	}

	/**
	 * A method to obtain this object from the kernelId which is the return of
	 * {@link #startKernel()}. Returns null if no kernel with this id exists.
	 */
	@API
	public static Main getApi(final String kernelId) {
		final Dispatcher kernel = Dispatcher.instances.get(kernelId);
		if (kernel == null) {
			return null;
		}
		// Each call returns a new Main. Wrappers for the same kernel share its geometry but each
		// keeps its own elementNames table.
		return new Main(kernel, kernel.geometry);
	}

	/**
	 * A debugging method. Gives the kernelIds of all running kernels.
	 */
	@API
	public static Enumeration<String> getKernelIDs() {
		return Dispatcher.instances.keys();
	}

	/**
	 * A method returning the parent frame of the running Cinderella instance.
	 * The kernelId is not used.
	 */
	@API
	public static java.awt.Frame getFrame(final String kernelId) {
		// The kernelId is ignored, so any id, even one with no kernel behind it, yields the same
		// main frame.
		return ResourceImage.getMainFrame();
	}

	/**
	 * Creates a new kernel.
	 *
	 * @return a unique identifier for this kernel
	 * @see #stopThread
	 */
	@API
	public static String startKernel() {
		final Dispatcher kernel = new Dispatcher();
		Application.scheduler.wakeUp();
		return kernel.kernelId;
	}

	/**
	 * The method isRunningKernel() returns a boolean telling if a kernel is
	 * registered for a given kernelId.
	 *
	 * @param kernel
	 *            a unique identifier of a kernel.
	 * @return whether the specified kernel is running
	 */
	@API
	public static boolean isRunningKernel(final String kernel) {
		return Dispatcher.instances.get(kernel) != null;
	}

	/**
	 * Method for running an action given by its name.
	 *
	 * @param name
	 *            the name of the action to execute
	 */
	@API
	public void runAction(final String name) {
		// The command is handed to the shared scheduler rather than run on the caller's thread.
		final Command command = CommandFactory.create(kernel.modeLoader.getAction(name), null, false, kernel);
		Application.scheduler.execute(command);
	}

	/**
	 * set element to coordinates.
	 *
	 * @param coordinates
	 *            the new coordinates
	 */
	@API
	public void moveElementTo(final String name, final Complex[] coordinates) {
		construction.moveElement(name, coordinates);
	}

	/**
	 * move element to v and redraw.
	 *
	 * @param newVector
	 *            the new coordinates
	 */
	@API
	public void moveElementTo(final String name, final Vec newVector) {
		// Only this overload repaints. The Complex[] and x/y overloads leave the redraw to the
		// caller.
		construction.moveByLabelVec(name, newVector);
		Application.scheduler.repaint(kernel);
	}

	/**
	 * clear all undo defined up to now.
	 */
	@API
	public void clearUndos() {
		kernel.actionLog.clear();
	}

	/**
	 * move element to 2D point.
	 *
	 * @param x
	 *            x-coordinate of the new point
	 * @param y
	 *            y-coordinate of the new point
	 */
	@API
	public void moveElementTo(final String name, final double x, final double y) {
		construction.moveTo(name, x, y);
	}

	/**
	 * a method to add algorithmic higher objects. This will not redraw the
	 * screen.
	 */
	@API
	public Algorithm addAlgorithm(String name, Vector input, Vector<String> output, AlgorithmListener listener) {

		Algorithm a = null;

		try {
			log.debug("adding ".concat(name));
			// The name is a simple class name resolved inside the algorithms package, and the
			// class needs a no-argument constructor. Any failure, including a bad cast, is
			// rethrown unchanged as an unchecked throw.
			final Class theNewClass = Class.forName("de.telnetec.algorithms." + name);
			a = (Algorithm) theNewClass.newInstance();
			a.setGeometry(kernel.geometry.context.getGeometry());
			// Text elements skip the input check
			if ((a instanceof Text) || a.setInput(input)) {
				log.debug("setInput worked");
				a.setKernel(kernel);

				a.updateState();
				a.restart();
				a.getDegree();
				a.setOutput(output, new Hashtable<String, String>(), construction);
			} else {
				return a;
			}
		} catch (final Throwable t) {
			throw rethrow(t);
		}

		// The loop runs over the number of requested labels, so the output elements must hold at
		// least that many entries. Entries with a null label are not inserted.
		final int ll = output.size();
		log.debug("labels: " + output);
		log.debug("outputLength: " + ll);

		final PGElement[] res = a.getOutputElements();
		for (int i = 0; i < ll; i++) {
			final String label = res[i].label;
			log.debug(label);
			if (label != null) {
				log.debug("loading " + res[i]);
				final PGElement adding = kernel.insertElement(res[i]);
				log.debug("added ".concat(adding.getDescription(kernel.observers)));

				if (listener != null) {
					// insertElement may give the element a different label, so the listener
					// receives the requested label and the label actually used.
					listener.setElementName(label, adding.label);
				}
			}
		}

		return a;
	}

	/**
	 * a general method for sending messages to the kernel.
	 */
	@API
	public void message(String name) {
		kernel.sendMessage(name);
	}

	/**
	 * Get a Cinderella object for a given name.
	 *
	 * @param name
	 *            name of the requested object
	 * @return the requested object
	 */
	@API
	public CindyObject getObjectForName(final String name) {
		return new CindyObject(kernel, getElementForName(name));
	}


	/**
	 * remove from the list of selection listeners.
	 */
	@API
	public void removeSelectionListener(final SelectionListener listener) {
		kernel.geometry.removeSelectionListener(listener);
	}

	/**
	 * display drawing
	 */
	@API
	public void redraw() {
		Application.scheduler.repaint(kernel);
	}

	/**
	 * get element of the drawing by name.
	 *
	 * @see PGElement
	 */
	@API
	public PGElement getElementForName(String name) {
		return construction.getElement(name);
	}

	/**
	 * Returns the first free index counting from 1, e.g. element "A", method "mid" gives
	 * "A_mid,1", or "A_mid,2" if "A_mid,1" is taken.
	 */
	public String uniqueLabel(String method, String element) {
		int i = 1;

		while (construction.hasLabel(element + "_" + method + "," + i)) {
			i++;
		}
		return element + "_" + method + "," + i;
	}

	void loadNames(Construction c) {
		// Rebuilt from scratch; every existing label maps to itself.
		elementNames.clear();
		final Enumeration keys = c.getLabels().keys();
		while (keys.hasMoreElements()) {
			final String b = (String) keys.nextElement();

			elementNames.put(b, b);
		}
	}

	public void deselectAll() {
		for (PGElement el : getKernel().geometry.elements) {
			el.setSelected(false);
		}
	}

	/**
	 * Handed to the ConstructionReader as its names table during loadConstruction.
	 */
	Hashtable<String, String> elementNames = new Hashtable<String, String>();

	/**
	 * load a construction from a reader into the kernel.
	 */
	@API
	public void loadConstruction(Reader reader) {
		GuiUtil.doNothing();
		// The kernel is reinitialized before anything is read, so a read or parse failure ends
		// with a reset geometry, not the previous drawing.
		kernel.reinitialize();

		log.debug("LOADING");
		ConstructionReader t;

		try {
			InputReader sr = new InputReader(reader);
			t = new ConstructionReader(sr);
			loadNames(kernel.geometry);
			t.localVariableMapper = elementNames;
		} catch (Exception fe) {
			kernel.geometry.reset();
			log.error("Cannot read construction", fe);
			return;
		}

		try {
			t.dispatcher = kernel;
			t.version = VersionInfo.version;
			t.parse();
		} catch (RecognitionException e) {
			kernel.geometry.reset();
			log.error("Cannot addScriptAndParse construction", e);
			return;
		}
		kernel.geometry.refreshLocus();
		// Set only after a successful parse.
		kernel.geometry.loaded = true;
		log
				.info("file read from " + kernel.fileDirectory + "/"
						+ kernel.fileName);

		kernel.removeAllPorts();
		redraw();
	}

	/**
	 * Getter for the kernel instance.
	 *
	 * @return the dispatcher
	 */
	public Dispatcher getKernel() {
		return kernel;
	}

	/**
	 * load a script in a task and redraw.
	 */
	public void loadScript(Reader textReader) {

		ConstructionReadTask crt = new ConstructionReadTask(this, textReader);

		Application.scheduler.execute(crt);
		Application.scheduler.repaint(kernel);

	}

	/**
	 * write the construction to the given writer.
	 *
	 * @param writer
	 *            the stream wrapping the target file
	 * @see #loadConstruction
	 */
	public void saveConstruction(PrintWriter writer) {
		kernel.geometry.writeConstructionSimple(writer, false, new ParserHelper(writer));
	}

	/**
	 * gets a representation of all values of the drawing as a set of
	 * key-value-pairs, one per line.
	 */
	public String exportValues() {

		StringBuilder valueExport = new StringBuilder(100);

		// One "label=value" line per label. The order follows the hashtable enumeration and is not
		// fixed.
		Enumeration children = kernel.geometry.getLabels().keys();
		while (children.hasMoreElements()) {
			String e = (String) children.nextElement();
			valueExport.append(e);
			valueExport.append("=");
			valueExport.append(getElementForName(e).getValueString(kernel.observers));
			valueExport.append(ComponentFactory.lineSeparator);
		}
		return valueExport.toString();
	}

	public Complex getPointPosition(String name) {
		PGElement elem = getElementForName(name);
		// Returns null for anything that is not a LabelElement.
		if (elem instanceof LabelElement) {
			return ((LabelElement) elem).position;
		} else {
			return null;
		}
	}

	public IncidenceAlgorithm getAlgorithmFactory() {
		return kernel.graphAlgorithm;
	}

	/**
	 * enters the singleAdd mode.
	 */
	public void enterSingleAddMode() {
		kernel.primaryMode.setMode(kernel.modeLoader.loadMode("modes.SingleAdd()", null));
	}

	/**
	 * a method to render the drawing as an image of the given size.
	 *
	 * @return image after rendering with a Euclidean port
	 */
	@API
	public BufferedImage getConstructionAsEuclideanImage(int width, int height, boolean transparent) {
		EuclideanPort ep = new EuclideanPort();
		final ColorTheme colors = new ColorTheme();

		if (transparent) {
			colors.setBackgroundColor(ColorUtil.TRANSPARENT);
		}
		ep.attachTo(kernel);
		ep.darkener = colors;
		ep.setSize(width, height);
		System.out.println("width = " + width);
		System.out.println("height = " + height);
		for (PGElement element : kernel.geometry.getAllElements()) {
			System.out.println("element = " + element);
		}
		kernel.addElementsToPort(ep);
		// Zooming to fit makes the whole drawing fill width x height before rendering at scale
		// 1.0.
		ep.zoomToFit();
		ep.updateView();
		return ep.renderToImage(1.0);
	}

	/**
	 * This methods triggers the disposing of a kernel.
	 */
	@API
	public void shutdown() {
		// Disposal runs as a scheduled command, not synchronously in this call.
		Application.scheduler.execute((Command) new ShutdownTask(this));
	}

	/**
	 * This method stops the application thread.
	 */
	@API
	public void stopThread() {
		// The scheduler is a static shared by every kernel, so this stops it for all of them.
		Application.scheduler.stop();
	}

	public String getConstructionText() {
		return kernel.getMacroName();
	}

	public String getConstructionName() {
		return kernel.getMacroTooltip();
	}

	public ArrayList<PGElement> getVisibleElements() {
		ElementVector v = kernel.geometry.elements;
		// Keeps the element order of the geometry.
		ArrayList<PGElement> stack = new ArrayList<PGElement>(v.size());
		for (int i = 0; i < v.size(); i++) {
			PGElement pge = v.elementAt(i);
			if (pge.isVisible()) {
				stack.add(pge);
			}
		}
		return stack;
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
