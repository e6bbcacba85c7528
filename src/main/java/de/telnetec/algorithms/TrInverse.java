/*
 * Builds the inverse of one selected transform as a new dependent element. initFromInput stores
 * the selected transform as outputs[0] and setOutputs fetches its matrices. createElements then
 * makes the new element in inputs[0] and binds the fields to its matrices, and updateState writes
 * the inverse into them, so these calls must come in that order. A TransformAction is inverted by
 * exchanging domain and image sets, and a ComplexTransformation by inverting its numerator and
 * denominator matrices entry by entry. Drawing reuses the source algorithm's drawings with their
 * primary and secondary roles swapped.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.BasicTransformAction;
import de.telnetec.geometry.ComplexTransformation;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrInverse extends AbstractAlgorithm
      implements Definable, Drawable, Constructable {

   /**
    * Domain and image sets of the created TransformAction: assigned in createElements and written
    * by updateState.
    */
   ComplexMatrix3 transformX, transformY;
   /**
    * Domain and image sets of the source TransformAction, fetched in setOutputs and only read
    * here.
    */
   ComplexMatrix3 sourceX, sourceY;
   /**
    * First and second matrix of the created ComplexTransformation, bound in createElements and
    * filled by updateState.
    */
   ComplexMatrix3 inverseX, inverseY;
   /**
    * First and second matrix of the source ComplexTransformation, read as numerator and
    * denominator entries.
    */
   ComplexMatrix3 sourceMatrixA, sourceMatrixB;
   ComplexMatrix3 tmpMatrix = new ComplexMatrix3();

   /**
    * recalculates the inverse transform
    */
   @Override
   public void updateState() {
      // The new domain is built from the source image and the new image from the source domain,
      // with swapParts applied to each.
      if (outputs[0] instanceof TransformAction) {
         transformX.set(sourceY).swapParts();
         transformY.set(sourceX).swapParts();
      }

      if (outputs[0] instanceof ComplexTransformation) {
         // Re-fetches sourceMatrixA/B from the source transform; outputs keep the same elements.
         setOutputs(outputs);

         // Only the upper-left 2x2 entries are written below; every other entry keeps whatever
         // reset leaves.
         inverseX.reset();
         inverseY.reset();

         // swap the diagonal entries and negate the off-diagonal ones
         inverseX.r00 = sourceMatrixA.r11;
         inverseX.i00 = sourceMatrixA.i11;
         inverseX.r10 = -sourceMatrixA.r10;
         inverseX.i10 = -sourceMatrixA.i10;

         inverseX.r11 = sourceMatrixA.r00;
         inverseX.i11 = sourceMatrixA.i00;
         inverseX.r01 = -sourceMatrixA.r01;
         inverseX.i01 = -sourceMatrixA.i01;

         // the denominators are only swapped: a fraction is negated through its numerator
         inverseY.r00 = sourceMatrixB.r11;
         inverseY.i00 = sourceMatrixB.i11;
         inverseY.r10 = sourceMatrixB.r10;
         inverseY.i10 = sourceMatrixB.i10;

         inverseY.r11 = sourceMatrixB.r00;
         inverseY.i11 = sourceMatrixB.i00;
         inverseY.r01 = sourceMatrixB.r01;
         inverseY.i01 = sourceMatrixB.i01;

         // Multiplies the denominators by the source orientation, then recomputes the new element
         // and gives it the same orientation.
         inverseY.scale((double) ((ComplexTransformation) outputs[0]).getOrientation());
         ((ComplexTransformation) inputs[0]).recompute();
         ((ComplexTransformation) inputs[0]).setOrientation(((ComplexTransformation) outputs[0]).getOrientation());

      }
   }

   @Override
   public void setOutputs(PGElement ret[]) {
      // Only the array is copied; the elements stay shared with the caller.
      this.outputs = ret.clone();
      try {
         if (outputs[0] instanceof TransformAction) {
            sourceX = ((TransformAction)outputs[0]).getDomainSet();
            sourceY = ((TransformAction)outputs[0]).getImageSet();
         }

         if (outputs[0] instanceof ComplexTransformation) {
            sourceMatrixA = ((ComplexTransformation)outputs[0]).getFirstMatrix();
            sourceMatrixB = ((ComplexTransformation)outputs[0]).getSecondMatrix();
         }
      } catch (Exception e) {
         // Failures are printed and swallowed, so the source fields can stay null or keep earlier
         // values.
         e.printStackTrace();
      }
   }

   @Override
   public PGElement[] createElements(Dispatcher app) {
      // outputs must already be set here. If outputs[0] is neither kind, inputs is returned
      // unchanged.
      if (outputs[0] instanceof TransformAction) {
         inputs = new PGElement[]{new BasicTransformAction(app)};
         transformX = ((TransformAction)inputs[0]).getDomainSet();
         transformY = ((TransformAction)inputs[0]).getImageSet();
         inputs[0].algorithm = this;
         ((TransformAction)inputs[0]).fixed =
            ((TransformAction)outputs[0]).fixed;
         ((TransformAction)inputs[0]).locked =
            ((TransformAction)outputs[0]).locked;
         ((TransformAction)inputs[0]).hidden =
            ((TransformAction)outputs[0]).hidden;
      }
      
      if (outputs[0] instanceof ComplexTransformation) {
	      inputs = new PGElement[]{new ComplexTransformation(app)};
	      inverseX = ((ComplexTransformation)inputs[0]).getFirstMatrix();
	      inverseY = ((ComplexTransformation)inputs[0]).getSecondMatrix();
	      ((ComplexTransformation)inputs[0]).dependent = true;
	      inputs[0].algorithm = this;
      }
      return inputs;
   }

   @Override
   public void initFromInput(ElementCollection ecl) {
      // Takes the first transform of the selection as the source.
      setOutputs(new PGElement[]{ecl.getTransform(0)});
   }

   @Override
   public boolean acceptsInput(ElementCollection ecl) {
      return ecl.transformCount() == 1;
   }

   @Override
   public int getNextStep(ElementCollection ecl) {
      // Returns 1 or 2 while fewer than two points are selected, otherwise 0.
      if (ecl.pointCount() < 2)
         return ecl.pointCount() + 1;
      else
         return 0;
   }


   private void drawLabel(int x, int y, GeometryElement e,
                          ViewPort vp, Graphics g) {

      // The font is saved and restored, so only the color of g is left changed.
      Font f = g.getFont();
      g.setFont(FontCache.tinyFont);

      g.setColor(vp.darkener.getDarkColor());
      g.drawString(e.label, x - 6, y + 14);

      g.setFont(f);
   }

   public void drawInverseIcon(Graphics g, int x, int y, ViewPort vp) {

      g.setColor(vp.darkener.getShade(0.8));

      Font fo = g.getFont();
      g.setFont(FontCache.tiny2Font);
      g.drawString("INVERSE", x+4, y+15);
      g.setFont(fo);
      
      // With drawLabel's offsets of -6 and +14, the label is drawn at (x+7, y+24).
      drawLabel(x+9+4, y+10, (GeometryElement)outputs[0], vp, g);

   }
   
   /**
    * Shows the source algorithm's secondary drawing as this primary one, and drawSecondary does
    * the reverse. outputs[0].algorithm must implement Constructable here and Drawable there, or
    * the cast throws.
    */
   @Override
   public void drawPrimary(Graphics g, int x, int y, ViewPort vp) {
      ((Constructable)outputs[0].algorithm).drawSecondary(g, x,y,vp);
   }
   
   @Override
   public void drawSecondary(Graphics g, int x, int y, ViewPort vp) {
      ((Drawable)outputs[0].algorithm).drawPrimary(g, x,y,vp);
   }
}
