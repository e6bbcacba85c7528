/*
 * A window that stacks its components through a PortLayout installed on the content pane, and can
 * show or hide a control strip holding a text input, a "Permanent" check box and an output label.
 * Attaching adds the strip and registers a StatusOutput with the dispatcher's assignments so
 * messages appear in the label; detaching removes both and clears the input's key listeners.
 * replaceKeyListener needs attach to have run at least once, since the input field is only created
 * there.
 */
package de.telnetec.controls;

import scribble.CheckBoxField;
import scribble.LabelField;
import scribble.ToolBar;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.Identifiable;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class PortFrame extends JFrame implements Identifiable, de.telnetec.inspector.Inspectable {
    private static final Logger log = Logger.getLogger("de.telnetec.controls.PortFrame");
    private JTextField inputField;
    private JPanel controlPanel;
    private boolean controlsAdded;
    private CheckBoxField permanentBox;
    LabelField outputField;
    private StatusOutput outputListener;

	@Override
	public String getId() {
		return null;
	}

    public ViewPort getPort() {
        // This cast works because the constructor installed a PortLayout; JFrame.setLayout
        // forwards to the content pane, which is where it is read back here.
        return ((PortLayout) getContentPane().getLayout()).getPort();
    }

    private PortFrame() {
    }

    /**
     * Scans only the direct children of the content pane and returns the first ToolBar whose
     * identifier equals id, or null when none matches.
     */
    public ToolBar findPort(String id) {
        Component[] c = getContentPane().getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof ToolBar) {
                ToolBar tb = (ToolBar) c[i];
                if (tb.getIdentifier().equals(id)) {
                    return tb;
                }
            }
        }
        return null;
    }

    public PortFrame(String string) {
        super(string);
        // The window ignores the close button unless some listener reacts to the close event.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        log.debug("portframe instantiation");
        this.setLayout(new PortLayout());
    }


    /**
     * Clears the content pane rather than the frame's root pane; each removed child is also
     * dropped from the PortLayout's list, which frees the port slot.
     */
    public void removeAll() {
        getContentPane().removeAll();
    }

    public void addComponent(Component c) {
        // The string constraint routes the component to PortLayout.addLayoutComponent; "normal" is
        // not the port constraint, so it becomes an ordinary stacked row.
        add(c, "normal");
    }

    public void fitToScreen() {
        setSize(Preferences.screenSize.width, Preferences.screenSize.height - 22);
    }

    public void attach(Dispatcher dispatcher) {
        // Repeated calls while attached do nothing, so the listener is never registered twice.
        if (controlsAdded) {
            return;
        }
        // The panel and its fields are built only on the first attach and reused afterwards, so
        // the check box and input text keep their state across detach and attach.
        if (controlPanel==null) {
            inputField = ComponentFactory.createInputField(80);

            JPanel p = new JPanel();
            p.setLayout(new EasyLayout());
            controlPanel = p;
            controlPanel.add("C", inputField);
            permanentBox = ComponentFactory.createCheckBox("Permanent");
            controlPanel.add("cN", permanentBox);
            outputField = ComponentFactory.createTextLabel("Output");
            controlPanel.add("CN", outputField);
        }
        // Rows stack in insertion order, so the control panel lands below everything added before
        // it.
        add("CN", controlPanel);
        // A new listener is made on each attach; detach removes exactly this instance.
        outputListener = new StatusOutput(this);
        dispatcher.getOrCreateAssignments().addListener(outputListener);
        controlsAdded = true;
        validate();
    }

    public void detach(Dispatcher dispatcher) {
        if (controlsAdded) {
            remove(controlPanel);
            dispatcher.getOrCreateAssignments().removeListener(outputListener);
            // Strips every key listener, including the GreekKeyListener from replaceKeyListener,
            // so after a later attach the input has none until replaceKeyListener runs again.
            KeyListener[] l = inputField.getKeyListeners();
            for (int i = 0; i < l.length; i++) {
                inputField.removeKeyListener(l[i]);
            }
            controlsAdded = false;
        }
    }

    public boolean isPermanent() {
        // While detached this is false whatever the box shows, and the short-circuit avoids
        // touching a box that is not yet created.
        return controlsAdded && permanentBox.getValue();
    }

    public boolean toggle(Dispatcher dispatcher) {
        if (controlsAdded) {
            detach(dispatcher);
        } else {
            attach(dispatcher);
        }
        // Returns the state after the switch: true means the controls are now shown.
        return controlsAdded;
    }

    public void replaceKeyListener(KeyListener keyListener) {
        KeyListener[] l = inputField.getKeyListeners();
        for (int i = 0; i < l.length; i++) {
            inputField.removeKeyListener(l[i]);
        }
        // The GreekKeyListener is registered ahead of the caller's listener.
        inputField.addKeyListener(new GreekKeyListener());
        inputField.addKeyListener(keyListener);
    }

	public JTextField getInputField() {
		return inputField;
	}

}
