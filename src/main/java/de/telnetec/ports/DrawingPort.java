/*
 * Draws geometry, text, markers, images and textured surfaces onto a Graphics2D. Each Vec position
 * is first passed through the local basis and then through the canvas mapping to screen pixels.
 * Colours, widths, sizes, dash settings, alpha and interpolation come from the current DrawStyle,
 * which the setter methods fill in. Text, marker and anchored rectangle calls draw relative to a
 * text anchor set beforehand by setArcPosition, setTextAnchor or resetTextAnchor. pushState and
 * popState save and restore the style, both basis matrices and the clip together on three stacks.
 * Image and surface drawing build AffineMatrix transforms and fall back to a clipped triangle mesh
 * when a transform cannot be drawn directly.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.api.SegmentListener;
import de.telnetec.geometry.Basis;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ScreenPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.DrawUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Stack;

public class DrawingPort implements Renderer{

	/**
	 * Scratch screen points that most drawing methods overwrite. drawCircleOutline, drawDotMarker
	 * and drawRingMarker read startPt as their centre, so the caller must have mapped or set
	 * startPt just before calling them.
	 */
	protected ScreenPoint startPt = new ScreenPoint(),endPt=new ScreenPoint(),thirdPt = new ScreenPoint();
	/**
	 * Screen position of the "inside" point tested by drawCroppedSegment.
	 */
	private ScreenPoint tmpPt=new ScreenPoint();
	/**
	 * Supplies the model-to-screen mapping, the canvas size, the reference point and the darkener
	 * whose level and colours every draw call uses.
	 */
	Canvas canvas;

	/** The canvas, under the name the fill tasks use. */
	final Canvas surface;
	/**
	 * Current drawing style. reset and resetAll replace it with a fresh default, and popState
	 * replaces it with a saved copy, so holding a reference to it across those calls sees stale
	 * values.
	 */
	protected DrawStyle style = new DrawStyle();
        
        /**
         * The local coordinate system, to which all objects' local
         * basis is applied.
         */
        protected Basis basis = new Basis(null);
        

        /**
         * Returns the live basis object itself, so a caller that changes it changes how every
         * later point and line is mapped.
         */
        @Override
        public Basis getBasis(){
            return basis;
        }
        
	/**
	 * One copied style per pushState, restored by popState.
	 */
	protected Stack<DrawStyle> styleStack = new Stack<DrawStyle>();
	/**
	 * pushState adds two entries per call, forward first and then afterwards, so popState must
	 * take afterwards off first to keep the pair in order.
	 */
	protected Stack<ComplexMatrix3> basisStack = new Stack<ComplexMatrix3>();
	/**
	 * Clip in force at each pushState. It may be null, and setting it back restores an unclipped
	 * state.
	 */
	protected Stack<Shape> clipStack = new Stack<Shape>();

	/**
	 * Working copy used by mapToScreen and the line methods, so the caller's Vec is not changed by
	 * the basis transform.
	 */
	protected Vec tmpVec = new Vec(0.0, 0.0, 0.0);

	/**
	 * Both basis matrices start as the identity, so until a basis is set or multiplied, mapping
	 * equals the canvas mapping alone. canvas and surface are the same object.
	 */
	public DrawingPort(Canvas c) {
        basis.forward.set(ComplexMatrix3.ONE);
        basis.afterwards.set(ComplexMatrix3.ONE);
		canvas = c;
		surface = c;
	}

	/**
	 * The position comes from the current text anchor, not from pt: drawText is called with zero
	 * offset and left alignment, so it draws at the anchor in the anchor's rotated frame.
	 */
	@Override
	public void drawLabel(Graphics2D graphics,Vec pt,String txt){
	    drawText(graphics,txt,0,0,0);
	}

	/**
	 * Places the text at the current text anchor, with zero offset and left alignment, through
	 * drawStyledText.
	 */
	@Override
	public void drawStyledLabel(Graphics2D graphics,Vec pt,String txt,double size,boolean antiAlias, boolean lcd,String fontName){
	    drawStyledText(graphics,txt,0,0,0,antiAlias, lcd,fontName);
	}
	
	BufferedImage scratchImage = GraphicsUtil.createImage(50, 50);

	/**
	 * Draws text in the anchor frame. The frame is moved to the anchor and rotated by arcAngle,
	 * then (px, -py) is used, so a positive py moves the text up on screen.
	 */
	@Override
	public void drawText(Graphics2D graphics2D, String txt, double px, double py, int alignment){
	    double size = style.getTextSize();
	    Font font = graphics2D.getFont();
	    boolean changed = false;
	    // The font is replaced only when its size differs from the style's text size (cut to an
	    // int). The changed flag makes sure the caller's font is put back afterwards.
	    if (font.getSize2D() != size){
	        graphics2D.setFont(new Font(font.getName(), 
	                font.getStyle(), (int)size));
	        changed = true;
	    }
	    FontMetrics fm = graphics2D.getFontMetrics();
	    int txtLen = fm.stringWidth(txt);
	    int dx =0;
	    // Alignment 0 is left, 1 is centred and 2 is right. Any other value leaves dx at 0, which
	    // acts as left. Example: a string 80 px wide with alignment 1 gives dx = 40, so the text
	    // starts 40 px left of px.
	    switch(alignment){
	        case 0:
	            dx = 0;
	            break;
	        case 1:
	            dx = txtLen / 2;
	            break;
	        case 2:
	            dx = txtLen;
	            break;
	    }
	    /*Take care about basis.*/
            AffineTransform tf = applyBasisTransform(graphics2D);
            // The colour is fetched after the transform is applied. The darkener level lets the
            // style return a dimmed colour.
            graphics2D.setColor(style.getTextColor(canvas.darkener.level));
	    graphics2D.drawString(txt,(int)(px-dx),(int)(-py));
	    if (changed){
	        graphics2D.setFont(font);
	    }
	    // The transform saved by applyBasisTransform is restored last, after the font, so the
	    // Graphics2D leaves this method as it entered.
	    graphics2D.setTransform(tf);
	}


	/**
	 * Unlike drawText, no rotation is applied: the anchor is mapped to the screen and px, py are
	 * added as plain pixel offsets, with y subtracted so a positive py moves up.
	 */
	@Override
	public void drawStyledText(Graphics2D graphics,String txt,double px,double py,int alignment,boolean antiAlias, boolean lcd,String fontName){
	    mapToScreen(arcStartVec,startPt);
            graphics.setColor(style.getTextColor(canvas.darkener.level));
            DrawUtil.drawText(txt,startPt.getX()+px,startPt.getY()-py,alignment,style.getTextSize(),
                    antiAlias, lcd,fontName,graphics,true);
	}


	/**
	 * Fills an axis-aligned square of side 2*size centred on the mapped point. Example: size 3 at
	 * (100,50) fills 6 by 6 pixels starting at (97,47). Coordinates are cut to ints.
	 */
	@Override
	public void drawSquarePoint(Graphics2D graphics,Vec p){
	    mapToScreen(p,startPt);
	    double size = style.getPointSize();
	    double d= 2*size;
            graphics.setColor(style.getPointColor(canvas.darkener.level));
            graphics.fillRect((int)(startPt.getX()-size),
                    (int)(startPt.getY()-size),(int)d,(int)d);
        }


	/**
	 * A size of zero or less draws nothing. Otherwise a filled dot is drawn and then the optional
	 * outline, which reads startPt as mapped here.
	 */
	@Override
	public void drawPoint(Vec p,Graphics2D graphics){
     double size = style.getPointSize();
        if (size <= 0) return;
        mapToScreen(p,startPt);
        graphics.setColor(style.getPointColor(canvas.darkener.level));
        DrawUtil.fillDot(graphics,size,startPt);
        drawCircleOutline(graphics,size);
	}
	
	/**
	 * If the style asks for a point border, draw a circle outline
	 * around startPt. Otherwise, do nothing. 
	 * 
	 * @param graphics
	 * @param size
	 */
	protected void drawCircleOutline(Graphics2D graphics,double size){
	    // Without a point border in the style, nothing is drawn and the colour is left as the
	    // filled dot set it.
	    if (!style.hasPointBorder()) return;
            graphics.setColor(style.getPointBorderColor(canvas.darkener.level));
          java.awt.Stroke old = null;
        // Dots larger than 5 get a thicker outline: 2 px up to size 8 and 3 px above it. Example:
        // size 6 gives 2 px and size 10 gives 3 px. The stroke is saved only in this case, and
        // restored only in this case, because otherwise it is never changed.
        if (size >5)
        {
            old= graphics.getStroke();
            graphics.setStroke(
                    new java.awt.BasicStroke((size > 8 ? 3:2) ));
        }

            DrawUtil.drawDot(graphics,size,startPt);
        if (size >5)
        {
                        graphics.setStroke(old);
        }

	}

	/**
	 * Centred on startPt; mP is not read. A disc inset by 1 px on every side is filled, then six
	 * one-pixel outlines offset by up to one pixel overlap into a border about 2 px wide. Example:
	 * size 6 gives d = 12 and a 10 by 10 fill at (x-5, y-5).
	 */
	public void drawDotMarker(ScreenPoint mP, Graphics graphics,double size){
            double d= 2*size;

            graphics.setColor(style.getPointColor(canvas.darkener.level));
            graphics.fillOval((int)(startPt.getX()-size + 1),(int) (startPt.getY()-size + 1),(int)d 
                    - 2,(int) d - 2);
            graphics.setColor(style.getPointBorderColor(canvas.darkener.level));
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size),(int)d,(int)d);
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size),(int)d - 1,(int)d);
            graphics.drawOval((int)(startPt.getX()-size)+1,(int)(startPt.getY()-size),(int)d - 1,(int)d);
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size)+1,(int)d,(int)d - 1);
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size),(int)d,(int)d - 1);
            graphics.drawOval((int)(startPt.getX()-size + 1),(int)(startPt.getY()-size + 1),(int)d - 2,(int)d - 2);
	}

       

	/**
	 * Draws a ring marker around startPt with a thicker outline than
	 * the dot marker.
	 * @param mP
	 * @param graphics
	 * @param size
	 */
   	public void drawRingMarker(ScreenPoint mP, Graphics graphics,double size){
            // Like drawDotMarker but centred on startPt with a disc inset by 2 px and seven
            // outlines offset by up to two pixels, giving a wider ring.
            double d= 2*size;

            
            // The fill is d-4 wide, leaving a 2 px band inside the outer oval for the ring
            // outlines drawn next.
            graphics.setColor(style.getPointColor(canvas.darkener.level));
            graphics.fillOval((int)(startPt.getX()-size + 2),(int) (startPt.getY()-size + 2),(int)d 
                    - 4,(int) d - 4);
 
            graphics.setColor(style.getPointBorderColor(canvas.darkener.level));
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size),(int)d,(int)d);
            graphics.drawOval((int)(startPt.getX()-size)+1,(int)(startPt.getY()-size),(int)d - 2,(int)d - 2);
            graphics.drawOval((int)(startPt.getX()-size)+1,(int)(startPt.getY()-size)+2,(int)d - 2,(int)d - 2);
            graphics.drawOval((int)(startPt.getX()-size),(int)(startPt.getY()-size)+1,(int)d - 2,(int)d - 2);
            graphics.drawOval((int)(startPt.getX()-size)+2,(int)(startPt.getY()-size)+1,(int)d - 2,(int)d - 2);
            graphics.drawOval((int)(startPt.getX()-size + 1),(int)(startPt.getY()-size + 1),(int)d - 2,(int)d - 2);
            graphics.drawOval((int)(startPt.getX()-size + 2),(int)(startPt.getY()-size + 2),(int)d - 4,(int)d - 4);
        }
    
	

        /*
         * Solid rectangles.
         */
        @Override
        public void fillRectangle(double px, double py, double sx, double sy, Graphics2D graphics){
            // The rectangle is anchored at the mapped text anchor, offset by (px, -py) in screen
            // pixels. The basis affects only the anchor, not the size.
            mapToScreen(arcStartVec,startPt);
            startPt.translate(px,-py);
            graphics.setColor(style.getFillColor(canvas.darkener.level));
            // min and abs let negative sizes work: sx grows right from the corner and sy grows
            // upward. Example: anchor (100,100), sx = -20, sy = 10 fills x 80 to 100 and y 90 to
            // 100.
            graphics.fillRect((int)Math.min(startPt.getX(),startPt.getX()+sx),(int)Math.min(startPt.getY(),startPt.getY()-sy),
                    (int)Math.abs(sx),(int)Math.abs(sy));

        }
	

	@Override
	public void setDashSize(double width){
		style.setDashSize(width);
	}
	
	
	/**
	 * Zero-length pattern passed to DrawUtil when no custom dash pattern applies.
	 */
	static float[] emptyDash = new float[0];
	@Override
	public void setDashPattern(float[] dashArray){
	    style.setDashPattern(dashArray);
	}

	/**
	 * The dash style is stored as an int, so fractional parts are dropped.
	 */
	@Override
	public void setDashStyle(double style){
	    this.style.setDashStyle((int)style);
	}



	/**
	 * Same placement and negative-size handling as fillRectangle, but outlined in the line colour.
	 */
	@Override
	public void drawRectangle(double px, double py, double sx, double sy, Graphics2D graphics){
            mapToScreen(arcStartVec,startPt);
            startPt.translate(px,-py);
            graphics.setColor(style.getLineColor(canvas.darkener.level));
            graphics.drawRect((int)Math.min(startPt.getX(),startPt.getX()+sx),(int)Math.min(startPt.getY(),startPt.getY()-sy),
                    (int)Math.abs(sx),(int)Math.abs(sy));

	}
	
	/**
	 * Both end points are offsets from the same mapped anchor. endPt copies startPt before startPt
	 * is translated, so swapping these lines would offset the second point twice.
	 */
	@Override
	public void drawLineSegment(double px1, double py1, double px2, double py2, Graphics2D graphics){
        mapToScreen(arcStartVec,startPt);
        double size = style.getLineWidth();
        endPt.copyFrom(startPt);
        startPt.translate(px1,-py1);
        endPt.translate(px2,-py2);
            graphics.setColor(style.getLineColor(canvas.darkener.level));
            
            DrawUtil.drawLine(graphics,startPt,endPt,size,style.getDashSize(),style.getDashStyle(),
                    false,false,emptyDash);
            
            // With an overlay, the same line is drawn a second time in the overlay colour, with
            // DrawUtil's overlay flag set.
            if (style.hasOverlay()){
            	graphics.setColor(style.getOverlayColor(canvas.darkener.level));
            	DrawUtil.drawLine(graphics,startPt,endPt,size,style.getDashSize(),style.getDashStyle(),
                    true,false,emptyDash);
            }
	}

	/**
	 * With open set, only the two rays beyond the ends are drawn: one leads into p1 from behind
	 * and one leaves p2 forwards. The part between p1 and p2 is not drawn. Otherwise the plain
	 * segment is drawn.
	 */
	@Override
	public void drawSegment(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener segmentListener){
	    mapToScreen(p1,startPt);
	    mapToScreen(p2,endPt);
        double size = style.getLineWidth();
        graphics.setColor(style.getLineColor(canvas.darkener.level));
	    double ap1a = startPt.getX();
	    double ap2a = endPt.getX();
	    double ap1b = startPt.getY();
	    double ap2b = endPt.getY();
	    if (open){
	        double dx=ap2a-ap1a;
	        double dy=ap2b-ap1b;
	        // extent is the larger screen extent of the segment. rayScale stretches it so each ray
	        // reaches at least the larger canvas dimension. Example: dx=50, dy=10 on an 800 by 600
	        // canvas gives rayScale=16 and rays 800 px long.
	        double extent = Math.max(Math.abs(dx),Math.max(Math.abs(dy),0));
	        double rayScale = Math.max(canvas.getWidth(), canvas.getHeight()) / extent;
                DrawUtil.drawLineCoords(graphics, ap1a - dx * rayScale, ap1b - dy * rayScale, ap1a, ap1b,
                		(float) size, false,style.getDashSize(),style.getDashStyle(), false,emptyDash);
                DrawUtil.drawLineCoords(graphics, ap2a, ap2b, ap2a + dx * rayScale, ap2b + dy * rayScale,
                		(float) size, false,style.getDashSize(),style.getDashStyle(), false,emptyDash);
            // The overlay passes give the width to DrawUtil cut to an integer, whereas the main
            // pass keeps the fraction.
            if (style.hasOverlay()){
            	graphics.setColor(style.getOverlayColor(canvas.darkener.level));
	                DrawUtil.drawLineCoords(graphics, ap1a - dx * rayScale, ap1b - dy * rayScale, ap1a, ap1b,
	                		(int) size, true,style.getDashSize(),style.getDashStyle(), false,emptyDash);
	                DrawUtil.drawLineCoords(graphics, ap2a, ap2b, ap2a + dx * rayScale, ap2b + dy * rayScale,
	                		(int) size, true,style.getDashSize(),style.getDashStyle(), false,emptyDash);
	        }
	    }else{
                DrawUtil.drawLineCoords(graphics, ap1a, ap1b, ap2a, ap2b,
                		(float) size, false,style.getDashSize(),style.getDashStyle(), false,emptyDash);
            if (style.hasOverlay()){
            	graphics.setColor(style.getOverlayColor(canvas.darkener.level));
	                DrawUtil.drawLineCoords(graphics, ap1a, ap1b, ap2a, ap2b,
	                		(int) size, true,style.getDashSize(),style.getDashStyle(), false,emptyDash);
	        }
	    }
	    // The listener gets the screen end points after drawing, not the model points. A null
	    // listener is skipped.
	    if (segmentListener !=null){
	        segmentListener.segmentDrawn(startPt, endPt, open);
	    }
	}

	/**
	 * The texture is stretched along the screen segment by DrawUtil. open is not used to extend
	 * the line here; it is only passed on to the listener.
	 */
	@Override
	public void drawTexturedSegment(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener segmentListener,
			BufferedImage image, float uMaxLength, int splitType){
	    mapToScreen(p1,startPt);
	    mapToScreen(p2,endPt);
        double size = style.getLineWidth();
	    double ap1a = startPt.getX();
	    double ap2a = endPt.getX();
	    double ap1b = startPt.getY();
	    double ap2b = endPt.getY();
        DrawUtil.drawTexturedLine(graphics, ap1a , ap1b, ap2a, ap2b, 
        		(float) size, image,uMaxLength,splitType);
	    if (segmentListener !=null){
	        segmentListener.segmentDrawn(startPt, endPt, open);
	    }
	}

	/**
	 * Maps a model point to the screen: basis first, then the canvas mapping. Working on tmpVec
	 * keeps the input untouched, but the result is valid only until the next call overwrites out.
	 */
	protected void mapToScreen(Vec in,ScreenPoint out){
        tmpVec.set(in);
        basis.applyToPoint(tmpVec);
	    canvas.toScreen(tmpVec,out);
	}

    /**
     * Highlight uses the darkener's selection colour and the same ray extension as drawSegment
     * when open. The final flag passed to DrawUtil is true for every highlight call.
     */
    @Override
    public void drawSegmentHighlight(Vec p1, Vec p2, Graphics2D graphics, boolean open){
        mapToScreen(p1,startPt);
        mapToScreen(p2,endPt);
        graphics.setColor(canvas.darkener.selectionColor);
        double dx1=startPt.getX();
        double dy1=startPt.getY();
        double dx2=endPt.getX();
        double dy2=endPt.getY();
        float size = (float) style.getLineWidth();
        if (open) {
            double dx=dx2-dx1;
            double dy=dy2-dy1;
            
            // Same scaling as in drawSegment, so the highlight rays cover the drawn rays.
            double extent = Math.max(Math.abs(dx),Math.max(Math.abs(dy),0));
            double rayScale = Math.max(canvas.getWidth(), canvas.getHeight()) / extent;
            DrawUtil.drawLineCoords(graphics, dx1 - dx * rayScale, dy1 - dy * rayScale, dx1, dy1,
            		size, false,style.getDashSize(),style.getDashStyle(), true,emptyDash);
            DrawUtil.drawLineCoords(graphics, dx2, dy2, dx2 + dx * rayScale, dy2 + dy * rayScale,
            		size, false,style.getDashSize(),style.getDashStyle(), true,emptyDash);
        } else{
            DrawUtil.drawLineCoords(graphics, dx1, dy1, dx2, dy2,
            		size, true,style.getDashSize(),style.getDashStyle(), true,emptyDash);
        }
    }

	/*
	 * Anchor point and direction angle used by the text and marker
	 * drawing methods.
	 */
	private Vec arcStartVec = new Vec(0.0, 0.0, 0.0);
	/**
	 * A second point a tiny parameter step further along the arc; its screen offset from the
	 * anchor gives the text direction.
	 */
	private Vec arcNextVec = new Vec(0.0, 0.0, 0.0);
	/**
	 * Rotation in radians applied by applyBasisTransform for text, markers and anchored points.
	 * setTextAnchor sets it to 0.
	 */
	private double arcAngle;

	@Override
	public void setArcPosition(Vec p1, Vec p2, Vec third, double t){
		// The weights 1-t and t, then 0.999999-t and t+0.000001, each sum to 1, so both points lie
		// on the arc through p1, p2 and third, 1e-6 apart in parameter.
		arcStartVec.interpolate(Vec.ARC, p1, p2, third, 1.0-t,t)
           .normalize();
		arcNextVec.interpolate(Vec.ARC, p1, p2, third, 0.999999-t, t+0.000001)
           .normalize();
		mapToScreen(arcStartVec,startPt);
		mapToScreen(arcNextVec,endPt);
		// The angle points from the next point back to the start. Example: if the next point is 1
		// px to the right of the start, atan2(0, -1) gives pi, so the frame is turned half a turn.
		arcAngle = Math.atan2(startPt.y - endPt.y, startPt.x - endPt.x);
	}

	/**
	 * Nothing is drawn while the anchor is invalid. Otherwise the marker is drawn in the anchor's
	 * rotated frame and the transform is restored.
	 */
	@Override
	public void drawMarker(Graphics2D graphics, int angle, double px, double py){
		if (arcStartVec.isInvalid()) return;
		AffineTransform savedTransform = applyBasisTransform(graphics);
		DrawUtil.drawMarker(graphics, angle, px, py);
		graphics.setTransform(savedTransform);
	}

	@Override
	public void drawCircle(double px, double py, double sx, Graphics2D graphics){
        // The centre and an edge point are mapped as homogeneous points with weight 1. The radius
        // is their screen distance, so it follows the basis and zoom. Example: centre at (100,100)
        // and edge at (130,140) give a radius of 50.
        mapToScreen(new Vec(px,py,1), startPt);
        mapToScreen(new Vec(px+sx,py,1), endPt);
		graphics.setColor(style.getLineColor(canvas.darkener.level));
        double width = (endPt.getX()-startPt.getX());
        double height = (endPt.getY()-startPt.getY());
		// Unlike the segment methods, the style's own dash pattern is passed here.
		DrawUtil.drawCircle(graphics, Math.sqrt(width*width+height*height), startPt.getX(),startPt.getY(),
				((float) style.getLineWidth()),
				(float) style.getDashSize(),style.getDashStyle(), false,style.getDashPattern());
	}

	/**
	 * Same radius computation as drawCircle, filled in the line colour rather than the fill
	 * colour.
	 */
	@Override
	public void fillCircle(double px, double py, double sx, Graphics2D graphics){
        mapToScreen(new Vec(px,py,1), startPt);
        mapToScreen(new Vec(px+sx,py,1), endPt);
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        double width = (endPt.getX()-startPt.getX());
        double height = (endPt.getY()-startPt.getY());
        DrawUtil.fillCircle(graphics, Math.sqrt(width*width+height*height), startPt.getX(),startPt.getY());
	}


	/**
	 * Moves the graphics origin to the anchor point and rotates it by
	 * the anchor angle. Returns the previous transform.
	 */
	private AffineTransform applyBasisTransform(Graphics2D graphics){
        /*Take care about basis.*/
        mapToScreen(arcStartVec, startPt);
        AffineTransform savedTransform = graphics.getTransform();
        // Translating before rotating makes the rotation turn about the anchor. The transform
        // returned is the one before both steps, so setTransform undoes them.
        graphics.transform(AffineTransform.getTranslateInstance(startPt.x, startPt.y));
        graphics.transform(AffineTransform.getRotateInstance(arcAngle));
        return savedTransform;
	}

    @Override
    public void fillPolygon(Vec[] p, int len, Graphics2D graphics){
        if (len == 0) return;
        java.awt.geom.GeneralPath Path = new java.awt.geom.GeneralPath();
        // An empty polygon returns before this line. len must not exceed the array length, and
        // entries past len are ignored.
        mapToScreen(p[0],startPt);
        int i;
        Path.moveTo((float)startPt.getX(),(float)startPt.getY());
        // The loop starts again at index 0, so the path's first edge has zero length. The closed
        // outline is the same as if it started at 1.
        for (i=0; i<len; i++){
            mapToScreen(p[i],startPt);
            Path.lineTo((float)startPt.getX(),(float)startPt.getY());
        }
        Path.closePath();
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        // Fills in the line colour, not the fill colour.
        graphics.fill(Path);

    }

    @Override
    public void drawPolygon(Vec[] p, int len, Graphics2D graphics){
        if (len == 0) return;
        java.awt.geom.GeneralPath Path = new java.awt.geom.GeneralPath();
        mapToScreen(p[0],startPt);
        int i;
        Path.moveTo((float)startPt.getX(),(float)startPt.getY());
        for (i=0; i<len; i++){
            mapToScreen(p[i],startPt);
            Path.lineTo((float)startPt.getX(),(float)startPt.getY());
        }
        Path.closePath();
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        java.awt.Stroke old = graphics.getStroke();
        // Round caps and joins at the style's line width. The previous stroke is put back straight
        // after drawing.
        graphics.setStroke(new java.awt.BasicStroke((float) style.getLineWidth(),java.awt.BasicStroke.CAP_ROUND,java.awt.BasicStroke.JOIN_ROUND));
		 graphics.draw(Path);
		 graphics.setStroke(old);
    }

    /**
     * The shape is given in local model coordinates. The images of (0,0), (1,0) and (0,1) define
     * an affine map from those coordinates to the screen, so curves in the shape are drawn exactly
     * under that map.
     */
    @Override
    public void drawShape(Shape shape, Graphics2D graphics){
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        
        mapToScreen(new Vec(0,0,1),startPt);
        mapToScreen(new Vec(1,0,1),endPt);
        mapToScreen(new Vec(0,1,1),thirdPt);
        AffineTransform old = graphics.getTransform();
        AffineTransform tf = new AffineTransform(endPt.getX()-startPt.getX(), endPt.getY()-startPt.getY(),
                thirdPt.getX()-startPt.getX(), thirdPt.getY()-startPt.getY(),
                startPt.getX(),startPt.getY());
        // The map is appended to a copy of the current transform, so any transform already on the
        // Graphics2D still applies.
        AffineTransform tmp2 = (AffineTransform) old.clone();
        tmp2.concatenate(tf);
        graphics.setTransform(tmp2);
        
        /*
         * Compute thickness of dash lines in inner coordinates:
         */
        double len = Math.sqrt((endPt.getX()-startPt.getX())*(endPt.getX()-startPt.getX())
                +(endPt.getY()-startPt.getY())*(endPt.getY()-startPt.getY()));
        double lineWidth =  style.getLineWidth();
        // The stroke is set in shape units, so the pixel width is divided by the screen length of
        // one unit. Example: a 2 px line with len = 50 becomes 0.04 units, which scales back to 2
        // px.
        float thickness = (float) lineWidth/((float) len);
        float dashSize = (float) style.getDashSize();
        float[] dashArray = style.getDashPattern();
        int style = this.style.getDashStyle();
        // A dashed style or a custom pattern with a dash size of 0 falls back to 5, so the repeat
        // count below is not divided by zero.
        if ((style!=0 || dashArray.length>0) & dashSize==0){
        	dashSize = 5;
        }
        /*
         * Dash lengths are divided by len, so that they are given in
         * the shape's own coordinates.
         */
        float dashProj = 300;
        float[] dashArrayProj = new float[]{};
        float s= 0;
        if (style>0 || dashArray.length>0){
        	// The dash style indexes DrawUtil's built-in patterns. A non-empty custom pattern
        	// replaces the built-in one.
        	float[] patternArray = DrawUtil.DASH_PATTERNS[style];
        	if (dashArray.length > 0){
        		patternArray = dashArray;
        	}
        	dashArrayProj = new float[patternArray.length];
	        float maxSize = 0;
	        for(int i = 0;i<patternArray.length;i++){
	        		maxSize += patternArray[i];
	        }
	        // The pattern repeats fittedRepeats times within 300 units, with at least 3 repeats, so
	        // one period never exceeds 100 screen pixels. Example: pattern sum 10, dashSize 5,
	        // lineWidth 1 (factor 1.5), len 50 gives 300/750 = 0, clamped to 3. Then s = 10, and
	        // every entry is scaled by 10/50.
	        int fittedRepeats = (int) (dashProj / (maxSize * (float) (len * 0.2 * dashSize * (lineWidth < 2 ? 1.5 : thickness))));
	        int repeats = fittedRepeats;
	        if (repeats < 3){
	            repeats = 3;
	        }
	        // s scales the pattern so that the chosen number of repeats fills exactly 300 units.
	        // It can fall below 0 only for a pattern with a negative sum.
	        s = dashProj / (maxSize * repeats);
	        if (s<0){
	            s = 1;
	        }
	        for(int i = 0;i<patternArray.length;i++){
	        		// Dividing by len turns screen-sized dash lengths into shape units, matching
	        		// the thickness conversion above.
	        		dashArrayProj[i] = patternArray[i] * s / (float) len;
	        }
        }
        Stroke lineStroke;
        // Style 0 or below with no custom pattern gives a solid stroke, so the dash array computed
        // above is not used.
        if (style<=0 && dashArray.length<=0){
	        lineStroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }else{
	        lineStroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, dashArrayProj, 0);
        }
        // The stroke is restored before the transform, so the Graphics2D ends as it started.
        Stroke old2 = graphics.getStroke();
        graphics.setStroke(lineStroke);
        graphics.setColor(this.style.getLineColor(canvas.darkener.level));
        graphics.draw(shape);
        graphics.setStroke(old2);
        graphics.setTransform(old);

    }
    
    
    /**
     * Uses the same three-point affine map as drawShape and fills in the line colour. The
     * transform is restored afterwards.
     */
    @Override
    public void fillShape(Shape shape, Graphics2D graphics){
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        mapToScreen(new Vec(0,0,1),startPt);
        mapToScreen(new Vec(1,0,1),endPt);
        mapToScreen(new Vec(0,1,1),thirdPt);
        AffineTransform old = graphics.getTransform();
        AffineTransform tf = new AffineTransform(endPt.getX()-startPt.getX(), endPt.getY()-startPt.getY(),
                thirdPt.getX()-startPt.getX(), thirdPt.getY()-startPt.getY(),
                startPt.getX(),startPt.getY());
        AffineTransform tmp2 = (AffineTransform) old.clone();
        tmp2.concatenate(tf);
        graphics.setTransform(tmp2);
        graphics.fill(shape);
        graphics.setTransform(old);
    }

    /**
     * Combines the shape with the current clip according to clipMode.
     */
    @Override
    public void clipShape(Shape shape, Graphics2D graphics, int clipMode){
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        // The same three-point map as drawShape. Here the shape is transformed into the current
        // user space itself, and the Graphics2D transform is left unchanged.
        mapToScreen(new Vec(0,0,1),startPt);
        mapToScreen(new Vec(1,0,1),endPt);
        mapToScreen(new Vec(0,1,1),thirdPt);
        AffineTransform old = graphics.getTransform();
        AffineTransform tf = new AffineTransform(endPt.getX()-startPt.getX(), endPt.getY()-startPt.getY(),
                thirdPt.getX()-startPt.getX(), thirdPt.getY()-startPt.getY(),
                startPt.getX(),startPt.getY());
        AffineTransform tmp2 = (AffineTransform) old.clone();
        tmp2.concatenate(tf);
        // The shape is mapped into the current user space, so every clip mode works in the
        // same space as the canvas.
        applyClip(graphics, clipMode, tf.createTransformedShape(shape));
    }
    
    /**
     * Builds the polygon path as fillPolygon does and hands it to applyClip. An empty polygon
     * leaves the clip unchanged.
     */
    @Override
    public void clipPolygon(Vec[] p, int len, Graphics2D graphics, int clipMode){
        if (len == 0) return;
        java.awt.geom.GeneralPath Path = new java.awt.geom.GeneralPath();
        mapToScreen(p[0],startPt);
        int i;
        Path.moveTo((float)startPt.getX(),(float)startPt.getY());
        for (i=0; i<len; i++){
            mapToScreen(p[i],startPt);
            Path.lineTo((float)startPt.getX(),(float)startPt.getY());
        }
        Path.closePath();
        applyClip(graphics, clipMode, Path);
    }
    
    /*
     * 0: set, 1: intersect, 2: union, 3: subtract, 4: everything outside the shape.
     */
    private void applyClip(Graphics2D graphics, int clipMode, Shape clipShape) {
    	// Any clipMode other than 0 to 4 leaves the clip unchanged.
    	switch (clipMode){
    	case 0:
            graphics.setClip(clipShape);
    		break;
    	case 1: 
    		graphics.clip(clipShape);
    		break;
    	case 2: 
    		// With no clip, the drawable area is already unbounded, so a union cannot enlarge it
    		// and the clip is left as it is.
    		if (graphics.getClip() == null) break;
    		Area shapeArea = new Area(clipShape);
			Area oldClip = new Area(graphics.getClip());
			oldClip.add(shapeArea);
			graphics.setClip(oldClip);
    		break;
    	case 3: 
    		// Subtracting from no clip starts from the whole canvas. Example: on an 800 by 600
    		// canvas the new clip is that rectangle minus the shape.
    		shapeArea = new Area(clipShape);
			oldClip = new Area(graphics.getClip() != null ? graphics.getClip()
					: new Rectangle2D.Float(0,0,canvas.getWidth(),canvas.getHeight()));
			oldClip.subtract(shapeArea);
			graphics.setClip(oldClip);
			break;
    	case 4: 
    		shapeArea = new Area(clipShape);
			// Mode 4 ignores the current clip and always starts from the full canvas rectangle.
			oldClip = new Area(new Rectangle2D.Float(0,0,canvas.getWidth(),canvas.getHeight()));
			oldClip.subtract(shapeArea);
			graphics.setClip(oldClip);
			break;
        }
    }


    /**
     * Far end points of the two rays that drawCroppedSegment draws.
     */
    private ScreenPoint lineStartPt = new ScreenPoint(),
    	lineEndPt = new ScreenPoint();
    /**
     * If the third point lies outside the segment's range in both
     * coordinates, the parts beyond the end points are drawn, cut off at
     * the normal lines through the end points.
     */
    @Override
    public void drawCroppedSegment(Vec p1, Vec p2, Vec inside, Graphics2D graphics){
        mapToScreen(p1,startPt);
        mapToScreen(p2,endPt);
        mapToScreen(inside,tmpPt);
        double size = style.getLineWidth();
        boolean outside= false;
        // (a - t)(t - b) > -1e-9 holds when t lies between a and b, with a small tolerance. The
        // point counts as outside only when it is between the ends in neither x nor y. Example:
        // ends at x = 0 and x = 10 with the point at x = 15 gives (0-15)(15-10) = -75, so it is
        // not between.
        if (! ((startPt.getX()-tmpPt.getX())*(tmpPt.getX()-endPt.getX())
                >-1e-9) && ! ((startPt.getY()-tmpPt.getY())*(tmpPt.getY()-endPt.getY())
                >-1e-9)) outside=true;
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        if (outside){
            // (ny, -nx) works out to the negated segment direction. So lineStartPt lies 2000 px
            // before startPt and lineEndPt 2000 px beyond endPt, on the segment's own line.
            // Example: start (0,0) and end (10,0) give (-2000,0) and (2010,0).
            double nx=endPt.getY()-startPt.getY();
            double ny=-(endPt.getX()-startPt.getX());
            double len= Math.sqrt(nx*nx+ny*ny);
            lineStartPt.setLocation(startPt.getX()+ny/len*2000, startPt.getY()-nx/len*2000);
            lineEndPt.setLocation(endPt.getX()-ny/len*2000, endPt.getY()+nx/len*2000);
            DrawUtil.drawLine(graphics,startPt,lineStartPt,size,style.getDashSize(),style.getDashStyle(),
                    false,false,style.getDashPattern());
            DrawUtil.drawLine(graphics,lineEndPt,endPt,size,style.getDashSize(),style.getDashStyle(),
                    false,false,style.getDashPattern());
        }else{
            DrawUtil.drawLine(graphics,startPt,endPt,size,style.getDashSize(),style.getDashStyle(),
                    false,false,style.getDashPattern());
        }
    }

    /**
     * Static, so every DrawingPort instance shares this one working vector.
     */
    protected static Vec scratchVec = new Vec(0,0,0);
    private static java.awt.Point scratchPoint = new java.awt.Point();
    /**
     * End points found by computeEndpoints. pointsValid is true only when every projection there
     * reported success.
     */
    ScreenPoint pointN = new ScreenPoint();
    ScreenPoint pointO = new ScreenPoint();
    boolean pointsValid;
	/**
	 * Computes the screen end points of a line by intersecting it with
	 * the edges of the view.
	 * @param p1
	 */
	public void computeEndpoints(Vec p1){
		pointsValid = true;
		// Assumes a EuclideanPort canvas; drawLine and drawLineHighlight check this before
		// calling.
		EuclideanPort canvas = (EuclideanPort) this.canvas;
        // The cross product of two homogeneous lines is their intersection point. Steep lines are
        // cut with the top and bottom edges, and the rest with the left and right edges, so the
        // crossing points fall on the view edges the line actually reaches.
        if (p1.isSteep()){
        	scratchVec.cross(canvas.edgeTop, p1);
            canvas.viewTransform.project(scratchVec,pointN);
            pointsValid = pointsValid&& canvas.viewTransform.project(scratchVec,pointN);
            scratchVec.cross(canvas.edgeBottom, p1);
            canvas.viewTransform.project(scratchVec,pointO);
            pointsValid = pointsValid&& canvas.viewTransform.project(scratchVec,pointO);
        }else{
            scratchVec.cross(canvas.edgeLeft, p1);
            canvas.viewTransform.project(scratchVec,pointN);
            pointsValid = pointsValid&& canvas.viewTransform.project(scratchVec,pointN);
            scratchVec.cross(canvas.edgeRight, p1);
            canvas.viewTransform.project(scratchVec,pointO);
            pointsValid = pointsValid&& canvas.viewTransform.project(scratchVec,pointO);
        }
	}
	/**
	 * Parameter plane is transformed by the local basis of this.
	 * @param graphics
	 * @param plane
	 * @param listener
	 */
	@Override
	public void drawLine(Graphics2D graphics, Vec plane, SegmentListener listener){
		tmpVec.set(plane);
		/*
		 * Apply the local basis to the plane vector.
		 */
		basis.applyToLine(tmpVec);
        double size = style.getLineWidth();
		// Only a EuclideanPort canvas is supported. Other canvases draw nothing, and the listener
		// is not called.
		if(! (canvas instanceof EuclideanPort)) return;
		// The check uses the untransformed plane, so a line that becomes the line at infinity only
		// after the basis is applied still passes this test.
		if (plane.isSame(Vec.INFINITY_LINE)) return;
		computeEndpoints(tmpVec);
		// Unlike drawSegment, the listener is told about the end points before the line is drawn.
		if (listener != null){
			listener.segmentDrawn(pointN, pointO, false);
		}
        graphics.setColor(style.getLineColor(canvas.darkener.level));
            DrawUtil.drawLine(graphics,pointN, pointO, size,style.getDashSize(),style.getDashStyle(),
                    false,false,style.getDashPattern());
        if (style.hasOverlay()){
        	graphics.setColor(style.getOverlayColor(canvas.darkener.level));
        	DrawUtil.drawLine(graphics,pointN, pointO, size,style.getDashSize(),style.getDashStyle(),
                true,false,style.getDashPattern());
        }
	}
	/**
	 * Parameter plane is transformed by the local basis of this.
	 * @param plane
	 * @param graphics
	 */
	@Override
	public void drawLineHighlight(Vec plane, Graphics2D graphics){
		// Same steps as drawLine, but drawn once in the selection colour with DrawUtil's highlight
		// flag set, with no overlay and no listener.
		tmpVec.set(plane);
		/*
		 * Apply the local basis to the plane vector.
		 */
		basis.applyToLine(tmpVec);
        double size = style.getLineWidth();
		if(! (canvas instanceof EuclideanPort)) return;
		if (plane.isSame(Vec.INFINITY_LINE)) return;
		computeEndpoints(tmpVec);
        graphics.setColor(canvas.darkener.selectionColor);
        DrawUtil.drawLine(graphics, pointN, pointO, size,style.getDashSize(),style.getDashStyle(),
                false,true,style.getDashPattern());
	}

	@Override
	public void setLineWidth(double width){
		// Widths below 1 are raised to 1. Example: 0.5 becomes 1.
		if (width<1)
			width=1;

		style.setLineWidth(width);
	}

	@Override
	public void setTextSize(double length){
		// Text size is clamped to the range 0 to 3000.
		if (length<0)
			length=0;
		if (length>3000)
			length=3000;
		style.setTextSize(length);
	}

	@Override
	public void setPointSize(double size){
		// Point size is clamped to the range 0 to 30.
		if (size<0)
			size=0;
		if (size>30)
			size=30;
		style.setPointSize(size);

	}


	@Override
	public void setInterpolation(double style){
		// Read by the image methods: 1 selects bicubic and 2 nearest-neighbour interpolation.
		// Other values leave the current hint.
		this.style.setInterpolation((int)style);
	}

	@Override
	public void setAlpha(double d){
		// Alpha is clamped to the range 0 to 1 before it is used in AlphaComposite.
		if (d<0)
			d=0;
		if (d>1.0)
			d=1.0;
		style.setAlpha(d);
	}


	@Override
	public void setPointBorder(boolean opaque){
		style.setPointBorder(opaque);
	}
	
	@Override
	public void setOverlay(boolean transparent){
		style.setOverlay(transparent);
	}


	@Override
	public void setLineColor(Vec col){
	    // Components in 0..1 are scaled to 255, cut to an int and then clamped. Example: 0.5 gives
	    // 127, 1.2 gives 306 and becomes 255, and -0.1 gives -25 and becomes 0.
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setLineColor(ColorUtil.fromRgb(r, g,b));
	}
	
	@Override
	public void setOverlayColor(Vec col){
	    // Same conversion and clamping as setLineColor.
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setOverlayColor(ColorUtil.fromRgb(r, g,b));
	}

	@Override
	public void setPointColor(Vec col){
	    // Same conversion and clamping as setLineColor.
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setPointColor(ColorUtil.fromRgb(r, g,b));
	}

	@Override
	public void setFillColor(Vec col){
	    // Same conversion and clamping as setLineColor.
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setFillColor(ColorUtil.fromRgb(r, g,b));
	}

	@Override
	public void setTextColor(Vec col){
	    // Same conversion and clamping as setLineColor.
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setTextColor(ColorUtil.fromRgb(r, g,b));
	}

    /** 
     * Does nothing.
     * @param r
     */
    public void applyBasis(Basis r){
    }
    
	@Override
	public void multiplyBasis(ComplexMatrix3 forward, ComplexMatrix3 afterwards) {
		// The new forward matrix is multiplied on the right of the old one, and afterwards on the
		// left, so repeated calls build on the existing basis instead of replacing it.
		basis.forward.multiply(forward);
		basis.afterwards.premultiply(afterwards);
	}

	@Override
	public void setBasis(ComplexMatrix3 forward, ComplexMatrix3 afterwards) {
		// Replaces both basis matrices, discarding what earlier multiplyBasis calls built up.
		basis.forward.set(forward);
		basis.afterwards.set(afterwards);
	}

	public void resetBasis() {
		// Back to identity matrices, so mapping equals the canvas mapping alone.
		basis.forward.set(ComplexMatrix3.ONE);
		basis.afterwards.set(ComplexMatrix3.ONE);
	}

	@Override
	public void reset(Graphics2D graphics) {
		// Resets basis and style but keeps the saved states, so a later popState can still restore
		// them.
		resetBasis();
		style = new DrawStyle();
	}

	@Override
	public void resetAll(Graphics2D graphics) {
	    // Empties all three stacks, then resets basis and style, so later popState calls change
	    // nothing until a new pushState.
	    basisStack.removeAllElements();
		styleStack.removeAllElements();
		clipStack.removeAllElements();
		resetBasis();
		style = new DrawStyle();
	}

	@Override
	public void pushState(Graphics2D graphics) {
		// The style is copied, so setters called after the push do not change the saved entry.
		DrawStyle style = this.style.copy();
		styleStack.push(style);
		// Copies of both basis matrices are pushed, forward first, so popState must take
		// afterwards off first.
		ComplexMatrix3 bcopy = (ComplexMatrix3)basis.forward.copy(), 
			ccopy = (ComplexMatrix3)basis.afterwards.copy();
		basisStack.push(bcopy);
		basisStack.push(ccopy);
        // The clip is pushed as well, so a push/pop pair also undoes clipShape and clipPolygon
        // calls made in between.
        clipStack.push(graphics.getClip());
	}

	@Override
	public void popState(Graphics2D graphics) {
		// Each stack is checked on its own, so popping with nothing saved leaves that part of the
		// state unchanged instead of throwing.
		if (!styleStack.isEmpty())
			this.style = styleStack.pop();
		if (!basisStack.isEmpty()){
		    // The popped copies become the basis matrices themselves, replacing the objects that
		    // were there.
		    basis.afterwards = basisStack.pop();
		    basis.forward = basisStack.pop();
		}
		if (!clipStack.isEmpty())
		    graphics.setClip(clipStack.pop());
	}

	/**
	 * Same conversion and clamping as setLineColor.
	 */
	@Override
	public void setPointBorderColor(Vec col) {
	    int r = (int)(col.x*255);
	    int g = (int)(col.y*255);
	    int b = (int)(col.z*255);
	    r = Math.min(Math.max(r,0),255);
	    g = Math.min(Math.max(g,0),255);
	    b = Math.min(Math.max(b,0),255);
	    style.setPointBorderColor(ColorUtil.fromRgb(r, g,b));
	}

	/**
	 * Draws a filled dot 3 px larger than the point size in the selection colour. It is meant to
	 * go under the point, which is drawn afterwards.
	 */
	@Override
	public void drawPointSelection(Vec p, Graphics2D graphics) {
		mapToScreen(p,startPt);
            graphics.setColor(canvas.darkener.selectionColor);
            DrawUtil.fillDot(graphics, style.getPointSize() + 3, startPt);
	}

	/**
	 * Draws an outline 2 px larger than the point size in the highlight colour.
	 */
	@Override
	public void drawPointHighlight(Vec p, Graphics2D graphics) {
			mapToScreen(p,startPt);
            graphics.setColor(canvas.darkener.highlightColor);
            DrawUtil.drawDot(graphics, style.getPointSize() + 2, startPt);
    }


	/**
	 * The corners are converted with coordsToPixel and the local basis is not applied. The image
	 * is stretched between the two pixel corners.
	 */
	public void drawImageAt(BufferedImage image, double x, double y, double sizeX, double sizeY, Graphics graphics) {
		Point screen1 = new Point();
		canvas.coordsToPixel(x, y, 1, screen1);
		Point screen2 = new Point();
		canvas.coordsToPixel(x+sizeX, y+sizeY, 1, screen2);
		graphics.drawImage(image, screen1.x, screen1.y, screen2.x-screen1.x, screen2.y-screen1.y, null);
	}

	/**
	 * Draws a progressively filled image over a pixel box. A start vector equal to Vec.UNSET
	 * selects the whole canvas. Otherwise the box spans the two mapped points, clamped to the
	 * canvas.
	 */
	@Override
	public ProgressiveFillTask renderRegion(Vec startIn3d, Vec endIn3d, 
            RenderParams vectors,
            int maxThreads, 
            int threadIndex, Graphics2D graphics, ProgressiveFillTask task){
        int startX, endX, startY, endY;
        if (startIn3d.matches(Vec.UNSET)){
        	startX = 0;
        	startY = 0;
        	endX = canvas.getWidth();
        	endY = canvas.getHeight();
        }else{
            java.awt.Point pointStart = new java.awt.Point();
            canvas.toPixel(startIn3d,pointStart);
            java.awt.Point pointEnd=new java.awt.Point();
            canvas.toPixel(endIn3d,pointEnd);
            // Example: points mapping to (900,-20) and (100,300) on an 800 by 600 canvas give x
            // from 100 to 800 and y from 0 to 300.
            startX = Math.max(Math.min(pointStart.x,pointEnd.x),0);
            endX = Math.min(Math.max(pointStart.x,pointEnd.x), canvas.getWidth());
            startY = Math.max(Math.min(pointStart.y, pointEnd.y),0);
            endY = Math.min(Math.max(pointStart.y, pointEnd.y), canvas.getHeight());
        }
        ProgressiveFillTask ft; 
        // Without a task, one is created and rendered once. It is then scheduled to run again
        // after 10 units unless threadIndex equals maxThreads. A task passed in is only drawn
        // again, not re-rendered.
        if (task == null){
	        ft = new ProgressiveFillTask(this, startX, endX, 
	        		startY, endY, vectors, maxThreads, threadIndex);
	        ft.render();
	        if (!(maxThreads == threadIndex)){
	        	Application.scheduler.schedule(ft, 10L);
	        }
        }else{
            ft = task;
        }
        // The task's image is stretched to fill the box, whatever its own resolution.
        graphics.drawImage(ft.image, startX, startY, endX - startX, endY - startY, null);
        return ft;
	}

	/**
	 * Same task handling as renderRegion over the whole canvas. Returns null and draws nothing
	 * unless the canvas is a EuclideanPort.
	 */
	public ProgressiveFillTask drawFullImage(RenderParams vectors,
			int maxThreads, 
			int threadIndex, Graphics2D graphics, ProgressiveFillTask task) {
		if (canvas instanceof EuclideanPort){
			int startX = 0;
			int endX = canvas.getWidth();
			int startY = 0;
			int endY = canvas.getHeight();
	        ProgressiveFillTask ft; 
	        if (task == null){
	        	ft = new ProgressiveFillTask(this, startX, endX, 
	        			startY, endY, vectors, maxThreads, threadIndex);
	        	ft.render();
	        	if (!(maxThreads == threadIndex)){
	        		Application.scheduler.schedule(ft, 10L);
	        	}
	        }else{
	            ft = task;
	        }
	        graphics.drawImage(ft.image, startX, startY, endX - startX, endY - startY, null);
	        return ft;
		}
		return null;
	}

	@Override
	public void resetTextAnchor(double dist) {
		// Moves the anchor to the canvas reference point and keeps the current arcAngle.
		arcStartVec.set(canvas.getReferencePoint());
	}

        /**
         * The list is read in pairs (start, end), since the loop advances i a second time in its
         * body. An odd number of entries makes the last get throw IndexOutOfBoundsException.
         */
        @Override
        public void drawSegments(Graphics2D graphics, ArrayList<Vec> pointList) {
            ScreenPoint apoint = new ScreenPoint();
            float thickness = (float) style.getLineWidth();
            float dashSize = (float) style.getDashSize();
            float[] dashArray = style.getDashPattern();
            int style = this.style.getDashStyle();
            if ((style!=0 || dashArray.length>0) & dashSize==0){
                    dashSize = 5;
            }
            float dashProj = 300;
            float[] dashArrayProj = new float[]{};
            float s= 0;
            if (style>0 || dashArray.length>0){
                    float[] patternArray = DrawUtil.DASH_PATTERNS[style];
                    if (dashArray.length > 0){
                            patternArray = dashArray;
                    }
                    dashArrayProj = new float[patternArray.length];
                    float maxSize = 0;
                    for(int i = 0;i<patternArray.length;i++){
                            maxSize += patternArray[i];
                    }
                    // Same repeat rule as drawShape, but without the len factor, because this path
                    // is drawn directly in screen pixels. Example: pattern sum 10, dash size 5 and
                    // width 1 give 300 / (10 * 1.5) = 20 repeats, so s = 1.5.
                    int fittedRepeats = (int) (dashProj / (maxSize * (float) (0.2 * dashSize * (thickness<2 ? 1.5 : thickness))));
                    int repeats = fittedRepeats;
                    if (repeats < 3){
                        repeats = 3;
                    }
                    s = dashProj / (maxSize * repeats);
                    if (s<0){
                        s = 1;
                    }
                    for (int i = 0; i < patternArray.length; i++) {
                        // Entries are used in pixels, so there is no division by a unit length as
                        // in drawShape.
                        dashArrayProj[i] = patternArray[i] * s;
                    }
            }
            Stroke stroke;
            if (style <= 0 && dashArray.length <= 0) {
                stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, 
                        BasicStroke.JOIN_ROUND);
            } else {
                stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND, 0, dashArrayProj, 0);
            }
            GeneralPath gp = new GeneralPath();
            for (int i = 0; i < pointList.size() ; i++) {
                Vec apstart = pointList.get(i);
                i++;
                Vec apend = pointList.get(i);
                mapToScreen(apstart, apoint);
                double lastX = apoint.x, lastY = apoint.y;
                // A new subpath starts only when a pair's start lies more than 1 px from the
                // path's current point. Pairs that continue each other become one joined polyline
                // drawn with a single stroke.
                Point2D lastPoint = gp.getCurrentPoint();
                if (lastPoint == null || lastPoint.distanceSq(lastX, 
                        lastY) > 1) {
                    gp.moveTo((float)lastX, (float)lastY);
                }
                mapToScreen(apend, apoint);
                gp.lineTo((float) apoint.x, (float) apoint.y);
            }
            // The whole path is drawn once, then the caller's stroke is restored.
            Stroke ostroke = graphics.getStroke();
            graphics.setStroke(stroke);
            graphics.setColor(this.style.getLineColor(canvas.darkener.level));
            graphics.draw(gp);
            graphics.setStroke(ostroke);

        }



    /**
     * Draws a texture placed at a model position. Only a EuclideanPort canvas is supported, since
     * computePositionTransform casts to it.
     */
    @Override
    public void drawPositionedImage(BufferedImage texture, Vec position, 
            Graphics2D graphics, AffineMatrix matrix) {
        if (! (canvas instanceof EuclideanPort))return;
        Composite save = graphics.getComposite();
        // Alpha from the style is applied through a SRC_OVER composite, which is restored at the
        // end.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) style.getAlpha()));
        AffineMatrix affineMatrix = computePositionTransform(position, matrix);
        // Transforms that AffineMatrix reports as affine are drawn by Java2D in one call. Others
        // go through the triangle mesh in drawTiledImage.
        if (affineMatrix.isAffine() ){
            if (style.getInterpolation() ==1)
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            if (style.getInterpolation() ==2)
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics.drawImage(texture, affineMatrix.toAffineTransform()
                    , null);
            // Afterwards the interpolation hint is set to nearest neighbour, whatever it was
            // before this call.
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }else{
        	drawTiledImage(texture, graphics,affineMatrix);
        }
        graphics.setComposite(save);
    }

    @Override
    public AffineMatrix computePositionTransform(Vec position, AffineMatrix transform) {
        ScreenPoint mapped = new ScreenPoint();
        canvas.toScreen(position, mapped);

        double oX = ((EuclideanPort) canvas).viewTransform.origin.getX();
        double oY = ((EuclideanPort) canvas).viewTransform.origin.getY();
        double zoom = ((EuclideanPort) canvas).viewTransform.scale;
        ComplexMatrix3 forward = basis.forward;
        // The inverse of the basis forward matrix is wrapped between the view origin and zoom
        // steps and their reverses, so it acts in model units around the view origin rather than
        // in pixels.
        AffineMatrix inverseBasis = new AffineMatrix(forward).inverse();
        AffineMatrix afm = new AffineMatrix(1,0,0,0,1,0,0,0,1);
        afm.translate(oX, oY);
        afm.scaleUniform(zoom);
        afm.concatenate(inverseBasis);
        afm.scaleUniform(1.0/zoom);
        afm.translate(-oX, -oY);

        // The image is then moved to the position's screen point and scaled by the canvas scale at
        // that position, before the caller's local transform is added.
        afm.translate(mapped.x, mapped.y);
        afm.scale(canvas.getScaleX(position),canvas.getScaleY(position));
        // The local transformation
        afm.concatenate(transform);
        
        return afm;
    }

	@Override
	public void drawTransformedImage(BufferedImage texture, Graphics2D graphics, AffineMatrix matrix) {
        if (! (canvas instanceof EuclideanPort))return;
        Composite save = graphics.getComposite();
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) style.getAlpha()));
        AffineMatrix affineMatrix = computeTextureTransform(texture, matrix);
        if (affineMatrix.isAffine() ){
            if (style.getInterpolation() ==1)
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            if (style.getInterpolation() ==2)
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            graphics.drawImage(texture,affineMatrix.toAffineTransform()
                    , null);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }else{
        	drawTiledImage(texture, graphics,affineMatrix);
        }
        graphics.setComposite(save);
	}

    @Override
    public AffineMatrix computeTextureTransform(BufferedImage texture, AffineMatrix transform) {
        ScreenPoint mapped = new ScreenPoint();

        double oX = ((EuclideanPort) canvas).viewTransform.origin.getX();
        double oY = ((EuclideanPort) canvas).viewTransform.origin.getY();
        double zoom = ((EuclideanPort) canvas).viewTransform.scale;
        ComplexMatrix3 forward = basis.forward;
        // Same basis step as computePositionTransform, so both image methods respond to the basis
        // in the same way.
        AffineMatrix inverseBasis = new AffineMatrix(forward).inverse();
        AffineMatrix afm = new AffineMatrix(1,0,0,0,1,0,0,0,1);
        afm.translate(oX, oY);
        afm.scaleUniform(zoom);
        afm.concatenate(inverseBasis);
        afm.scaleUniform(1.0/zoom);
        afm.translate(-oX, -oY);

        // Map zero to mapped.
        canvas.toScreen(new Vec(0,0,1), mapped);
        // Unlike computePositionTransform, the texture is anchored at the model origin and scaled
        // by the uniform zoom, not by the canvas scale at a point.
        afm.translate(mapped.x, mapped.y);
        afm.scale(zoom, zoom);
        afm.concatenate(transform);
        // Finally, transform 0..width,0..height to 0..1, 0..1.
        afm.scale(1.0/texture.getWidth(), 1.0/texture.getHeight());
        afm.translate(0,-texture.getHeight());
        
        return afm;
    }

	
	/**
	 * Draws the texture as a triangle mesh when the transform cannot be
	 * rendered directly. Always returns false.
	 *  
	 * @param texture
	 * @param graphics
	 * @param origAffineMatrix
	 */
	private boolean drawTiledImage(BufferedImage texture, Graphics2D graphics, AffineMatrix origAffineMatrix) {
		AffineMatrix affineMatrix = origAffineMatrix.inverse();
		// Draws the inverted matrix as a surface with 15 tiles per side. write is false, so no
		// basis or view offset is added to the evaluated points.
		drawTriangleMesh(texture, graphics, new MatrixSurface(this, affineMatrix), 15, false);
		return false;
	}

	/**
	 * Draws the parameter grid of the surface: countV lines of constant v
	 * and countU lines of constant u, each split into dU resp. dV pieces.
	 */
	private void drawGridMesh(BufferedImage texture, Graphics2D graphics, ParametricSurface source,
			int countU, int countV, int dU, int dV, boolean write){
        graphics.setColor(style.getLineColor(canvas.darkener.level));
        style.getAlpha();
        double border = style.getLineWidth();
        // Piece counts below 1 are raised to 1 so the sub-steps stay finite.
        if (dU<1) dU = 1;
        if (dV<1) dV=1;
        GeneralPath gp = new GeneralPath();
        // Surface parameters run from 0 to 1. Example: countV = 4 gives v lines at 0, 0.25, 0.5,
        // 0.75 and 1.
        double stepV = 1.0/countV, stepU=1.0/countU;
        double subStepV = stepV/dV, subStepU = stepU/dU;
        double dX=0, dY=0;
        double scale = 1;
        // With write, points are scaled by the view zoom and moved by the view origin. Otherwise
        // the surface values are used as pixels.
        if (write){
	        dX = ((EuclideanPort)canvas).viewTransform.origin.getX();
	        dY = ((EuclideanPort)canvas).viewTransform.origin.getY();
	        scale = ((EuclideanPort)canvas).viewTransform.scale;
        }
	    ComplexMatrix3 forward = basis.forward;
        Stroke dash = new BasicStroke((float) border, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        
        Stroke s1 = graphics.getStroke();
        graphics.setStroke(dash);
        // The upper bound 1 + stepV - 1e-7 makes sure the v = 1 line is drawn despite rounding
        // when the step is added up.
        for (double v = 0; v < 1.0+stepV-1e-7; v+= stepV){
        	Vec v1 = source.evaluate(0,v,1);
        	v1.transform(forward);
        	gp.reset();
        	// Each point is made inhomogeneous by dividing x and y by z before scaling and
        	// offsetting.
        	gp.moveTo((float) (v1.x/v1.z*scale + dX), (float)(v1.y/v1.z*scale+dY));
        	// Walks u from 0 to 1 in dU pieces per grid cell, adding one path vertex per piece.
        	for (double u=0; u<0.9999999; u+= subStepU){
        		Vec v2 = source.evaluate(u+subStepU,v,1);
        		v2.transform(forward);
        		gp.lineTo((float) (v2.x/v2.z*scale+ dX), (float) (v2.y/v2.z*scale+ dY));
        	}
        	graphics.draw(gp);
        }
        
        // The second family: lines of constant u, stepped along v in the same way.
        for (double u = 0; u < 1 + stepU - 1e-7; u += stepU) {
        	Vec v1 = source.evaluate(u,0,1);
        	v1.transform(forward);
        	gp.reset();
        	gp.moveTo((float) (v1.x/v1.z*scale + dX), (float)(v1.y/v1.z*scale+dY));
        	for (double v=0; v<0.9999999; v+= subStepV){
        		Vec v2 = source.evaluate(u,v+subStepV,1);
        		v2.transform(forward);
        		gp.lineTo((float) (v2.x/v2.z*scale+ dX), (float) (v2.y/v2.z*scale+ dY));
        	}
        	graphics.draw(gp);
        }
        
        graphics.setStroke(s1);

	}

	/**
	 * Textures the surface with the holder's image at countU tiles per side, with write set so the
	 * basis and view offsets apply.
	 */
	@Override
	public void drawTexturedSurface(Vec startIn3d, Vec endIn3d, 
			ParametricSurface normalizedVectors,
			int countU, Graphics2D graphics, ImageHolder holder) {
        drawTriangleMesh(holder.getImage(), graphics, normalizedVectors, countU, true);
	}
	
	/**
	 * Draws only grid lines; no texture is used.
	 */
	@Override
	public void drawSurfaceGrid(Vec startIn3d, Vec endIn3d, 
			ParametricSurface parametricSurface,
			int countU, int countV, Graphics2D graphics, int dU, int dV) {
        drawGridMesh(null, graphics, parametricSurface, countU, countV, dU, dV, true);
	}

	/**
	 * Splits the texture into countU x countU tiles and draws each tile as
	 * two affinely mapped triangles, slightly enlarged to hide the seams.
	 */
	private void drawTriangleMesh(BufferedImage texture, Graphics2D graphics, ParametricSurface source,
			int countU, boolean write) {
        // Draws the texture tile by tile: each tile's four corners come from evaluating the
        // surface at pixel coordinates, and each half-tile triangle gets its own affine image
        // transform and clip.
        int imageWidth = texture.getWidth();
        int imageHeight = texture.getHeight();
        GeneralPath graphicsPath = new GeneralPath();
        Object oldantialias = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Shape oldClip = graphics.getClip();
        Composite oldComposite = graphics.getComposite();
        // Tile size in texture pixels. Example: a 300 by 200 image with countU = 15 gives 20 by
        // 13.33 pixel tiles.
        double miny = (double) imageHeight / countU;
        double minx = (double) imageWidth / countU;
        Vec lineStart = new Vec(),
            lineEnd = new Vec();

        // Antialiasing is turned off for the whole mesh and restored at the end.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        double alpha = style.getAlpha();
		double dX=0, dY=0;
        double scale = 1.0;

		ComplexMatrix3 forward = basis.forward;

		if (write){
	        dX = ((EuclideanPort)canvas).viewTransform.origin.getX();
	        dY = ((EuclideanPort)canvas).viewTransform.origin.getY();
	        scale = ((EuclideanPort)canvas).viewTransform.scale;
        }

        // Rows advance by miny and columns by minx, passing texture pixel positions as surface
        // parameters.
        for (double ax = 0; ax < imageHeight; ax+= miny) {
            Vec topRight = source.evaluate(0, ax, 1);
            Vec bottomRight = source.evaluate(0, ax+miny, 1);
            if (write){
            	topRight.transform(forward);
            	bottomRight.transform(forward);
            }
            for (double bx = 0; bx < imageWidth; bx+= minx){
                // The previous column's right edge becomes this tile's left edge, so each edge
                // point is evaluated once per row.
                lineStart.set(topRight);
                lineEnd.set(bottomRight);
                topRight = source.evaluate(bx + minx, ax, 1);
                bottomRight = source.evaluate(bx + minx, ax+miny, 1);
                if (write){
                	topRight.transform(forward);
                	bottomRight.transform(forward);
                }
                // V1 is the top-left, V2 the top-right, V3 the bottom-left and V4 the bottom-right
                // screen corner of the tile.
                double V1x = lineStart.x/lineStart.z*scale+dX;
                double V1y = lineStart.y/lineStart.z*scale+dY;
                double V2x = topRight.x/topRight.z*scale+dX;
                double V2y = topRight.y/topRight.z*scale+dY;
                double V3x = lineEnd.x/lineEnd.z*scale+dX;
                double V3y = lineEnd.y/lineEnd.z*scale+dY;
                double V4x = bottomRight.x/bottomRight.z*scale+dX;
                double V4y = bottomRight.y/bottomRight.z*scale+dY;
                /*
                 * Skip tiles whose corners are not in convex position.
                 */
                double det124 = V1x*V2y+V2x*V4y+V4x*V1y-V1y*V2x-V2y*V4x-V4y*V1x;
                // det124 is twice the signed area of V1, V2, V4. A tile is kept only if the three
                // other corner triangles have the same orientation as it. Tiles where any product
                // is zero, such as collapsed corners, are skipped too.
                if (!( (det124*(V3x*V2y+V2x*V4y+V4x*V3y-V3y*V2x-V2y*V4x-V4y*V3x) >0)
                		&& (det124*(V3x*V1y+V1x*V4y+V4x*V3y-V3y*V1x-V1y*V4x-V4y*V3x) >0)
                		&& (det124*(V3x*V1y+V1x*V2y+V2x*V3y-V3y*V1x-V1y*V2x-V2y*V3x) >0)))
                	continue;

                // Centroids of the two triangles (V1,V2,V3) and (V4,V2,V3). Each triangle is
                // enlarged by 3 % about its centroid.
                double m1x = (V1x+V2x+V3x)/3;
                double m1y = (V1y+V2y+V3y)/3;
                double m4x = (V4x+V2x+V3x)/3;
                double m4y = (V4y+V2y+V3y)/3;
                // Edge vectors from V1 to V2 and from V1 to V3 form the linear part of the first
                // triangle's map.
                double m2X = V2x - V1x;
                double m2Y = V2y - V1y;
                double m3X = V3x - V1x;
                double m3Y = V3y - V1y;

                graphicsPath.reset();
                double factor = 1.03;
                graphicsPath.moveTo((float) ((V1x-m1x)*factor+m1x), (float) ((V1y-m1y)*factor+m1y));
                graphicsPath.lineTo((float) ((V2x-m1x)*factor+m1x), (float) ((V2y-m1y)*factor+m1y));
                graphicsPath.lineTo((float) ((V3x-m1x)*factor+m1x), (float) ((V3y-m1y)*factor+m1y));
                
                // The transforms are applied right to left to image pixels: shift the tile to the
                // origin, scale it to the unit square, map onto the edge vectors, then move to V1.
                // Example: pixel (bx+minx, ax) goes to (1,0) and lands on V2.
                AffineTransform toMapping = new AffineTransform(m2X, m2Y, m3X, m3Y, 0.0, 0.0);
                AffineTransform backMapping = AffineTransform.getScaleInstance(1.0/minx, 1.0/miny);
                AffineTransform gotoMapping = AffineTransform.getTranslateInstance(V1x,V1y);
                AffineTransform localMapping = AffineTransform.getTranslateInstance(-bx,-ax);
                gotoMapping.concatenate(toMapping);
                gotoMapping.concatenate(backMapping);
                gotoMapping.concatenate(localMapping);
                /*
                 * Process triangle 1, mapped to the square (0,0),(1,0),(0,1).
                 */
                graphicsPath.closePath();

                // The clip is reset to the original before each triangle, because graphics.clip
                // intersects and would otherwise shrink with every tile.
                graphics.setClip(oldClip);
                // The outline is drawn with a nearly zero alpha. The style's alpha is then set for
                // the clipped image draw.
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.001f));
                graphics.draw(graphicsPath);
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float) alpha));
                graphics.clip(graphicsPath);
                graphics.drawImage(texture, gotoMapping, null);
                /*
                 * Process triangle 2, mapped to the square
                 * (1,1),(0,1),(1,0).
                 */
                graphicsPath.reset();
                // The second triangle is mapped from the opposite corner V4. Negative scales send
                // pixel (bx, ax+miny) to (1,0) and so to V3, and pixel (bx+minx, ax) to V2.
                graphicsPath.moveTo((float) ((V4x-m4x)*factor+m4x), (float) ((V4y-m4y)*factor+m4y));
                graphicsPath.lineTo((float) ((V3x-m4x)*factor+m4x), (float) ((V3y-m4y)*factor+m4y));
                graphicsPath.lineTo((float) ((V2x-m4x)*factor+m4x), (float) ((V2y-m4y)*factor+m4y));
                
                toMapping = new AffineTransform(V3x - V4x, V3y - V4y, V2x - V4x, V2y - V4y, 0.0, 0.0);
                backMapping = AffineTransform.getScaleInstance(-1.0/minx, -1.0/miny);
                gotoMapping = AffineTransform.getTranslateInstance(V4x,V4y);
                localMapping = AffineTransform.getTranslateInstance(-bx - minx,-ax - miny);
                gotoMapping.concatenate(toMapping);
                gotoMapping.concatenate(backMapping);
                gotoMapping.concatenate(localMapping);
                graphicsPath.closePath();
                graphics.setClip(oldClip);
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.001f));
                graphics.draw(graphicsPath);
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float) alpha));
                graphics.clip(graphicsPath);
                graphics.drawImage(texture, gotoMapping, null);
            }
        }
        // Restore antialiasing, clip and composite.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldantialias);
        // The clip and composite are restored after the last tile, so the caller's state is
        // unchanged.
        graphics.setClip(oldClip);
        graphics.setComposite(oldComposite);

	}




	private boolean drawPixelGrid(BufferedImage texture, Graphics2D g,
			AffineMatrix affineMatrix) {
        affineMatrix.inverse();
		int imageWidth = texture.getWidth();
		int imageHeight = texture.getHeight();
		GeneralPath p = new GeneralPath();
        Object oldantialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        for (int y = 0; y < imageHeight; y++) {
            double rX = y * affineMatrix.m01 + affineMatrix.m02;
            double rY = y * affineMatrix.m11 + affineMatrix.m12;
            double rZ = y * affineMatrix.m21 + affineMatrix.m22;
            double lvX = rX+affineMatrix.m01;
            double lvY = rY+affineMatrix.m11;
            double lvZ = rZ+affineMatrix.m21;
            for (int x = 0; x < imageWidth; x++) {
            	double lastX = rX;
            	double lastY = rY;
            	double lastZ = rZ;
                rX = lastX + affineMatrix.m00;
                rY = lastY + affineMatrix.m10;
                rZ = lastZ + affineMatrix.m20;
            	double lastvX = lvX;
            	double lastvY = lvY;
            	double lastvZ = lvZ;
                lvX = rX + affineMatrix.m01;
                lvY = rY + affineMatrix.m11;
                lvZ = rZ + affineMatrix.m21;
                g.setColor(GraphicsUtil.getPixel(texture, x, y));
                if (Math.abs(lastX/lastZ - lvX/lvZ) < 400.0
                		&& Math.abs(rX/lastZ - lastvX/lvZ) < 400.0 
                		&& Math.abs(lastY/lastZ - lvY/lvZ) < 400.0 
                		&& Math.abs(rY/lastZ - rY/lvZ) < 400.0){
                	p.reset();
	                p.moveTo((float) (lastX/lastZ), (float) (lastY/lastZ));
	                p.lineTo((float) (rX/rZ), (float) (rY/rZ));
	                p.lineTo((float) (lvX/lvZ), (float) (lvY/lvZ));
	                p.lineTo((float) (lastvX/lastvZ), (float) (lastvY/lastvZ));
	                p.closePath();
	                g.fill(p);
                }
            }
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldantialias);
		return false;
	}

	private boolean drawBoundedQuads(BufferedImage texture, Graphics2D g,
			AffineMatrix affineMatrix) {
		Vec topLeft, topRight, bottomRight, bottomLeft;

		topLeft = new Vec(0,0,1).multiply(affineMatrix).dehomogenize();
		topRight = new Vec(texture.getWidth(),0,1).multiply(affineMatrix).dehomogenize();
        bottomRight = new Vec(texture.getWidth(),texture.getHeight(), 1).multiply(affineMatrix).dehomogenize();
        bottomLeft = new Vec(0,texture.getHeight(), 1).multiply(affineMatrix).dehomogenize();	
        new Vec(topLeft).subtract(topRight);
        new Vec(topRight).subtract(bottomRight);
        new Vec(bottomRight).subtract(bottomLeft);
        new Vec(bottomLeft).subtract(topLeft);

        double minX, maxX, minY, maxY;
        minX = Math.max(0, Math.min( Math.min( Math.min(topLeft.x,topRight.x),bottomRight.x),bottomLeft.x)); 
        minY = Math.max(0, Math.min( Math.min( Math.min(topLeft.y,topRight.y),bottomRight.y),bottomLeft.y)); 
        maxX = Math.min(((EuclideanPort)canvas).getWidth(), 
                Math.max(Math.max(Math.max(topLeft.x,topRight.x),bottomRight.x),bottomLeft.x)); 
        maxY = Math.min(((EuclideanPort)canvas).getHeight(), 
                Math.max(Math.max(Math.max(topLeft.y,topRight.y),bottomRight.y),bottomLeft.y));

        if (minX+2>maxX || minY+2 > maxY)
        	return true;

        { // Final warping section
                affineMatrix.invert(affineMatrix);
                int s = 4;
                int iterations1 = (int) (maxX-minX);
                int iterations2 = (int) (maxY-minY);
                for (int yi = 0; yi < iterations2; yi+= s) {
                    for (int xi = 0; xi < iterations1; xi+= s) {
                        double texCoordX = xi+minX, texCoordY = yi+minY; 
                        double rX = (texCoordX*affineMatrix.m00+texCoordY*affineMatrix.m01
                                +affineMatrix.m02);
                        double rY = (texCoordX*affineMatrix.m10+texCoordY*affineMatrix.m11
                                +affineMatrix.m12);
                        double rZ = (texCoordX*affineMatrix.m20+texCoordY*affineMatrix.m21
                                +affineMatrix.m22);
                        
                        g.setColor(GraphicsUtil.samplePixel(texture,rX/rZ,rY/rZ));
                        g.fillRect(xi+(int)minX, yi+(int)minY, s,s);
                    }
                }
        }
        return false;
	}

    @Override
    public void drawCenteredImage(BufferedImage texture, Vec position, Graphics2D graphics, AffineMatrix matrix) {
        ScreenPoint mapped = new ScreenPoint();
        canvas.toScreen(position, mapped);
        Composite save = graphics.getComposite();
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                (float) style.getAlpha()));
        // The image is centred on the position's screen point; odd sizes are halved by integer
        // division. The local basis is not applied here.
        AffineTransform placement = AffineTransform.getTranslateInstance(mapped.x - texture.getWidth() / 2,
                mapped.y - texture.getHeight() / 2);
        // The caller's matrix is concatenated after the centring move, so it acts in image
        // coordinates about the image's top-left corner.
        placement.concatenate(matrix.toAffineTransform());
        graphics.drawImage(texture, placement, null);
        graphics.setComposite(save);
    }

    @Override
    public void setTextAnchor(Vec position) {
        arcStartVec.set(position);
        arcAngle = 0.0;
    }

    @Override
    public void drawPointAt(double px, double py, Graphics2D graphics) {
        AffineTransform savedTransform = applyBasisTransform(graphics);
        startPt.setLocation(px, -py);
        double size = style.getPointSize();
        // With a point border, sizes above 8 use the ring marker and sizes above 5 the dot marker.
        // Each branch restores the transform before returning. Example: size 7 with a border gives
        // the dot marker.
        if (size > 8 && style.hasPointBorder()) {
            drawRingMarker(startPt, graphics, size);
            graphics.setTransform(savedTransform);
            return;
        }
        if (size > 5 && style.hasPointBorder()) {
            drawDotMarker(startPt, graphics, size);
            graphics.setTransform(savedTransform);
            return;
        }
        // Small points, or points without a border, are a filled dot with an optional plain
        // outline, drawn at (px, -py) in the anchor's rotated frame.
        graphics.setColor(style.getPointColor(canvas.darkener.level));
        DrawUtil.fillDot(graphics, size, startPt);
        if (style.hasPointBorder()) {
            graphics.setColor(style.getPointBorderColor(canvas.darkener.level));
            DrawUtil.drawDot(graphics, size, startPt);
        }
        graphics.setTransform(savedTransform);
    }

    @Override
    public void drawTextAt(double x1, double y1, String text, Graphics2D graphics) {
        // The coordinates are cut to integers before drawing. Example: 3.7 becomes 3. The text is
        // left-aligned at the anchor.
        drawText(graphics, text, (int) x1, (int) y1, 0);
    }
    
    /**
     * Created on first use by drawGradient and then reused across calls.
     */
    ParticleField particleField;
    SimpleImageRenderer imageRenderer;

	@Override
	public void drawGradient(GradientDragHandler handler, Graphics graphics, ObjectStyle style) {
		// renderMode 0 uses the image renderer and 1 the particle field. Other modes draw nothing.
		// The style parameter here hides the field of the same name.
		if (style.renderMode == 0){
			if (imageRenderer ==null) imageRenderer = new SimpleImageRenderer();
			imageRenderer.render(handler, graphics, style, canvas);
		}
		if (style.renderMode == 1){
			if (particleField ==null) particleField = new ParticleField();
			particleField.render(handler, graphics, style, canvas);
		}
	}


}
