/*
 * Lets the user type text into the construction through a dialog, driven by a small state machine.
 * In STATE_START a click either reopens an existing Text, starts a label rename for any other
 * element under the mouse, or starts a new Text. While a dialog is open, further clicks insert the
 * clicked element into it. commitText then applies the rename (STATE_IDLE) or inserts the new or
 * replacing Text element with undo (STATE_EDITING), and resetState returns to STATE_START. Until
 * reset() or resetState() runs, state holds 0, which is STATE_IDLE.
 */
package de.telnetec.modes;

import scribble.UndoCompound;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.LineStyle;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RenameCommand;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.TextHitFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Application
public class AddText extends Mode {

	private static final Logger log = Logger.getLogger("de.telnetec.modes.AddText");

	/**
	 * STATE_START uses this to find existing text under the mouse, and the hit element's algorithm
	 * is then cast to Text.
	 */
	final TextHitFilter hitFilter = new TextHitFilter();

	protected LineStyle editor;

	private String text;
	private Text textAlgorithm;

	/**
	 * STATE_IDLE means a label-rename dialog is open, STATE_EDITING means a text dialog is open,
	 * and STATE_START means the mode is waiting for the first click.
	 */
	protected int state;

	private final static int STATE_IDLE = 0;
	protected final static int STATE_EDITING = 1;
	protected final static int STATE_START = 2;
	protected final static int STATE_FINISHED = 3;

	protected PGElement newElement;
	protected int mouseX;
	protected int mouseY;
	protected ViewPort view;
	protected Vec mousePos;

	/**
	 * This is the element whose label the STATE_IDLE branch of commitText renames.
	 */
	protected PGElement editedElement;
	protected boolean keepDialogOpen = false;

	/**
	 * This is the existing text that the new element replaces. commitText treats this.text != null
	 * as the sign that this field is in use.
	 */
	private PGElement originalElement;

	@Override
	public void handleMouse(MouseEvent ev, Vec pos, ViewPort vp) {
		switch (state) {

		// The rename dialog is open, so a click pastes the clicked element's plain label into it.
		case STATE_IDLE:
			fillEditorName(ev, vp);
			break;
			
		case STATE_EDITING:
			fillEditorText(ev, vp);
			break;

		case STATE_START:
			ElementPort pick = vp.findElementByType(hitFilter, ev.getX(), ev.getY());
			if (pick == null) { //there is no old text at mousepos, but maybe someone's label
				//we will edit a label then
				pick = vp.findElement(PGElement.class, ev.getX(), ev.getY(), true);
				// A non-text element was hit, so the mode switches to renaming its label instead
				// of creating text.
				if (pick != null) {
					state = STATE_IDLE;					
					editedElement = pick.element;
					if (editedElement != null) {
						if (log.isDebugEnabled())
							log.debug("Editing label: " + editedElement.label);
				        editor = LineStyle.showDialog("changeName",  editedElement.label, vp, ev, this, keepDialogOpen);
					}
					// Returning here skips the text dialog and the position bookkeeping below.
					return;
				}
				//ok now we really create a new Text
				log.debug("creating new Text");
				state = STATE_EDITING;
				text = null;
				textAlgorithm = new Text();
				// The new element is only created here; it is inserted into the geometry in
				// commitText.
				newElement = textAlgorithm.createElements(dispatcher)[0];
			} else { //there already is a text at the mouse position
				if (log.isDebugEnabled())
					log.debug("Editing old Text: " + ((Text) pick.element.algorithm).getSourceText());
				state = STATE_EDITING;
				text = ((Text) pick.element.algorithm).getSourceText();
				originalElement = pick.element;
				textAlgorithm = new Text();
				// Editing builds a fresh Text and element that replace the old one on commit,
				// rather than changing the old one in place.
				newElement = textAlgorithm.createElements(dispatcher)[0];
			}
			editor = LineStyle.showDialog("enterText", text, vp, ev, this, keepDialogOpen);
			// Pixel position, view and model position are kept so commitText can place the
			// element.
			mouseX = ev.getX();
			mouseY = ev.getY();
			view = vp;
			mousePos = pos;
			break;
		}
	}
	
