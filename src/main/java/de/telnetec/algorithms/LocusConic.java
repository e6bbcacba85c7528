/*
 * Replaces the traced locus by a conic fitted through five sampled positions of endPoint, written
 * directly into the PGConic that createElements makes. updateState samples once with computeEnd
 * and four times with advance, then combines two degenerate conics through the first four samples
 * so that their weighted sum also passes through the fifth.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusConic extends Locus implements Definable {

    ComplexMatrix3 conicCoeffs;
    Vec p1 = new Vec(0,0,0);
    Vec p2 = new Vec(0,0,0);
    Vec p3 = new Vec(0,0,0);
    Vec p4 = new Vec(0,0,0);
    Vec p5 = new Vec(0,0,0);

    Vec q1 = new Vec(0,0,0);
    Vec q2 = new Vec(0,0,0);

    Complex root1 = new Complex();
    Complex root2 = new Complex();

    ComplexMatrix3 quadric1 = new ComplexMatrix3();
    Vec m1 = new Vec(0,0,0);
    Vec m2 = new Vec(0,0,0);

    ComplexMatrix3 quadric2 = new ComplexMatrix3();
    Vec n1 = new Vec(0,0,0);
    Vec n2 = new Vec(0,0,0);

    @Override
    public void updateState() {
        // Returns during any run; setting locusMode before sampling keeps updateParameters from
        // rebuilding the path mid-sample.
        if (mover.dispatcher.geometry.locusMode) return;

        updateParameters();

        mover.dispatcher.geometry.locusMode = true;

        // compute sample conic at 5 points

        computeEnd(p1);
        // Samples at turns 0, 0.01, 0.02, 0.03 and 0.04, that is, at angle steps of 0.01·π.
        advance(0.01, p2);
        advance(0.01, p3);
        advance(0.01, p4);
        advance(0.01, p5);

        finishRun();

        mover.dispatcher.geometry.locusMode = false;


        // construct quadrics from degenerate conics

        n2.setCross(p2, p3);
        // Both quadrics are line pairs through p1..p4: (p2p3)(p1p4) here and (p1p2)(p3p4) below.
        n1.setCross(p1, p4);
        quadric2.setOuterProduct(n2, n1).normalizeSign().scale(4);

        m1.setCross(p1, p2);
        m2.setCross(p3, p4);
        quadric1.setOuterProduct(m1, m2).normalizeSign().scale(4);

        // evaluate quadrics at 5th point

        q2.set(p5);
        // root1 and root2 are the quadrics evaluated at p5, with root1 negated. So root1·quadric2
        // + root2·quadric1 gives −q1(p5)·q2(p5) + q2(p5)·q1(p5) = 0 at p5 and still vanishes at
        // p1..p4.
        q2.multiplyMatrix(quadric1);
        root1.mulVec(p5, q2);
        root1.negate();

        q1.set(p5);
        q1.multiplyMatrix(quadric2);
        root2.mulVec(p5, q1);

        // linear combination makes conic

        quadric2.multiplyComplex(root1);
        quadric1.multiplyComplex(root2);
        quadric2.add(quadric1);
        quadric2.doubleDiagonal();
        conicCoeffs.set(quadric2);

        // When the traced element is a line, the samples are line coordinates and the fitted conic
        // is in line form; in that case multiplyAdjoint is applied to conicCoeffs with quadric2.
        if (endPoint instanceof PGLine) {
            conicCoeffs.multiplyAdjoint(quadric2);
        }

        conicCoeffs.normalizeSign();
    }

    @Override
    public PGElement[] createElements (Dispatcher dispatcher) {
        inputs = new PGElement[] {new PGConic (dispatcher)};
        inputs[0].algorithm = this;
        inputs[0].auxiliary = true;

        // Aliases the output conic's matrix, so updateState writes into it directly.
        conicCoeffs = ((PGConic)inputs[0]).matrix;

        return inputs;
    }
}
