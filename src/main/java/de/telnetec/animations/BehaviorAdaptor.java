package de.telnetec.animations;

import de.telnetec.Application;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.inspector.TextAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Values;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/*
 * A base class for some kind of simulation behavior.
 */
@Load
public abstract class BehaviorAdaptor implements SimBody {

    /**
     * Backs both isActive and the script variable "simulate", which is exposed inverted.
     */
    private boolean started = false;
    /**
     * This dispatcher can be used by any animation.
     */
    protected Dispatcher application;
  
    /**
     * A shared empty result, so getInspectorFields allocates nothing.
     */
    private final Inspectable[] noAnimations = new Inspectable[0];
    /**
     * Returned by every instance from getInspectorNames, so callers must not modify it.
     */
    private static Vector emptyList = new Vector(0);

    /**
     * Shared by subclasses, which list these attributes in their own inspector names.
     */
    public static final Attribute xDamp = new DoubleSliderAttribute(3, 24, 1,
            "behavior.xdamp", 0, 1, true);
    public static final Attribute yDamp = new DoubleSliderAttribute(3, 24, 2,
            "behavior.ydamp", 0, 1, true);
    public static final Attribute scriptParam = new TextAttribute(0, 0,
            303, "bouncer.script", true);
    private ListenerList inspectorList = new ListenerList();
    
    public static final ArrayList EMPTY_LIST = new ArrayList(0);

    /**
     * Register an inspector listener to this element for changed attributes
     * @param l the listener to be added
     */
    @Override
    public void addListener(GeometryListener l) {
        inspectorList.add(l);
    }

     /**
     * Remove an inspector listener from the inspector list of this element
     * @param objectListener the listener to be removed
     */
    @Override
    public void removeListener(GeometryListener objectListener) {
        inspectorList.remove(objectListener);
    }

    /**
     * set a attribute with a certain value of a given type (implement EnumAttribute)
     *
     * @param attribute the attribute.
     * @param value the value to be set
     */
    @Override
    public void setAttribute(StringPGPair attribute, StringPGPair value) {
        // Subclasses must override this and setOption to support them. The base rejects every
        // call.
        throw new UnsupportedOperationException();
    }

