/*
 * MultiAddParameter is a MultiAdd for the two algorithms named in legalAlgorithms, whose result
 * depends on a numeric parameter typed as text. reset creates the algorithm if needed, reads its
 * parameter field, fills parameterValue with the algorithm's default and shows the inspector. The
 * inspector reads and writes parameterValue through getItems, getProperty and setProperty. Each
 * press evaluates the text through the script compiler, sets the algorithm's value and then runs
 * MultiAdd's press. A press while parameterValue is null does nothing.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.ParametricAlgorithm;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.EditableField;
import de.telnetec.inspector.FieldEditException;
import de.telnetec.inspector.Inspector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

@Application
public class MultiAddParameter extends MultiAdd {

	private static final Logger logger= Logger.getLogger("de.telnetec.modes.MultiAddParameter");

	private static final String[] legalAlgorithms= {
		"algorithms.LineByFixedAngle",     
		"algorithms.CircleByFixedRadius",
	};
	@Load public static String[] legalParameters() {
		return legalAlgorithms;
	}
	
	/** cached inspector field list */
    private Vector inspectorFields;
	/* parameter field of the algorithm */
	private Attribute parameterField; 
	private String parameterValue;
	private JFrame dialog;

	/**
	 * MultiAdd's updateSecondPoint is private, so this method does not replace it; MultiAdd's
	 * release still calls its own. This one only fills in the default parameter when none is set.
	 */
	public void updateSecondPoint() {
		if (parameterValue == null) {
			parameterValue = ((ParametricAlgorithm)algorithm).getDefaultParameter();
		}
	}
	
	
    @Override
    public void mousePressed(MouseEvent e, Vec c, ViewPort v) {
    	
    	/*
    	 * do additional alteration on the algorithm;
    	 */
    	
        if (parameterValue!= null) {
            
            try {
                // The text gets the algorithm's prefix and suffix, is compiled as CindyScript, and
                // the angle of the result becomes the real part of the value. On failure the stack
                // trace is printed and the press is ignored.
                String terminalParameterString = ((ParametricAlgorithm)algorithm).getPrefix()+ parameterValue+ ((ParametricAlgorithm)algorithm).getSuffix();                

                Double parameterValueNumerical = construction.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(terminalParameterString , "Parameterizable").evaluate().getAngle();

                // the parameter string may not be fully expanded, so it is evaluated to a number
                ((ParametricAlgorithm)algorithm).setValue(new Complex(parameterValueNumerical.doubleValue(), 0.0)); 
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            
            // dragged is set after the inherited press, which resets it to false. MultiAdd's
            // release needs ready and dragged, so a click without a drag still commits the
            // elements.
            super.mousePressed(e, c, v);
            dragged= true;
        }
        
    }

	/**
	 * super.reset is not called, so MultiAdd's rebuildSelection does not run here. parameterField
	 * is read only when an algorithm exists.
	 */
	@Override
	public void reset() {
		if (algorithm == null) {
			resetAlgorithm();
		}
		if (algorithm != null) {
			algorithm.setSelection(construction.selection.getElements());
			parameterField = ((ParametricAlgorithm)algorithm).getParameterField();
		}
		
            updateSecondPoint();
            Inspector.showLater(de.telnetec.Application.getMainApplication(), 0);
	}

	/**
	 * The dialog is hidden before the inherited finish deselects the elements this tool made.
	 */
	@Override
	public void finish() {
		/* 
		 * hide dialog, if open 
		 */
		
		if (dialog != null) {
			dialog.setVisible(false);
			dialog = null;
		}
		super.finish();
	}

	/**
	 * An editable field applies the text through a ParameterTextField wrapper; any other field
	 * stores the text as parameterValue, to be evaluated on the next press.
	 */
	private void applyField(JTextField textField2) {
		if (parameterField instanceof EditableField) {
			EditableField ef= (EditableField) parameterField;
			try {
				ef.applyValue(construction, new ParameterTextField(this, textField2), algorithm);
				System.out.println(" it's magic!");
			} catch (FieldEditException e) {
				e.printStackTrace();
			}

		} else {
			setParameterValue(textField2.getText());
		}

	}

	private void setParameterValue(String parameterValue2) {
		parameterValue= parameterValue2;
		
	}
	
    /**
     * Provides the parameter field of the algorithm for the inspector.
     */
    @Override
    public Vector<Attribute> getItems() {
		// The list is built once from the algorithm current at the first call. It is not rebuilt
		// when resetAlgorithm replaces the algorithm.
		if (inspectorFields == null) {
			inspectorFields= new Vector<Attribute>();
			inspectorFields.add( ((ParametricAlgorithm)algorithm).getParameterField());
		}
        return inspectorFields;
    }

	private void onFieldAction(JTextField textField2, ActionEvent e) {
		applyField(textField2);
		
	}

	@Override
	public void setProperty(Attribute i, AttributeValue value) throws AttributeException {
		// Only the parameter field's attribute goes to parameterValue; every other attribute goes
		// to the inherited handling. parameterField must have been set by reset first.
		if (i.getName() == parameterField.getName())
			setParameterValue(value.getString());
		else
        	super.setProperty(i, value);
        
    }

    @Override
    public Object getProperty(Attribute i) throws AttributeException {
    	// Returns the raw text, not its evaluated number.
    	if (i.getName() == parameterField.getName()) {
    		return parameterValue;
    	}
        return super.getProperty(i);
    }
    
	
}
