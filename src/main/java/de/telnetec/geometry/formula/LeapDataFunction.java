/*
 * Snapshots one frame of Leap Motion tracking data into nested script lists. The result has three
 * entries: the hands, each as a list of its pointables, then the frame's tools, then all the
 * frame's pointables. Each pointable or tool becomes a triple of 3-vectors: tip position,
 * direction and tip velocity, all built by convertVector.
 */
package de.telnetec.geometry.formula;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Hand;
import com.leapmotion.leap.HandList;
import com.leapmotion.leap.Pointable;
import com.leapmotion.leap.PointableList;
import com.leapmotion.leap.Tool;
import com.leapmotion.leap.ToolList;
import com.leapmotion.leap.Vector;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import scribble.LeapManager;

@CindyScriptFunction(a = "leapdata")
public class LeapDataFunction extends FormulaNode {
    public LeapDataFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    Complex scratchComplex1 = new Complex();
    
    Complex scratchComplex2 = new Complex();

	Complex scratchComplex3 = new Complex();

	@Override
	public Expression evaluate() {
		ListValue result = new ListValue();
		LeapManager ls = Application.getInstance().getLeapManager();
		// A missing manager or controller yields UNDEFINED, while a present but disconnected
		// controller yields an empty list, so scripts can tell the two cases apart.
		Controller controller = ls == null ? null : ls.getController();

		if (controller == null) {
			return ComplexConstants.UNDEFINED;
		}

		if (!controller.isConnected()) {
			return result;
		}

		// All three sections are read from this single frame object, so their data describe the
		// same moment.
		Frame frame = controller.frame();

		HandList hands = frame.hands();

		System.out.println("hands.count() = " + hands.count());

		ListValue handList = new ListValue();

		for (Hand hand : hands) {
			ListValue handlist = new ListValue();
			PointableList fingers = hand.pointables();
			System.out.println("fingers.count() = " + fingers.count());
			for (Pointable finger : fingers) {
				ListValue fingerData = new ListValue();
				fingerData.add(convertVector(finger.tipPosition()));
				fingerData.add(convertVector(finger.direction()));
				fingerData.add(convertVector(finger.tipVelocity()));
				handlist.add(fingerData);
			}
			handList.add(handlist);
		}
		// The order of the three add calls sets the layout scripts rely on: hands, then tools,
		// then pointables.
		result.add(handList);

        ToolList tools = frame.tools();
        ListValue toolList = new ListValue();
        for (Tool t : tools) {
			ListValue toolData = new ListValue();
			toolData.add(convertVector(t.tipPosition()));
			toolData.add(convertVector(t.direction()));
			toolData.add(convertVector(t.tipVelocity()));
			toolList.add(toolData);
        }
        result.add(toolList);

        PointableList pointables = frame.pointables();
		ListValue pointableList = new ListValue();
        for (Pointable p : pointables) {
			ListValue p_data = new ListValue();
			p_data.add(convertVector(p.tipPosition()));
			p_data.add(convertVector(p.direction()));
			p_data.add(convertVector(p.tipVelocity()));
			pointableList.add(p_data);
        }
        result.add(pointableList);

		return result;
	}

	private static Vec convertVector(Vector v) {
        // Builds a new Vec from the three float components on each call, so no two list entries
        // share a vector.
        return new Vec(v.getX(), v.getY(), v.getZ());
    }
}
