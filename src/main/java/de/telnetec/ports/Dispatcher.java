/*
 * Holds one document and everything attached to it, and registers itself in a static table under
 * its kernel id. The constructor builds the geometry, port registry, undo log, palettes, script
 * assignments, mode factory and animations, and dispose tears them down again in a fixed order.
 * Elements from tools and algorithms pass through insertElement: the geometry may merge them into
 * existing ones, then they are styled, registered with the views, logged for undo and reported to
 * construction listeners. Scripts are gathered during load by newScript, appendScript and
 * endScript, and run through runScripts; the layer buffers are cleared once per redraw until
 * redrawIfNeeded resets the drawn flag. Inspector attributes are read and written through
 * key-string switches, zip helpers save and restore images, data items and persisted JSON, and
 * many public methods only forward to others under second names.
 */
package de.telnetec.ports;

import scribble.ActionLog;
import scribble.CdyScriptingLanguage;
import scribble.ParserHelper;
import scribble.Task;

import com.google.gson.Gson;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.AlgorithmBase;
import de.telnetec.algorithms.DynamicAlgorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IncidenceAlgorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.GlobalSimulation;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyCommServer;
import de.telnetec.controls.AnimationController;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MenuFactory;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.PortView;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.AlgorithmEvent;
import de.telnetec.geometry.AlgorithmEventHandler;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.CoordinateSystem;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.ExerciseItem;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.Extent;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.ImportContext;
import de.telnetec.geometry.InspectorListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.AudioMixer;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiPlayer;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeParseException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.IntAttribute;
import de.telnetec.inspector.ListenerList;
import de.telnetec.inspector.LongTextAttribute;
import de.telnetec.inspector.PropertyKeys;
import de.telnetec.js.JsonSupport;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.proguard.Load;
import de.telnetec.strokes.ScribbleLayer;
import de.telnetec.toolkit.ColorTheme;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObjectModel;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.Pair;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.spec.DSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JFrame;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Kernel of one construction: holds the geometry, the ports, the scripts, the drawing layers and the inspector properties.
 */
public class Dispatcher extends de.telnetec.ports.Construction implements AlgorithmEventHandler, PropertyKeys, Inspectable {
    /**
     * The only toolbar keys getToolbarIdent and setToolbarIdent accept; for any other key
     * getToolbarIdent returns null and setToolbarIdent throws.
     */
    public static final String topToolbar = "top";
    public static final String bottomToolbar = "bottom";
    /**
     * Every live dispatcher, keyed by kernel id. The constructor puts itself here, replacing any
     * entry with the same id, and dispose removes it; getOrCreate holds this table's lock while it
     * checks and builds.
     */
    public static final Hashtable<String,Dispatcher> instances = new Hashtable<String,Dispatcher>(3, 0.75f);
    /**
     * Its key "metadata.humanname" is matched by the string switches in getAttributeValue and
     * setAttributeValue; the same key-string matching ties each attribute below to its field.
     */
    public static final IntAttribute humanNameProperty = new IntAttribute(15, 71, 12, "metadata.humanname");
    private static final Logger logger = Logger.getLogger("de.telnetec.ports.Dispatcher");
    private static final Attribute multiselectProperty = new BooleanAttribute(13, 47, 50, "multiselect.enabled");
    private static final Attribute drmOwnerProperty = new OwnerAttribute(15, 71, 10, "drm.owner");
    private static final IntAttribute drmCopyrightProperty = new IntAttribute(15, 71, 20, "drm.copyright");
    private static final IntAttribute metadataPretextProperty = new LongTextAttribute(15, 71, 15, "metadata.pretext");
    private static final IntAttribute metadataPosttextProperty = new LongTextAttribute(15, 71, 17, "metadata.posttext");

    /**
     * Choices for the change flag. Only the index is stored, in changeFlagIndex, so reading
     * returns the string at that index and writing must match one entry exactly; for example
     * "drm.change.1" stores index 2.
     */
    private static final String[] changeFlagValues = {"drm.change.unlimited", "drm.change.0", "drm.change.1"};

    private static final ChoiceAttribute drmChangeFlagProperty = new ChoiceAttribute(15, 71, 30, "drm.changeflag",
            changeFlagValues);
    private static final BooleanAttribute drmCommercialProperty = new BooleanAttribute(15, 71, 40, "drm.commercial");
    private static final BooleanAttribute drmShowInAppletProperty = new BooleanAttribute(15, 71, 50, "drm.showinapplet");
    private static final BooleanAttribute drmProtectedProperty = new BooleanAttribute(15, 71, 60, "drm.protected");
    private static final BooleanAttribute drmProtectScriptsProperty = new BooleanAttribute(15, 71, 70, "drm.protect.scripts");
    /**
     * The four user key parts are decimal strings in the inspector and BigInteger fields here;
     * getDsaPublicKeySpec combines them.
     */
    private static final IntAttribute drmUserKeyYProperty = new IntAttribute(16, 71, 0, "drm.userkey.y");
    private static final IntAttribute drmUserKeyPProperty = new IntAttribute(16, 71, 0, "drm.userkey.p");
    private static final IntAttribute drmUserKeyQProperty = new IntAttribute(16, 71, 0, "drm.userkey.q");
    private static final IntAttribute drmUserKeyGProperty = new IntAttribute(16, 71, 0, "drm.userkey.g");

    private static final Attribute widgetModeProperty = new BooleanAttribute(13, 38, 5, "widgetmode");
    /**
     * Its choices come from the compiler's supported version list, which
     * setCindyScriptVersion(String) also checks against.
     */
    private static final Attribute cindyScriptVersionProperty = new ChoiceAttribute(13, 47, 60,
            "cindyscript.version", CindyScriptCompiler.SUPPORTED_VERSIONS);

    /**
     * Shared empty default for the menu action arrays. Before loadMenus fills them, loops such as
     * containsFunction run zero times instead of meeting null.
     */
    public static final CindyFunction[] noFunctions = new CindyFunction[0];

    public static boolean globalFlag;
    /**
     * These are static but set by instance code. Each constructor replaces menuProperty, and
     * initAltModeActions replaces the two click properties, so each new dispatcher's property list
     * gets whatever objects the fields hold at that moment. In headless runs the click properties
     * are not built and may be null, which the constructor's null-removal loop handles.
     */
    private static ChoiceAttribute middleClickProperty;
    private static ChoiceAttribute rightClickProperty;
    private static ChoiceAttribute menuProperty;

    /* animator for general use */
    public AnimationCollection animationControl;

    /* toolbar data */
    public HashMap<String,PortView> controlsByName = new HashMap<String,PortView>();

    /**
     * Plain name and parent directory of file. setFile updates both together and leaves them
     * unchanged when given null.
     */
    public String fileName;

    public String fileDirectory;

    public double scale;

    /**
     * Last world position given to updatePosition. It is assigned in place, so mousePosition,
     * which refers to the same object, follows it.
     */
    public Vec position = new Vec(0.0, 0.0, 0.0);

    public Point startPoint = new Point(100, 100);

    public AnimationController actionHandler;
    /**
     * All three names refer to the one PointConstructor built in the constructor.
     */
    public PointConstructor kernelHelper, pointBuffer, elementFactory;
    /**
     * Two separate themes. Only colorPalette is observed for repaints, inspected and written by
     * writeKernel.
     */
    public ColorTheme colorPalette, renderState;

    public Defaults toolDefaults;
    /** The parts of the tools made from scripts, by key (the tool's id and the part), and those shown. */
    public final Map<String, Object> attributes = new HashMap<String, Object>();
    public final List<Object> elements = new ArrayList<Object>();
    public CindyFunctionFactory modeLoader, modes;
    /**
     * One GeometryFormat shared under the names displayFormat, context and formatSettings. dispose
     * releases it and nulls only this field, so the other names still refer to the released
     * object.
     */
    public GeometryFormat observers = new GeometryFormat(this);

    /*
     * Other names that the program's parts use for the document's members: the construction
     * (geometry), its display format (observers), the animations (animationControl) and the views
     * (portList).
     */
    public Construction construction, model, selection;
    public GeometryFormat displayFormat = observers;
    public AnimationCollection animations;
    /**
     * Set in the constructor to the same registry as portList.
     */
    public PortRegistry portRegistry, ports, refresher;
    /* the undo log (actionLog), the mode (primaryMode), the print state (drawMode), the physics (animator) */
    public ActionLog history, undoManager, repaintHandler;
    /**
     * animation, forceSolver and elementWriter are set to the same simulation as animator, but
     * only when initAnimations creates it.
     */
    public GlobalSimulation animation;
    public Vec mousePosition = position;
    public Map<String, Object> persistedValues;
    public GeometryFormat context = observers, formatSettings = observers;
    /* the visible area of the current view, for the script functions */
    public final PortScreen screen = new PortScreen(this, -1), viewport = screen, views = screen, screenElements = screen;
    /* the console windows, which show the output of the scripts */
    public final ConsoleWindows windows = new ConsoleWindows(this);
    /* the document's drawing, as the stroke tools clear and draw it again */
    public final Dispatcher canvas = this;
    /* the physics (animator) as the force function asks it and as it writes the bodies of elements; the time and result it last reached */
    public GlobalSimulation forceSolver, elementWriter;
    public double simulationTime;
    public Expression simulationResult;
    /* set when the scripts were edited; counts the resets, so that plots start again */
    public boolean modified;
    /**
     * Incremented by newConstruction and resetAll.
     */
    public int revision;
    /**
     * Key of this dispatcher in instances; toString shows it, and the comm server is started with
     * it.
     */
    public String kernelId;

    /**
     * Last incidence algorithm reported to algorithmChanged; other kinds of algorithm leave it
     * unchanged.
     */
    public IncidenceAlgorithm graphAlgorithm;
    public int counter;
    public ObjectModel messageSignal, messageModel;
    /**
     * Holds the current Mode. modeState and editor refer to the same object, and deleteSelected
     * and getPrimaryMode cast its value to Mode.
     */
    public ObservableMode primaryMode = new ObservableMode("mode", true, this);
    public ObservableMode modeState = primaryMode, editor = primaryMode;
    /**
     * Middle-click choice, read and written as a CindyFunction by the "altmodes.middleclick"
     * attribute; initAltModeActions starts it on the Move mode.
     */
    public ObjectModel secondaryMode = new ObjectModel("mode2", true);
    /**
     * Right-click choice, handled the same way under "altmodes.rightclick".
     */
    public ObjectModel tertiaryMode = new ObjectModel("mode3", true);
    /**
     * Set by endScript when a script named "customActionScripts" is loaded. While it is set,
     * refreshAfterScript schedules a component update instead of a scheduler update.
     */
    public boolean customActionsChanged;

    public boolean enabled = true;

    /** keys are strings and values any type. **/
    public Map<String, Object> persistData = persistedValues = new HashMap<String, Object>();

    /**
     * Both flags are set together by the multiselect attribute, which reads back only
     * multiSelectEnabled. applyCompatibility clears multiSelectEnabled alone for older files.
     */
    public boolean multiSelectEnabled = true, selectionDragEnabled = true;

    /* set by the script function convexhull3d: the exports then ship the hull library */
    public boolean inputLocked;

    /* false while a script removes elements */
    public boolean removeEnabled = true;

    /* whether the document runs under an evaluation licence; cleared when a licensed key is stored */
    public boolean evaluation = true;

    /* the element being dragged (focusElement), the last key typed, the result of the last load */
    public PGElement movingElement;
    public String lastKey = "";
    public int id;

    /* the port class each mode works in, by mode number */
    public final Map<Integer, Class<?>> modeTable = new HashMap<Integer, Class<?>>();

    public boolean locked;

    /**
     * printState refers to the same DrawMode.
     */
    public DrawMode drawMode = new DrawMode(), printState = drawMode;

    /* prints the current view */
    public PortPrinter printable = new PortPrinter(this);

    /**
     * Filled by loadMenus from the menu preferences. isInAnyMenu checks the edit, file, main and
     * help arrays, but not scriptMenuActions.
     */
    public CindyFunction[] helpMenuActions = noFunctions;
    public CindyFunction[] fileMenuActions = noFunctions;
    public CindyFunction[] editMenuActions = noFunctions;

    public CindyFunction[] menuActions = noFunctions;
    public CindyFunction[] scriptMenuActions = noFunctions;