    /**
     * set an option which is sent from the client.
     *
     * @param option the option to be send.
     * @param value the value of the option.
     */
    @Override
    public void setOption(String option, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setActive(boolean value) {
        started = value;
    }

    @Override
    public boolean isActive() {
        return started;
    }

    /**
     * Empty hooks and zero results let subclasses override only the simulation steps they use.
     */
    @Override
    public void savePositions() {
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
    }

    @Override
    public void reset() {
        clearMotion();
    }

    @Override
    public void writeBehavior(PrintWriter pw, GlobalSimulation sim) {
    }
    private Vector collectedLevels = new Vector(2);

    @Override
    public void setApplication(Dispatcher d) {
        this.application = d;
    }
    
    /**
     * Writes one addToLevel(i) call per level that contains body. addToLevel reads these back on
     * load.
     */
    public void writeLevels(PrintWriter p, SimBody body, GlobalSimulation simu) {
        for (int i = 0; i < simu.bodiesByLayer.length; i++) {
            if (simu.bodiesByLayer[i].contains(body)) {
                p.println("          addToLevel(" + i + ");");
            }
        }
    }

    @Load
    public void addToLevel(Complex level) {
        // The level's real part is truncated to int, so 2.7 registers at level 2.
        application.animator.registerAtLevel(this, (int) level.real);
    }

    public boolean isSimulating() {
        return false;
    }

    @Override
    public Inspectable[] getInspectorFields() {
        return noAnimations;
    }

    /**
     * get the value of the inspector field
     *
     * @param a the attribute
     * @return the value of this attribute
     */
    @Override
    public Object getInspectorValue(Attribute a) throws AttributeException {
        // The fallback for keys a subclass does not handle. Any unknown attribute ends in this
        // exception.
        throw new AttributeException(this, a, null);
    }

    /**
     * get the inspector field(attribute) names.
     * @return list of attributes.
     */
    @Override
    public Vector<Attribute> getInspectorNames() {
        return emptyList;
    }

    /**
     * set a new value of a certain attribute of type.
     */
    @Override
    public void setInspectorValue(Attribute a, AttributeValue value)
            throws AttributeException {
        throw new AttributeException(this, a, value);
    }

    public void setLabel(String s) {
    }

    public String getLabel() {
        return null;
    }

    public void setTitle(String s) {
    }

    public String getTitle() {
        return null;
    }

    public void setDescription(String s) {
    }

    public String getDescription() {
        return null;
    }

    public boolean hasFlag(int flag) {
        return false;
    }

    @Override
    public void setTimeStep(double dt) {
    }

    @Override
    public void setScale(double s) {
    }

    @Override
    public void prepareStep() {
    }

    @Override
    public void finishStep() {
    }

    @Override
    public void resetState() {
        initialize();
    }

    @Override
    public void update() {
    }

    @Override
    public void integrate(double dt, int counter, double omegaStep, Point2 force,
            Point2 nailpos) {
    }

    @Override
    public void onEvent(int level) {
    }

    @Override
    public void integrateInto(double dt, int integrationLevel,
            double[] workspace) {
    }

    @Override
    public void onBodyStart(int index) {
    }

    @Override
    public void onBodyEnd(int index) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setPositions(Vec pos, Vec oldpos) {
    }

    @Override
    public double measure(int a, int b) {
        return 0;
    }

    @Override
    public void checkConstraints() {
    }

    @Override
    public double potentialEnergy() {
        return 0;
    }

    @Override
    public double kineticEnergy() {
        return getKineticEnergy();
    }

    @Override
    public double dampingSum() {
        return getDampingSum();
    }

    @Override
    public int idOf(String s) {
        // "simulate" is the only name known at this level. Subclasses try their own names first,
        // then delegate here.
        if (s.equals("simulate")) {
            return SIMULATE;
        }
        return 0;
    }

    @Override
    public Expression getValue(int code) {
        switch (code) {
            case SIMULATE:
                // Reports the inverse of started. setValue inverts back, so the two stay
                // consistent.
                return new Bool(!started);
        }
        return ComplexConstants.UNDEFINED;
    }

    @Override
    public void setValue(int code, Expression x,Construction mst) {
        switch (code) {
            case SIMULATE:
                // Only type code 1 is cast to Bool. Other values, and null, are ignored without
                // error.
                if (x != null && x.getType() == Values.BOOLEAN) {
                    started = !((Bool) x).getValue();
                }
                break;
            default:
        }
    }
    @Override
    public String getName() {
        PGElement e = getElement();
        if (e != null) {
            return e.label;
        }
        // Used as the name when no element is attached.
        return "Dummy";
    }
    
    @Override
    public List<PGElement> getElements() {
        PGElement e = getElement();
        if (e == null) {
            // Returns an immutable empty list when there is no element.
            return Collections.emptyList();
        }
        return Collections.singletonList(e);
    }
    
    /**
     * Cache mechanism for a level.
     * @param level a given level
     */
    @Override
    public void collectLevel(int level) {
        Integer theLevel = level;
        // Duplicates are skipped, so each level is registered only once per registerLevels call.
        // Integer equality compares values.
        if (!collectedLevels.contains(theLevel)) {
            collectedLevels.add(theLevel);
        }
    }

    @Override
    public void registerLevels(Dispatcher app) {
        // The collected levels are kept after registering, so a second call registers them again.
        for (int i = 0; i < collectedLevels.size(); i++) {
            Integer level = (Integer) collectedLevels.elementAt(i);
            app.animator.registerAtLevel(this, level.intValue());
        }
    }
    
    /**
     * A CindyScript that will be executed when the Mass hits this object.
     */
    private String scriptText = "";
    
    /**
     * The compiler attached to this object.
     */
    private ScriptLanguage scriptCompiler;
    /**
     * The compiled form of the script.
     */
    private ScriptResult compiledScript;

    /**
     * Attach a new CindyScript to this object that will be executed when the Mass hits it.
     * @param pgPair the script, used as a StringPGPair.
     */
    @Load
    public void setScript(StringPGPair pgPair) {
        String s = pgPair.text;
        setScriptText(s);
    }
    
    public void setScriptText(String s) {
        scriptText = s;
        // Needs setApplication to have run first, since the compiler comes from application. The
        // script is compiled immediately.
        scriptCompiler = application.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        compiledScript = scriptCompiler.parse(scriptText, "CindyApplet");
    }
    
    /**
     * Replaces compiledScript but leaves scriptText alone, so getScript keeps returning the user's
     * text.
     */
    public void compileScript(String code) {
        scriptCompiler = application.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        compiledScript = scriptCompiler.parse(code, "CindyApplet");
    }
    
    /**
     * Get the script, i.e. to write it to a file.
     * @return The Script
     */
    public String getScript() {
        return scriptText;
    }
    
    /**
     * Execute the attached script when a Mass hits this object.
     * @param triggerMass the mass that hits this object
     */
    public void applyHit(SimBody triggerMass) {
        if (scriptText == null) return;
        if (scriptText == null) return;
        // An empty script means no action on a hit.
        if (scriptText.isEmpty()) return;
        // The script runs with a temporary variable hitter naming the mass. removevar afterwards
        // keeps it from outliving the run.
        String runCode = "createvar(hitter);hitter=" + triggerMass.getName() + ";";
        // Compiled on every hit, because the hitter's name changes per call.
        compileScript(runCode + scriptText + ";removevar(hitter);");
        compiledScript.evaluate();
        application.runAssignments(3);
        Application.scheduler.update(application);
    }
    
    
    public static final int SIMULATE = 100;
    
    public static final int LENGTH = 101;
    public static final int REST_LENGTH = 102;
    public static final int LENGTH_DIFFERENCE = 103;
    
    public static final int POTENTIAL_ENERGY = 104;
    
    public static final int STRENGTH = 105;
    public static final int AMPLITUDE = 106;
    public static final int PHASE = 107;
    public static final int FACTOR = 108;
    public static final int X_DAMPING = 109;
    public static final int Y_DAMPING = 110;
    public static final int VELOCITY_X = 111;
    public static final int VELOCITY_Y = 112;
    public static final int VELOCITY = 113;
    public static final int FORCE_X = 114;
    public static final int FORCE_Y = 115;
    public static final int FORCE = 116;
    public static final int KINETIC_ENERGY = 117;
    public static final int MASS = 118;
    public static final int CHARGE = 119;
    public static final int RADIUS = 120;
    public static final int FRICTION = 121;
    public static final int POSITION_X = 122;
    
    public static final int POSITION_Y = 123;
    public static final int POSITION = 124;
    
    public static final int SPEED = 125;
}
