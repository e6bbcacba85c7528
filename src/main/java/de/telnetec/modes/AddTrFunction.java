/*
 * Edits transformation functions. In STATE_START a click opens a dialog on the TrFunction under
 * the mouse, or on a new one. Further clicks insert element references through fillEditorText.
 * commitTextAt parses the text into a Formula with the CindyScript compiler; a new function's
 * element is then inserted, and an existing one is recalculated. commitText is also overridden; it
 * positions, reinserts and docks the element through the inherited calculation algorithm.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.ActiveTextDialogListener;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

@Application
public class AddTrFunction extends AddFunction {
	
	TrFunction trFunction;
	boolean editingExisting;
	
	@Override
	public void handleMouse(MouseEvent ev, Vec pos, ViewPort vp) {
		switch (state) {
		// The state constants are AddText's, so the state values match those used in AddText.
		case AddText.STATE_START:
			editingExisting=false;
			ElementPort p = vp.findElementByType(hitFilter2, ev.getX(), ev.getY());

			trFunction = null;
			// A hit counts as existing only if its algorithm is a TrFunction; anything else starts
			// a new function.
			if (p!=null && p.element.algorithm instanceof TrFunction)
				trFunction=(TrFunction)p.element.algorithm;
			
			state = AddText.STATE_EDITING;
			if (trFunction!=null) {
				editingExisting=true;
				// functionText fills the dialog and is null for a new function.
				functionText=trFunction.getText();				
			} else {
				functionText=null;
				trFunction = new TrFunction();
			}
			editor = ActiveTextDialogListener.showTextDialog("enterFunction", functionText, vp, ev, this);
			mouseX=ev.getX();
			mouseY=ev.getY();
			view = vp;
			mousePos = pos;
			break;
		case AddText.STATE_EDITING:
			fillEditorText(ev, vp);
			break;
		}
	}
	
	@Override
	public void resetState() {
		editor = null;
		state = AddText.STATE_START;
	}
	/**
	 * This field is not changed in this class; commitText passes it to setSelectionIndex.
	 */
	private int selectionIndex = 0;

	@Override
	public void commitTextAt(String text, int lineno) 
	{
		// lineno is ignored, and the state returns to STATE_START after the transformation is
		// built.
		createTransformation(text);
		editor = null;
		state = AddText.STATE_START;
	}
	
	private void createTransformation(String text) {

		// The compiler is looked up by class name, and the parse result is cast to Formula.
		Formula f = (Formula) dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
				.parse(text, "Transformation");
         
		trFunction.setFormula(f);
		trFunction.setText(text);
		// createElements runs for both cases, but only a new function's element is inserted and
		// committed.
		newElement = trFunction.createElements(dispatcher)[0];
		
		if (!editingExisting) {
			dispatcher.insertElement(newElement);
			dispatcher.actionLog.commit();
		} else
			trFunction.recalculate(dispatcher.geometry);
		de.telnetec.Application.scheduler.repaintDispatcher(dispatcher);
		
	}

	@Override
	public void commitText(String text) {
		
			switch (state) {
			case AddText.STATE_EDITING:
                
                view.mapVecFromPixel(mouseX, mouseY,
                                ((TextDockable) newElement).position);

                calculation.setText(text);
                calculation.setSourceText(text);
                calculation.setSelectionIndex(selectionIndex);
                calculation.update();

                DeleteElementsCommand dec = null;
                // When existing text was edited, the element is removed under an undoable delete
                // command and then reinserted below.
                if (functionText != null) {
                	ArrayList elements = new ArrayList();
                	elements.add(newElement);
                        dec = new DeleteElementsCommand(dispatcher, elements);
                        
                        dispatcher.geometry.removeElement(newElement, dispatcher);
                }

                TextDockable pte = (TextDockable) dispatcher.insertElement(newElement);
                view.dockNewElement(pte, mouseX, mouseY, mousePos, dispatcher.geometry);

                de.telnetec.Application.scheduler.repaintDispatcher(dispatcher);
                
                dispatcher.updateListeners();
                
                // dec stays null when no previous text was being replaced.
                dispatcher.actionLog.commit(dec);
                
				break;

			}
			resetState();
	}

	
}