    /**
     * When true, drawCopyrightText writes drmCopyright into the front layer each time the layers
     * are cleared.
     */
    public boolean showInApplet = false;

    public int index;
    /**
     * Set by runScripts, deleteSelected and draw; redrawIfNeeded clears it before it redraws.
     */
    public boolean needsRedraw;

    public PGElement focusElement;

    /**
     * Negated copy of the last position given to updatePosition.
     */
    public Vec offset = new Vec(0.0, 0.0, 0.0);

    public String statusText = "";

    public int pendingCount = 0;

    public String scriptCompilerName;

    public boolean disableThreadingBecauseOfBadProcessingImplementation = false;

    /**
     * Created in the constructor through getOrCreateAssignments. newConstruction, resetAll,
     * writeAssignments and applyCompatibility use the field directly and depend on that; dispose
     * sets it back to null.
     */
    Assignments assignments;

    ArrayList<String> names = new ArrayList<String>();

    /**
     * Images and other entries written to and read from the document's zip. addDataItem keeps each
     * item only once, compared by equals.
     */
    ArrayList<DataItem> dataItems = new ArrayList<DataItem>(5);
    /**
     * Buffers for layers below -128 (backLayer) and above 127 (frontLayer); getLayerBuffer routes
     * those ranges here.
     */
    DrawBuffer backLayer = new DrawBuffer();
    DrawBuffer frontLayer = new DrawBuffer();

    /**
     * Name and target event of the script being read between newScript and endScript.
     */
    private String scriptName;
    private String scriptTarget;

    /**
     * Both stay null until getScriptLanguage or getCompilers first needs them; dispose empties
     * them and sets them to null.
     */
    private HashMap<String,ScriptLanguage> compilersByName;
    private ArrayList<ScriptLanguage> compilers;

    private File file;

    ViewPort currentPort;

    /**
     * Current toolbar identifiers, taken from preferences with the defaults "default" and "port".
     * setToolbarIdent can write them back.
     */
    private String topToolbarIdent = Preferences.getProperty("cinderella.curtoolbarident.top", "default");
    private String bottomToolbarIdent = Preferences.getProperty("cinderella.curtoolbarident.bottom", "port");

    private ExerciseModel geometryModel;

    /**
     * Construction listeners; notifyListeners, notifyElementRemoved and updateListeners call them
     * in the order they were added.
     */
    private final Vector<ConstructionListener> listeners = new Vector<ConstructionListener>();
    /**
     * Service discovery, created on demand by runAssignments and closed and set to null by
     * closeServiceDiscovery.
     */
    private JmDNS serviceDiscovery;
    /**
     * Functions offered for middle and right click, from the alt modes preference; the click
     * attributes match against their localized names.
     */
    private CindyFunction[] altModeActions;

    private String topToolbarName;

    private String altToolbarName;

    private String bottomToolbarName;

    /**
     * True only while setAttribute applies key/value pairs. During that time the owner attribute
     * skips detaching the inspector and removing DRM properties.
     */
    private boolean settingAttribute;

    /**
     * Parsed from decimal strings by setAttributeValue and passed as y, p, q and g to
     * DSAPublicKeySpec by getDsaPublicKeySpec.
     */
    private BigInteger dsaY;
    private BigInteger dsaP;
    private BigInteger dsaQ;
    private BigInteger dsaG;
    private String metadataPretext;
    private String metadataPosttext;
    private String humanName;

    private DialogHelper dialogHelper;

    /**
     * Whether prepareDrawing clears the back and front layers; setLayerEnabled with a layer
     * outside -128..127 switches them.
     */
    private boolean clearBackLayer = true;
    private boolean clearFrontLayer = true;
    private CindyCommServer commServer;
    /**
     * Non-null only between newScript and endScript, so appendScript needs newScript to have run
     * first.
     */
    private StringBuffer scriptBuffer;
    /**
     * Null means unset: getCindyScriptVersion then reports "3.0", and applyCompatibility stores
     * "legacy" instead.
     */
    private String cindyScriptVersion;
    /**
     * Inspector attributes of this document, built in the constructor. Whether the DRM editing
     * entries are present depends on isOwnerLicensed.
     */
    private final Vector<Attribute> properties;
    /**
     * Objects inspected along with the dispatcher. Captured after initAnimations, so animator is
     * already set.
     */
    private Inspectable[] inspectables;

    private boolean compatibilityChecked = false;
    private String drmOwner = LicenseManager.getOwner();
    private String drmCopyright = LicenseManager.getCopyright();

    /**
     * Index into changeFlagValues; 0 selects the first choice.
     */
    private int changeFlagIndex = 0;
    private boolean drmProtected = false;
    private boolean drmProtectScripts = false;
    private boolean drmCommercial = false;
    private final Vector<FilenameListener> filenameListeners = new Vector<FilenameListener>();

    private String macroName;
    private String macroTooltip;

    /**
     * One buffer slot for each layer -128..127, at index layer + 128: layer -128 uses slot 0 and
     * layer 127 uses slot 255. Slots are filled on first use.
     */
    private DrawBuffer[] layerBuffers = new DrawBuffer[256];
    /**
     * Marks the slots that prepareDrawing clears before each redraw. Set when getLayerBuffer
     * creates a slot and switched by setLayerEnabled.
     */
    private final boolean[] layerUsed = new boolean[256];

    /**
     * Set by prepareDrawing and reset by redrawIfNeeded, so the layers are cleared once per
     * redraw, however many scripts draw in between.
     */
    private boolean drawn;

    /* toggled by the inspector's widget mode setting */
    private boolean widgetMode;
    /**
     * Text held by setCustomScript and returned by getCustomScript; starts empty.
     */
    private String pendingScript = "";

    /**
     * keep all listeners on the listener list.
     */
    private final ListenerList changeListeners = new ListenerList();

    /**
     * Named worker threads. startThread interrupts a thread with the same name and replaces its
     * entry; dispose interrupts all of them and empties the map.
     */
    private final Map<String,Thread> threads = new HashMap<String,Thread>();

    /**
     * An argument array and an index into it, stored as given by setArguments.
     */
    private String[] arguments = new String[0];
    private int argumentIndex = 0;

    /**
     * Creates a Dispatcher and sets its kernelID
     * 
     * @param kernelId
     */
    public Dispatcher(String kernelId) {
        // Builds the document in dependency order. The geometry comes first because its aliases
        // and callbacks need it; then the undo log and ports, the palettes, the assignments, the
        // tool defaults and the mode factory. The animation controller is created before
        // initAnimations, which needs it, and the inspector list is built last.
        logger.debug("Dispatcher with kernelID");
        this.file = null;
        this.fileName = null;
        this.fileDirectory = null;
        this.kernelId = kernelId;
        // A duplicate id is only logged; the put below still replaces the older dispatcher in
        // instances.
        if (instances.get(kernelId) != null) {
            logger.error("kernelID " + kernelId + " is in use!", new IllegalAccessException(this.kernelId));
        }
        geometry = new Construction();
        construction = model = selection = geometry;
        geometry.setPortCallback(new PortCallbackHandler(this));
        geometry.setEventHandler(this);
        instances.put(kernelId, this);
        actionLog = new ActionLog(this);
        portList = new PortRegistry();
        portRegistry = ports = refresher = portList;
        history = undoManager = repaintHandler = actionLog;
        geometryModel = new ExerciseModel(this);
        // The render state's level is the drag's drawing level (Move), not the palette's fading.
        colorPalette = new ColorTheme();
        renderState = new ColorTheme();
        PortUpdateObserver updateObserver = new PortUpdateObserver(this);
        colorPalette.addObserver(updateObserver);
        // The compilers are built lazily, by getScriptLanguage or getCompilers.
        compilers = null;
        compilersByName = null;
        // Creates the assignments now, which also registers a PortRefreshListener ahead of the
        // PortElementListener added below.
        getOrCreateAssignments();
        toolDefaults = new Defaults(this);
        kernelHelper = pointBuffer = elementFactory = new PointConstructor(this);

        modeLoader = modes = new CindyFunctionFactory(this);

        messageSignal = messageModel = new ObjectModel("message");
        addListener(new PortElementListener(this));
        // Must exist before initAnimations, which hands it the animation collection and the
        // simulation.
        actionHandler = new AnimationController(this);

        initAnimations();
        // Read after initAnimations, so animator and animationControl are non-null.
        inspectables = new Inspectable[] {animator, actionHandler, animationControl, toolDefaults, colorPalette};
        properties = new Vector<Attribute>();
        // Headless runs build no alt mode actions, so the click properties keep whatever the
        // static fields hold, possibly null.
        if (!Preferences.headless) {
            initAltModeActions();
        }
        // The menu choice list is rebuilt from the menu names on every construction and stored in
        // the static menuProperty.
        Vector vector = MenuFactory.listMenuNames();
        String[] ss = new String[vector.size()];
        ss = (String[]) vector.toArray(ss);
        menuProperty = new ChoiceAttribute(11, 36, 0, "prefs.menu", ss);
        properties.add(menuProperty);

        properties.add(rightClickProperty);
        properties.add(middleClickProperty);
        properties.add(multiselectProperty);
        properties.add(drmOwnerProperty);
        properties.add(drmUserKeyPProperty);
        properties.add(drmUserKeyQProperty);
        properties.add(drmUserKeyGProperty);
        properties.add(drmUserKeyYProperty);
        // The DRM editing attributes are listed only when the document's owner matches a licence
        // that is not the evaluation licence.
        if (isOwnerLicensed()) {
            addDrmProperties();
        }
        properties.add(humanNameProperty);
        properties.add(metadataPretextProperty);
        properties.add(metadataPosttextProperty);

        properties.add(widgetModeProperty);
        properties.add(cindyScriptVersionProperty);
        // Vector.remove(null) removes one null per call and returns true while any were found, so
        // the loop drops every null property.
        if (Preferences.headless) {
            while (properties.remove(null)) {
                // loop
            }
        }
        // Metadata starts empty, so the getters return strings before anything is loaded.
        this.humanName = "";
        this.metadataPosttext = "";
        this.metadataPretext = "";
    }

    /**
     * Creates a Dispatcher for an unused and unique kernelID.
     */
    public Dispatcher() {
        // Delegates with a random id not yet in instances.
        this(newUnusedId());
        logger.debug("Dispatcher without kernelID done.");
    }

    private static String newUnusedId() {
        logger.debug("findUnusedID.");
        // Draws random UUIDs until one is not a key of instances; a collision just repeats the
        // draw.
        while (true) {
            String id = UUID.randomUUID().toString();
            if (instances.get(id) == null) {
                return id;
            }
        }
    }

    /**
     * Returns an instance of the given class
     * 
     * @param name
     *            The name of the class
     * @param packageName
     *            The prefix put in front of the name
     * @return An instance of this class if existing, else null
     */
    public static Object createInstance(String name, String packageName) {
        // The class name is the plain concatenation of packageName and name, so the prefix must
        // end with a dot: "a.b." and "Foo" give "a.b.Foo". newInstance needs an accessible
        // no-argument constructor. An unknown class is logged at debug level and a class that
        // cannot be instantiated prints a stack trace; both cases return null.
        logger.debug(name);
        Object instance = null;
        try {
            Class class1 = Class.forName(packageName.concat(name));
            try {
                instance = class1.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }

        } catch (ClassNotFoundException e1) {
            logger.debug("Did not find instance for " + name, e1);
        }
        return instance;
    }

    /**
     * Returns true if there is no instance of a Dispatcher
     * 
     * @return true if there is no instance of a Dispatcher
     */

    public static boolean hasNoInstances() {
        return instances.isEmpty();
    }

    /**
     * Returns the instance of the given kernelID if exists. Otherwise creates a new one
     * 
     * @param kernelId
     * @return The instance of the given kernelID
     */
    public static Dispatcher getOrCreate(String kernelId) {
        // The lookup and the constructor run under the table's lock, and the constructor itself
        // puts the new dispatcher into instances, so two callers with one id get the same object.
        synchronized (instances) {
            Dispatcher k = instances.get(kernelId);
            if (k == null) {
                k = new Dispatcher(kernelId);
            }
            return k;
        }
    }

    private static String macroButtonCall(String s) {
        // Wraps a script source in a MacroButton call, with the source quoted by MessageFormatter,
        // for buildCustomActionString.
        return "actions.MacroButton(" + MessageFormatter.quote(s) + ")";
    }

