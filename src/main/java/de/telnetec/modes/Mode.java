/*
 * Base class for a view's interaction modes. Each pointer, key and cursor event is turned into
 * calls on several empty hooks with different names, so a subclass can override whichever name it
 * uses. The argument and signature are forwarded between the CindyFunction names and the mode
 * names in the same way. The class also builds the mode's toolbar button and menu item. It
 * implements Inspectable with no children, and every attribute read or write throws.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ValueCheckBoxItem;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public abstract class Mode extends CindyFunction implements Inspectable {
    private static final Logger logger = Logger.getLogger("de.telnetec.modes.Mode");

    /**
     * Always true here.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Binds the mode to its dispatcher, then lets the subclass take it up under the names it
     * overrides.
     */
    @Override
    public void setPort(Dispatcher port) {
        // super.setPort runs first, so the field copy and activate come after it.
        super.setPort(port);
        application = port;
        activate(port);
    }

    /**
     * The dispatcher, under the name the scribble modes read it by.
     */
    public Dispatcher application;

    /**
     * Defaults to attachTo, so a subclass can take up the dispatcher by overriding either name.
     */
    public void activate(Dispatcher d) {
        attachTo(d);
    }
    public void attachTo(Dispatcher d) {
    }

    // The factory's argument under the names the modes declare it by.
    @Override
    public Class getArgumentType() {
        return getParameterType();
    }
    /**
     * Null unless a subclass declares a parameter type.
     */
    public Class getParameterType() {
        return null;
    }
    @Override
    protected void setArgument(Object argument) {
        setParameter(argument);
    }
    /**
     * Ends in CindyFunction's setArgument, so a subclass overriding setArgument or setParameter
     * replaces this step unless it calls super.
     */
    public void setParameter(Object parameter) {
        super.setArgument(parameter);
    }

    /**
     * The class with its argument, as the factory reads it back.
     */
    @Override
    public String getSignature() {
        return getIdentifier();
    }
    /**
     * The chain runs getSignature, getIdentifier, getShortName, then CindyFunction's getSignature;
     * overriding any link changes the text at that point and everything before it.
     */
    public String getIdentifier() {
        return getShortName();
    }
    public String getShortName() {
        return super.getSignature();
    }
    /**
     * Selects the first port list entry if there is one and repaints when the port has named
     * controls. It then sends the localized message for the class; that last step reads port with
     * no check, so port must be bound by then.
     */
    public void reset() {
        if (port != null && port.portList != null) {
            port.portList.select(0, null);
        }
        if (port != null && !port.controlsByName.isEmpty()) {
            Application.scheduler.repaintAll(port);
        }
        port.sendMessage(Localizer.getMessage(getClassName()));
    }
    public void finish() {
    }

    /**
     * Puts the mode's work aside while the construction changes under it, and takes it up again.
     */
    public void suspend() {
        finish();
    }
    public void resume() {
        reset();
    }
    /**
     * Each on... method calls its aliases in the order written, so a subclass that overrides two
     * names for the same event gets both calls.
     */
    public void onDrag(MouseEvent event, Vec point, ViewPort view) {
        mouseDragged(event, point, view);
        onMouseDrag(event, point, view);
        drag(event, point, view);
    }
    /**
     * Hovering has no aliases and does nothing by default.
     */
    public void onHover(MouseEvent event, Vec point, ViewPort view) {
    }
    /**
     * Release has four aliases, called from mouseReleased through release.
     */
    public void onRelease(MouseEvent event, Vec point, ViewPort view) {
        mouseReleased(event, point, view);
        onMouseRelease(event, point, view);
        onMouseUp(event, point, view);
        release(event, point, view);
    }
    public void onMove(MouseEvent event, Vec point, ViewPort view) {
        mouseMoved(event, point, view);
        onMouseMove(event, point, view);
    }
    /**
     * Press has four aliases, called from mousePressed through press.
     */
    public void onPress(MouseEvent event, Vec point, ViewPort view) {
        mousePressed(event, point, view);
        onMousePress(event, point, view);
        onMouseDown(event, point, view);
        press(event, point, view);
    }
    /**
     * A press and release at nearly the same place, sent after the release.
     */
    public void onClick(MouseEvent event, Vec point, ViewPort view) {
        mouseClicked(event, point, view);
        onMouseClick(event, point, view);
        handleMouse(event, point, view);
    }
    /**
     * Each key event maps to exactly one hook.
     */
    public void onKeyPress(KeyEvent e) {
        keyPressed(e);
    }
    public void onKeyType(KeyEvent e) {
        keyTyped(e);
    }
    public void onKeyRelease(KeyEvent e) {
        keyReleased(e);
    }

    // The same hooks under the names the subclasses override; each is reached from the on... hook
    // above that the view's listener calls.
    public void mousePressed(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMousePress(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseDown(MouseEvent event, Vec point, ViewPort view) {
    }
    public void press(MouseEvent event, Vec point, ViewPort view) {
    }
    public void mouseDragged(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseDrag(MouseEvent event, Vec point, ViewPort view) {
    }
    public void drag(MouseEvent event, Vec point, ViewPort view) {
    }
    public void mouseReleased(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseRelease(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseUp(MouseEvent event, Vec point, ViewPort view) {
    }
    public void release(MouseEvent event, Vec point, ViewPort view) {
    }
    public void mouseMoved(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseMove(MouseEvent event, Vec point, ViewPort view) {
    }
    public void mouseClicked(MouseEvent event, Vec point, ViewPort view) {
    }
    public void onMouseClick(MouseEvent event, Vec point, ViewPort view) {
    }
    public void handleMouse(MouseEvent event, Vec point, ViewPort view) {
    }
    public void keyPressed(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
    }

    /**
     * The key prefix of this mode's status messages.
     */
    public String getMessageKey() {
        // The same class name that the localizer lookups use.
        return getClassName();
    }

    /**
     * The tool's icon, under the name the toolbar buttons ask for it.
     */
    public Image getImage(boolean big) {
        // The big flag is passed unchanged as getIcon's argument.
        return getIcon(big);
    }
    @Override
    public JComponent createComponent(boolean showLabel) {
        AbstractButton button;
        // Label and icon name are looked up by class name. When both are missing, a warning is
        // logged and a plain radio button or button is made.
        String label = Localizer.getLabel(getClassName());
        String tooltip = Localizer.getIconName(getClassName());
        if (tooltip == null && label == null) {
            logger.warn("not internationalized: " + getClassName());
            if (showLabel)
                button = ComponentFactory.createRadioButton(port.primaryMode, this);
            else
                button = ComponentFactory.createButton(label, tooltip);
        } else {
            if (showLabel)
                button = ComponentFactory.createRadioButton(port.primaryMode, this, label, tooltip);
            else
                button = ComponentFactory.createButton(label, tooltip);
        }

        // The tooltip is looked up separately; a missing one only logs a warning.
        String tool1 = Localizer.getTooltip(getClassName());
        if (tool1 != null)
            button.setToolTipText(tool1);
        else
            logger.warn("not internationalized tooltip: " + getClassName());
        // No button is returned when its label is NONE or when the license status is negative.
        if (button.getLabel() != null && button.getLabel().equals("NONE"))
            return null;
        if (LicenseManager.getStatus() < 0)
            return null;
        return button;
    }

    @Override
    public JMenuItem createMenuItem(String label, ObservableMode observer, ViewPort view) {
        // A checkbox item bound to this mode and the given observer.
        return new ValueCheckBoxItem(label, observer, this);
    }

    /**
     * All three capability flags are false by default.
     */
    public boolean isSingleClick() {
        return false;
    }
    public boolean isSelectable() {
        return false;
    }
    public boolean isDraggable() {
        return false;
    }

    // //////////////////////////// Inspectable part

    @Override
    public void setAttribute(StringPGPair stringPGPair, StringPGPair stringPGPair1) {
        AttributeUtil.setAttribute(this, stringPGPair, stringPGPair1);
    }

    @Override
    public void setStringAttribute(String s, String s1) {
        AttributeUtil.setStringAttribute(this, s, s1);
    }

    @Override
    public Inspectable[] getChildren() {
        return Inspectable.NO_CHILDREN;
    }

    /**
     * Static, so every Mode instance returns this same Vector from getAttributes.
     */
    protected static Vector<Attribute> parameterList = new Vector<Attribute>();

    @Override
    public Vector<Attribute> getAttributes() {
        return parameterList;
    }

    /**
     * Every attribute read or write fails with an AttributeException that carries this mode and
     * the attribute, plus the value for writes.
     */
    @Override
    public Object getValue(Attribute param) throws AttributeException {
        throw new AttributeException(this, param, null);
    }

    @Override
    public void setValue(Attribute param, AttributeValue value) throws AttributeException {
        throw new AttributeException(this, param, value);
    }

    /**
     * One per instance, unlike parameterList.
     */
    protected ListenerList inspectorState = new ListenerList();

    @Override
    public void addListener(GeometryListener listener) {
        inspectorState.add(listener);
    }

    @Override
    public void removeListener(GeometryListener listener) {
        inspectorState.remove(listener);
    }

    // ////////////////////////////end of Inspetable part

    // cursor events
    public void onCursorPress(CursorInfo info) {
        // Cursor events arrive under one name and end in another: cursorPressed calls
        // onCursorPress, which calls cursorAdded. An override of a middle name cuts off the later
        // call unless it calls super.
        cursorAdded(info);
    }

    public void onCursorDrag(CursorInfo info) {
        cursorUpdated(info);
    }

    public void onCursorRelease(CursorInfo info) {
        cursorRemoved(info);
    }

    // The cursor hooks under the names the cursor task calls and the subclasses override.
    public void cursorPressed(CursorInfo info) {
        onCursorPress(info);
    }

    public void cursorDragged(CursorInfo info) {
        onCursorDrag(info);
    }

    public void cursorReleased(CursorInfo info) {
        onCursorRelease(info);
    }

    public void cursorAdded(CursorInfo info) {
    }

    public void cursorUpdated(CursorInfo info) {
    }

    public void cursorRemoved(CursorInfo info) {
    }
    
    // touch events
	public void onTouchDown(int id, float x, float y) {}
	
	/**
	 * Touch hooks have no aliases and do nothing by default; onTouchUp gets only the id.
	 */
	public void onTouchMove(int id, float x, float y) {}
	
	public void onTouchUp(int id) {}    
}
