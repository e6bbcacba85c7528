package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionMenuItem;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImage;
import scribble.Command;
import scribble.CommandFactory;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * An Action is a method that can be applied to some mode in order to change
 * the state of Cinderella.
 */

public abstract class CindyAction extends CindyFunction implements
		ActionListener {

	/**
	 * Shared by all actions under the category name "de.telnetec.actions.Action", so one log
	 * setting covers every action.
	 */
	private static final Logger LOG = Logger
			.getLogger("de.telnetec.actions.Action");

	/**
	 * Entry point for every button and menu item. The work is wrapped in a command and run by the
	 * scheduler, not called directly on the event thread.
	 */
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("ACTION: " + Localizer.getLabel(getClassName()));
		}
		// A non-null window must be a Frame, because the cast that follows would fail otherwise.
		Window window = GuiUtil.windowOf(ae);
		if (window != null) {
			ResourceImage.setFrame((Frame) window);
		}
		// Stays null when the event did not come from a PortFrame. That null is passed on to the
		// command as the view.
		ViewPort view = null;
		if (window instanceof PortFrame)
			view = ((PortFrame) window).getPort();
		// Shift held while triggering the action becomes the "extended" flag of perform.
		final boolean shift = (ae.getModifiers() & InputEvent.SHIFT_MASK) != 0;

		Command r = CommandFactory.create(this, view, shift, port);

		// When capture is on, the action is dispatched as an event before it is scheduled.
		if (CinderellaEvent.isCaptureEnabled()) {
			CindyActionEvent ce = new CindyActionEvent(port, this,
					shift, view);
			LOG.debug("ce = " + ce);
			Application.dispatch(ce);
		}

		Application.scheduler.schedule(r);
		Application.scheduler.update(port);
	}

	/**
	 * Does the action's work; actions override this or one of the execute methods it passes on
	 * to.
	 */
	public void perform(final ViewPort view,
			final boolean extended) {
		execute(view, extended);
	}

	public void execute(final ViewPort view, final boolean extended) {
		execute((Canvas) view, extended);
	}

	public void execute(final Canvas canvas, final boolean extended) {
	}

	/**
	 * Label, icon and tooltip are looked up by getClassName(). A missing tooltip just leaves the
	 * button without one.
	 */
	@Override
	public JComponent createComponent(final boolean addListener) {
		AbstractButton b = ComponentFactory.createButton(
				Localizer.getLabel(getClassName()),
				Localizer.getIconName(getClassName()));
		if (addListener) {
			b.addActionListener(this);
		}
		String tooltip = Localizer.getTooltip(getClassName());
		if (tooltip != null)
			b.setToolTipText(tooltip);
		return b;
	}

	@Override
	public JMenuItem createMenuItem(final String prefix,
			final ObservableMode mode, final ViewPort owner) {
		return createMenuItem(owner);
	}

	/**
	 * The owner's window is cast to Frame, so the owner must sit in a Frame.
	 */
	/**
	 * Whether the action stays enabled whatever state the document is in.
	 */
	public boolean isAlwaysEnabled() {
		return false;
	}

	public JMenuItem toMenuItem(final ViewPort owner) {
		return createMenuItem(owner);
	}

	public JMenuItem createMenuItem(final ViewPort owner) {
		String clazz = getClassName();
		String s = Localizer.getLabel(clazz);
		ActionMenuItem m = new ActionMenuItem(s, (Frame) GuiUtil
				.windowOf((owner)));
		m.addActionListener(this);
		setShortcut(m);
		return m;
	}

}