    private void removeAllControls() {
        // Takes every named control out of the port registry, then forgets all of them.
        for (PortView portView : controlsByName.values()) {
            portList.removeControl(portView);
        }
        controlsByName.clear();
    }

    public ExerciseModel getGeometryModel() {
        return geometryModel;
    }

    /**
     * Used for loading the exercise model during load.
     * 
     * @param geometryModel
     *            the new geometry model
     */
    public void setGeometryModel(ExerciseModel geometryModel) {
        this.geometryModel = geometryModel;
    }

    /**
     * Notify event
     * 
     * @param event
     *            event sending the notification
     */
    @Override
    public void algorithmChanged(AlgorithmEvent event) {
        // Keeps the last incidence algorithm and fires an application event for any algorithm
        // change.
        AlgorithmBase algorithm = event.getAlgorithm();
        if (algorithm instanceof IncidenceAlgorithm) {
            graphAlgorithm = (IncidenceAlgorithm) algorithm;
        }
        Application.fireEvent(new CinderellaEvent(this));
    }

    private void initAltModeActions() {
        // Starts all three mode slots on the Move mode, then builds the alt mode list and, from
        // its localized names, the two click choice attributes. setAttributeValue later matches a
        // chosen label against the same localized names.
        Mode mode = modeLoader.getMode("modes.Move()", null);
        primaryMode.setValue(mode);
        secondaryMode.setValue(mode);
        tertiaryMode.setValue(mode);
        this.altModeActions = modeLoader.getFunctionsByName(Preferences.getProperty("dispatcher.altmodes"), false);
        String[] ss = new String[altModeActions.length];
        for (int i = 0; i < altModeActions.length; i++) {
            ss[i] = Localizer.localize(altModeActions[i].getName());
        }
        rightClickProperty = new ChoiceAttribute(11, 36, 0, "altmodes.rightclick", ss);
        middleClickProperty = new ChoiceAttribute(11, 36, 0, "altmodes.middleclick", ss);
    }

    private void addDrmProperties() {
        // Adds the six DRM editing attributes; removeDrmProperties takes the same six out again.
        properties.add(drmCopyrightProperty);
        properties.add(drmProtectedProperty);
        properties.add(drmProtectScriptsProperty);
        properties.add(drmCommercialProperty);
        properties.add(drmChangeFlagProperty);
        properties.add(drmShowInAppletProperty);
    }

    private void removeDrmProperties() {
        properties.remove(drmCopyrightProperty);
        properties.remove(drmProtectedProperty);
        properties.remove(drmProtectScriptsProperty);
        properties.remove(drmCommercialProperty);
        properties.remove(drmChangeFlagProperty);
        properties.remove(drmShowInAppletProperty);
    }

    private void initScriptCompilers() {
        // Creates the list and map on first use and disposes any compilers already listed. It then
        // adds one compiler for each of three languages, attaches each to this dispatcher and
        // indexes it by getName(); a name already in the map is overwritten.
        if (compilersByName == null) {
            compilersByName = new HashMap<String,ScriptLanguage>(5);
            compilers = new ArrayList<ScriptLanguage>(5);
        }
        for (ScriptLanguage compiler : compilers) {
            compiler.dispose();
        }

        compilers.add(new CindyScriptCompiler());
        compilers.add(new JRubyCompiler());
        compilers.add(new CdyScriptingLanguage());
        for (ScriptLanguage compiler : compilers) {
            compiler.attach(this);
            compilersByName.put(compiler.getName(), compiler);
        }
    }

    @Override
    public Inspectable[] getInspectables() {
        return inspectables;
    }

    @Override
    public void setAttribute(StringPGPair key, StringPGPair value) {
        // The flag marks pair-based setting for the owner attribute and is cleared after
        // setFromPairs returns.
        settingAttribute = true;
        AttributeUtil.setFromPairs(this, key, value);
        settingAttribute = false;
    }

    @Override
    public void applyAttribute(String scope, String key) {
        AttributeUtil.setFromStrings(this, scope, key);
    }

