/*
 * Composes two transformations into one new transformation element and keeps it up to date.
 * checkReflection picks one of two forms. If neither input is dirty, the result is a
 * MatrixTransformElement whose domain and image matrices are products of the inputs' matrices.
 * Otherwise both inputs must be dirty or fixed, and the result is a ReflectedTransformElement
 * built from their target and source matrices and levels. The reflected flag must be set before
 * createElements, which binds the matrix fields that updateState writes into.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.MatrixTransformElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ReflectedTransformElement;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrCompose extends AbstractAlgorithm implements Definable,
        Drawable, Constructable {
    /**
     * Domain and image matrices of the created element, bound in createElements; updateState
     * writes the products straight into them.
     */
    ComplexMatrix3 matrixFirst;
    ComplexMatrix3 matrixSecond;
    /**
     * Read from the inputs on each update: zFirst and zSecond are the first input's domain and
     * image, and aFirst and aSecond are the second input's.
     */
    ComplexMatrix3 zFirst;
    ComplexMatrix3 zSecond;
    ComplexMatrix3 aFirst;
    ComplexMatrix3 aSecond;
    /**
     * Source and target matrices of the reflected result element.
     */
    ComplexMatrix3 compositeB;
    ComplexMatrix3 compositeA;
    ComplexMatrix3 zLinearX;
    ComplexMatrix3 zLinearY;
    ComplexMatrix3 aLinearX;
    ComplexMatrix3 aLinearY;
    TransformAction firstAz;
    TransformAction secondAz;
    boolean reflected;
    /**
     * Reused for the second product of each sum, so compositeA and compositeB are each built from
     * two products without allocating a new matrix.
     */
    ComplexMatrix3 tempMatrix;

    public TrCompose() {
        reflected = false;
        tempMatrix = new ComplexMatrix3();
    }

    @Override
    public void updateState() {
        // Each matrix starts from the first input's matrix and is multiplied by the second's with
        // multiplyRight.
        if (!reflected) {
            zFirst = firstAz.getDomainSet();
            aFirst = secondAz.getDomainSet();
            zSecond = firstAz.getImageSet();
            aSecond = secondAz.getImageSet();
            matrixFirst.set(zFirst).multiplyRight(aFirst);
            matrixSecond.set(zSecond).multiplyRight(aSecond);
        }
        if (reflected) {
            zLinearX = firstAz.getTargetSet();
            zLinearY = firstAz.getSourceSet();
            aLinearX = secondAz.getTargetSet();
            aLinearY = secondAz.getSourceSet();
            // With X for target, Y for source and i the first level: target = (aY times zY) scaled
            // by -i, plus aX times zX, and source = (aY times zX) scaled by i, plus aX times zY.
            // The result's level is the product of both levels, so -1 and -1 give 1.
            int i = firstAz.getLevel();
            int j = secondAz.getLevel();
            tempMatrix.set(aLinearX).multiplyRight(zLinearX);
            compositeA.set(aLinearY).multiplyRight(zLinearY)
                    .scale(-i).add(tempMatrix);
            tempMatrix.set(aLinearX).multiplyRight(zLinearY);
            compositeB.set(aLinearY).multiplyRight(zLinearX)
                    .scale(i).add(tempMatrix);
            ((ReflectedTransformElement) inputs[0]).recompute();
            ((ReflectedTransformElement) inputs[0]).setLevel(i * j);
        }
    }

    @Override
    public void setOutputs(PGElement apgelement[]) {
        // Expects two TransformActions, and checkReflection sets reflected from them here as well;
        // errors such as a failed cast are printed.
        outputs = apgelement.clone();
        try {
            firstAz = (TransformAction) outputs[0];
            secondAz = (TransformAction) outputs[1];
            checkReflection(firstAz, secondAz);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher1) {
        if (!reflected) {
            inputs = (new PGElement[]{
                    new MatrixTransformElement(dispatcher1)
            });
            matrixFirst = ((TransformAction) inputs[0]).getDomainSet();
            matrixSecond = ((TransformAction) inputs[0]).getImageSet();
            inputs[0].algorithm = this;
            // The result is fixed, locked or hidden only when both inputs are.
            if (((TransformAction) outputs[1]).fixed
                    && ((TransformAction) outputs[0]).fixed)
                ((TransformAction) inputs[0]).fixed = true;
            if (((TransformAction) outputs[1]).locked
                    && ((TransformAction) outputs[0]).locked)
                ((TransformAction) inputs[0]).locked = true;
            if (((TransformAction) outputs[1]).hidden
                    && ((TransformAction) outputs[0]).hidden)
                ((TransformAction) inputs[0]).hidden = true;
        }
        if (reflected) {
            inputs = (new PGElement[]{
                    new ReflectedTransformElement(dispatcher1)
            });
            // compositeA and compositeB are the new element's own matrices, so updates write into
            // it directly; the element is marked dirty.
            compositeA = ((ReflectedTransformElement) inputs[0]).getTargetSet();
            compositeB = ((ReflectedTransformElement) inputs[0]).getSourceSet();
            ((TransformAction) inputs[0]).dirty = true;
            inputs[0].algorithm = this;
        }
        return inputs;
    }

    @Override
    public void applyCollection(ElementCollection elementcollection) {
        // Takes the first two transformations; acceptsCollection has already required exactly two.
        PGElement apgelement[] = new PGElement[2];
        for (int i = 0; i < apgelement.length; i++)
            apgelement[i] = elementcollection.getTransform(i);

        setOutputs(apgelement);
    }

    @Override
    public boolean acceptsCollection(ElementCollection elementcollection) {
        int i = elementcollection.transformCount();
        if (i != 2)
            return false;
        return checkReflection(elementcollection.getTransform(0),
                elementcollection.getTransform(1));
    }

    /**
     * Neither dirty gives the plain product and is accepted. At least one dirty, with each dirty
     * or fixed, gives the reflected form. Otherwise the pair is rejected and reflected keeps its
     * old value. Example: dirty with fixed gives reflected, while dirty with a plain
     * transformation gives false.
     */
    private boolean checkReflection(TransformAction transformaction,
                                    TransformAction transformaction1) {
        if (transformaction.dirty || transformaction1.dirty) {
            if ((transformaction.dirty || transformaction.fixed)
                    && (transformaction1.dirty || transformaction1.fixed)) {
                reflected = true;
                return true;
            } else {
                return false;
            }
        } else {
            reflected = false;
            return true;
        }
    }

    @Override
    public int getArity(ElementCollection elementcollection) {
        // One more than the number of points while there are fewer than two, else 0.
        if (elementcollection.pointCount() < 2)
            return elementcollection.pointCount() + 1;
        else
            return 0;
    }

    /**
     * Draws the element's label 6 pixels left of and 14 below the given point in the tiny font,
     * then puts the previous font back.
     */
    private void drawLabel(int i, int j, GeometryElement geometryelement, ViewPort viewPort, Graphics g) {
        Font font = g.getFont();
        g.setFont(FontCache.tinyFont);
        g.setColor(viewPort.darkener.getColor());
        g.drawString(geometryelement.label, i - 6, j + 14);
        g.setFont(font);
    }

    @Override
    public void draw(Graphics g, int x, int y, ViewPort viewPort) {
        g.setColor(viewPort.darkener.getDarker(0.8));
        Font font = g.getFont();
        g.setFont(FontCache.tiny2Font);
        g.drawString("COMP", x + 4, y + 15);
        g.setFont(font);
        drawLabel(x + 10, y + 10, (GeometryElement) outputs[0], viewPort, g);
        drawLabel(x + 30, y + 10, (GeometryElement) outputs[1], viewPort, g);
    }

    @Override
    public void drawReversed(Graphics g, int x, int y, ViewPort viewPort) {
        g.setColor(viewPort.darkener.getDarker(0.8));
        Font font = g.getFont();
        g.setFont(FontCache.tiny2Font);
        g.drawString("PMOC", x + 4, y + 15);
        g.setFont(font);
        drawLabel(x + 10, y + 10, (GeometryElement) outputs[0], viewPort, g);
        drawLabel(x + 30, y + 10, (GeometryElement) outputs[1], viewPort, g);
    }
}
