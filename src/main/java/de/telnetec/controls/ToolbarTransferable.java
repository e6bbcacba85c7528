/*
 * Drag-and-drop payload for a toolbar identifier. It supports only ToolbarChooser.toolbarFlavor
 * and returns itself as the transfer data, so the drop side reads the identifier, the source list
 * and the dispatcher through its getters.
 */
package de.telnetec.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.JList;

import de.telnetec.ports.Dispatcher;

/**
 * This class holds information about what is
 * being transfered during a drag'n'drop.
 */

class ToolbarTransferable implements Transferable
{
	private String ident;
	private JList list;
	private DataFlavor[] flavors;
	private Dispatcher port;

	final ToolbarChooser owner; // added in constructor

	public ToolbarTransferable (ToolbarChooser owner, String ident, Dispatcher port, JList list)
	{
		this.owner = owner;
		flavors = new DataFlavor[] { ToolbarChooser.toolbarFlavor };
		this.ident = ident;
		this.list = list;
		this.port = port;
	}

	@Override
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		// Compared by identity, so only that exact flavor instance matches, while
		// isDataFlavorSupported compares with equals.
		if (flavor == ToolbarChooser.toolbarFlavor)
		{
			return this;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public JList getList()
	{
		return list;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return Arrays.asList(flavors).contains(flavor);
	}

	public String getIdent()
	{
		return ident;
	}

	public Dispatcher getPort()
	{
		return port;
	}
}
