/*
 * Recognizes a small single-stroke scribble as a point and turns it into a point element. evaluate
 * reads the bounding box from the AreaDistiller data and rejects strokes that are too big. If the
 * element collection holds exactly two points and the box centre lies near their pixel midpoint,
 * it switches to the snapped state and remembers both points. execute then acts on the state that
 * evaluate left behind. In the near state it picks a point at the box centre, and in the snapped
 * state it builds a midpoint of the two stored points. In both cases the size comes from the box
 * dimensions rounded down onto the size steps. beginStroke clears the state, so evaluate must run
 * again before each execute.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryEdit;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.math.Point2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribbleLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class PointStroke2 extends AbstractAnalyzer
{
/**
 * Written by evaluate and read by draw and execute. It is reset to STATE_NONE in beginStroke and
 * on every rejection in evaluate.
 */
int state = STATE_NONE;

	private final static int STATE_NONE = 0;
	private final static int STATE_NEAR = 1;
	private final static int STATE_SNAPPED = 2;
	
	/**
	 * Must be ascending, because floorSize stops at the first step greater than the requested
	 * size.
	 */
	private final static int[] SIZES = { 1, 3, 5, 8, 12, 15, 18 };

	/**
	 * Kept squared so evaluate can compare against a squared pixel distance. getValue reports its
	 * root and setValue squares the slider value, so a slider value of 20 is stored as 400.
	 */
	private int maxDistSq = 20 * 20;	
	private int maxArea = 20 * 20;
    private int maxDim = 30;
    /**
     * Set only when evaluate snaps, together with secondPoint. Only the snapped branch of execute
     * reads them.
     */
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    /**
     * Replaced by the array given to the sizes constructor.
     */
    private int[] sizeSteps = SIZES;	

	public static Attribute maxDistItem = new IntSliderAttribute(9, 52, 1, "scribble.point.midp.maxdist", 5, 50);
	public static Attribute maxAreaItem = new IntSliderAttribute(9, 52, 2, "scribble.point.maxarea", 100, 600);
	public static Attribute maxDimItem = new IntSliderAttribute(9, 52, 3, "scribble.point.maxdim", 10, 50);
	protected static Vector items = new Vector();
	
	@Override
	public Vector<Attribute> getItems()
	   {
	   return items;
	   }
	
	@Override
	public Object getValue(Attribute item) throws AttributeException
	   {
	   switch(item.getKey())
	      {
			case "scribble.point.midp.maxdist":
				// The cast truncates the root. A value set through setValue always round-trips
				// exactly, since it was stored as a perfect square.
				return new Integer((int) Math.sqrt(maxDistSq));
			case "scribble.point.maxarea":
				return new Integer(maxArea);
			case "scribble.point.maxdim":
				return new Integer(maxDim);
			default:
				return super.getValue(item);
	      }
	   }
	  
	@Override
	public void setValue(Attribute item, AttributeValue o) throws AttributeException
	   {
	   switch(item.getKey())
	      {
			case "scribble.point.midp.maxdist":
				maxDistSq = o.getInt() * o.getInt();						
				break;
			case "scribble.point.maxarea":
				maxArea = o.getInt();						
				break;
			case "scribble.point.maxdim":
				maxDim = o.getInt();						
				break;
			default:
				super.setValue(item, o);	
				break;				
	      }
	   }

    public PointStroke2()
    {
    	super();
    }
    
    /**
     * sizes should be non-empty and ascending for floorSize to work.
     */
    public PointStroke2(int[] sizes)
    {
    	super();
    	sizeSteps = sizes;    	
    }
    
	@Override
	public void beginStroke(ScribbleLayer layer)
	{
		state = STATE_NONE;
		super.beginStroke(layer);
	}

	/**
	 * Scratch points reused on every evaluate to avoid allocation. After the averaging below,
	 * midPixel holds the midpoint of the two points.
	 */
	private Point midPixel = new Point();
	private Point endPoint = new Point();
	
	static
	{
		// The inherited properties come first, then this analyzer's three sliders.
		items.addAll(propertyList);
		items.add(maxDistItem);
		items.add(maxAreaItem);
		items.add(maxDimItem);
	}

	private static AnalyzerOverlay[] strokes =
	{
		new AreaDistiller()
	};

	@Override
	public AnalyzerOverlay[] getStrokes()
	{
		return strokes;
	}
	
	@Override
	public int evaluate()
	{
		// A stroke made of several strokes is rejected with -1, not 0.
		if(stroke.getStrokeCount() != 1)
		{
			state = STATE_NONE;
			return -1;
		}
		
		AreaData area = (AreaData) stroke.getStrokeData().getData(AreaD.NAME); 
		
		// Any one of the three limits being exceeded rejects the stroke.
		if(area.getBoxArea() > maxArea || area.getWidth() > maxDim || area.getHeight() > maxDim)
		{
			state = STATE_NONE;
			return -1;
		}
		
		state = STATE_NEAR;
		
		ElementCollection col = stroke.getStrokeData().getElements();
		if(col.size() == 2)
		{
			stroke.getStrokeData().getTransform().toPixel(col.getPoint(0).coords, midPixel);
			stroke.getStrokeData().getTransform().toPixel(col.getPoint(1).coords, endPoint);
			// Averages the two pixel positions in place using integer division, so the midpoint of
			// x 10 and 15 is 12.
			midPixel.x += endPoint.x;
			midPixel.x /= 2;
			midPixel.y += endPoint.y;
			midPixel.y /= 2;

			AreaData aea = AreaDistiller.getArea(stroke.getStrokeData());
			// Compares the midpoint with the bounding-box centre. With the default 400, a distance
			// of 19 pixels (361) snaps and 20 (400) does not.
			if(squaredDistance(midPixel.x, midPixel.y, aea.getMinX() + aea.getWidth() / 2, aea.getMinY() + aea.getHeight() / 2) < maxDistSq)
			{
				// drawn near the midpoint of the two points
				state = STATE_SNAPPED;						
				this.firstPoint = col.getPoint(0);
				this.secondPoint = col.getPoint(1);
			}
		}
		// Both the near and the snapped states score 100. Only the later execute branch differs.
		return 100;
	}
	

	private static final int SIZE = 10; 
	
	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		// Centres a SIZE by SIZE circle in the given cell.
		int xco = x + w / 2 - SIZE / 2;
		int yco = y + h / 2 - SIZE / 2;
		g.setColor(Color.red);
		
		g.fillOval(xco, yco, SIZE, SIZE);
		g.setColor(Color.black);
		g.drawOval(xco, yco, SIZE, SIZE);
	    	    
	    // Two small dots on either side of the circle show that the point will snap to a midpoint.
	    if(state == STATE_SNAPPED)
	    {
			g.setColor(Color.black);
			g.fillOval(xco - 11, yco + 3, 4, 4);			
			g.fillOval(xco + 17, yco + 3, 4, 4);			
	    }
		
	}

	@Override
	public void execute(Dispatcher builder, ViewPort view)
	{
		AreaData area = AreaDistiller.getArea(stroke.getStrokeData());
		// Runs in every state, including STATE_NONE, where only the position is set and the
		// selection is cleared.
		stroke.setPosition(new Point2(area.getMinX() + area.getWidth() / 2, area.getMinY() + area.getHeight() / 2));

		if(state == STATE_NEAR)	
		{
			PGElement elem = pickPoint(view, builder, area.getMinX() + area.getWidth() / 2, area.getMinY() + area.getHeight() / 2);
			elem.setAnimation(stroke.getAnimation(), builder);
			
			// Uses a quarter of width plus height, plus one. A 12 by 8 box gives 20 / 4 + 1 = 6,
			// which floorSize maps to 5 with the default steps.
			int tmpSize = (area.getWidth() + area.getHeight()) / 4 + 1;
			elem.drawing.setSize((double) floorSize(tmpSize, sizeSteps));
			
			Application.scheduler.update(builder);
			builder.actionLog.commit((GeometryEdit) null);
			
		}
		else if(state == STATE_SNAPPED)
		{			
			PGElement elem = midpoint(builder, firstPoint, secondPoint);
			elem.setAnimation(stroke.getAnimation(), builder);
			
			int tmpSize = (area.getWidth() + area.getHeight()) / 4 + 1;
			elem.drawing.setSize((double) floorSize(tmpSize, sizeSteps));
			// Only the snapped midpoint resets its coloring to the defaults.
			elem.coloring.useDefaults();
			
			Application.scheduler.update(builder);
			builder.actionLog.commit((GeometryEdit) null);
		}
        builder.geometry.clearSelection();		
	}	
		
	public static int snapToSize(int size)
	{
		return floorSize(size, SIZES);
	}	

	/**
	 * Returns the largest step not greater than size, or the first step
	 * if all steps are greater.
	 */
	public static int floorSize(int size, int[] sizes)
	{
		// The loop leaves i at the first step greater than size, or at sizes.length if there is
		// none.
		int i = 0;
		for(i = 0; i < sizes.length; i++)
		{
			if(sizes[i] > size)
			{
				break;
			}
		}
		// i is 0 only when every step is greater than size. With the default steps, size 0 gives 1
		// and size 20 gives 18. An empty array throws ArrayIndexOutOfBoundsException here.
		if(i == 0)
		    return sizes[i];
		else
		    return sizes[i - 1];
	}
	
	@Override
	public String getTitleKey()
	{
		return "scribble.point";
	}	
}
