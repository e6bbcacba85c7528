/*
 * Shows geometry on a sphere drawn as a disk, with the far half visible through it. A matrix
 * projection holds the turn and scale. updateLayout fits its pixel radius and origin to the
 * window, and a toolbar slider edits scaleModel, which a scale observer watches. paintLayers draws
 * the far side first, mirrored through the disk's center, then lays a shade and the near side over
 * it; printPage keeps the same order on paper. The layer-style attribute sets the order in which
 * the far side's 256 layers and the two scene layers are painted.
 */
package de.telnetec.ports;

import scribble.ToolBar;
import scribble.ValueSlider;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix3;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.IntModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Vector;

@Application
public final class SphericalPort extends ViewPort {

    public IntModel scaleModel = new IntModel("scaleSphere", 500, true);

    public MatrixPort matrixPort;

    /* the turn and zoom of the view, under the names the rotate mode and the undo states use */
    public Sphere sphere, selection;

    public static final Attribute LAYER_STYLE = new BooleanAttribute(20, 46, 30,
            "shpericalport.layerstyle");

    /**
     * Built once on first request and cached, so it keeps the parent's attributes as they were at
     * that time.
     */
    Vector<Attribute> attributeList;

    @Override
    public Vector<Attribute> getAttributes() {
        if (attributeList == null) {
            attributeList = new Vector<>();
            attributeList.addAll(super.getAttributes());
            attributeList.add(LAYER_STYLE);
        }
        return attributeList;
    }

    @Override
    public void applyAttribute(Attribute attr, AttributeValue val)
            throws AttributeException {
        // Keys are matched as strings, so each case label must equal the key LAYER_STYLE was built
        // with.
        switch (attr.getKey()) {
        case "shpericalport.layerstyle":
            layerStyle = val.getBoolean();
            break;
        default:
            super.applyAttribute(attr, val);
            break;
        }
    }

    @Override
    public Object getAttribute(Attribute attr) throws AttributeException {
        switch (attr.getKey()) {
        case "shpericalport.layerstyle":
            return layerStyle;
        default:
            return super.getAttribute(attr);
        }
    }

    private boolean layerStyle = true;

    @Override
    protected Renderer createRenderer() {
        return new SphericalRenderer(this);
    }

    public SphericalPort() {
        matrixPort = new MatrixPort(1.0);
        projection = matrixPort;
        // Both names refer to the same Sphere object.
        sphere = selection = new Sphere(this);
        scaleModel.addObserver(new ScaleObserver(this));
    }

    private ElementVisitor elementVisitor = new SphericalElementVisitor(this);

    @Override
    ElementVisitor createFactory() {
        return elementVisitor;
    }

    @Override
    public void setPolar(boolean polar) {
        // The comparison runs before super.setPolar, so isPolar still gives the old value and the
        // visitor is replaced only on an actual change.
        if (isPolar() != polar) {
            if (polar) {
                elementVisitor = new PolarElementVisitor(this);
            } else {
                elementVisitor = new SphericalElementVisitor(this);
            }
        }
        super.setPolar(polar);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if (getWidth() > 0 && getHeight() > 0) {
            // The radius is half the smaller side less 7% of it. For 600 by 800 the radius is 258,
            // with the origin at (300, 400).
            int smaller = getWidth() < getHeight() ? (int) (getWidth() / 2 - getWidth()
                    * 0.07) : (int) (getHeight() / 2 - getHeight() * 0.07);
            matrixPort.pixelRadius = smaller;
            sphere.scale = smaller;
            matrixPort.origin.x = getWidth() / 2;
            matrixPort.origin.y = getHeight() / 2;

            drawList.resize(getWidth(), getHeight());
            drawList.rebuild();
            clearElements();
        }
    }

