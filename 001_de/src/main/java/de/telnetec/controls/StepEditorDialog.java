package de.telnetec.controls;

import scribble.DialogButton;
import scribble.PositionedDialog;

import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * A dialog for editing an {@link ExerciseRow}.
 * 
 *
 */
public class StepEditorDialog
{
  private PositionedDialog dialog;

  /**
   * The index must address an existing row of the model. That row's messages and hint are handed
   * to the fields below.
   */
  public StepEditorDialog(ExerciseModel model, int index, Frame owner)
  {
    ExerciseRow exerciseRow = model.getRow(index);

    dialog = ComponentFactory.createFrameDialog(owner, "stepeditor");
    // Modal, so show blocks the caller until the dialog is closed.
    dialog.setModal(true);
    dialog.setContentLayout(new BorderLayout());

    JPanel floater = new JPanel(new EasyLayout());
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.textmessage.title")));
    floater.add("c+n",  ComponentFactory.createTextArea("Use CindyScript"));
    floater.add("+C+n",  ComponentFactory.createRangeField(exerciseRow.getTextMessage(), 5, 40));
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.revealmessage.title")));
    floater.add("c+n",  ComponentFactory.createTextArea("Use CindyScript"));
    floater.add("+C+n",  ComponentFactory.createRangeField(exerciseRow.getRevealMessage(), 5, 40));
    floater.add("c+", ComponentFactory.createTextLabel(Localizer.translate("exercise.elementhint")));
    floater.add("C+n",  ComponentFactory.createIntField(exerciseRow.getHint(), 10));
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.successmessage.title")));
    floater.add("c+n",  ComponentFactory.createTextArea("Use CindyScript"));
    floater.add("+C+n",  ComponentFactory.createRangeField(exerciseRow.getSuccessMessage(), 5, 40));

    dialog.getContentPane().add("Center", floater);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new EasyLayout());
    DialogButton cancelButton = ComponentFactory.createSquareButton(Localizer.translate("cancel"));
    buttonPanel.add("+c*", cancelButton);
    DialogButton okButton = ComponentFactory.createSquareButton(Localizer.translate("ok"));
    // Pressing Enter in the dialog triggers the OK button.
    dialog.getRootPane().setDefaultButton(okButton);
    buttonPanel.add("c+N", okButton);

    dialog.getContentPane().add("South", buttonPanel);
    // Packed after both panels are added, so the size accounts for all of them.
    dialog.pack();
  }

  public void show()
  {
    dialog.setVisible(true);
  }
}
