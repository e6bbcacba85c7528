/*
 * Shows a frame for editing exercise steps, built on the first call to show and reused on later
 * ones. The table displays the geometry model's table model. "+" adds an ExerciseRow loaded with a
 * snapshot of the current geometry and opens the step editor for it. "-" removes the selected
 * rows. The start button enqueues an ExerciseRefreshTask on the scheduler. The "Choose tools"
 * button gets an ExerciseSaveListener, and the table's selection events go to a
 * SelectionEnablerListener.
 */
package de.telnetec.controls;

import scribble.Command;
import scribble.ControlButton;
import scribble.PositionedFrame;

import de.telnetec.geometry.ExerciseRow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

@Application
public class ExerciseEditor {

    PositionedFrame dialog;
    JTable table;
    Dispatcher port;
    ControlButton removeButton;
    private ControlButton addButton;

    public ExerciseEditor(Dispatcher port) {
        this.port = port;
    }

    public void show() {
        // The frame is built once. Later calls only make it visible again, keeping the same table
        // and listeners.
        if (dialog == null) {
            dialog = ComponentFactory.createRootFrame(port.titleWithFile(Localizer.localize("exerciseeditor")), "exerciseeditor");
            port.addFilenameListener(new ExerciseFilenameListener(this));
            dialog.getContentPane().setLayout(new BorderLayout());
            table = ComponentFactory.createTable(port.getGeometryModel().getTableModel());
            table.setShowGrid(true);
            table.setPreferredScrollableViewportSize(new Dimension(200, 100));
            // The vertical scrollbar always shows and the horizontal one never does, so wide
            // tables are squeezed into the width.
            JScrollPane pane = new JScrollPane(table,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            pane.setBorder(LineBorder.createBlackLineBorder());
            dialog.getContentPane().add("Center", pane);

            ControlButton saveButton = ComponentFactory.createSquareButton("Choose tools");
            ControlButton exportButton = ComponentFactory.createSquareButton("Export");
            ControlButton startButton = ComponentFactory.createSquareButton("Set current selection as start");
            startButton.addActionListener(e -> {
                ExerciseRefreshTask command = new ExerciseRefreshTask(this);
                // The task is cast to Command for the scheduler's enqueue.
                de.telnetec.Application.scheduler.enqueue((Command) command);
            });
            addButton = ComponentFactory.createSquareButton("+");
            addButton.putClientProperty("JButton.buttonType", "square");
            addButton.addActionListener(e -> {
                ExerciseRow row = new ExerciseRow(port, false);
                // The row stores a snapshot of the geometry as it is when the button is pressed.
                row.load(port.geometry.snapshot());
                port.addElement(row);
                // The step count is read after addElement, so it already includes the new row.
                editStep(port.getGeometryModel().getStepCount());
            });
            table.addMouseListener(new TableMouseListener(this));
            table.setToolTipText(Localizer.localize("exerciseeditor.table.tooltip"));
            removeButton = ComponentFactory.createSquareButton("-");
            removeButton.putClientProperty("JButton.buttonType", "square");
            // The remove button starts disabled.
            removeButton.setEnabled(false);
            // The selected rows are read at click time, not when the listener is registered.
            removeButton.addActionListener(e -> port.removeExerciseRows(table.getSelectedRows()));
            ListSelectionModel rowSM = table.getSelectionModel();
            // Multiple-interval selection lets one removal take non-adjacent rows.
            rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            rowSM.addListSelectionListener(new SelectionEnablerListener(this));
            saveButton.addActionListener(new ExerciseSaveListener(this));
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new EasyLayout());
            buttonPanel.add("+c", addButton);
            buttonPanel.add("---c", removeButton);
            buttonPanel.add("*c+N", saveButton);
            buttonPanel.add("+c+", startButton);
            buttonPanel.add("*c+N", exportButton);
            dialog.add("South", buttonPanel);
        }
        dialog.setVisible(true);
    }

    final void editStep(int index) {
        // Each call opens a new StepEditorDialog owned by the frame, so the frame must already
        // exist and show must have run first.
        System.out.println("Editing Step " + index);
        new StepEditorDialog(port.getGeometryModel(), index, dialog).show();
    }

}
