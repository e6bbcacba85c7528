/*
 * Scores a fast stroke with a strong, increasing projection as an undo gesture and undoes the last
 * action on execute. evaluate runs only while isEnabled holds, which reads the action log of the
 * dispatcher given to setApp, so setApp must come first. It then requires an increasing projection
 * and enough horizontal coverage. It adds a time bonus that falls linearly between minTime and
 * maxTime, and a slope bonus that rises linearly above horizThreshold. RedoStroke changes only
 * getScore, isEnabled, draw and execute.
 */
package scribble;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class UndoStroke extends AbstractAnalyzer
{
	/**
	 * Strokes faster than this get the full time bonus.
	 */
	private double minTime = 120;
		
	/**
	 * Strokes slower than this get no time bonus.
	 */
	private double maxTime = 350;
	
	/**
	 * The projection score above which the slope bonus is given.
	 */
	private double horizThreshold = 0.85;

	/**
	 * The score for a fast stroke. 
	 */
	private int timeBonus = 60;
	
	/**
	 * The highest score given for the projection.
	 */
	private int slopeBonus = 90;
	
	/**
	 * The minimum horizontal coverage a stroke needs.
	 */
	private double minCov = 0.07;	
	
	public UndoStroke() {
		super();
	}

	/**
	 * Assigned only by setApp, and read by isEnabled here and in RedoStroke.
	 */
	protected Dispatcher app;
	
	public static Attribute minTimeItem = new IntSliderAttribute(10, 57, 1, "scribble.undo.mintime", 50, 300);
	public static Attribute maxTimeItem = new IntSliderAttribute(10, 57, 2, "scribble.undo.maxtime", 150, 600);
	public static Attribute horizItem   = new DoubleSliderAttribute(10, 57, 3, "scribble.undo.horiz", .7, .95);
	public static Attribute percentItem = new IntSliderAttribute(10, 57, 4, "scribble.undo.percent", 5, 40);
	protected static Vector items = new Vector();
	
	private static final AnalyzerOverlay[] strokes =
	{
		new ProjectionDistiller(),
		new CoverageDistiller()
	};

	static
	{
		items.addAll(propertyList);
		items.add(minTimeItem);
		items.add(maxTimeItem);
		items.add(horizItem);
		items.add(percentItem);
	}	
	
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
			case "scribble.undo.percent":
				// Stored as a fraction and shown as a percent, so 0.07 reads as 7.
				return new Integer((int) Math.round(minCov * 100.0));			
			case "scribble.undo.mintime":
				return new Integer((int) minTime);
			case "scribble.undo.maxtime":
				return new Integer((int) maxTime);
			case "scribble.undo.horiz":
				return new Double(horizThreshold);							
			default:
				return super.getValue(item);
	      }
	   }
	  
	@Override
	public void setValue(Attribute item, AttributeValue o) throws AttributeException
	   {
	   switch(item.getKey())
	      {
			case "scribble.undo.percent":
				minCov = ((double) o.getInt()) / 100.0;
				break;				
			case "scribble.undo.mintime":
				minTime = o.getInt();						
				break;
			case "scribble.undo.maxtime":
				maxTime = o.getInt();						
				break;
			case "scribble.undo.horiz":
				horizThreshold = o.getDouble();						
				break;
			default:
				super.setValue(item, o);	
				break;				
	      }
	   }	
	
	@Override
	public int evaluate()
	{
		if(!isEnabled())
		{
			return 0;
		}
		Stroke2 strokeData = stroke.getStrokeData();
		ProjectionOverallData pod = (ProjectionOverallData) strokeData.getData(ProjectionD.OVERALL_KEY);
		// A projection that is not increasing is rejected before coverage or timing is looked at.
		if(!pod.isIncreasing())
		{
			return 0;
		}
		CoverageData coverage = (CoverageData) strokeData.getData(CoverageD.NAME);
		if(coverage.normDx < minCov)
		{
			return 0;
		}
		int result = 0;
		long time = strokeData.getDuration();
		if(time < maxTime)
		{
			if(time > minTime)
			{
				// Linear falloff. With the defaults, 235 ms gives 60 * (1 - 115 / 230) = 30. The
				// compound assignment truncates the result to an int.
				result += timeBonus * (1.0 - ((time - minTime) / (maxTime - minTime)));
			}
			else		
			{
				result += timeBonus;
			}			
		}
		
		double rate = getScore(pod);
		if(rate > horizThreshold)
		{		
			// Rises from 0 at the threshold to slopeBonus at a rate of 1.0. A rate of 0.925 gives
			// 90 * 0.075 / 0.15 = 45.
			result += slopeBonus * ((rate - horizThreshold) / (1.0 - horizThreshold));
		}
		// At most timeBonus + slopeBonus, which is 150 with the defaults.
		return result;
	}
	
	protected boolean isEnabled()
	{
		return app.actionLog.canUndo();
	}
	
	/**
	 * Hook that RedoStroke overrides to score by the negated projection.
	 */
	double getScore(ProjectionOverallData pod)
	{
		return pod.getProjection();
	}

	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		g.setColor(Color.black);
		g.drawString("undo", x + 2, y + 22);
	}
	
	@Override
	public void execute(Dispatcher builder, ViewPort view)
	{
		builder.actionLog.undo();
	}
	
	@Override
	public AnalyzerOverlay[] getStrokes()
	{
		return strokes;
	}

	@Override
	public void setApp(Dispatcher app)
	{
		this.app = app;		
	}
	
	@Override
	public String getTitleKey() {
		return "scribble.undo";
	}	
}
