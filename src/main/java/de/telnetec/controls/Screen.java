package de.telnetec.controls;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The size of the screen, empty where there is none.
 */
public class Screen {

	public static final Dimension size = GraphicsEnvironment.isHeadless() ? new Dimension()
			: Toolkit.getDefaultToolkit().getScreenSize();
}