    @Override
    public void paintLayers(Graphics2D g2) {

        drawList.beginFrame();
        
        drawList.sortForDrawing();
        
        final Graphics2D g = g2;
        g.setColor(Color.gray);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.white);
        g.fillOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);
        // draw the backside of the sphere

        AffineTransform oldTransform = g.getTransform();

        // The three transforms map (x, y) to (2·ox - x, 2·oy - y), a half-turn about the disk's
        // center. Everything drawn until the old transform is restored therefore appears mirrored
        // as the far side.
        g.transform(AffineTransform.getTranslateInstance(matrixPort.origin.x,
                matrixPort.origin.y));
        g.transform(AffineTransform.getScaleInstance(-1.0, -1.0));
        g.transform(AffineTransform.getTranslateInstance(-matrixPort.origin.x,
                -matrixPort.origin.y));

        drawList.drawBackground(g);

        renderer.setDepthVector(Vec.UNIT_Z);
        (layerStyle ? cinderella.frontLayer : cinderella.backLayer).paint(renderer, g);
        int layer, end;
        // With layer style on, j runs from 255 down to 0 and the front scene layer is painted
        // first. With it off, j runs from 0 to 255 and the back scene layer comes first. Later
        // layers paint over earlier ones.
        if (layerStyle) {
            layer = -1;
            end = 255;
        } else {
            layer = 1;
            end = 0;
        }
        for (int i = 0; i < 256; i++) {
            renderer.setDepthVector(Vec.UNIT_Z);
            int j = layer * i + end;
            cinderella.drawLayer(renderer, g, j);
            switch (drawMode.mode) {
            case 0:
            case 1:
            case 3:
                drawList.drawFront(g, j);
                break;
            case 2:
                drawList.drawRear(g, j);
                break;
            }
        }
        renderer.setDepthVector(Vec.UNIT_Z);
        (layerStyle ? cinderella.backLayer : cinderella.frontLayer).paint(renderer, g);

        g.setTransform(oldTransform);

        g.setColor(Color.black);
        // The rim gets a 3-pixel outline, then the stroke goes back to 1 pixel for the near side.
        g.setStroke(new BasicStroke(3.0f));
        g.drawOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);
        g.setStroke(new BasicStroke(1.0f));
        g.setComposite(AlphaComposite.SrcOver);
        // A shade picked by 1 - scaleStep is laid over the whole disk, after the far side and
        // before the near side.
        g.setColor(darkener.getShade(1.0 - scaleStep));
        g.fillOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);

        // The near side is drawn without the mirror, with layers in ascending order.
        drawElements(g);

        elements.refresh();
        drawList.drawBackground(g);

        renderer.setDepthVector(Vec.UNIT_Z);
        cinderella.backLayer.paint(renderer, g);
        for (Painter p : painters)
            p.paint(g, this);
        for (int i = 0; i < 256; i++) {
            switch (drawMode.mode) {
            case 0:
            case 1:
            case 3:
                drawList.drawFront(g, i);
                break;
            case 2:
                drawList.drawRear(g, i);
                break;
            }
        }

        for (Painter p : painters) {
            p.paintOverlay(g, this);
        }
        for (int i = 0; i < 256; i++) {
            drawList.drawTop(g, i);
        }

        renderer.setDepthVector(Vec.UNIT_Z);
        cinderella.frontLayer.paint(renderer, g);
    }

    @Override
    public void printPage(Graphics gi, PageFormat pf, double zoom) {
        double aside = pf.getImageableWidth() - 40;
        double cside = pf.getImageableHeight() - 40;

        final Graphics2D g = (Graphics2D) gi;
        g.translate(20, 20);
        // The view gets the same 20-point margin and centering as on screen, but is clipped to its
        // full bounds.
        g.translate((aside - getWidth()) / 2, (cside - getHeight()) / 2);
        g.setColor(Color.black);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(FontCache.labelFont);

        markForRedraw();

        g.setColor(Color.white);
        g.fillOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);

        // draw the backside of the sphere
        AffineTransform oldTransform = g.getTransform();
        g.transform(AffineTransform.getTranslateInstance(matrixPort.origin.x,
                matrixPort.origin.y));
        g.transform(AffineTransform.getScaleInstance(-1.0, -1.0));
        g.transform(AffineTransform.getTranslateInstance(-matrixPort.origin.x,
                -matrixPort.origin.y));

        // On paper the far side uses the front pass for every layer under the mirror, whatever the
        // layer style.
        for (int i = 0; i < 256; i++) {
            drawList.drawFront(g, i);
        }
        g.setTransform(oldTransform);

        g.setColor(Color.blue);
        g.drawOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(darkener.getShade(1.0 - scaleStep));
        g.fillOval(matrixPort.origin.x - matrixPort.pixelRadius, matrixPort.origin.y
                - matrixPort.pixelRadius, 2 * matrixPort.pixelRadius, 2
                * matrixPort.pixelRadius);

        for (int i = 0; i < 256; i++) {
            drawList.drawFront(g, i);
        }
        for (int i = 0; i < 256; i++) {
            drawList.drawTop(g, i);
        }
        // Disposes the Graphics it was handed, so the caller must not draw with it afterwards.
        g.dispose();
    }

    @Override
    public void applyFormula(ListValue v) {
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isInside(int x, int y) {
        // The test is strict: with radius 258 about (400, 300), the rim point (658, 300) counts as
        // outside.
        return (x - matrixPort.origin.x) * (x - matrixPort.origin.x)
                + (y - matrixPort.origin.y) * (y - matrixPort.origin.y) < matrixPort.pixelRadius
                        * matrixPort.pixelRadius;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void clearAll() {
        super.clearAll();
        matrixPort.scale = 1;
        matrixPort.inverseScale = 1;
        // The fresh matrix becomes the sphere's matrix too, so both fields hold one object.
        matrixPort.map = new Matrix3();
        sphere.matrix = matrixPort.map;
    }

    @Override
    public String getPortName() {
        return "SphericalPort";
    }

    @Load
    public void setScale(Complex val) {
        // The inverse is derived here; as a double division, a zero scale gives infinity.
        matrixPort.scale = val.getRealPart();
        matrixPort.inverseScale = 1 / matrixPort.scale;
    }

    @Load
    public void setInverseScal(Complex val) {
    }

    public Color darkenColor(Color c) {
        // Darkens a color by scaleStep, whose complement picks the disk shade in paintLayers.
        return ColorUtil.darken(c, scaleStep);
    }

    @Override
    protected void setupToolbarExtras(ToolBar toolbar, final Dispatcher d) {
        // The slider spans 0 to 1000 and edits scaleModel. Drags are also reported to a listener
        // that holds this port and the dispatcher.
        ValueSlider as = ComponentFactory.createValueSlider(scaleModel);
        toolbar.add(as);
        as.setMinValue(0);
        as.setMaxValue(1000);
        as.addDragListener(new SliderDragListener(this, d));
    }
}
