/*
 * Shows a short text in a rounded box at the top center of a view and lets it fade out. setText
 * measures the text. show pushes the end time forward and schedules a FadeTask unless one is
 * already pending. On each step the task writes the visible flag, the start time and both colors
 * back into this object, then asks for a repaint. paintMessage draws with whatever colors the task
 * last set, and with the second constructor every change of the observed mode shows the mode's
 * name.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.Application;
import de.telnetec.controls.FontCache;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableMode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class FadeMessageHinter implements BasisPaintable {

   private String text;
   /**
    * Time at which the message should finish: show sets it to now plus DISPLAY_MS, and the
    * constructor sets it to now, so a fresh instance has no display time left.
    */
   long lastShown;
   private static final long DISPLAY_MS   = 2000;
   private static final long FADE_STEP_MS =   50;

   boolean visible = false;

   Color foreground;
   Color background;

   public static final int DARK_R = 20;
   public static final int DARK_G = 20;
   public static final int DARK_B = 20;

   public static final int LIGHT_R = 250;
   public static final int LIGHT_G = 250;
   public static final int LIGHT_B = 250;

   public static final int CORNER_RADIUS = 15;

   private int textWidth;
   private int textHeight;

   long startTime;

   Dispatcher port;

   private FadeTask fadeTask = new FadeTask(this);

   public FadeMessageHinter(Dispatcher port) {
      this.port = port;
      lastShown = System.currentTimeMillis();
   }

   public FadeMessageHinter(Dispatcher port, ObservableMode mode) {
      this(port);
      mode.addObserver(new ModeNameObserver(this));
   }

   public void setText(String text) {
      this.text = text;
      FontMetrics metrics = FontCache.labelMetrics;

      textWidth = metrics.stringWidth(text);

      textHeight =
         metrics.getMaxAscent()+metrics.getDescent();

   }

   public void show() {
      lastShown = System.currentTimeMillis() + DISPLAY_MS;
      // start the fade task only if it is not already running
      if (fadeTask.ready) {
        Application.scheduler.schedule(fadeTask, 0);
        fadeTask.ready = false;
      }
   }

   @Override
   public void paintNothing(Graphics2D g, ViewPort port) { }

   @Override
   public void paintMessage(Graphics2D g, ViewPort port) {

      if (!visible) return;

      g.setColor(foreground);

      g.setFont(FontCache.labelFont);

      // Centers the box horizontally: with a view width of 800 and text 100 wide, x is (800 - 30 -
      // 100) / 2 = 335, and the box is 130 wide.
      int x = (port.getWidth()-(2*CORNER_RADIUS)-textWidth)/2;

      g.fillRoundRect(
         x, 0,
         textWidth+(2*CORNER_RADIUS),
         textHeight+(2*CORNER_RADIUS),
         CORNER_RADIUS,
         CORNER_RADIUS
      );

      g.setColor(background);

      // The text is inset by the corner radius on both axes, and its baseline sits at the radius
      // plus the font's maximum ascent.
      g.drawString(
         text,
         x+CORNER_RADIUS,
         CORNER_RADIUS+FontCache.labelMetrics.getMaxAscent()
      );

   }

}
