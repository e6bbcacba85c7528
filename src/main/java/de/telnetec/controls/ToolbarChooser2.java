/*
 * Dialog for editing one toolbar's contents. show() opens a frame holding a loading label and
 * starts a thread that sets the items and calls build(), which replaces the label with a name
 * field, an optional filter combo, a sortable function table, an item panel and buttons. The
 * package-private fields are shared with the small listener and task classes, which read dialog,
 * model, listener, port and presetIdent. OK hands the event to the caller's listener, which can
 * then read getName() and getToolbarIdent(); both work only after build() has run.
 */
package de.telnetec.controls;

import scribble.PositionedFrame;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class ToolbarChooser2
{
	Dispatcher port;
	private String toolbarName;
	PositionedFrame dialog;
	private JTextField nameField;
	ToolbarTableModel model;
	ActionListener listener;
	/**
	 * Candidate functions for the table, set by the loading task either from presetItems or from
	 * the port's function list.
	 */
	ArrayList items;
	final static Object allItems = new AllItemsLabel();
	final static Object iconItems = new IconItemsLabel();
	final static Object menuItems = new MenuItemsLabel();
	private FunctionToolbar itemPanel;
	/**
	 * When non-null, these become the item list and build() leaves out the filter combo box.
	 */
	ArrayList presetItems;
	/**
	 * When non-null, build() adds a reset button that restores the functions built from this
	 * identifier.
	 */
	String presetIdent;

	public ToolbarChooser2(Dispatcher port, String toolbarName)
	{
		this.port = port;
		this.toolbarName = toolbarName;
	}
	
	public ToolbarChooser2(Dispatcher port, String toolbarName, ArrayList items, String presetIdent)
	{
		this.port = port;
		this.toolbarName = toolbarName;
		presetItems = items;
		this.presetIdent = presetIdent;
	}
	
	public void show(ActionListener listener)
	{
		this.listener = listener;

		dialog = ComponentFactory
				.createRootFrame(
						"Edit Toolbar " + ToolbarFactory.getToolsetName(toolbarName, port),
						"toolbareditor");
		dialog.getContentPane().setLayout(new BorderLayout(10, 10));
		dialog.getContentPane().add("Center", new JLabel(Localizer.getString("toolbarchooser.loading")));
		
		dialog.pack();
		dialog.setVisible(true);

		// Loading runs on a new thread, so build() is called from that thread, not from the caller
		// of show().
		new Thread(new LoadToolbarsTask(this)).start();
	}

	public void build()
	{
		itemPanel = new FunctionToolbar();

		model = new ToolbarTableModel(items, itemPanel);

		// The table starts out with the functions currently stored for this toolset, resolved by
		// ToolbarFactory from the preferences or from the dispatcher.
		String toolbar = ToolbarFactory.getToolsetValue(toolbarName, port);
		CindyFunction[] af = port.modeLoader.createFunctions(toolbar, false);
		model.setFunctions(af);

		// The sorter wraps the model, so booleans sort true first and strings sort ignoring case.
		TableSorter sorter = new TableSorter(model);
		sorter.setComparator(Boolean.class, new BooleanComparator(this));
		sorter.setComparator(String.class, new IgnoreCaseComparator(this));

		JTable table = ComponentFactory.createTable(sorter);
		sorter.attachHeader(table.getTableHeader());
		table.setRowHeight(27);
		table.setDefaultRenderer(CindyFunction.class, new FunctionCellRenderer());
		TableColumnModel colmod = table.getColumnModel();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			colmod.getColumn(i).setMinWidth(model.getMinColumnWidth(i));
			colmod.getColumn(i).setMaxWidth(model.getMaxColumnWidth(i));
			colmod.getColumn(i).setPreferredWidth(model.getPreferredColumnWidth(i));
		}

		nameField = new JTextField(20);
		nameField.setText(ToolbarFactory.getToolsetName(toolbarName, port));
		// Only toolbars whose identifier starts with "user." can be renamed.
		nameField.setEditable(toolbarName.startsWith(ToolbarFactory.USER_PREFIX));

		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new EasyLayout());
		dialog.getContentPane().add("+c", new JLabel(Localizer.getString("toolbarchooser.namelabel")));
		dialog.getContentPane().add("+cn", nameField);
		
		if (presetItems == null)
		{
			JComboBox combo = new JComboBox();
			combo.addItem(allItems);
			combo.addItem(iconItems);
			combo.addItem(menuItems);
			combo.addItemListener(new ToolsetSelectionListener(this,combo));
			// The listener is already attached and all items is selected first, so this change
			// fires it and sets the model's initial filter to icon items.
			combo.setSelectedItem(iconItems);
			dialog.getContentPane().add("+c", new JLabel(Localizer.getString("toolbarchooser.selectlabel")));
			dialog.getContentPane().add("+cn", combo);
		}
		
		dialog.getContentPane().add("Cn", new JScrollPane(table));

		Component itemComponent = itemPanel.getComponent();
		dialog.getContentPane().add("Cn", itemComponent);

		if (presetIdent != null)
		{
			JButton reset = new JButton(Localizer.getString("Reset"));
			reset.addActionListener(new ResetListener(this));
			dialog.getContentPane().add("*c", reset);
		}
		
		JButton ok = new JButton(Localizer.getString("OK"));
		ok.addActionListener(new OkListener(this));
		JButton cancel = new JButton(Localizer.getString("Cancel"));
		cancel.addActionListener(new CancelListener(this));
		// Any change to the model or to the item panel re-packs the dialog.
		model.addTableModelListener(new TableChangeListener(this));
		itemPanel.setListener(new PackListener(this));

		dialog.getContentPane().add("*c*", ok);
		dialog.getContentPane().add("c*n", cancel);

		dialog.pack();
		dialog.repaint();
	}
	
	public String getToolbarIdent()
	{
		// Valid only after build(); before that itemPanel is null and this throws
		// NullPointerException.
		return itemPanel.serialize();
	}
	
	public String getName()
	{
		return nameField.getText();
	}
}
