/*
 * Computes the Moebius map z -> (a z + b) / (c z + d) that sends three chosen points to three
 * chosen images, and stores it in a dependent ComplexTransformation. initFromInput takes six
 * selected points and setOutputs binds their coordinates. createElements builds the transformation
 * and binds cra and crb to its two matrices, so updateState must come after both. Each coefficient
 * is carried as a fraction, with its numerator in cra and its denominator in crb, and all working
 * values are reused fields. The drawing methods render a right or left arrow icon beside the six
 * point labels.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ComplexTransformation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Moebius transform defined by three source points (inputs 0, 2, 4)
 * and their three images (inputs 1, 3, 5).
 */
@Load
public class TrMoebius extends AbstractAlgorithm
      implements Definable, Drawable, Constructable {

   Font lf = new Font("sansserif", Font.PLAIN, 8);
   public boolean showPreview;
   Vec r0, r1, r2, r3, r4, r5;  // source points r0, r2, r4; images r1, r3, r5
   /**
    * Numerator and denominator matrices of the created transform, bound in createElements and
    * filled by updateState.
    */
   ComplexMatrix3 cra, crb;
 
   
   // ----------------------------------------------------
   // fields for allocations needed in update
   Vec vs = new Vec(0.0, 0.0, 0.0);
   Vec vt = new Vec(0.0, 0.0, 0.0);
   Vec vu = new Vec(0.0, 0.0, 0.0);

   Vec vp = new Vec(0.0, 0.0, 0.0);
   Vec vq = new Vec(0.0, 0.0, 0.0);
   Vec vr = new Vec(0.0, 0.0, 0.0);
   
   // coordinates of the images
   Complex a1c2 = new Complex();
   Complex b1d2 = new Complex();
   Complex a1t1 = new Complex();
   Complex b1t2 = new Complex();
   Complex ds2t1 = new Complex();
   Complex cs1t1 = new Complex();

   // coordinates of the source points
   Complex bdt  = new Complex();
   Complex acs  = new Complex();
   Complex cgd = new Complex();
   Complex agb  = new Complex();
   Complex d2s2 = new Complex();
   Complex c2s1 = new Complex();

   // intermediate results
   Complex tmpNum1 = new Complex();
   Complex tmpDen1 = new Complex();
   Complex tmpNum2 = new Complex();
   Complex tmpDen2 = new Complex();
   Complex tmpNum3 = new Complex();
   Complex tmpDen3 = new Complex();
   Complex factorNum1 = new Complex();
   Complex factorDen1 = new Complex();
   Complex factorNum2 = new Complex();
   Complex factorDen2 = new Complex();

   // coefficients of the transform
   Complex aNum = new Complex();
   Complex aDen = new Complex();
   Complex bNum = new Complex();
   Complex bDen = new Complex();
   Complex cNum = new Complex();
   Complex cDen = new Complex();
   Complex dNum = new Complex();
   Complex dDen = new Complex();
   
   // ----------------------------------------------
   
   @Override
   public void updateState() {
      cra.set(ComplexMatrix3.ONE);
      crb.set(ComplexMatrix3.ONE);

      vs.set(r0).normalizeThird();
      vt.set(r2).normalizeThird();
      vu.set(r4).normalizeThird();

      vp.set(r1).normalizeThird();
      vq.set(r3).normalizeThird();
      vr.set(r5).normalizeThird();

      // When a generator is set, every source and image point is mapped through it and normalized
      // again before use.
      if (generator != null) {
         generator.transform(vs).normalizeThird();
         generator.transform(vp).normalizeThird();
         
         generator.transform(vt).normalizeThird();
         generator.transform(vq).normalizeThird();
         
         generator.transform(vu).normalizeThird();
         generator.transform(vr).normalizeThird();
      }

      // Each point is used as the complex number z = (x + i y) / z, the fraction that the
      // fraction helpers take as numerator and denominator (see ComplexTransformation).
      bdt.setRect(vs.x , vs.y);
      acs.setRect(vs.z , vs.zImag);

      cgd.setRect(vt.x , vt.y);
      agb.setRect(vt.z , vt.zImag);

      d2s2.setRect(vu.x , vu.y);
      c2s1.setRect(vu.z , vu.zImag);

      a1c2.setRect(vp.x , vp.y);
      b1d2.setRect(vp.z , vp.zImag);

      a1t1.setRect(vq.x , vq.y);
      b1t2.setRect(vq.z , vq.zImag);

      ds2t1.setRect(vr.x , vr.y);
      cs1t1.setRect(vr.z , vr.zImag);
      
      // cross ratio factors
      Complex.subtractFractions(a1t1, b1t2, ds2t1, cs1t1, tmpNum1, tmpDen1);
      Complex.subtractFractions(bdt, acs, d2s2, c2s1, tmpNum2, tmpDen2);
      Complex.multiplyFractions(tmpNum1, tmpDen1, tmpNum2, tmpDen2, factorNum1, factorDen1);
      Complex.subtractFractions(a1c2, b1d2, ds2t1, cs1t1, tmpNum1, tmpDen1);
      Complex.subtractFractions(cgd, agb, d2s2, c2s1, tmpNum2, tmpDen2);
      Complex.multiplyFractions(tmpNum1, tmpDen1, tmpNum2, tmpDen2, factorNum2, factorDen2);

      // coefficient a
      Complex.multiplyFractions(a1c2, b1d2, factorNum1, factorDen1, tmpNum1, tmpDen1);
      Complex.multiplyFractions(a1t1, b1t2, factorNum2, factorDen2, tmpNum2, tmpDen2);
      Complex.subtractFractions(tmpNum2, tmpDen2, tmpNum1, tmpDen1, aNum, aDen);

      // coefficient b
      Complex.multiplyFractions(a1c2, b1d2, cgd, agb, tmpNum1, tmpDen1);
      Complex.multiplyFractions(tmpNum1, tmpDen1, factorNum1, factorDen1, tmpNum2, tmpDen2);
      Complex.multiplyFractions(a1t1, b1t2, bdt, acs, tmpNum1, tmpDen1);
      Complex.multiplyFractions(tmpNum1, tmpDen1, factorNum2, factorDen2, tmpNum3, tmpDen3);
      Complex.subtractFractions(tmpNum2, tmpDen2, tmpNum3, tmpDen3, bNum, bDen);

      // coefficient c
      Complex.subtractFractions(factorNum2, factorDen2, factorNum1, factorDen1, cNum, cDen);

      // coefficient d
      Complex.multiplyFractions(cgd, agb, factorNum1, factorDen1, tmpNum1, tmpDen1);
      // Second term of d = z2 F1 - z1 F2; c = F2 - F1 was formed just above.
      Complex.multiplyFractions(bdt, acs, factorNum2, factorDen2, tmpNum2, tmpDen2);
      Complex.subtractFractions(tmpNum1, tmpDen1, tmpNum2, tmpDen2, dNum, dDen);

      // Check at z = z1: a z1 + b reduces to w1 F1 (z2 - z1) and c z1 + d to F1 (z2 - z1), giving
      // w1. The same steps give w2 at z2. At z3 both sides share the factor (w2 - w1)(z1 - z3)(z2
      // - z3), leaving w3.
      cra.setEntries(aNum, bNum, Complex.ZERO,
            cNum, dNum, Complex.ZERO,
            Complex.ZERO, Complex.ZERO, Complex.ZERO);

      // Denominators take the same positions in crb as their numerators in cra.
      crb.setEntries(aDen, bDen, Complex.ZERO,
            cDen, dDen, Complex.ZERO,
            Complex.ZERO, Complex.ZERO, Complex.ZERO);
      
      ((ComplexTransformation)inputs[0]).recompute();
   }

   @Override
   public void setOutputs(PGElement ret[]) {
      // Any index that is missing or not a PGPoint throws. The exception is printed and swallowed,
      // and the fields after it keep earlier values.
      super.setOutputs(ret);
      try {
         r0 = ((PGPoint)outputs[0]).coords;  // source points
         r2 = ((PGPoint)outputs[2]).coords;
         r4 = ((PGPoint)outputs[4]).coords;

         r1 = ((PGPoint)outputs[1]).coords;  // images
         r3 = ((PGPoint)outputs[3]).coords;
         r5 = ((PGPoint)outputs[5]).coords;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public PGElement[] createElements(Dispatcher app) {
      // Always creates a fresh ComplexTransformation, replacing any previous inputs.
      inputs = new PGElement[]{new ComplexTransformation(app)};
      cra = ((ComplexTransformation)inputs[0]).getFirstMatrix();
      crb = ((ComplexTransformation)inputs[0]).getSecondMatrix();
      ((ComplexTransformation)inputs[0]).dependent = true;
      inputs[0].algorithm = this;
      return inputs;
   }

   @Override
   public void initFromInput(ElementCollection ecl) {
      // Selection order decides the roles: points 0, 2 and 4 become sources and points 1, 3 and 5
      // their images, so sources and images alternate.
      setOutputs(new PGElement[]{ecl.getPoint(0), ecl.getPoint(1), ecl.getPoint(2),
         ecl.getPoint(3), ecl.getPoint(4), ecl.getPoint(5)});
   }

   @Override
   public boolean acceptsInput(ElementCollection ecl) {
      // Exactly six points are accepted; five or seven are refused.
      if (ecl.pointCount() == 6)
         return true;
      else
         return false;
   }

   @Override
   public int getNextStep(ElementCollection ecl) {
      // Returns 1 to 6 while fewer than six points are selected, and 0 once six or more are.
      if (ecl.pointCount() < 6)
         return ecl.pointCount() + 1;
      else
         return 0;
   }

   public void drawMoebiusIcon(Graphics g, int x, int y, ViewPort vp) {
      
      // arrow pointing right
      g.setColor(vp.darkener.getShade(0.8));
      // Three parallel lines form a shaft three pixels thick from x+17 to x+33.
      g.drawLine(x+17, y+10, x+33, y+10);
      g.drawLine(x+17, y+11, x+32, y+11);
      g.drawLine(x+17, y+9, x+32, y+9);
      // Six lines fan from x+27 at rows y+6 to y+14 to the tip at (x+33, y+10) and fill the head.
      g.drawLine(x+27, y+6, x+33, y+10);
      g.drawLine(x+27, y+14, x+33, y+10);
      g.drawLine(x+27, y+7, x+33, y+10);
      g.drawLine(x+27, y+13, x+33, y+10);
      g.drawLine(x+27, y+8, x+33, y+10);
      g.drawLine(x+27, y+12, x+33, y+10);
   }

   public void drawInverseIcon(Graphics g, int x, int y, ViewPort vp) {
      
      // arrow pointing left
      g.setColor(vp.darkener.getShade(0.8));
      g.drawLine(x+17, y+10, x+33, y+10);
      g.drawLine(x+18, y+11, x+33, y+11);
      g.drawLine(x+18, y+9, x+33, y+9);
      // Mirrored head: lines fan from x+23 to the tip at (x+17, y+10). The outer shaft lines start
      // at x+18 so they stay inside the tip.
      g.drawLine(x+23, y+6, x+17, y+10);
      g.drawLine(x+23, y+14, x+17, y+10);
      g.drawLine(x+23, y+7, x+17, y+10);
      g.drawLine(x+23, y+13, x+17, y+10);
      g.drawLine(x+23, y+8, x+17, y+10);
      g.drawLine(x+23, y+12, x+17, y+10);
   }

   public void drawPrimaryLabels(Graphics g, int x, int y, ViewPort vp) {
      // The icon is drawn 5 pixels lower. Labels form two columns, sources at x+8 and images at
      // x+42, in rows 9 pixels apart, so each source shares a row with its image.
      drawMoebiusIcon(g, x,y+5,vp);
      drawPointLabel(x+8, y+5, (PGPoint) outputs[0], vp, g);
      drawPointLabel(x+42, y+5, (PGPoint) outputs[1], vp, g);
      drawPointLabel(x+8, y+14, (PGPoint) outputs[2], vp, g);
      drawPointLabel(x+42, y+14, (PGPoint) outputs[3], vp, g);
      drawPointLabel(x+8, y+23, (PGPoint) outputs[4], vp, g);
      drawPointLabel(x+42, y+23, (PGPoint) outputs[5], vp, g);
   }

   public void drawSecondaryLabels(Graphics g, int x, int y, ViewPort vp) {
      // Same layout as the primary labels, but with the left-pointing arrow.
      drawInverseIcon(g, x,y+5,vp);
      drawPointLabel(x+8, y+5, (PGPoint) outputs[0], vp, g);
      drawPointLabel(x+42, y+5, (PGPoint) outputs[1], vp, g);
      drawPointLabel(x+8, y+14, (PGPoint) outputs[2], vp, g);
      drawPointLabel(x+42, y+14, (PGPoint) outputs[3], vp, g);
      drawPointLabel(x+8, y+23, (PGPoint) outputs[4], vp, g);
      drawPointLabel(x+42, y+23, (PGPoint) outputs[5], vp, g);
   }

   protected void drawPointLabel(int x, int y, PGFlat  e,
                                     ViewPort vp, Graphics g) {
      // The font is saved and restored. With the -6 and +4 offsets, a label at (x+8, y+5) gets its
      // baseline at (x+2, y+9).
      Font f = g.getFont();

      double scaling = e.style.size;
      g.setFont(FontCache.tinyFont);

      g.setColor(vp.darkener.getDarkColor());
      g.drawString(e.label, x - 6, y + 4);

      g.setFont(f);
   }

   @Override
   public void drawPrimary(Graphics g, int x, int y, ViewPort vp) {
      drawPrimaryLabels(g,x,y,vp);
   }
   
   @Override
   public void drawSecondary(Graphics g, int x, int y, ViewPort vp) {
      // TrInverse.drawPrimary calls this method, so an inverse of this transform shows the
      // left-pointing arrow.
      drawSecondaryLabels(g,x,y,vp);
   }
   

}
