/*
 * Offers one script on the clipboard in four flavors: the ScriptInfo object under two object
 * flavors, its source as plain text, and a list holding one .cs file written to a fresh temporary
 * directory. The ScriptInfo is built in the constructor and dropped when clipboard ownership is
 * lost.
 */
package de.telnetec.api.scripting;

import de.telnetec.proguard.Application;
import de.telnetec.toolkit.TextUtil;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * a class to put scripts on the clipboard, as script object, as text or as a
 * temporary file.
 */

@Application
public class ScriptTransferable implements ClipboardOwner, Transferable {

	ScriptInfo script;
	public static DataFlavor SCRIPT_FLAVOR = null;

	public static DataFlavor LOCAL_FLAVOR = null;
	static {
		try {
			SCRIPT_FLAVOR = new DataFlavor(ScriptInfo.class,
					"Cinderella Script");
			LOCAL_FLAVOR = new DataFlavor(
					"application/x-java-jvm-local-objectref; class=de.telnetec.api.scripting.SerializableScript",
							"Local Cinderella Script");
		} catch (Exception e) {

		}
	}
	public static final DataFlavor[] FLAVORS = { SCRIPT_FLAVOR, LOCAL_FLAVOR,
		DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor };

	@Override
	public void lostOwnership(Clipboard arg0, Transferable arg1) {
		script = null;
	}

	public ScriptTransferable(Script script, String name, int occasion) {
		this.script = new ScriptInfo(script, name, occasion);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// DataFlavor.equals compares MIME type and representation class, so a flavor built
		// elsewhere with the same type still matches.
		for (DataFlavor df : FLAVORS) {
			if (df.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Both object flavors hand out the same ScriptInfo instance, not a copy.
		if (flavor.equals(LOCAL_FLAVOR)) {
			return script;
		}
		if (flavor.equals(SCRIPT_FLAVOR)) {
			return script;
		}
		if (flavor.equals(DataFlavor.stringFlavor)) {
			return script.getSource();
		}
		if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			// Each file-list request creates a new temporary directory and writes the source to a
			// file named after the script with a .cs extension.
			File dir = Files.createTempDirectory("cindyfile").toFile();
			File f = new File(dir, script.getName() + ".cs");
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write(script.getSource());
			out.close();
			ArrayList fileList = new ArrayList();
			fileList.add(f);
			return fileList;
		}
		// Any flavor outside the four offered ones is refused with UnsupportedFlavorException.
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public String toString() {
		return "ScriptTransferable[" + TextUtil.truncate(script.getSource(), 20)
				+ ", " + script.getDisplayName() + ", " + script.getOccasion()
		+ "]";
	}
}
