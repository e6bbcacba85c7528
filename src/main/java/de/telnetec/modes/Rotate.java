/*
 * Rotates the view of a spherical port by dragging the mouse. Press stores the port state for undo
 * and sets the draw mode state to 3. Each drag turns the pixel movement since the previous event
 * into pitch and yaw and redraws the view. Release applies the last movement, sets the draw mode
 * state back to 0 and pushes the restore command. Ports that are not spherical are ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortState;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.MouseEvent;

@Application
/** Mode that rotates the view of a spherical port */
public class Rotate extends Mode {
	protected Point lastMouse= new Point(0,0);
	protected double pitch;
	protected double yaw;
	private RestoreCommand rotationAction;
    
	@Override
	public boolean isSingleClick() {
		// Reported as a single-click mode.
		return true;
	}
	
	@Override
	public void reset() {
		super.reset();
		// On every reset, the SphericalPort class is stored under key 13 in the mode table.
		construction.modeTable.put(13, SphericalPort.class);
	}
	
	@Override
	public void onPress(MouseEvent e, Vec mouse, ViewPort port) {
		if (port instanceof SphericalPort) {
			PortState oldState=new PortState((SphericalPort)port);
			// The restore command starts from the state captured before any rotation.
			rotationAction=new RestoreCommand(oldState, oldState, port,port,"Rotation");
			lastMouse.move(e.getX(), e.getY());
			construction.drawMode.state = 3;
		}
	}
    
	@Override
	public void onDrag(MouseEvent e, Vec mouse, ViewPort port) {
		if (port instanceof SphericalPort) {
			// Rotation is 180 × pixel delta / sphere scale; with a scale of 360, a 20-pixel
			// vertical move gives a pitch of 10.
			pitch = 180.0*(double)(e.getY()-lastMouse.y)/((SphericalPort)port).sphere.scale;
			yaw = 180.0*(double)(e.getX()-lastMouse.x)/((SphericalPort)port).sphere.scale;
			((SphericalPort)port).sphere.orientation.setPitch(pitch);
			((SphericalPort)port).sphere.orientation.setYaw(yaw);
			port.markForRedraw();   
			port.clearElements();
			// Moving the reference point makes each drag apply only the movement since the
			// previous event.
			lastMouse.move(e.getX(), e.getY());
		}
	}

	@Override
	public void onRelease(MouseEvent e, Vec mouse, ViewPort port) {
		if (port instanceof SphericalPort) {
			construction.drawMode.state = 0;
			// Release applies only the movement since the last drag event before the command is
			// pushed.
			pitch = 180.0*(double)(e.getY()-lastMouse.y)/((SphericalPort)port).sphere.scale;
			yaw = 180.0*(double)(e.getX()-lastMouse.x)/((SphericalPort)port).sphere.scale;
			((SphericalPort)port).sphere.orientation.setPitch(pitch);
			((SphericalPort)port).sphere.orientation.setYaw(yaw);
			port.markForRedraw();   
			port.clearElements();
			construction.undoManager.pushRestore(rotationAction);
		}
	}
}
