/*
 * Builds a transformation group element (PGTG) from the transformations picked by the user, or
 * from all transformations of a single IFS. applyCollection stores the transformations as outputs,
 * and setOutputs records their count. createElements then makes the PGTG and gives it those
 * transformations. It narrows the group's flags to what all of them share, then initialises the
 * matrices and rebuilds the group.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.TransformAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TG extends AbstractAlgorithm implements Definable, Drawable {
    PGTG tangent;
    int elementCount;

    private int defaultIndex() {
        return 0;
    }

    int sizes[] = {
            0, 200, 7, 5, 4, 4, 4
    };

    @Override
    public void updateState() {
    }

    @Override
    public void setOutputs(PGElement apgelement[]) {
        super.setOutputs(apgelement);
        elementCount = apgelement.length;
    }

    @Override
    public void applyCollection(ElementCollection elementcollection) {
        // A single IFS is replaced by its transformations
        if (elementcollection.otherCount() == 1
                && (elementcollection.getOther(0) instanceof IfsElement)) {
            IFS ifs = (IFS) elementcollection.getOther(0).algorithm;
            elementcollection.clear();
            GeometryElement ageometryelement[] = ifs.transforms;
            for (GeometryElement geometryelement : ageometryelement) {
                elementcollection.add(geometryelement);
            }

        }
        // When an IFS was given, the transformations counted here are the ones that replaced the
        // collection's content.
        PGElement apgelement[] = new PGElement[elementcollection.transformCount()];
        for (int i = 0; i < apgelement.length; i++)
            apgelement[i] = elementcollection.getTransform(i);
        setOutputs(apgelement);
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher1) {
        inputs = (new PGElement[] {
                new PGTG(dispatcher1)
        });
        inputs[0].algorithm = this;
        tangent = (PGTG) inputs[0];
        // Each flag is ANDed over all transformations, so it stays true only if it started true
        // and every transformation allows it. For example, showLabels survives only if each one is
        // fixed, useMatrixB only if each is dirty or fixed, and useMatrixA only if each is not
        // dirty or is fixed.
        tangent.elements = new TransformAction[elementCount];
        for (int i = 0; i < elementCount; i++) {
            tangent.elements[i] = (TransformAction) outputs[i];
            tangent.showLabels &= ((TransformAction) outputs[i]).fixed;
            tangent.useSnapping &= ((TransformAction) outputs[i]).hidden;
            tangent.useGrid &= ((TransformAction) outputs[i]).locked;
            tangent.useMatrixB &= ((TransformAction) outputs[i]).dirty
                    || ((TransformAction) outputs[i]).fixed;
            tangent.useMatrixA &= !((TransformAction) outputs[i]).dirty
                    || ((TransformAction) outputs[i]).fixed;
        }

        // Matrices are initialised before the rebuild; the resulting string then goes to standard
        // error.
        tangent.initMatrices();
        tangent.rebuild();
        System.err.println(tangent.getResult());
        return inputs;
    }

    @Override
    public int getArity(ElementCollection elementcollection) {
        return 0;
    }

    @Override
    public boolean acceptsCollection(ElementCollection elementcollection) {
        // Accepts one IFS alone, or any collection with at least one transformation.
        if (elementcollection.otherCount() == 1
                && (elementcollection.getOther(0) instanceof IfsElement))
            return true;
        else
            return elementcollection.transformCount() > 0;
    }

    @Override
    public void draw(Graphics g, int x, int y, ViewPort viewPort) {
        g.setColor(viewPort.darkener.getColor());
        Font font = g.getFont();
        g.setFont(FontCache.tinyFont);
        g.drawString(tangent.toString(), x + 10, y + 10);
        g.setFont(font);
    }

    public void drawReversed(Graphics g, int x, int y, ViewPort viewPort) {
    }
}
