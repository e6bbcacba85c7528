/*
 * Runnable that adds the component of each given function to the control and places the control in
 * the center of the container. It then lays the parent out again and moves the application window
 * to the container's position on screen.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;

import java.awt.Container;

class ControlAttachTask implements Runnable
{
	final CindyFunction[] functions;

	final Container container;

	final CustomControl control;

	ControlAttachTask(CustomControl control, CindyFunction[] functions, Container container)
	{
		this.control = control;
		this.functions = functions;
		this.container = container;
	}

	@Override
	public void run()
	{
		for (CindyFunction function : functions)
		{
			control.add(function.getComponent());
		}
		container.add("Center", control);
		control.invalidate();
		control.getParent().validate();
		control.application.window.setLocation(container.getLocationOnScreen());
	}
}
