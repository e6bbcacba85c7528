/*
 * An algorithm that ties its two output elements to a newly created Animator and draws a small
 * play or pause icon with a label. setOutputs loads both icons, and createElements, which needs
 * the outputs already set, picks the animator's numeric mode from the kinds of the two elements.
 * The public playing flag chooses which icon draw shows.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.Animator;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

@Load
public class AnimationAlg extends AbstractAlgorithm implements Drawable {

	private Image playImage;
	private Image pauseImage;

	@Override
	public void updateState() {
	}

	@Override
	public void setOutputs(PGElement[] o) {
		super.setOutputs(o);
		// The icons are loaded here, so draw shows nothing useful until outputs have been set.
		playImage = ResourceImage.loadImage("play.png");
		pauseImage = ResourceImage.loadImage("pause.png");
		System.out.println("buffer1 = " + playImage);
	}

	@Override
	public PGElement[] createElements(Dispatcher d) {
		Animator a = new Animator(d);
		inputs = new PGElement[] { a };
		a.algorithm = this;
		// outputs must hold at least two elements; s becomes the animator's owner and t its
		// subject.
		PGElement s = outputs[0];
		PGElement t = outputs[1];
		// choose the animation mode from the kinds of the two elements
		if (s instanceof PGPoint && t instanceof PGArrowSegment && s.algorithm.getGenerator() != null)
			a.mode = 8;
		else if (s instanceof PGPoint && t instanceof PGArrowSegment) {
			// The narrower tests come first: a point with an arrow segment gives 8 only when the
			// point's algorithm has a generator, otherwise 4. In the same way 7 and 5 are checked
			// before 2 and 0. If no case matches, mode keeps the Animator's own value.
			a.mode = 4;
		} else if (s instanceof PGLine && t instanceof PGPoint && s.algorithm.getOwner() instanceof EuclideanBasis)
			a.mode = 7;
		else if (s instanceof PGPoint && t instanceof PGLine) {
			a.mode = 1;
		} else if (s instanceof PGLine && t instanceof PGPoint) {
			a.mode = 2;
		} else if (s instanceof PGPoint && t instanceof ArrowConic) {
			a.mode = 3;
		} else if (s instanceof PGPoint && t instanceof PGConic && s.algorithm instanceof PointOnCircleBasis) {
			a.mode = 5;
		} else if (s instanceof PGPoint && t instanceof PGConic)
			a.mode = 0;
		a.subject = t;
		a.owner = s;
		a.setVisible(true);
		return inputs;
	}

	/**
	 * Returns 0 for more than two arguments, 1 for exactly one and 2 otherwise.
	 */
	public int getArgCategory(ElementCollection ec) {
		// For example, three arguments give 0, one gives 1, and both zero and two give 2.
		if (ec.getArgumentCount() > 2)
			return 0;
		else if (ec.getArgumentCount() == 1)
			return 1;
		return 2;
	}

	/**
	 * Checks whether exactly two arguments are present.
	 */
	public boolean hasTwoPoints(ElementCollection ec) {
		return ec.getArgumentCount() == 2;
	}

	/**
	 * Read by draw: true shows the play icon and false shows the pause icon.
	 */
	public boolean playing = false;

	protected void drawLabel(int x, int y, String label, ViewPort vp, Graphics g) {
		Font currentFont = g.getFont();
		g.setFont(FontCache.tinyFont);
		g.setColor(vp.darkener.foreground());
		// The label sits 4 pixels right of and 28 below the icon's corner. The font is restored
		// afterwards, but the colour is left changed.
		g.drawString(label, x + 4, y + 28);
		g.setFont(currentFont);
	}

	@Override
	public void draw(Graphics g, int x, int y, ViewPort vp) {
		g.setColor(vp.darkener.fade(0.8));
		Image buffer = playing ? playImage : pauseImage;
		g.drawImage(buffer, x, y, vp);
		// This gives a label such as "P on c", built from the two output labels.
		drawLabel(x, y, outputs[0].label + " on " + outputs[1].label, vp, g);
	}

}
