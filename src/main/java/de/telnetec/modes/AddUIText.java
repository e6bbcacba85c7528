/*
 * Edits UI texts backed by EditableText through an ActiveTextDialog. In STATE_START a click either
 * reopens the Calculation under the mouse as an EditableText or starts a new one, and the dialog
 * opens with the algorithm's level. commitUiText stores the selection index, and applyUiTextChange
 * writes text, level and selection into the algorithm. It then reinserts and redocks the element
 * and applies a fixed style. The change is recorded with a RestoreCommand for edits and a plain
 * commit for new texts.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.ActiveTextDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.geometry.RestoreCommand;
import de.telnetec.geometry.TextChangeAction;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HitFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

@Application
public class AddUIText extends AddText {

	private static final Logger logger = Logger.getLogger("de.telnetec.modes.AddText");

	final HitFilter uiHitFilter = new HitFilter();

	protected String uiText;
	protected EditableText editableText;

	protected PGElement editedUiElement = null;
	
	@Override
	public void handleMouse(MouseEvent ev, Vec pos, ViewPort vp) {
		switch (state) {
			
		
		case STATE_START:
			editedUiElement = null;
			editableText = null;
			ElementPort pick = vp.findElementByType(uiHitFilter, ev.getX(), ev.getY());
			if (pick == null) { //there is no old text at mousepos
				editableText = null;
			} else if (pick.element.algorithm instanceof Calculation) {
				// The cast assumes every Calculation hit here is an EditableText; other hits leave
				// editableText null, so a new text is started.
				editableText = (EditableText) pick.element.algorithm;
			}
			
			state = STATE_EDITING;
			if (editableText != null) {
				uiText = editableText.getEditText();
				// An existing text is edited through the algorithm's current output element, not a
				// new one.
				newElement = editableText.getOutputs()[0];
			} else {
				state = STATE_EDITING;
				uiText = null;
				editableText = new EditableText();
				newElement = editableText.createElements(dispatcher)[0];
			}
			if (editedUiElement == null) {
				// The dialog is opened with the algorithm's current level.
				editor = ActiveTextDialog.show("enterText", uiText, vp, ev, this, editableText.getLevel());
			} else {
				state = STATE_START;
			}
			
			mouseX = ev.getX();
			mouseY = ev.getY();
			view = vp;
			mousePos = pos;
			break;
		}
	}
	
	@Override
	public void resetState() {
		editor = null;
		state = STATE_START;
	}
	/**
	 * This holds the selection index from the latest commitUiText, which applyUiTextChange writes
	 * into the algorithm.
	 */
	private int editStyle = 0;

	public void commitUiText(String text, int selIndex, String level) 
	{
		editStyle=selIndex;
		applyUiTextChange(text, level);
	}
	
	public void applyUiTextChange(String text, String level) 
	{
		switch (state) {
			case STATE_EDITING:
				
				RestoreCommand rc = null;
				// For an existing text, the TextChangeAction and RestoreCommand are built before
				// any change is applied.
				if (uiText != null && newElement instanceof TextDockable) {
					TextChangeAction tc = new TextChangeAction((TextDockable)newElement, dispatcher);
					rc = new RestoreCommand(tc, tc, newElement, newElement, "TextChange");
				}
				
				if (uiText != null) {
					// As in AddText, an existing text's model position is mapped back to pixels so
					// it stays where it was.
					mousePos.set(((TextDockable) newElement).position);
					view.mapVecToPoint(((TextDockable) newElement).position.copy(), scratchPoint);
					mouseX = (int) scratchPoint.x;
					mouseY = (int) scratchPoint.y;
				}
					
				view.mapVecFromPixel(mouseX, mouseY,
						((TextDockable) newElement).position);
	
				editableText.setText(text);
				editableText.setSourceText(text);
				// level must parse as an int; otherwise NumberFormatException is thrown before the
				// element is reinserted.
				editableText.setLevel(Integer.parseInt(level));
				editableText.setSelectionIndex(editStyle);
				editableText.update();
			
				// An existing element is removed and then reinserted after the update.
				if (uiText != null)
				    dispatcher.geometry.removeElement(newElement, dispatcher);
				
				TextDockable pte = (TextDockable) dispatcher.insertElement(newElement);

				view.dockNewElement(pte, mouseX, mouseY, mousePos, dispatcher.geometry);
				// This fixed style overwrites whatever style the element had, on every commit.
				pte.style.setStyle(1);
				pte.style.setTextMode(8);
				pte.style.setTint(5);

				de.telnetec.Application.scheduler.repaintDispatcher(dispatcher);
				dispatcher.updateListeners();

				// A new text is recorded with a plain commit, while an edit adds the
				// RestoreCommand built above.
				if (uiText == null) {
					dispatcher.actionLog.commit((Repaint) null);
				} else {
					dispatcher.actionLog.addCommand(rc);
				}
				
				break;

		}
		resetState();
	}

	
}
