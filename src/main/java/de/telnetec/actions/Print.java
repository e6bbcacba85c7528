/*
 * Prints the port through a PrinterJob using the port's printable, named after the port's file
 * when there is one. printState.state is 2 while the job is prepared and the dialog shown, and is
 * set back to 0 afterwards.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

@Application
public class Print extends CindyAction {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.actions.Print");

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		logger.debug("Obtaining Printjob");
		port.printState.state = 2;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(port.printable);
		if (port.fileName != null) {
			job.setJobName(port.fileName);
		}
		port.printable.prepare(job);
		// Nothing is printed unless the user confirms the dialog; a PrinterException is only
		// written to standard error.
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}
		port.printState.state = 0;
	}

}
