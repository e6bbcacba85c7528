package de.telnetec.modes;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

public class ZoomAnimation extends Command
{
		private int steps;
		private ZoomRectMode mode;
		private EuclideanPort port;
		private Repaint zoomOverlay;
		private Dispatcher view;	

		private int frame;

		/**
		 * The first zoomAt is applied right away. The mode stays marked as animating, so its
		 * handlers ignore input until nextDelay ends the run.
		 */
		ZoomAnimation (int steps, Point2 start, double zoom, EuclideanPort port, ZoomRectMode mode, Repaint overlay, Dispatcher view) {
			this.steps = steps;
			this.port  = port;
			this.mode = mode;
			this.zoomOverlay = overlay;
			this.view  = view;
			view.drawMode.state = 3;
			frame =1;
			port.zoomAt(start, zoom);				
			mode.animating = true;
		}


		@Override
		public void execute() {
			// The factor grows quadratically: with 10 steps, frame 1 gives 0.01 and frame 10 gives
			// 1.0.
			port.zoomBy((double)(frame*frame) / steps / steps);
    		frame++;

			Application.scheduler.repaint(port);
		}

		@Override
		public long nextDelay(){
			// Frames come every 15 ms while frame <= steps. A return of -1 ends the schedule after
			// the draw mode and the animating flag are restored and the zoom is recorded for Undo.
			if (frame <= steps)
				return 15L;

			view.drawMode.state = 0;

			port.updateView();
			mode.animating = false;
			view.actionLog.add(zoomOverlay);
			Application.scheduler.repaint(port);
			return -1L;
		}

		@Override
		public void cleanup()
		{
		}
	}
