/*
 * Modal dialog for editing one step of an exercise model. The constructor fetches the row at the
 * given index and prefills three text areas and a hint field from its messages. Nothing is written
 * back until show returns. show opens the dialog, blocks until it closes, and copies the four
 * fields into the row only when the listener's result is the first choice.
 */
package de.telnetec.controls;

import scribble.DialogButton;
import scribble.InputField;
import scribble.PositionedDialog;
import scribble.TextAreaWrapper;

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
  private ExerciseRow exerciseRow;
  private TextAreaWrapper textMessage, revealMessage, successMessage;
  private InputField hint;
  private DialogButtonListener listener;

  public StepEditorDialog(ExerciseModel model, int index, Frame owner)
  {
    // The row is fetched once, here; show later writes to this same row object.
    exerciseRow = model.getRow(index);

    dialog = ComponentFactory.createFrameDialog(owner, "stepeditor");
    // Being modal makes setVisible in show block, so the listener's result can be read right after
    // it returns.
    dialog.setModal(true);
    dialog.setContentLayout(new BorderLayout());

    JPanel floater = new JPanel(new EasyLayout());
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.textmessage.title")));
    floater.add("c+n",  ComponentFactory.createCheckBox("Use CindyScript"));
    floater.add("+C+n",  textMessage = ComponentFactory.createTextArea(exerciseRow.getTextMessage(), 5, 40));
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.revealmessage.title")));
    floater.add("c+n",  ComponentFactory.createCheckBox("Use CindyScript"));
    floater.add("+C+n",  revealMessage = ComponentFactory.createTextArea(exerciseRow.getRevealMessage(), 5, 40));
    floater.add("c+", ComponentFactory.createTextLabel(Localizer.translate("exercise.elementhint")));
    floater.add("C+n",  hint = ComponentFactory.createInputField(exerciseRow.getHint(), 10));
    floater.add("c*", ComponentFactory.createTextLabel(Localizer.translate("exercise.successmessage.title")));
    floater.add("c+n",  ComponentFactory.createCheckBox("Use CindyScript"));
    floater.add("+C+n",  successMessage = ComponentFactory.createTextArea(exerciseRow.getSuccessMessage(), 5, 40));

    dialog.getContentPane().add("Center", floater);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new EasyLayout());
    // Both buttons share this one listener and are given distinct action commands; show reads
    // listener.result after the dialog closes.
    listener = new DialogButtonListener(dialog);
    DialogButton cancelButton = ComponentFactory.createSquareButton(Localizer.translate("cancel"));
    cancelButton.setActionCommand("CMD1XX");
    cancelButton.addActionListener(listener);
    buttonPanel.add("+c*", cancelButton);
    DialogButton okButton = ComponentFactory.createSquareButton(Localizer.translate("ok"));
    okButton.setActionCommand("CMD0XX");
    okButton.addActionListener(listener);
    // As the root pane's default button, OK is triggered by Enter as well as by a click.
    dialog.getRootPane().setDefaultButton(okButton);
    buttonPanel.add("c+N", okButton);

    dialog.getContentPane().add("South", buttonPanel);
    // Packing comes last so the preferred size covers both the field panel and the button panel.
    dialog.pack();
  }

  /** Blocks until OK or Cancel; OK keeps what was typed in the row, Cancel or closing drops it. */
  public void show()
  {
    // The result is reset before each showing, so closing the window without a button leaves the
    // second choice. An earlier OK cannot carry over into a new showing.
    listener.result = MessageDialog.CHOICE_SECOND;
    dialog.setVisible(true);
    // On the first choice all four fields are written back, even those left unchanged.
    if (listener.result == MessageDialog.CHOICE_FIRST)
    {
      exerciseRow.setTextMessage(textMessage.getText());
      exerciseRow.setRevealMessage(revealMessage.getText());
      exerciseRow.setHint(hint.getText());
      exerciseRow.setSuccessMessage(successMessage.getText());
    }
  }
}