    @Override
    public void addInspectorListener(InspectorListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeInspectorListener(InspectorListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public Object getAttributeValue(Attribute key) throws AttributeException {
        // Answers the inspector by the attribute's key string. "visage.graphalgorithm" and any
        // unlisted key throw AttributeException with no value. Widget mode always reads false, and
        // the click choices are read back as localized function names.
        switch (key.getKey()) {
            case "cindyscript.version":
                return getCindyScriptVersion();
            case "widgetmode":
                return false;
            case "metadata.humanname":
                return this.humanName;
            case "metadata.posttext":
                return this.metadataPosttext;
            case "metadata.pretext":
                return this.metadataPretext;
            case "drm.userkey.y":
                return this.dsaY.toString();
            case "drm.userkey.p":
                return this.dsaP.toString();
            case "drm.userkey.q":
                return this.dsaQ.toString();
            case "drm.userkey.g":
                return this.dsaG.toString();
            case "drm.changeflag":
                return changeFlagValues[changeFlagIndex];
            case "drm.commercial":
                return this.drmCommercial;
            case "drm.copyright":
                return this.drmCopyright;
            case "drm.owner":
                return this.drmOwner;
            case "drm.protected":
                return this.drmProtected;
            case "drm.protect.scripts":
                return this.drmProtectScripts;
            case "drm.showinapplet":
                return this.showInApplet;
            case "multiselect.enabled":
                return this.multiSelectEnabled;
            case "altmodes.rightclick": {
                return Localizer.localize(((CindyFunction) this.tertiaryMode.getValue()).getName());
            }
            case "altmodes.middleclick": {
                return Localizer.localize(((CindyFunction) this.secondaryMode.getValue()).getName());
            }
            case "prefs.menu": {
                // Reports the menu name stored in preferences, localized.
                return Localizer.localize(Preferences.getProperty("cinderella.menuname"));
            }
            case "visage.graphalgorithm":
            default:
                throw new AttributeException(this, key, null);

        }

    }

    @Override
    public Vector<Attribute> getProperties() {
        return properties;
    }

    @Override
    @SneakyThrows
    public void setAttributeValue(final Attribute key, final AttributeValue value) throws AttributeException {
        // Stores an inspector value by the attribute's key string; @SneakyThrows lets checked
        // exceptions from the parsing steps escape without being declared. The keys
        // "visage.graphalgorithm" and "prefs.locale" are accepted and ignored, and any other
        // unknown key throws AttributeException.
        switch (key.getKey()) {
            case "cindyscript.version": {
                setCindyScriptVersion(value.getString());
                break;
            }
            case "widgetmode": {
                // Toggles the widget mode of the assignments' construction, whatever value is
                // given.
                getOrCreateAssignments().construction.toggleWidgetMode();
                break;
            }
            case "metadata.humanname": {
                this.humanName = value.getString();
                break;
            }
            case "metadata.posttext": {
                this.metadataPosttext = value.getString();
                break;
            }
            case "metadata.pretext": {
                this.metadataPretext = value.getString();
                break;
            }
            case "drm.userkey.y": {
                // new BigInteger parses a decimal string and throws NumberFormatException for
                // anything else.
                this.dsaY = new BigInteger(value.getString());
                break;
            }
            case "drm.userkey.g": {
                this.dsaG = new BigInteger(value.getString());
                break;
            }
            case "drm.userkey.p": {
                this.dsaP = new BigInteger(value.getString());
                break;
            }
            case "drm.userkey.q": {
                this.dsaQ = new BigInteger(value.getString());
                break;
            }
            case "drm.changeflag": {
                String flag = value.getString();
                // Returns as soon as a choice matches; if none matches it throws
                // AttributeParseException and the old index stays.
                for (int i = 0; i < changeFlagValues.length; i++) {
                    if (changeFlagValues[i].equals(flag)) {
                        this.changeFlagIndex = i;
                        return;
                    }
                }
                throw new AttributeParseException("Unkown value " + flag + " for " + key);
            }
            case "drm.commercial": {
                this.drmCommercial = value.getBoolean();
                break;
            }
            case "drm.copyright": {
                this.drmCopyright = value.getString();
                break;
            }
            case "drm.owner": {
                // When the inspector applies this directly rather than through setAttribute, the
                // owner change detaches the inspected dispatcher, stores the owner, drops the DRM
                // attributes if the new owner is no longer licensed, and then inspects this
                // dispatcher again so the inspector rebuilds its list. Becoming licensed does not
                // add the attributes back here.
                if (!settingAttribute) {
                    Application.getInstance().setInspectedDispatcher((Dispatcher) null);
                }
                this.drmOwner = value.getString();
                if (!settingAttribute) {
                    if (!isOwnerLicensed()) {
                        removeDrmProperties();
                    }
                    Application.getInstance().setInspectedDispatcher(this);
                }
                break;
            }
            case "drm.protected": {
                this.drmProtected = value.getBoolean();
                break;
            }
            case "drm.protect.scripts": {
                this.drmProtectScripts = value.getBoolean();
                break;
            }
            case "drm.showinapplet": {
                this.showInApplet = value.getBoolean();
                break;
            }
            case "multiselect.enabled": {
                // Both flags take the same boolean.
                this.multiSelectEnabled = this.selectionDragEnabled = value.getBoolean();
                break;
            }
            case "altmodes.rightclick": {
                String s1 = value.getString();
                // Picks the function whose localized name equals the chosen label and refreshes
                // the application's modes; an unknown label changes nothing.
                for (CindyFunction function : altModeActions) {
                    if (Localizer.localize(function.getName()).equals(s1)) {
                        this.tertiaryMode.setValue(function);
                        Application.getInstance().updateModes(this);
                        return;
                    }
                }
                break;
            }
            case "altmodes.middleclick": {
                String s1 = value.getString();
                for (CindyFunction function : altModeActions) {
                    if (Localizer.localize(function.getName()).equals(s1)) {
                        this.secondaryMode.setValue(function);
                        Application.getInstance().updateModes(this);
                        return;
                    }
                }
                break;
            }
            case "prefs.menu": {
                Vector s = MenuFactory.listMenuNames();
                // For the menu name equal to the value, stores that name without its last five
                // characters (a ten-character name keeps its first five) and schedules a component
                // update.
                for (int i = 0; i < s.size(); i++) {
                    String pname = (String) s.elementAt(i);
                    if (pname.equals(value.getString())) {
                        Preferences.setString("cinderella.menuname", pname.substring(0, pname.length() - 5));
                        ComponentFactory.scheduleUpdate();
                    }
                }
                break;
            }
            case "visage.graphalgorithm":
            case "prefs.locale": {
                break;
            }
            default:
                throw new AttributeException(this, key, value);
        }
    }

    private boolean isOwnerLicensed() {
        // Licensed means the document's owner equals the licence owner and that owner is not the
        // evaluation licence. A document from another owner therefore shows no DRM editing
        // attributes.
        return LicenseManager.getOwner().equals(drmOwner) && !LicenseManager.getOwner().equals("Evaluation License");
    }

    public String getCindyScriptVersion() {
        // An unset version reads as "3.0".
        if (cindyScriptVersion == null) {
            return "3.0";
        } else {
            return cindyScriptVersion;
        }
    }

    @Load
    public void setCindyScriptVersion(StringPGPair s) {
        // Stores the loaded text as given, unlike the String overload, which accepts only
        // supported versions.
        this.cindyScriptVersion = s.text;
    }

    public void setCindyScriptVersion(String value) {
        // A supported version is stored as it is; any other value ends up as "3.0".
        for (String version : CindyScriptCompiler.SUPPORTED_VERSIONS) {
            if (version.equals(value)) {
                this.cindyScriptVersion = version;
                return;
            }
        }
        if ("2016".equals(value)) {
            this.cindyScriptVersion = "3.0";
        }
        this.cindyScriptVersion = "3.0";
    }

    @Load
    public void addAnimation(StringPGPair ctr) {
        // Only animated elements are attached and handed to the animation controller; other
        // elements are ignored.
        if (ctr.element instanceof AbstractAnimatedPG) {
            ctr.element.attach(this);
            actionHandler.addAnimated((AbstractAnimatedPG) ctr.element);
        }
    }

    private void initAnimations() {
        // Creates the simulation and the animation collection only when they are absent, so later
        // calls reuse them. Attaching both and registering them with actionHandler happens on
        // every call.
        if (animator == null) {
            animator = new GlobalSimulation(this);
            animation = forceSolver = elementWriter = animator;
        }
        if (animationControl == null) {
            animationControl = new AnimationCollection(this);
            animations = animationControl;
        }

        animationControl.attach(this);
        animator.attach(this);
        actionHandler.setAnimationCollection(animationControl);
        actionHandler.addAnimated((AbstractAnimatedPG) animator);
        actionHandler.setSimulation(animator);
    }

    private void resetAnimations() {
        // Resets the simulation, the animations and the controller, in that order.
        animator.reset();
        animationControl.reset();
        actionHandler.reset();
    }

    /**
     * Clears the document for a new construction. It sets the animation state to 2, releases
     * dialogs, empties the geometry and undo log and makes a fresh exercise model. It then resets
     * scripts and ports, resets and reattaches the animations, reattaches the ports, tells the
     * filename listeners and requests an update. The file name itself is left as it was.
     */
    public void newConstruction() {
        // set animation to inactive
        animationControl.state.setValue(2);

        if (Application.getInstance() != null) {
        }

        releaseDialogHelper();

        // remove all geometry elements:
        geometry.clear();
        revision++;
        geometryModel = new ExerciseModel(this);
        actionLog.clear();

        // remove scripts
        assignments.clearScripts();
        portList.resetPorts();
        // Drops this dispatcher's cached port data.
        PortCache.forDispatcher(this).reset();

        resetAnimations();
        // Reattaches the reused simulation and collection after the reset.
        initAnimations();
        portList.attach(this);
        notifyFilenameChanged();

        Application.scheduler.requestUpdate(this);
    }

    private void releaseDialogHelper() {
        if (dialogHelper != null) {
            dialogHelper.release();
        }
        dialogHelper = null;
    }

    @Override
    public String toString() {
        return "Dispatcher[" + kernelId + "]";
    }

    /**
     * Synchronized on the dispatcher, so a tick does not overlap with other synchronized calls on
     * it.
     */
    public synchronized void tick() {
        assignments.construction.tick();
    }

    private void registerPortElement(PGElement element) {
        // registerPortElement leaves elements flagged skipPorts unregistered, with inPorts still
        // false.
        if (!element.skipPorts) {
            portList.registerElement(element, this);
            element.inPorts = true;
        }
    }

    public void addElement(PGElement element) {
        // Adds an element directly: tool defaults applied, highlight off, flags zero, then added
        // to scene and ports. Unlike insertElement it does not merge, does not log undo steps and
        // does not notify listeners.
        element.applyDefaults(toolDefaults);
        element.style.highlighted = false;
        element.style.flags = 0;
        geometry.addToScene(element);
        portList.addElement(element);
    }

    public void removeElement(PGElement element) {
        geometry.removeFromScene(element);
        portList.removeElement(element);
    }

    public void refresh() {
        // Runs any pending redraw, then repaints. After dispose portList is null and only the
        // redraw check runs.
        redrawIfNeeded();
        if (portList != null) {
            portList.repaintAll();
        }
    }

    public void addPort(ViewPort v) {
        portList.addPort(v);
    }

    private void notifyElementRemoved(PGElement element, String action) {
        // Each listener gets elementRemoved, with the element's former label as the action, and
        // then constructionChanged.
        for (ConstructionListener listener : listeners) {
            listener.elementRemoved(geometry, element, action);
            listener.constructionChanged(geometry);
        }
    }

    private void notifyListeners(PGElement element) {
        // Each listener gets elementAdded and then constructionChanged.
        for (ConstructionListener listener : listeners) {
            listener.elementAdded(geometry, element);
            listener.constructionChanged(geometry);
        }
    }

    /**
     * Updates the Observers
     */
    public void updateListeners() {
        for (ConstructionListener listener : listeners) {
            listener.constructionChanged(geometry);
        }
    }

    private void addListener(ConstructionListener listener) {
        listeners.add(listener);
    }

    private void removeListener(ConstructionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Inserts a created element through the geometry, which may return an existing equal element
     * instead. The rest of the method styles and registers whichever element comes back, logs undo
     * steps, and notifies listeners only for a genuine insertion.
     */
    public PGElement insertElement(PGElement element) {
        logger.debug("adding");
        logger.debug(element);
        PGElement element1 = geometry.addPointWithIntersection(element, this);
        // A merged result is flagged as reused.
        if (element1 != element) {
            element1.markReused();
        }
        // Elements created as macro parts skip styling and view registration altogether.
        if (!element.isInMacro()) {
            // Style object of the resulting element, read before any setStyle below.
            StyleAttributes attributes = element1.style;
            boolean fixedPolynomCut = false;
            // A merged element that was only a macro part becomes visible construction: it takes
            // the new element's style and leaves macro state, and both changes go into the undo
            // log. One defined on a circle is also marked fixed at the end.
            if (element1.isInMacro()) {
                logger.debug("was in inMacro");
                element1.setStyle(element.style);
                if (element1.algorithm instanceof PointOnCircle) {
                    fixedPolynomCut = true;
                }
                element1.setInMacro(false);
                actionLog.styleChanged(element1, null, attributes);
                actionLog.macroStateChanged(element1, true, false);
            }
            // A size of 0.0 marks an element with no style yet. It receives the default style,
            // logged as a style change against a copy of the old one.
            if (attributes.getSize() == 0.0) {
                StyleAttributes oldAttributes = new StyleAttributes(attributes);
                attributes.copyFrom(this.toolDefaults.getDefaultStyle());
                actionLog.styleChanged(element1, oldAttributes, attributes);
            }
            if (!element1.isShown()) {
                element1.setShown(true);
            }
            // First registration with the views. If the exercise model is active and the element
            // was merged, the existing style stays and the model updates the element; otherwise
            // the element takes the new element's style. In both cases it is registered and
            // recorded as created for undo.
            if (!element1.inPorts) {
                logger.debug(element1 + " was not in ports");
                boolean updateModel = getGeometryModel().isActive() && element1 != element;
                if (!updateModel) {
                    element1.setStyle(element.style);
                }
                registerPortElement(element1);
                actionLog.createdElements.add(element1);
                if (updateModel) {
                    getGeometryModel().updateElement(element1);
                }
            }
            // Identity check: an element still sharing the DEFAULT_STYLE object gets the tool
            // defaults applied.
            if (attributes == StyleAttributes.DEFAULT_STYLE) {
                element1.applyDefaults(toolDefaults);
            }
            if (fixedPolynomCut) {
                element1.style.setFixed(true);
            }
        }
        // Every result, macro part or not, follows the geometry's current mode.
        element1.algorithm.setMode(geometry.getMode());

        // Listeners hear only about genuine insertions, not about merges into existing elements.
        if (element1 == element) { // notify only on primary element
            notifyListeners(element1);
        }
        // The simulation, when present, is updated after each insertion.
        if (animator != null) {
            animator.update();
        }
        return element1;

    }

    public void markModified(PGElement element) {
        element.style.setModified(true);
    }

    public PGElement insertCopy(PGElement element) {
        // Adds through the geometry's proved path. The element counts as created for undo only
        // when the geometry kept this very object rather than an existing one.
        PGElement element1 = geometry.addProved(element, this);
        element1.attach(this);
        if (element == element1) {
            actionLog.createdElements.add(element1);
        }
        return element1;
    }

    public PGElement insertElementVariant(PGElement element) {
        // Works like insertCopy, but through addElementOnly.
        PGElement element1 = geometry.addElementOnly(element, this);
        element1.attach(this);
        if (element == element1) {
            actionLog.createdElements.add(element1);
        }
        return element1;
    }

    public boolean deleteElement(PGElement element) {
        // The label is read first, so listeners still get it after removal.
        String name = element.label;
        // Deselects the element, drops its animation, deactivates it and takes it out of the undo
        // creation list and the views before the geometry removes it. An element already removed
        // from the geometry is not removed again. Returns true.
        geometry.selectElement(element, false);
        if (element.getAnimation() != null) {
            animator.removeAnimation(element.getAnimation());
        }
        element.setActive(false);
        actionLog.createdElements.remove(element);
        portList.unregisterElement(element);
        if (!element.isRemoved()) {
            geometry.removeElement(element, this);
        }
        notifyElementRemoved(element, name);
        return true;
    }

    public void clearDirty() {
        geometry.clearDirty();
        portList.clearDirty();
    }

    public void updateDirty() {
        geometry.updateDirty();
    }

    public void resetElements() {
        // Adds every geometry element to each registered port, then requests an update.
        for (int i = 0; i < portList.size(); i++) {
            addElementsToPort(portList.get(i));
        }
        Application.scheduler.requestUpdate(this);
    }

    public void addElementsToPort(ViewPort port) {
        for (PGElement element : geometry.elements) {
            addElementToPort(element, port);

        }
        // Text ports recompute their line height once all elements are in.
        if (port instanceof TextPort) {
            ((TextPort) port).resetLineHeight();
        }
    }

    public void addElementToPort(PGElement element, ViewPort viewPort) {
        // Macro parts reach a view only when they are already registered. An element with
        // isInMacro true and inPorts false is skipped; one with inPorts true is added.
        boolean mustRegisterElement = !element.isInMacro();

        if (element.inPorts || mustRegisterElement) {
            viewPort.prepareElement(element);
            viewPort.addElement(element, this);
            element.inPorts = true;
        }
    }

    public void removePort(ViewPort port) {
        // Logs the removal for undo before the registry drops the port.
        actionLog.removePort(port);
        portList.removePort(port);
    }

    public boolean isReadOnly() {
        return geometry.readOnly;
    }

    public void writeScripts(PrintWriter output) {
        if (this.assignments != null) {
            this.assignments.print(output);
        }
    }

    @Load
    public void setColor(Complex index, Complex r, Complex g, Complex b) {
        // Colour arguments arrive as Complex, and only their real parts are used, truncated to
        // int. java.awt.Color rejects components outside 0..255 with IllegalArgumentException.
        colorPalette.setColor((int)index.real, new Color((int)r.real, (int)g.real, (int)b.real));
    }

    @Load
    public void setBackgroundColor(Complex r, Complex g, Complex b) {
        colorPalette.setBackground(new Color((int)r.real, (int)g.real, (int)b.real));
    }

    @Load
    public void setBlackColor(Complex red, Complex green, Complex blue) {
        colorPalette.setBlack(new Color((int)red.real, (int)green.real, (int)blue.real));
    }

    @Load
    public void setHighlightColor(Complex red, Complex green, Complex blue) {
        colorPalette.setHighlight(new Color((int)red.real, (int)green.real, (int)blue.real));
    }

    public void writeKernel(PrintWriter output) {
        // Writes the kernel: its inspectable attributes, the background, black and highlight
        // colours, and then only the palette entries that differ from the defaults, so a palette
        // with one changed slot writes one setColor line. The loop assumes at least 22 palette
        // slots.
        ParserHelper parser = new ParserHelper(output);
        parser.writeObject("kernel", (Inspectable) this);
        parser.writeColor("kernel.setBackgroundColor", colorPalette.getBackground());
        parser.writeColor("kernel.setBlackColor", colorPalette.getBlack());
        parser.writeColor("kernel.setHighlightColor", colorPalette.getHighlight());
        for (int i = 0; i < 22; i++) {
            if (!colorPalette.colors[i].equals(ColorTheme.DEFAULT_COLORS[i])) {
                parser.writeIndexedColor("kernel.setColor", i, colorPalette.colors[i]);
            }
        }

        // Reading the toolbar attribute falls back to false when it throws, so the top toolbar's
        // load script is written only when the attribute is true.
        Object top = Boolean.FALSE;
        try {
            top = Application.getInstance().getAttributeValue(Application.toolbarProperty);
        } catch (AttributeException e) {
        }
        if ((Boolean) top) {
            ToolbarFactory.writeLoadScript(output, topToolbar, getToolbarIdent(topToolbar), this);
        }

        // Each port is written as a port command with its type, then its own data, then a closing
        // endCommand.
        for (int i = 0; i < portList.size(); i++) {
            ViewPort port = portList.get(i);
            parser.writeCommand("port", port.getPortType());
            port.write(parser);
            parser.endCommand();
        }
    }

    @Load
    public void loadToolbar(Complex ident, StringPGPair name, StringPGPair tiles) {
        // Stores a toolbar read from a file; the identifier's real part is truncated to int.
        ToolbarFactory.saveLoadedToolbar(this, (int)ident.getRealPart(), name.text, tiles.text);
    }

    @Load
    public void loadMetaToolbar(StringPGPair to, StringPGPair ident) {
        // Passes true, so the loaded identifier is also saved in preferences.
        setToolbarIdent(to.text, ident.text, true);
    }

    public void sendMessage(String message) {
        // Dropped silently when there is no message model.
        if (messageSignal != null) {
            messageSignal.setValue(message);
        }
    }

    public void changeElementLayer(PGElement point, int layer) {
        // The old layer is read before setLayer, so the port registry can move the element from
        // it.
        int from = point.style.getLayer();
        portList.moveToLayer(point, from, layer);
        point.style.setLayer(layer);
    }

    public void addAlgorithmListener(Algorithm2 listener) {
        geometry.addAlgorithmListener(listener);
    }

    public void runAssignments() {
        // Creates the discovery service on the first call. If that fails, the method returns
        // without touching the comm server.
        if (serviceDiscovery == null) {
            try {
                serviceDiscovery = new JmDNS();
            } catch (IOException e) {
                logger.error("could not create Rendezvous", e);
            }
        }

        if (serviceDiscovery == null)
            return;

        // With the comm preference on, each call toggles the server: if none is running one is
        // started and registered under its port, and a running one is shut down and dropped. With
        // the preference off nothing changes. A failed registration is printed while the server
        // keeps running.
        if (Preferences.getBoolean("cinderella.comm")) {
            if (commServer == null) {
                commServer = new CindyCommServer(kernelId);
                commServer.start();
                try {
                    serviceDiscovery.registerService(new ServiceInfo("_cindycollab._tcp.local.", "My Construction", commServer.getServerSocket().getLocalPort(),
                            "Cinderella construction"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                commServer.shutdown();
                commServer = null;
            }
        }
    }

    /**
     * Ends the document's discovery. Its service is unregistered first: close() waits for this
     * while it holds the lock that the library's record reaper needs on the same timer, and would
     * wait forever. The library's own exit hook closes it the same way.
     */
    public void closeServiceDiscovery() {
        if (serviceDiscovery != null) {
            serviceDiscovery.unregisterAllServices();
            serviceDiscovery.close();
            // Setting the field to null lets a later runAssignments create a new service.
            serviceDiscovery = null;
        }
    }

    public CindyCommServer getCommServer() {
        return this.commServer;
    }

    public void deleteSelected() {
        ((Mode) primaryMode.value).suspend();
        // The primary mode is suspended around the deletion and resumed afterwards; a true result
        // from deleteElements shows a warning dialog.
        if (deleteElements(geometry.elements.getSelected())) {
            MessageDialog.showMessage(Localizer.getString("deleteImportantTitle"), Localizer.getString("deleteImportantMsg"), null, 2);
        }
        needsRedraw = true;

        ((Mode) primaryMode.value).resume();
    }

    public boolean deleteElements(List elements) {
        boolean warn = false;

        // Clears old marks, marks each requested element, lets the geometry propagate the marks,
        // and then deletes the full marked list.
        geometry.elements.clearMarks();

        int i;

        for (i = elements.size() - 1; i > -1; i--) {
            ((PGElement) elements.get(i)).setMarked(true);
        }
        geometry.propagateMarks();
        ArrayList marked = geometry.elements.getMarked();
        ArrayList names = new ArrayList();
        // The loop walks backwards and inserts each name at the front. This keeps names in the
        // same order as marked for the delete command.
        for (i = marked.size() - 1; i > -1; i--) {
            PGElement element = (PGElement) marked.get(i);
            String name = element.label;
            // An element that reports failure is kept out of the undo command and turns the
            // warning on.
            if (!deleteElement(element)) {
                warn = true;
                marked.remove(element);
            } else {
                names.add(0, name);
            }
        }
        // All the deletions become one undo command, with the names in the same order as the
        // elements.
        if (!marked.isEmpty()) {
            actionLog.addCommand(new DeleteElementsCommand(this, marked, names));
        }
        portList.revalidateAll();

        Application.scheduler.requestUpdate(this);
        return warn;
    }

    public PGElement applyAlgorithm(Algorithm algo, PGElement[] args, boolean temp) {
        // Uses the algorithm's first output.
        return applyAlgorithmAt(algo, args, 0, temp);
    }

    public PGElement applyAlgorithmAt(Algorithm algo, PGElement[] args, int index, boolean temp) {
        // The algorithm steps run in a fixed order: mode, inputs, dispatcher, prepare, compute,
        // createOutputs. Only after that does an output exist to insert.
        algo.setMode(geometry.getMode());
        algo.setInputs(args);
        algo.setDispatcher(this);
        algo.prepare();
        algo.compute();
        algo.createOutputs();

        return createAlgorithmElement(algo, index, temp, null);
    }

    public PGElement[] applyAlgorithmAll(Algorithm job, PGElement[] args, boolean temp) {
        job.setMode(geometry.getMode());
        job.setInputs(args);
        job.setDispatcher(this);
        job.prepare();
        job.compute();
        job.createOutputs();

        // Inserts every output in order; each array entry may be an existing element the geometry
        // merged into.
        PGElement[] elements = new PGElement[job.getOutputs().length];
        for (int i = 0; i < job.getOutputs().length; i++) {
            elements[i] = createAlgorithmElement(job, i, temp, null);
        }
        return elements;
    }

    public PGElement applyAlgorithmSingle(Algorithm algo, PGElement[] args, boolean temp) {
        return applyAlgorithmTemp(algo, args, 0, temp);
    }

    private PGElement applyAlgorithmTemp(Algorithm algo, PGElement[] args, int index, boolean temp) {
        algo.setMode(geometry.getMode());
        algo.setInputs(args);
        algo.setDispatcher(this);
        algo.prepare();
        algo.compute();
        algo.createOutputs();

        PGElement element = createAlgorithmElement(algo, index, temp, null);
        // skipPorts is set after insertion, so it keeps later registerPortElement calls off these
        // outputs but does not undo a registration insertElement already made.
        for (int i = 0; i < algo.getOutputs().length; i++) {
            algo.getOutputs()[i].skipPorts = true;
        }
        return element;
    }

    public PGElement createFromElement(PGElement element, int index, boolean temp) {
        return createAlgorithmElement(element.algorithm, index, temp, null);
    }

    private PGElement createAlgorithmElement(Algorithm algo, int index, boolean temp, ScribbleLayer strokes) {
        // Non-temporary outputs are flagged as macro parts before insertion, so insertElement
        // skips their styling and view registration; labelled ones then get text mode 0.
        PGElement point = algo.getOutputs()[index];
        if (!temp) {
            point.setInMacro(true);
        }
        if (strokes != null) {
            point.setStroke(strokes.getStroke(), null);
        }
        PGElement element2 = insertElement(point);
        if (!temp && point.getLabel() != null) {
            point.style.setTextMode(0);
        }
        return element2;
    }

    public void postLoadNotify(Object object) {
        // Only views need post-load handling. Headless runs add them straight to the registry;
        // otherwise the application adds them, and with no application the view is disposed.
        logger.debug("POST LOAD NOTIFICATION " + object);
        if (object instanceof ViewPort) {
            if (Preferences.headless) {
                this.portList.addPort((ViewPort)object);
            }
            else {
                Application application = Application.getInstance();
                if (application != null) {
                    application.addPort((ViewPort)object, this);
                }
                else {
                    ((ViewPort)object).dispose();
                }
            }
        }
    }

    public void attachPort(Object item) {
        if (item instanceof ViewPort) {
            ((ViewPort) item).attach(this);
        }
    }

    public void dispose() {
        logger.debug("ports = " + portList);
        // Tears down in order: draw buffers, compilers, formats and dialogs, the simulation, ports
        // and animations, the script window, sound, worker threads, the comm server and discovery,
        // then the instance table entry and caches, and finally most references are set to null.
        // No other method should be called afterwards, since most fields are null.
        clearAllBuffers();
        clearAllBuffers();

        for (ScriptLanguage compiler : compilers) {
            compiler.dispose();
        }

        observers.release();
        releaseDialogHelper();
        observers = null;
        animator.stop();
        animator.release();

        portList.release();

        resetAnimations();

        if (assignments != null) {
            JFrame g = assignments.getFrame();
            if (g != null) {
                g.setVisible(false);
                g.dispose();
            }
        }
        MidiPlayer midi = MidiPlayer.instances.get(getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler"));
        if (midi != null) {
            midi.stop();
        }

        AudioMixer.stopMixer();
        for (Thread t : threads.values()) {
            t.interrupt();
        }
        threads.clear();
        if (commServer != null) {
            commServer.shutdown();
        }
        closeServiceDiscovery();
        // Once the entry is removed, getOrCreate with this id builds a new dispatcher.
        instances.remove(kernelId);
        GenericListener.release(this);

        PortCache.release(this);
        geometry.clear();
        geometry.dispose();
        listeners.clear();
        geometry = null;
        animator = null;
        animationControl = null;
        geometryModel.dispose();
        geometryModel = null;

        actionHandler.dispose();
        actionHandler = null;

        dataItems.clear();
        assignments = null;
        frontLayer = null;
        backLayer = null;
        layerBuffers = null;

        compilersByName.clear();
        compilers.clear();
        compilersByName = null;
        compilers = null;
        modeLoader = null;
        portList = null;

        toolDefaults = null;
        colorPalette.deleteObservers();
        colorPalette = null;
        kernelHelper = null;
        actionLog = null;
        altModeActions = null;
        // The mode models are emptied so they no longer refer to modes of this document.
        primaryMode.setValue(null);
        secondaryMode.setValue(null);
        tertiaryMode.setValue(null);
        inspectables = null;
        // Last, the scheduler stops updating this dispatcher.
        Application.scheduler.remove(this);
        System.gc();
    }

    @Load
    public void setAcc(Complex a) {
        // The real part is truncated to int, so 2.9 gives 2.
        animationControl.setAcceleration((int) a.real);
    }

    @Load
    public void setFrames(Complex fps) {
        animationControl.setFrames((int) fps.real);
    }

    @Load
    public void setSpeed(Complex speed) {
        // Speed keeps the full double.
        animationControl.setSpeed(speed.real);
    }

    public Assignments getOrCreateAssignments() {
        // Created once; later calls return the same object. Creating it also registers a
        // PortRefreshListener and adds the console windows as output listener.
        if (assignments == null) {
            logger.debug("CREATE ASSIGNMENTS");
            assignments = new Assignments(this);
            assignments.initialize();
            addListener(new PortRefreshListener(this));
            assignments.addOutputListener(windows);
        }
        return assignments;
    }

    @Load
    public void setScript(StringPGPair s) {
        // Single-script form: each U+00A7 character becomes a line break, the text is added as the
        // Draw script with no target event, and the init scripts run at once without preparing the
        // drawing.
        String source = s.text.replace('\u00A7', '\n');
        logger.warn("LOADING SCRIPT VIA setScript");
        getOrCreateAssignments().addScript(source, null, "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
        runScriptsOnly(Assignments.OCCASION_INIT);
    }

    @Load
    public void newScript(StringPGPair scriptName, StringPGPair eventName) {
        // Starts a script block. The compiler is reset to the default each time, so setCompiler
        // must come after newScript; an empty event name is stored as null.
        scriptBuffer = new StringBuffer();
        scriptCompilerName = "de.telnetec.geometry.formula.CindyScriptCompiler";
        this.scriptName = scriptName.text;
        if ( eventName.text != null && eventName.text.isEmpty() )
            eventName.text = null;
        scriptTarget = eventName.text;
    }

    @Load
    public void newScript() {
        newScript(new StringPGPair("Draw"), new StringPGPair(""));
    }

    @Load
    public void setCompiler(StringPGPair s) {
        this.scriptCompilerName = s.text;

    }

    @Load
    public void appendScript(StringPGPair s) {
        // Each appended piece becomes one line.
        scriptBuffer.append(s.text);
        scriptBuffer.append("\n");
    }

    @Load
    public void endScript() {
        String source = scriptBuffer.toString();
        // Drops the text after the last line break, which is the empty rest after the final
        // appended newline: "a\nb\n" becomes "a\nb". Text without a break is kept whole.
        String scriptNiceForLog = source.lastIndexOf("\n") < 0 ? source : source.substring(0, source.lastIndexOf("\n"));
        getOrCreateAssignments().addScript(scriptNiceForLog, scriptTarget, scriptName, scriptCompilerName);
        if (scriptName.equals("customActionScripts")) {
            customActionsChanged = true;
        }
        // The buffer is released, so a following appendScript needs a new newScript.
        scriptBuffer = null;
    }

    public String getCustomScript() {
        return pendingScript;
    }

    public void setCustomScript(String s) {
        pendingScript = s;
    }

    /** Names the view that a loaded script runs in as the pending script's target. */
    public void setCustomScript(ViewPort port) {
        // A null view gives an empty pending script.
        setCustomScript(port != null ? port.getPortName() : "");
    }

    public void setFocusElement(PGElement focusElement) {
        // Both fields hold the same element.
        this.focusElement = movingElement = focusElement;
    }

    public void updatePosition(Vec worldPos, ViewPort port) {

        // Sets offset to the negated world position and position to a copy of it, both in place.
        // The port becomes the current one, which the screen conversions and script runs use.
        offset.assign(worldPos).negate();
        position.assign(worldPos);
        this.currentPort = port;

    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void prepareDrawing() {
        try {
            if (!drawn) {
                if (clearBackLayer) {
                    backLayer.clear();
                }
                int length = layerUsed.length;
                for (int i = 0; i < length; i++) {
                    if (layerUsed[i]) {
                        layerBuffers[i].clear();
                    }
                }
        
                if (clearFrontLayer) {
                    frontLayer.clear();
                }
                drawCopyrightText();
            }
            drawn = true;
        }
        catch (Exception e) {
            System.out.println("this = " + this);
            System.out.println("e = " + e);
        }
    }

    private void clearStacks() {
        backLayer.clearStacks();
        frontLayer.clearStacks();
    }

    /**
     * Draw copyright text at bottom left corner.
     */
    private void drawCopyrightText() {
        // Draws at the origin of a reset matrix with text size 8; gsave and grestore keep the
        // layer's transform for later drawing.
        if (showInApplet) {
            frontLayer.gsave();
            frontLayer.resetMatrix();
            frontLayer.setTextSize(8.0);
            frontLayer.drawString(0.0, 0.0, drmCopyright);
            frontLayer.grestore();
        }
    }

    public void runScripts(int type) {
        // Prepares the layers, runs the scripts for the occasion in the current view, and requests
        // a redraw unless this was the simple script occasion.
        prepareDrawing();
        getOrCreateAssignments().evaluate(type, currentPort);
        if (type != Assignments.OCCASION_SIMPLE_SCRIPT) {
            needsRedraw = true;
        }
    }

    public void runScriptsOnly(int type) {
        // Runs the scripts without preparing the layers or requesting a redraw.
        getOrCreateAssignments().evaluate(type, currentPort);
    }

    public void redrawIfNeeded() {
        // The flag is cleared before the work starts, so a request raised while the scripts run is
        // kept for the next call. The order matters: the layers are prepared, the simple scripts
        // draw, the geometry updates, the stacks are cleared, drawn is reset for the next frame,
        // and the views update and repaint. After dispose geometry is null and nothing runs.
        if (needsRedraw) {
            if (geometry != null) {
                needsRedraw = false;
                prepareDrawing();
                getOrCreateAssignments().evaluate(Assignments.OCCASION_SIMPLE_SCRIPT, currentPort);
                geometry.updateAll();
                clearStacks();
                drawn = false;
                portList.updateViews();
                portList.repaintViews();
            }
        }
    }

    public void loadMenus(boolean excludeFiltered, String menuName) {
        // Each menu's function list comes from the preference key formed by its prefix plus
        // menuName; a null preference leaves that array as it was.
        logger.debug("menuname = " + menuName);
        String menu = Preferences.getMenuDefault("cinderella.menu.", menuName);
        String fileMenu = Preferences.getMenuDefault("cinderella.file.menu.", menuName);
        String helpMenu = Preferences.getMenuDefault("cinderella.help.menu.", menuName);
        String scriptMenu = Preferences.getMenuDefault("cinderella.script.menu.", menuName);
        String editMenu = Preferences.getMenuDefault("cinderella.edit.menu.", menuName);
        
        if (menu != null) {
            this.menuActions = modeLoader.getFunctionsByName( menu, excludeFiltered);
        }

        if (fileMenu != null) {
            this.fileMenuActions =  modeLoader.getFunctionsByName(fileMenu, excludeFiltered);
        }
        if (helpMenu != null) {
            this.helpMenuActions = modeLoader.getFunctionsByName( helpMenu, excludeFiltered);
        }
        if (editMenu != null) {
            this.editMenuActions = modeLoader.getFunctionsByName( editMenu, excludeFiltered);
        }
        if (scriptMenu != null) {
            this.scriptMenuActions = modeLoader.getFunctionsByName( scriptMenu, excludeFiltered);
        }
    }

    public void addToFirstPort(PGElement element) {
        // Does nothing when there is no port; otherwise the element is shown temporarily in port
        // 0.
        if (portList.size() == 0) {
            return;
        }
        portList.get(0).addTemporary(element);
    }
    public void addToFirstPortAlt(PGElement element) {
        // Takes the temporary element out of port 0 again.
        if (portList.size() == 0) {
            return;
        }
        portList.get(0).removeTemporary(element);
    }
    public ArrayList<StringPGPair> rebuildElements(ArrayList<Algorithm> algos, Hashtable<String,String> reachingPoint) {
        // Removes the given algorithms' outputs from the construction. Each labelled output is
        // dropped from reachingPoint, unregistered from the views and returned with its label;
        // every output, labelled or not, is removed from the geometry.
        ArrayList<StringPGPair> elements = new ArrayList<StringPGPair>();
        Iterator<Algorithm> algoIter = algos.iterator();
        while (algoIter.hasNext()) {
            PGElement[] algoElements = algoIter.next().getOutputs();
            for (PGElement element : algoElements) {
                if (element.label != null) {
                    reachingPoint.remove(element.label);
                    elements.add(new StringPGPair(element.label, element));
                    portList.unregisterElement(element);
                }
                geometry.removeElement(element, this);
            }
        }
        return elements;
    }

    public void clearHighlight() {
        geometry.setHighlighted(PGElement.EMPTY);
    }

    public void clearSelection() {
        geometry.clearSelection();
    }

    public void registerPort(ViewPort port) {
        geometry.registerPort(port);
    }

    public ScriptLanguage getScriptLanguage(String name) {
        // Compilers are built on first use, and the key is the compiler's getName(). An unknown
        // name is logged and null is returned.
        if (compilersByName == null) {
            initScriptCompilers();
        }
        ScriptLanguage scriptLanguage = compilersByName.get(name);
        if (scriptLanguage == null) {
            logger.error("Script compiler " + name + " not available");
        }
        return scriptLanguage;
    }

    public ScriptLanguage getCompiler(String languageName) {
        // Returns the first compiler, in list order, whose language name, class name or compiler
        // class name equals the argument, or null if none does.
        for (ScriptLanguage compiler : getCompilers()) {
            if (compiler.getLanguageName().equals(languageName)
                    || compiler.getClass().getName().equals(languageName)
                    || compiler.getCompilerClassName().equals(languageName)) {
                return compiler;
            }
        }
        return null;
    }

    public ArrayList<ScriptLanguage> getCompilers() {
        if (compilers == null) {
            initScriptCompilers();
        }
        return compilers;
    }

    // ---------------------------------------
    // Transformations
    // ---------------------------------------
    public int toScreenX(Vec scrWorldPos) {
        // Horizontal screen distance from the given point to position in the current port: a point
        // at x 100 and position at x 150 give 50. currentPort must have been set by
        // updatePosition.
        Point2 frompos = new Point2();
        Point2 topos = new Point2();
        currentPort.toScreen(scrWorldPos, frompos);
        currentPort.toScreen(position, topos);
        return (int) (topos.x - frompos.x);
    }

    public int toScreenY(Vec scrWorldPos) {
        // Vertical distance with the sign reversed, because screen y grows downward: a point at y
        // 100 and position at y 80 give 20.
        Point2 frompos = new Point2();
        Point2 topos = new Point2();
        currentPort.toScreen(scrWorldPos, frompos);
        currentPort.toScreen(position, topos);
        return (int) (-topos.y + frompos.y);
    }

    public Vec getPosition() {
        return position.dehomogenize();
    }

    public double getPositionX() {
        position.dehomogenize();
        return position.x;
    }

    public double getPositionY() {
        position.dehomogenize();
        return position.y;
    }

    public ViewPort getCurrentPort() {
        return currentPort;
    }

    public boolean canEdit() {
        // Editable only when the geometry is not read-only and reports itself editable.
        return !geometry.readOnly && geometry.isEditable();
    }

    public String getToolbarIdent(String toolbar) {
        // Returns null for any key other than the two toolbar names.
        String value = null;
        if (toolbar.equals(topToolbar)) {
            value = topToolbarIdent;
        }
        else if (toolbar.equals(bottomToolbar)) {
            value = bottomToolbarIdent;
        }
        return value;
    }

    public void setToolbarIdent(String to, String name, boolean x) {
        // An unknown toolbar key throws IllegalArgumentException before anything is stored. With x
        // true the identifier is also saved under that toolbar's preference key.
        if (to.equals(topToolbar)) {
            topToolbarIdent = name;
        } else if (to.equals(bottomToolbar)) {
            bottomToolbarIdent = name;
        } else {
            throw new IllegalArgumentException("unknown toolbar");
        }
        if (x) {
            Preferences.setString("cinderella.curtoolbarident." + to, name);
        }
    }

    public String buildCustomActionString() {
        // Joins one MacroButton call per custom action script, each followed by a semicolon; two
        // scripts give two calls each ending in ";", and no scripts give an empty string.
        StringBuilder result = new StringBuilder();
        for (Script script : getOrCreateAssignments().getScriptsForEvent("customActionScripts")) {
            result.append(macroButtonCall(script.getSource()));
            result.append(";");
        }
        return result.toString();
    }

    @Load
    public void setDispatcherToolbar(StringPGPair currentLine) {
        logger.warn("File instructs me to set Dispatcher Toolbar to " + currentLine);
    }

    /**
     * Adds the source as a script of the "customActionScripts" event under the postfix, then
     * rebuilds the toolbars.
     */
    public void addCustomTool(String postfix, String source) {
        // create a new Script in Assignments
        getOrCreateAssignments().createScript("de.telnetec.parser.CdyCompiler", source, "customActionScripts", postfix);
        System.err.println("addCustomToolAction");
        Application.getInstance().updateToolbars();
    }

    public void addCustomToolbarAction(String postfix, String source) {
        System.err.println("addCustomToolAction Toolbar ONLY");
        Application.getInstance().updateToolbars();
    }

    public String titleWithFile(String title) {
        String fileText = getFileNameOrDefault();
        // Title "Editor" with file "shape.x" gives "Editor - shape.x"; with no file, the localized
        // no-file text takes the name's place.
        return title.concat(" - ").concat(fileText);
    }

    public String getFileNameOrDefault() {
        String fileText = fileName;
        if (fileText == null) {
            fileText = Localizer.getString("nofile");
        }
        return fileText;
    }

    public void addFilenameListener(FilenameListener listener) {
        filenameListeners.add(listener);
    }

    public void removeFilenameListener(FilenameListener listener) {
        filenameListeners.remove(listener);
    }

    public void notifyFilenameChanged() {
        // Listeners are called in the order they were added.
        for (int i = 0; i < filenameListeners.size(); i++) {
            filenameListeners.elementAt(i).filenameChanged(this);
        }
    }

    public String getMacroName() {
        return macroName;
    }

    @Load
    public void setMacroName(StringPGPair s) {
        logger.debug("macroname = " + s);
        this.macroName = s.text;
    }

    public String getMacroTooltip() {
        return macroTooltip;
    }

    @Load
    public void setMacroTooltip(StringPGPair s) {
        this.macroTooltip = s.text;
    }

    public void resetGeometry() {
        getGeometryModel().reset();
    }

    public void ignoreExerciseStep(Object o) {
        System.out.println("Ignoring ExerciseStep "+o);
    }

    public void drawElementOnAllPorts(PGElement element) {
        for (int i = 0; i < portList.size(); i++) {
            addElementToPort(element, portList.get(i));
        }
    }

    public boolean isInAnyMenu(CindyFunction tool) {
        return this.containsFunction(tool, editMenuActions) || containsFunction(tool, fileMenuActions) || containsFunction(tool, menuActions) || containsFunction(tool, helpMenuActions);
    }

    private boolean containsFunction(CindyFunction tool, CindyFunction[] actions) {
        for (CindyFunction fun : actions) {
            if (fun != null && fun.getId().equals(tool.getId())) {
                return true;
            }
        }
        return false;
    }

    public Extent getGeometryExtent() {
        return getGeometryModel().getExtent();
    }

    public void selectElements(Collection<PGElement> elements) {
        getGeometryModel().select(elements);
    }

    public void setPortScale(int i) {
        // Modes 0 and 1 share one scale, modes 2 and 3 each set their own, and any other value
        // leaves unitScale as it was.
        switch (i) {
            case 0:
            case 1:
                this.portList.unitScale = 0.39370078740157477;
                break;
            case 2:
                this.portList.unitScale = 0.03937007874015748;
                break;
            case 3:
                this.portList.unitScale = 1.0;
                break;
            default:
                break;
        }
    }

    private void refreshAfterScript() {
        // Changed custom actions need the components rebuilt; otherwise a normal scheduler update
        // is enough.
        if (customActionsChanged) {
            ComponentFactory.scheduleUpdate();
        } else {
            Application.scheduler.requestUpdate(this);
        }
    }

    public String getTopToolbarName() {
        // Taken from the tool defaults on first read. A setter overrides it, and setting null
        // makes the next read fall back to the defaults; the bottom and alt names below work the
        // same way.
        if (topToolbarName == null) {
            topToolbarName = toolDefaults.getTopToolbar();
        }
        return topToolbarName;
    }

    public void setTopToolbarName(String topToolbarName) {
        this.topToolbarName = topToolbarName;
    }

    public String getBottomToolbarName() {
        if (bottomToolbarName == null) {
            bottomToolbarName = toolDefaults.getBottomToolbar();
        }
        return bottomToolbarName;
    }

    public void setBottomToolbarName(String bottomToolbarName) {
        this.bottomToolbarName = bottomToolbarName;
    }

    public String getAltToolbarName() {
        if (altToolbarName == null) {
            altToolbarName = toolDefaults.getAltToolbar();
        }
        return altToolbarName;
    }

    public void setAltToolbarName(String altToolbarName) {
        this.altToolbarName = altToolbarName;
    }

    public String getBottomToolbarValue() {
        // Returns the defaults' value only while the bottom toolbar is the default one; otherwise
        // an empty string.
        if (getBottomToolbarName().equals(toolDefaults.getBottomToolbar())) {
            return toolDefaults.getBottomToolbarValue();
        } else {
            return "";
        }
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        // A null file clears file but keeps the old name and directory; listeners are notified in
        // both cases.
        this.file = file;
        if (file != null) {
            this.fileName = file.getName();
            this.fileDirectory = file.getParent();
        }
        notifyFilenameChanged();
    }

    public DrawBuffer getLayerBuffer(int layer) {
        DrawBuffer retval;
        // Layers below -128 share the back layer and layers above 127 the front layer. Others map
        // to slot layer + 128, so layer 5 uses slot 133, which is created and marked used on the
        // first request so that prepareDrawing clears it from then on.
        if (layer < -128) {
            retval = backLayer;
        } else if (layer > 127) {
            retval = frontLayer;
        } else {
            layer += 128;
            if (layerBuffers[layer] != null) {
                retval = layerBuffers[layer];
            } else {
                DrawBuffer buffer = new DrawBuffer();
                layerUsed[layer] = true;
                layerBuffers[layer] = buffer;
                retval = buffer;
            }
        }
        return retval;
    }

    public void drawLayer(Renderer rendertype, Graphics2D g, int layer) {
        // Takes a slot index, not a layer number, so layer 5 is slot 133. An empty slot draws
        // nothing.
        if (layerBuffers[layer]!= null) {
            layerBuffers[layer].renderPortNoFont(rendertype, g);
        }
    }

    public void clearAllBuffers() {
        backLayer.clear();
        for (DrawBuffer layerBuffer : layerBuffers) {
            if (layerBuffer != null) {
                layerBuffer.clear();
            }
        }
        frontLayer.clear();
        drawCopyrightText();
    }

    /**
     * Set flags in compatibility mode.
     * 
     * @param version
     * @param svnVersionString
     */
    public void applyCompatibility(String version, String svnVersionString) {
        // A file with no stored script version is marked "legacy" before any other check.
        if (this.cindyScriptVersion == null) {
            this.cindyScriptVersion = "legacy";
        }
        try {
            logger.debug("Setting compatibility things for version " + version);
            // Only the numeric version string is used, and the checks add up. A value of 1000 gets
            // the polygon renames and applyLegacyFix but keeps multiselect; 500 gets all three.
            // Zero or negative values skip all of them, and a non-numeric string throws
            // NumberFormatException, which is caught and logged.
            int svnversion = Integer.parseInt(svnVersionString);
            if (svnversion > 0) {
                if (svnversion < 1406) {
                    logger.debug("Renanimg drawpolygon to fillpolygon");
                    assignments.renameFunction("drawpolygon", "fillpolygon");
                    assignments.renameFunction("drawpoly", "fillpoly");
                }
                if (svnversion < 1283) {
                    Iterator<PGElement> geoms = geometry.getAllElements().iterator();
                    while (geoms.hasNext()) {
                        geoms.next().applyLegacyFix();
                    }
                }
                if (svnversion < 987) {
                    logger.debug("Fixing multiselect");
                    multiSelectEnabled = false;
                }
            }
        } catch (Exception e) {
            logger.error("Error with compatibility for version " + version, e);
        }
    }

    public void markCompatibilityChecked() {
        compatibilityChecked = true;
    }

    public String getDrmCopyright() {
        return drmCopyright;
    }

    public DSAPublicKeySpec getDsaPublicKeySpec() {
        // The key parts are passed in DSAPublicKeySpec order: y, p, q, g.
        return new DSAPublicKeySpec(dsaY, dsaP, dsaQ, dsaG);
    }

    public void writeAssignments(ZipOutputStream zos) throws IOException {
        // Requires the assignments to exist, as they do after construction.
        assignments.save(zos);
    }

    @SneakyThrows
    public void writePersistData(ZipOutputStream zos) {
        // Written only when something was persisted: the map as JSON through the shared Gson,
        // UTF-8 encoded, into the entry that readZip looks for.
        if (!persistData.isEmpty()) {
            String text = JsonSupport.getGson().toJson(persistData);
            ZipEntry scriptEntry = new ZipEntry("resources/data/persist_data");
            scriptEntry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(scriptEntry);
            zos.write(text.getBytes(StandardCharsets.UTF_8));
            zos.flush();
            zos.closeEntry();
            zos.flush();
        }
    }

    public void writeDataItems(ZipOutputStream zos) throws IOException {
        // Each item gets its own deflated entry: binary data when it has no text, otherwise its
        // text as UTF-8.
        for (DataItem dataItem : dataItems) {
            ZipEntry dataItemEntry = new ZipEntry(dataItem.getEntryName());
            dataItemEntry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(dataItemEntry);
            if (dataItem.getText() == null) {
                zos.write(dataItem.getData());
            } else {
                String text = dataItem.getText();
                zos.write(text.getBytes(StandardCharsets.UTF_8));
            }
            zos.flush();
            zos.closeEntry();
        }
        zos.flush();
    }

    public void addDataItem(DataItem item) {
        if (!dataItems.contains(item)) {
            dataItems.add(item);
        }
    }

    public ImageHolder findImageByName(String imageName) {
        // Returns the first image holder with that name, or null.
        for (DataItem item : dataItems) {
            if (item instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) item;
                if (imageHolder.getImageName().equals(imageName)) {
                    return imageHolder;
                }
            }
        }
        return null;
    }

    @SneakyThrows
    public void readZip(ZipInputStream zipInputStream) {
        // Reads the entries in turn. Images under either image folder become data items, and a
        // failing image is printed and skipped. Persisted data is read byte by byte to the end of
        // its entry and parsed, and other entries are ignored. The stream is closed at the end,
        // and @SneakyThrows lets IOException through undeclared.
        ZipEntry entry = zipInputStream.getNextEntry();
        while (entry != null) {
            if (entry.getName().startsWith("media/images/") || entry.getName().startsWith("resources/images/")) {
                try {
                    ImageHolder imageData = new ImageHolder(entry, zipInputStream);
                    addDataItem(imageData);
                    logger.debug("entry = " + entry);
                    logger.debug("imageData.getName() = " + imageData.getName());
                    logger.debug("imageData.getHeight() = " + imageData.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (entry.getName().startsWith("resources/data/persist_data")) {
                // persist data is written as UTF-8, so decode it the same way
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int c;
                while ((c = zipInputStream.read()) != -1) {
                    bytes.write(c);
                }
                parsePersistData(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
            entry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    private void parsePersistData(String persistDataString) {
        Gson gson = JsonSupport.getGson();
        try {
            // Replaces persistData with the parsed map, so persistedValues keeps referring to the
            // old map. Unreadable JSON is logged and leaves persistData unchanged.
            persistData = (Map) gson.fromJson(persistDataString, HashMap.class);
        } catch(Exception e) {
            logger.error("could not read persist data.");
        }
    }

    public ArrayList<DataItem> getDataItems() {
        return dataItems;
    }

    public DataItem findDataItem(String name) {
        // Returns the first data item with that name, or null.
        for (DataItem item : dataItems) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        if(name.equals("camera")){
            return null;
        }
        return null;
    }

    public void refreshLayers(ViewPort viewPort) {
        // Runs a pending redraw, then paints the whole view at once.
        redrawIfNeeded();
        viewPort.paintImmediately(0, 0, viewPort.getWidth(), viewPort.getHeight());
    }

    public PGElement getElementForI2G(String type, String name, CoordinateSystem toWorld) {
        // Only "point" and "line" are built, each in the given coordinate system and named; other
        // types give null.
        System.out.println("getElementForI2G " + type);

        if (type.equals("point")) {
            PGElement element = new PGPoint(this);
            element.setCoordinateSystem(toWorld);
            element.setName(name);
            return element;
        } else if (type.equals("line")) {
            PGElement element = new PGLine(this);
            element.setCoordinateSystem(toWorld);
            element.setName(name);
            return element;
        } else {
            return null;
        }

    }

    public Algorithm createAlgorithmForI2G(String type, ImportContext context) {
        // Maps five construction types to algorithms; any other type gives null.
        System.out.println("getAlgorithmForI2G" + type);
        if (type.equals("free_point")) {
            return new FreePoint();
        } else if (type.equals("line_through_two_points")) {
            return new Join();
        } else if (type.equals("point_intersection_of_two_lines")) {
            return new Meet();
        } else if (type.equals("line_parallel_to_line_through_point")) {
            return new Parallel();
        } else if (type.equals("line_perpendicular_to_line_through_point")) {
            return new Orthogonal();
        } else {
            return null;
        }

    }

    public String getMetadataPretext() {
        return this.metadataPretext;
    }

    public void setMetadataPretext(String metadataPretext) {
        this.metadataPretext = metadataPretext;
    }

    public String getMetadataPosttext() {
        return this.metadataPosttext;
    }

    public void setMetadataPosttext(String metadataPosttext) {
        this.metadataPosttext = metadataPosttext;
    }

    public Mode getPrimaryMode() {
        return (Mode) primaryMode.getValue();
    }

    // The methods below are the names other parts of the program call the document's methods by.

    public Assignments getAssignments() {
        // Like the other getters for the assignments, this creates them if needed.
        return getOrCreateAssignments();
    }

    public ScriptLanguage getLanguage(String name) {
        return getCompiler(name);
    }

    public void repaint() {
        refresh();
    }

    public void refreshView() {
        refresh();
    }

    public ImageHolder getImage(String name) {
        return findImageByName(name);
    }

    public void addImage(ImageHolder image) {
        addDataItem(image);
    }

    public void remove(ImageHolder image) {
        removeDataItem(image);
    }

    public void removeElement(ImageHolder image) {
        remove(image);
    }

    public NamedObject getNamedObject(String name) {
        return findDataItem(name);
    }

    public void addTitleListener(FilenameListener listener) {
        addFilenameListener(listener);
    }

    public void unselectAll() {
        clearSelection();
    }

    /** Runs the scripts of the occasion type (a mouse event, a step, a timer). */
    public void runAssignments(int type) {
        runScripts(type);
    }

    public void fireEvent(int type) {
        runScripts(type);
    }

    public void updateCursor(Vec position, ViewPort port) {
        updatePosition(position, port);
    }

    public void writeConstruction(PrintWriter output) {
        writeKernel(output);
    }

    public void reinitialize() {
        newConstruction();
    }

    /** Inserts a tool's result as a new element: labelled, styled and shown in the views. */
    public PGElement copyElement(PGElement element) {
        return insertElement(element);
    }

    /** Shows the elements that were read into the document in each of its views, and redraws them. */
    public void removeAllPorts() {
        for (PGElement element : geometry.elements) {
            // Registers only elements that are neither registered nor macro parts, so repeated
            // calls add nothing new.
            if (!element.inPorts && !element.isInMacro()) {
                registerPortElement(element);
            }
        }
        refresh();
    }

    public void openDialogHelper() {
        // Created on the first open and reused; newConstruction and dispose release it.
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(this);
        }
        dialogHelper.open();
    }

    public void removeDataItem(DataItem item) {
        // Interrupts a worker thread registered under the item's name, then drops the item.
        stopThread(item.getName());
        dataItems.remove(item);
    }

    public void startThread(String name, Runnable run) {
        // A running thread with the same name is interrupted but not waited for, so the old and
        // new threads may overlap briefly; the map then holds only the new one.
        stopThread(name);
        Thread t = new Thread(run);
        t.start();
        threads.put(name, t);
    }

    public void stopThread(String name) {
        // Only interrupts; the entry stays in the map until startThread replaces it or dispose
        // clears them all.
        Thread t = getThread(name);
        if (t != null) {
            t.interrupt();
        }

    }

    public Thread getThread(String name) {
        return threads.get(name);
    }

    public void addGeometryItem(ExerciseItem item) {
        getGeometryModel().addItem(item);
    }

    public void removeGeometryItem(ExerciseItem item) {
        getGeometryModel().removeItem(item);
    }

    public void showInspector() {
        Inspector.onConstructionDisposed(this);
    }

    public void removeExerciseRows(int[] indices) {
        getGeometryModel().removeRows(indices);
    }

    public boolean replaceElement(PGElement oldElement, PGElement newElement) {
        // An update is requested before the geometry swaps the algorithm; the result is the
        // geometry's answer.
        Application.scheduler.requestUpdate(this);
        return geometry.replaceAlgorithm(oldElement, newElement);
    }

    public void setLayerEnabled(int layer, boolean enabled) {
        // Outside -128..127 this turns the clearing of the back or front layer on or off. Inside,
        // for example layer 5 (slot 133), it marks the slot used or unused and creates its buffer
        // when enabled. Disabling keeps the buffer but stops prepareDrawing clearing it.
        if (layer < -128) {
            this.clearBackLayer = enabled;
        } else if (layer > 127) {
            this.clearFrontLayer = enabled;
        } else {
            layer += 128;
            layerUsed[layer] = enabled;
            if (enabled && layerBuffers[layer] == null) {
                layerBuffers[layer] = new DrawBuffer();
            }
        }
    }

    public URL getBaseUrl() {
        // Falls back to the root file URL. With a file set, the result is the file's own URL, not
        // its directory's, and a malformed URL error leaves the earlier value.
        URL baseUrl = null;
        try {
            baseUrl = new URL("file:///");
        } catch (MalformedURLException e) {
        }
        if(file != null){
            try {
                baseUrl = file.toURI().toURL();
            } catch (MalformedURLException e) {
            }
        }
        return baseUrl;
    }

    public String getHumanName() {
        return this.humanName;
    }

    public void setHumanName(String humanName) {
        this.humanName = humanName;
    }

    public String getDrmOwner() {
        return drmOwner;
    }

    private void updateCindyScriptCache() {
        // Closes the mixers of the CindyScript compiler's MIDI player, if it has one.
        MidiPlayer midi = MidiPlayer.instances.get(getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler"));
        if (midi != null) {
            midi.closeMixers();
        }
    }

    public void clearAndReload() {
        // Closes sound mixers and removes the named controls before a PortActionTask is queued on
        // the scheduler.
        updateCindyScriptCache();
        removeAllControls();
        Application.scheduler.submit((Task) new PortActionTask(this));
    }


    public void resetAll() {
        // Resets the views and layers, increments revision, resets the scripts and runs their init
        // occasion, then requests an update, revalidates the layout and refreshes through
        // refreshAfterScript.
        portList.resetViews();
        clearAllBuffers();
        revision++;
        assignments.reset();
        runScripts(Assignments.OCCASION_INIT);

        Application.scheduler.requestUpdate(this);
        portList.revalidateAll();
        refreshAfterScript();
    }


    /**
     * These three reach the CindyScript compiler's symbol table to clear it, read its items or
     * replace them.
     */
    public void resetCindyScriptCache() {
        ((CindyScriptCompiler) getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler")).symbols.clear();
    }

    public ArrayList<Pair<VariableRef,Expression>> getCindyScriptItems() {
        return  ((CindyScriptCompiler) getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler")).symbols.getItems();
    }

    public void setCindyScriptItems(ArrayList<Pair<VariableRef, Expression>> value) {
                ((CindyScriptCompiler) getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler")).symbols.setItems(value);
    }

    public void setArguments(String[] arguments, int argumentIndex) {
        this.arguments = arguments;
        this.argumentIndex = argumentIndex;
    }

    public int getArgumentIndex() {
    return argumentIndex;
    }

    public String[] getArguments() {
    return arguments;
    }

    public ViewPort getFirstPort() {
        return portList.get(0);
    }

    // More names other parts of the program call the document's methods by.

    /** Recomputes the tools' previews that follow the mouse (not in the construction), then redraws. */
    public void finishEditing() {
        for (ViewPort port : portList) {
            // Iterates over a copy of each view's element keys, so updates that change the map do
            // not disturb the loop; only unlabelled dynamic previews are recomputed.
            for (PGElement e : new ArrayList<PGElement>(port.elementViews.keySet())) {
                if (e.label == null && e.algorithm instanceof DynamicAlgorithm) {
                    e.algorithm.updateState();
                }
            }
        }
        refresh();
    }

    public void recalculate() {
        geometry.updateAll();
    }

    public void update(Algorithm2 algorithm) {
        geometry.updateFrom(algorithm);
    }

    public void recompute() {
        resetAll();
    }

    public void beginUpdate() {
        // Resets the undo log.
        actionLog.reset();
    }

    public Assignments getScripting() {
        return getOrCreateAssignments();
    }

    public ArrayList<Pair<VariableRef,Expression>> collectHits() {
        return getCindyScriptItems();
    }

    public void setHits(ArrayList<Pair<VariableRef,Expression>> hits) {
        setCindyScriptItems(hits);
    }

    public ArrayList<StringPGPair> collectDependents(ArrayList<Algorithm> algos, Hashtable<String,String> reachingPoint) {
        return rebuildElements(algos, reachingPoint);
    }

    public PGElement insertAlgorithm(Algorithm algo, PGElement[] args, boolean temp) {
        return applyAlgorithm(algo, args, temp);
    }

    /** Inserts an element that a script created, as a tool does, as one step of the undo log. */
    public PGElement duplicate(PGElement element) {
        PGElement element1 = insertElement(element);
        actionLog.commit();
        return element1;
    }

    public boolean removeElements(ArrayList<PGElement> elements) {
        return deleteElements(elements);
    }

    public void postEvent(int type) {
        runScripts(type);
    }

    /** Shows the elements that were read in without their views, and redraws. */
    public void fireChanged() {
        resetElements();
    }

    public void applyResults() {
        refresh();
    }

    public void redrawIfDirty() {
        redrawIfNeeded();
    }

    public void updateView(ViewPort view) {
        removeAllPorts();
        refreshLayers(view);
    }

    public void repaintPort(ViewPort view) {
        refreshLayers(view);
    }

    public void refreshLayout() {
        portList.revalidateAll();
    }

    public void clearState() {
        clearSelection();
    }

    public void resetSelection() {
        clearSelection();
    }

    public boolean isDirty() {
        // Dirty when the scripts were edited or the geometry reports a change.
        return modified || geometry.changed;
    }

    /** Whether the construction changed since it was loaded or saved. */
    public boolean isDrawing() {
        return geometry.modified;
    }

    public void add(ImageHolder image) {
        addDataItem(image);
    }

    public DataItem findByName(String name) {
        return findDataItem(name);
    }

    public DataItem getByName(String name) {
        return findDataItem(name);
    }

    /** The language whose scripts a document file holds under the given file extension. */
    public ScriptLanguage findCompilerByLanguage(String fileExtension) {
        // Returns the first compiler whose extension matches, or null.
        for (ScriptLanguage compiler : getCompilers()) {
            if (compiler.getFileExtension().equals(fileExtension)) {
                return compiler;
            }
        }
        return null;
    }

    public void showMessage(String message) {
        sendMessage(message);
    }

    public void startLoader(String name, Runnable loader) {
        startThread(name, loader);
    }

    public URL getCodeBase() {
        return getBaseUrl();
    }

    public DrawBuffer getDrawBuffer(int layer) {
        return getLayerBuffer(layer);
    }

    public void setFlag(int layer, boolean enabled) {
        setLayerEnabled(layer, enabled);
    }

    public ColorTheme getColorTheme() {
        return colorPalette;
    }

    public String getCopyright() {
        return getDrmCopyright();
    }

    public String getDescription() {
        return geometry.description;
    }

    /** The exercise model, which decides whether a new element takes over a free one. */
    public ExerciseModel getCurrentMode() {
        return getGeometryModel();
    }

    public void setFileVersion(String version, String svnVersionString) {
        applyCompatibility(version, svnVersionString);
    }

    public void setLabelTarget(PGElement element) {
        setFocusElement(element);
    }

    public void writeScript(PrintWriter output) {
        writeScripts(output);
    }

    public ViewPort getCanvas() {
        return getCurrentPort();
    }

    public void toggleWidgetMode() {
        widgetMode = !widgetMode;
    }

    public DataItem getElement(String name) {
        return findDataItem(name);
    }

    public DataItem lookup(String name) {
        return findDataItem(name);
    }

    public ScriptLanguage getScriptCompiler(String name) {
        return getScriptLanguage(name);
    }

    public boolean swapDefinitions(PGElement oldElement, PGElement newElement) {
        return replaceElement(oldElement, newElement);
    }

    /** The script output, which the exercise model listens to. */
    public Assignments getForwarder() {
        return getOrCreateAssignments();
    }

    /** The document answers for its modes: the name of the mode and of its sub-mode. */
    public Dispatcher getModeController() {
        return this;
    }

    public String getMode() {
        // Name of the current primary mode; getSubMode reads the middle-click slot the same way.
        return getPrimaryMode().getName();
    }

    public String getSubMode() {
        return ((Mode) secondaryMode.value).getName();
    }

    /** Shows the element in the given view. */
    public void register(PGElement element, Canvas canvas) {
        addElementToPort(element, (ViewPort) canvas);
    }

    /** A pasted background image is kept with the document, so that it is saved with it. */
    public void setBackgroundImage(ImageHolder image) {
        addDataItem(image);
    }

    /** Keeps a macro's script with the document as a custom tool. */
    public void defineMacro(String source, String name) {
        addCustomTool(source, name);
    }

    /** Shows a message in the status line of the document's windows. */
    public void setMessage(String message) {
        sendMessage(message);
    }

    /** Empties the drawing layers of the scripts. */
    public void clear() {
        clearAllBuffers();
    }

    /** Draws the document again in all its views. */
    public void draw() {
        needsRedraw = true;
        refresh();
    }

    public void refreshAlgorithm(Algorithm2 algorithm) {
        // Lets the geometry recompute from this algorithm.
        update(algorithm);
    }
}
