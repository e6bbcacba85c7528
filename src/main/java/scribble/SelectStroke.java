/*
 * Recognizes a quick, short tap and uses it to select elements, or as a double-click that opens
 * text entry. evaluate disarms the analyzer once the stroke runs too long or moves too far. It
 * then scores 0 until the next beginStroke. execute maps the stroke centre to world coordinates
 * and calls selectAt. selectAt keeps lastElem and lastTime across taps. A second tap on the last
 * single hit element within dblClickTime goes to AddText, and any other tap runs the normal
 * selection and records its time.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribbleLayer;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SelectStroke extends AbstractAnalyzer
{
    private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");

	public int maxTime = 250;
	public int maxLen = 10;
	/**
	 * Measured in milliseconds, because it is compared with System.currentTimeMillis differences.
	 */
	public int dblClickTime = 1000;
	
	public static final String NAME = "SelectA";
	
	/**
	 * Set only when a tap hits exactly one element, and cleared when a tap hits nothing.
	 */
	private ElementView lastElem = null;
	/**
	 * Updated at the end of each tap that is not treated as a double-click.
	 */
	private long lastTime;
	
	/**
	 * cleared when stroke isn't valid 
	 */
	private boolean armed;

	public SelectStroke()
	{
		super();
	}

	public static Attribute maxTimeItem = new IntSliderAttribute(10, 56, 1, "scribble.select.maxtime", 100, 1000);
	public static Attribute maxLenItem = new IntSliderAttribute(10, 56, 2, "scribble.select.maxlen", 2, 25);
	public static Attribute dblClickTimeItem = new IntSliderAttribute(10, 56, 3, "scribble.select.dblclicktime", 250, 2000);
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
			case "scribble.select.maxtime":
				return new Integer(maxTime);
			case "scribble.select.maxlen":
				return new Integer(maxLen);							
			case "scribble.select.dblclicktime":
				return new Integer(dblClickTime);							
			default:
				return super.getValue(item);
	      }
	   }
	  
	@Override
	public void setValue(Attribute item, AttributeValue o) throws AttributeException
	   {
	   switch(item.getKey())
	      {
			case "scribble.select.maxtime":
				maxTime = o.getInt();						
				break;
			case "scribble.select.maxlen":
				maxLen = o.getInt();						
				break;
			case "scribble.select.dblclicktime":
				dblClickTime = o.getInt();						
				break;
			default:
				super.setValue(item, o);	
				break;				
	      }
	   }	
	
	@Override
	public void beginStroke(ScribbleLayer layer)
	{
		super.beginStroke(layer);
		// Armed again for each new stroke, after the superclass has prepared it.
		armed = true;
	}

	
	static
	{
		items.addAll(propertyList);
		items.add(maxTimeItem);
		items.add(maxLenItem);
		items.add(dblClickTimeItem);
	}

	private static final AnalyzerOverlay[] strokes =
	{
		new CenterDistiller()
	};

	@Override
	public int evaluate()
	{	
		// Once disarmed, the stroke stays rejected even if it later returns close to its start.
		if(!armed) {
			return 0;
		}
		
		Stroke2 strokeData = stroke.getStrokeData();
		if(strokeData.getDuration() > maxTime)
		{
			armed = false;
			return 0;
		}
		// Squared comparison. With maxLen 10 the limit is 100, so an end point 6 and 8 pixels away
		// (exactly 100) still passes.
		if(strokeData.getLast().distanceSq(strokeData.getFirst()) > maxLen * maxLen)
		{
			armed = false;
			return 0;
		}
		
		// Scores 200 while the tap is still short and quick.
		return 200;
	}

	private static final int SIZE = 2; 
	
	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h)
	{
		g.setColor(Color.black);
		g.fillOval(x + w / 2 - SIZE / 2, y + h / 2 - SIZE / 2, SIZE, SIZE);
		
	}
	
	
	private Vec tmpVec = new Vec(0, 0, 0);

	@Override
	public void execute(Dispatcher dispatcher, ViewPort view)
	{
		CenterData d = CenterDistiller.getCenter(stroke.getStrokeData());
		view.mapVecFromPixel(d.x, d.y, tmpVec);
		selectAt(dispatcher, view, d.x, d.y, tmpVec);
	}

	/**
	 * Selects at the pixel (x, y), the world point pos, as a tap there does.
	 */
	public void selectAt(Dispatcher dispatcher, ViewPort view, int x, int y, Vec pos)
	{
		if(lastElem != null) {
			// The double-click test applies only to the element remembered from the last
			// single-hit tap.
			boolean lastHot = lastElem.hitTestAny(x, y);
			long time = System.currentTimeMillis();
			// With the default 1000, a tap 600 ms after the last one is within the limit.
			boolean timeInLimit = time - lastTime < dblClickTime;
			if(log.isDebugEnabled())
				log.debug("lastHot = " + lastHot + "; timeOk = " + timeInLimit + "; time = " + time + "; lastTime = " + lastTime);
			if(lastHot && timeInLimit) {
				// double click on marker of last element clicked
				// send click to "AddText"
				clickAddText(dispatcher, view, x, y, pos);
				return;			
			}
		}
		
		PointConstructor kernelHelper = dispatcher.kernelHelper;
		// Collects the elements under the pixel into the shared kernelHelper that the branches
		// below inspect.
		view.selectCollected(kernelHelper, x, y);
		if(log.isDebugEnabled())
			log.debug("hotlist.size() = " + kernelHelper.size());

		
		// performActions gets the first chance. If it returns true, neither the selection nor
		// lastElem changes.
		if (kernelHelper.performActions())
		{
			// a PortElement already handled the click
			log.debug("performed action by PortElement, so that's it...");
		}
		
		else if(kernelHelper.isEmpty())
		{
			log.debug("resetting selection, lastElem");
			lastElem = null;
			dispatcher.geometry.clearSelection();
		}
		
		else if(kernelHelper.size() == 1)
		{
			// Only a single hit is remembered. A hit on several elements toggles them but leaves
			// lastElem as it was.
			lastElem = view.getElementView(kernelHelper.getElement(0));
			if(log.isDebugEnabled())
				log.debug("lastElem set to " + lastElem.getLabel());
			dispatcher.geometry.toggleSelect(kernelHelper);
		}
		
		else
		{
			log.debug("toggleSelect()");
			dispatcher.geometry.toggleSelect(kernelHelper);
		}
		
		Application.scheduler.update(dispatcher);
		
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Sends a click at the given position to the AddText mode.
	 */
	public static void clickAddText(Dispatcher dispatcher, ViewPort view, int x, int y, Vec pos)
	{		
		log.debug("sending click to AddText");
		
		AddText mode = (AddText) dispatcher.modeLoader.getMode("modes.AddText()", null);
		
		// The keep-open flag is forced on for this one click and restored afterwards to its
		// earlier value.
		boolean again = mode.isKeepDialogOpen();
		mode.setKeepDialogOpen(true);
		mode.resetState();
		// Sends a plain click with no button modifiers and a click count of 1 at the tap position.
		mode.handleMouse(new MouseEvent(view, 0, System.currentTimeMillis(), 0, x, y, 1, false), pos, view);
		log.debug("sent click, am back");
		mode.setKeepDialogOpen(again);
		// Clears the selection after the text click.
		dispatcher.geometry.clearSelection();	
	}

	@Override
	public AnalyzerOverlay[] getStrokes()
	{
		return strokes;
	}
	
	public long getLastTime() {
		return lastTime;
	}
	
	@Override
	public String getShortName()
	{
		return NAME;		
	}	
	
	@Override
	public String getTitleKey() {
		return "scribble.select";
	}	
}
