/*
 * Pastes from the system clipboard into the current port. Text in Copy.textFlavor is loaded as
 * construction data between a snapshot and a commit and then recorded in the history. An image
 * becomes the background of both the port and the view. If neither of these is applied, for
 * example because image retrieval fails or does not give a BufferedImage, each offered flavor and
 * its data are only logged at debug level.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.Repaint;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Paste.
 */

@Application
public class Paste extends CindyAction {
	@Override
	public boolean isAvailable() {
		return true;
	}

	private static final Logger logger = Logger
			.getLogger("de.telnetec.actions.Paste");

	@Override
	public void perform(final ViewPort view, final boolean extended) {

		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

		Transferable contents = clip.getContents(this);
		// An empty clipboard makes the action do nothing.
		if (contents == null) {
			return;
		}
		DataFlavor flavors[] = contents.getTransferDataFlavors();

		if (contents.isDataFlavorSupported(Copy.textFlavor)) {
			try {
				Object transferData = contents
						.getTransferData(Copy.textFlavor);
				// The state is cleared and a snapshot taken before the load, so everything loaded
				// falls between snapshot and commit; the change flag, the layout refresh and the
				// history record come after the commit.
				port.clearState();
				port.construction.snapshot();
				MessageFormatter.load(port, transferData, false,
						new Hashtable());
				port.updateView(view);
				port.construction.commit();
				port.construction.changed = true;
				port.refreshLayout();
				port.history.record((Repaint) null);

			} catch (UnsupportedFlavorException e) {
				logger.warn("error: ", e);
			} catch (IOException e) {
				logger.error("error: ", e);
			} catch (IllegalArgumentException e) {
				logger.warn("while pasting", e);
			}
			// Text takes priority: once it has been tried, with or without an exception, the
			// method ends without looking at images.
			return;
		} else if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
			Object transferData = null;
			try {
				transferData = contents
						.getTransferData(DataFlavor.imageFlavor);
				if (transferData instanceof BufferedImage) {
					ImageHolder img = new ImageHolder(
							(BufferedImage) transferData);
					// The same holder is set on the port and on the view; returning here skips the
					// flavor logging below.
					port.setBackgroundImage(img);
					view.setBackgroundSource(img);
					return;
				}
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchMethodError e) {
				System.out.println("No such method. Bug in Apple Java Implementation");
				Toolkit.getDefaultToolkit().beep();
				e.printStackTrace();
			}
		}

		// Reached only when neither text nor a BufferedImage was applied; each flavor is fetched
		// just to write it and its data to the debug log.
		for (int k = 0; k < flavors.length; k++) {
			DataFlavor flavor = flavors[k];
			logger.debug("flavor = " + flavor);
			try {
				Object transferData = contents.getTransferData(flavor);
				logger.debug("transferData = " + transferData);
			} catch (UnsupportedFlavorException e) {
				logger.error("error: ", e);
			} catch (IOException e) {
				logger.error("error: ", e);
			} catch (IllegalArgumentException e) {
				logger.warn("while pasting", e);
			} catch (NoSuchMethodError e) {
				System.out.println("No such method. Bug in Apple Java Implementation");
				Toolkit.getDefaultToolkit().beep();
				e.printStackTrace();
			}

		}

	}
}