	/**
	 * Inserts a reference to the clicked element. Text and Calculation elements contribute their
	 * source text, and other TextDockables contribute nothing. Any other element contributes a
	 * quoted label reference, so a point labelled A inserts @$"A".
	 */
	private void fillEditorText(MouseEvent ev, ViewPort vp) {
		ElementPort pick;
		pick = vp.findElement(PGElement.class, ev.getX(), ev.getY(), true);
		if (pick != null) {
			PGElement ele = pick.element;
			if (ele != null) {
				if (ele instanceof TextDockable) {
					if (ele.algorithm instanceof Text)
					        editor.insertText(((Text) ele.algorithm).getSourceText());
					else
						if (ele.algorithm instanceof Calculation)
							editor.insertText(((Calculation) ele.algorithm).getSourceText());
				}
				else {
					editor.insertText("@$\"" + ele.label + "\"");
				}

			}
		}
	}
	
	/**
	 * Pastes the clicked element's label into the rename dialog; a click on empty space inserts
	 * nothing.
	 */
	private void fillEditorName(MouseEvent ev, ViewPort vp) {
		ElementPort pick;
		pick = vp.findElement(PGElement.class, ev.getX(), ev.getY(), true);
		if (pick != null) {
			PGElement ele = pick.element;
			if (ele != null) {
				editor.insertText(ele.label);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		state = STATE_START;
	}

	@Override
	public void finish() {
		// A dialog is open only outside STATE_START, so only then is there an editor to close.
		if (state != STATE_START)
			editor.close();
	}

	public void resetState() {
		editor = null;
		state = STATE_START;
	}

	/**
	 * lineno is ignored, and the call behaves exactly like commitText.
	 */
	public void commitTextAt(String text, int lineno) {
		commitText(text);
	}

	/**
	 * This is a reused buffer for converting an original element's model position to pixels in
	 * commitText.
	 */
	de.telnetec.math.Point2 scratchPoint = new de.telnetec.math.Point2();
	
	public void commitText(String text) {
		de.telnetec.toolkit.GuiUtil.doNothing();
		switch (state) {

		case STATE_IDLE:

			// A null text or an unchanged name leaves the geometry untouched, though resetState
			// still runs.
			if (text == null || text.equals(editedElement.label))
				break;

			//names must not contain quotes
			if (text.indexOf('\"') != -1) {
				MessageDialog.showMessage(Localizer.getString("illegalCharTitle"),
						Localizer.getString("illegalCharMessage"), null, 0);
				break;
			}

			// Assignments are obtained or created before the name lookup below.
			dispatcher.getOrCreateAssignments();
			PGElement sec = dispatcher.geometry.findElement(text);
			//the new name is already taken: offer to exchange the names
 			if (sec != null) {
				int answer = MessageDialog.showTwoButtonDialog(
					"alreadyKnownTitle", 
					"alreadyKnownMessage",
					"cancel", "exchange", 1, 0);
				// Answer 1 performs the name exchange; any other answer leaves both names as they
				// are.
				if (answer == 1) {
					// For example, renaming v to y while y exists gives tmp "yTMP", or "yTMPX" if
					// that name is also taken. The three renames then move v to yTMP, y to v, and
					// yTMP to y.
					String tmp = text + "TMP";
					String doubledname = editedElement.label;
					//find a free name, starting with tmp, tmpX, tmpXX ...
					while (dispatcher.geometry.findElement(tmp)!=null) {
						tmp = tmp + "X";						
					}
					//well, now create 'v' -> 'vtmp' 'y' -> 'v' and 'vtmp' -> 'y' 
					UndoCompound u = new UndoCompound();
					renameWithUndo(tmp, u, editedElement);
					renameWithUndo(doubledname, u, sec);
					renameWithUndo(text, u, editedElement);					
					// All three renames go into one compound command, so they are undone as a
					// single step.
					dispatcher.actionLog.addCommand(u);
				}
			} else {
				RenameCommand actionCommand = new RenameCommand(dispatcher.geometry, editedElement);
				dispatcher.geometry.rename(editedElement, text);
				dispatcher.actionLog.addCommand(actionCommand);
			}
			// The repaint runs after either branch, including when the exchange was declined.
			de.telnetec.Application.scheduler.repaintDispatcher(dispatcher); 

			break;

		case STATE_EDITING:
			DeleteElementsCommand dec = null;
			if (this.text != null) {
				//save the position of the original element
				mousePos.set(((TextDockable) originalElement).position);
				// The original's position is also converted to pixels, so mapVecFromPixel below
				// places the new element at the old spot instead of the click point; the int casts
				// truncate fractions.
				view.mapVecToPoint(((TextDockable) originalElement).position.copy(), scratchPoint);
				mouseX = (int) scratchPoint.x;
				mouseY = (int) scratchPoint.y;
			}
			

			view.mapVecFromPixel(mouseX, mouseY,
					((TextDockable) newElement).position);

			newElement.setDispatcher(dispatcher);
			// Tool default styles are applied before the text is set and the algorithm updated.
			newElement.applyStyle(dispatcher.toolDefaults);
			
			textAlgorithm.setText(text);
			textAlgorithm.update();
					
			if (this.text != null) { //remove old text/label/'undo' for new label/'redo'
				ArrayList elements = new ArrayList();
				elements.add(originalElement);
				// The new text inherits the original's label. The delete command is built before
				// the original is removed, so committing it makes the removal undoable.
				newElement.label = originalElement.label;
				dec = new DeleteElementsCommand(dispatcher, elements);
				dispatcher.deleteElement(originalElement);
			}

			TextDockable pte = (TextDockable) dispatcher.insertElement(newElement);

			if (this.text != null) {
				// A replacing text copies docking, offset, alignment, style and button settings
				// from the original; only a brand-new text is docked at the click position.
				copyTextStyle((TextDockable)originalElement, pte);
			} else {
				view.dockNewElement(pte, mouseX, mouseY, mousePos, dispatcher.geometry);
			}

			dispatcher.updateListeners();

			// dec is null for a new text and holds the delete command for a replacement.
			dispatcher.actionLog.commit(dec);
			dispatcher.actionLog.flush();

			de.telnetec.Application.scheduler.repaintDispatcher(dispatcher);

			
			break;
		}

		// The state is reset whatever happened above, so the next click starts again in
		// STATE_START.
		resetState();

	}


	protected void copyTextStyle(TextDockable oldpte, TextDockable pte) {
		
		pte.setDockMode(oldpte.getDockMode());
		pte.anchored = oldpte.anchored;
		pte.offset.set(oldpte.offset.getX(), oldpte.offset.getY());
		pte.setAlignment(oldpte.getAlignment());

		pte.style.setTextMode(oldpte.style.getTextMode());
		pte.style.setSize(oldpte.style.getSize());
		pte.style.setStyle(oldpte.style.getStyle());
		pte.style.setLineWidth(oldpte.style.getLineWidth());
		pte.style.setTextMode(oldpte.style.getTextFlags());
		pte.style.setFontSize(oldpte.style.getFontSize());
		pte.style.setStyle(oldpte.style.getFrameStyle());
		pte.style.setFontStyle(oldpte.style.getFontStyle());

		pte.setMinWidth(oldpte.getMinWidth());
		pte.setButton(oldpte.isButton());
		pte.setToggle(oldpte.isToggle());
		pte.setScript(oldpte.getScript());

	}

	/**
	 * The typed text is discarded, and no element is inserted or renamed.
	 */
	public void cancelEdit(String text) {
		resetState();
	}

	/**
	 * The RenameCommand is created before the rename. The algorithm is then relabelled, and the
	 * command joins the caller's compound u.
	 */
	private void renameWithUndo(String tmp, UndoCompound u, PGElement element) {
		RenameCommand rn = new RenameCommand(dispatcher.geometry, element);
		dispatcher.geometry.rename(element, tmp);
		
        //relabel
        element.algorithm.relabel();
        u.add(rn);	
	}

	/**
	 * The flag is passed to LineStyle.showDialog on the next click that opens a dialog.
	 */
	public void setKeepDialogOpen( boolean b ) {
		this.keepDialogOpen = b;
	}
	
	public boolean isKeepDialogOpen() {
		return this.keepDialogOpen;
	}

}
