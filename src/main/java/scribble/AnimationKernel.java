package scribble;

import java.io.PrintWriter;

import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.DoubleModel;

/**
 * The timed job that drives a document's animations: each frame runs {@link #iterations} steps of
 * size {@link #subdivision}. The accuracy is the number of steps a frame and frames is the number
 * of frames a second; together they keep the animation's pace at the speed's units a second.
 */
public abstract class AnimationKernel extends Command {
  public final DoubleModel speed = new DoubleModel("animation.speed", 1.0);
  /** The speed under the name the animation controller reads it by. */
  public final DoubleModel speedModel = speed;
  protected int accuracy = 1;
  protected int frames = 50;
  protected int iterations = 1;
  protected double subdivision = 50;

  public void setAcceleration(int accuracy) {
    this.accuracy = accuracy;
    iterations = Math.max(1, accuracy);
    subdivision = (double) iterations * frames;
  }

  public void setFrames(int frames) {
    this.frames = frames;
    subdivision = (double) iterations * frames;
  }

  public void setSpeed(double speed) {
    this.speed.setValue(speed);
  }

  public abstract void setView(Dispatcher view);

  public abstract void addAnimation(AbstractAnimatedPG anim);

  public abstract void removeAnimation(AbstractAnimatedPG anim);

  public abstract void writeScript(PrintWriter out);

  public void attach(Dispatcher view) {
    setView(view);
  }

  public void addListener(AbstractAnimatedPG anim) {
    addAnimation(anim);
  }

  public void removeListener(AbstractAnimatedPG anim) {
    removeAnimation(anim);
  }

  public void write(PrintWriter out) {
    writeScript(out);
  }
}
