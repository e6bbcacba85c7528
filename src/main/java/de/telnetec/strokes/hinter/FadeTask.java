/*
 * A repeating command that fades a FadeMessageHinter out, recomputing its colors from the display
 * time left and requesting a repaint on each step.
 */
package de.telnetec.strokes.hinter;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.toolkit.ColorUtil;

class FadeTask extends Command {

   /**
    * True while no fade is pending: show clears it when it schedules the task, and reset sets it
    * again so the next show can reschedule.
    */
   boolean ready = true;

   final FadeMessageHinter owner;

    FadeTask(FadeMessageHinter owner) {
        this.owner = owner;
    }

   @Override
   public void runFade() {
      owner.startTime = System.currentTimeMillis();
      owner.visible = true;

      // remaining display time as a fraction of the full display duration
      double t = Math.max((owner.lastShown - owner.startTime) / 2000.0, 0.0);

      // If show was called 500 ms before this step, t is 1500 / 2000 = 0.75, and past the deadline
      // t is clamped to 0.
      owner.foreground = ColorUtil.withAlpha(
         owner.DARK_R,
         owner.DARK_G,
         owner.DARK_B,
         t
      );

      owner.background = ColorUtil.withAlpha(
         owner.LIGHT_R,
         owner.LIGHT_G,
         owner.LIGHT_B,
         t
      );

      Application.scheduler.repaint(owner.port);
   }

   @Override
   public long nextDelay() {
      // Steps repeat every 50 ms until the step start reaches the deadline, after which -1 is
      // returned.
      if (owner.startTime < owner.lastShown)
         return 50L;
      else
         return -1;
   }

   @Override
   public void reset() { ready = true; }

}
