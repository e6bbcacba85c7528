package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The views of one port in drawing order. It renders them again when the construction changed,
 * draws them layer by layer, and finds the views under the mouse (the topmost first).
 */
public class DrawList {

  private final ArrayList<ElementView> views = new ArrayList<ElementView>();

  /** The views sorted by layer, rebuilt by sort. */
  private final ArrayList<ElementView> sorted = new ArrayList<ElementView>();

  /** Set when the views must be rendered again before the next paint. */
  private boolean dirty = true;

  private int width, height;

  private static final Comparator<ElementView> byLayer = new Comparator<ElementView>()
  {
    @Override
    public int compare(ElementView a, ElementView b)
    {
      return Integer.compare(a.getLayer(), b.getLayer());
    }
  };

  public void add(ElementView view)
  {
    views.add(view);
    dirty = true;
  }

  /** Adds the view again if it was hidden, and renders it. */
  public void activate(ElementView view)
  {
    if (!views.contains(view))
    {
      views.add(view);
    }
    view.enabled = true;
    dirty = true;
  }

  /** Takes the views of the element out of drawing and picking. */
  public void hide(PGElement element)
  {
    for (ElementView view : views)
    {
      if (view.element == element)
      {
        view.enabled = false;
      }
    }
  }

  /** Drops the view of a removed element, which lets go of it (an IFS stops plotting). */
  public void remove(ElementView view)
  {
    views.remove(view);
    sorted.remove(view);
    view.release();
  }

  public void clear()
  {
    views.clear();
    sorted.clear();
  }

  /** Renders every view again at the next paint. */
  public void reset()
  {
    dirty = true;
  }

  public void invalidate()
  {
    dirty = true;
  }

  public void rebuild()
  {
    dirty = true;
  }

  public void resetPass()
  {
    dirty = true;
  }

  public int size()
  {
    return views.size();
  }

  public int indexOf(ElementView view)
  {
    return views.indexOf(view);
  }

  public ElementView get(int i)
  {
    return views.get(i);
  }

  public void setSize(int width, int height)
  {
    if (width != this.width || height != this.height)
    {
      this.width = width;
      this.height = height;
      dirty = true;
    }
  }

  public void resize(int width, int height)
  {
    setSize(width, height);
  }

  /** Renders the views if the construction changed since the last paint. */
  public void prepare()
  {
    if (dirty)
    {
      refresh();
    }
  }

  public void beginFrame()
  {
    prepare();
  }

  public void endPass()
  {
    dirty = false;
  }

  /** Renders every view. */
  public void refresh()
  {
    dirty = false;
    for (int i = 0; i < views.size(); i++)
    {
      views.get(i).update();
    }
  }

  /** Sorts the views by layer; views of one layer keep the order they were added in. */
  public void sort()
  {
    sorted.clear();
    sorted.addAll(views);
    sorted.sort(byLayer);
  }

  public void sortForDrawing()
  {
    sort();
  }

  /** The views moved to a new layer are drawn there from the next sort on. */
  public void changeLayer(PGElement element, int oldLayer, int newLayer)
  {
    sort();
  }

  private boolean shown(ElementView view)
  {
    return view.enabled && view.element.isVisible();
  }

  /** Draws the main buffers of the views of one layer. */
  public void paintLayer(Graphics2D g, int layer)
  {
    for (int i = 0; i < sorted.size(); i++)
    {
      ElementView view = sorted.get(i);
      if (view.getLayer() == layer && shown(view))
      {
        view.drawMainBuffer(g);
      }
    }
  }

  public void paintLayerOffscreen(Graphics2D g, int layer)
  {
    paintLayer(g, layer);
  }

  public void drawMiddle(Graphics2D g, int layer)
  {
    paintLayer(g, layer);
  }

  public void drawRear(Graphics2D g, int layer)
  {
    paintLayer(g, layer);
  }

  public void drawFront(Graphics2D g, int layer)
  {
    paintLayer(g, layer);
  }

  public void drawBase(Graphics2D g, int layer)
  {
    paintLayer(g, layer);
  }

  /** Draws the overlays (labels, handles) of the views of one layer. */
  public void paintOverlayLayer(Graphics2D g, int layer)
  {
    for (int i = 0; i < sorted.size(); i++)
    {
      ElementView view = sorted.get(i);
      if (view.getLayer() == layer && shown(view))
      {
        view.drawOverlay(g);
      }
    }
  }

  public void drawTop(Graphics2D g, int layer)
  {
    paintOverlayLayer(g, layer);
  }

  /** Draws the overlays of all views. */
  public void drawOverlay(Graphics2D g)
  {
    for (int i = 0; i < sorted.size(); i++)
    {
      if (shown(sorted.get(i)))
      {
        sorted.get(i).drawOverlay(g);
      }
    }
  }

  /** Draws the views that lie below every layer (negative layers). */
  public void paint(Graphics2D g)
  {
    for (int i = 0; i < sorted.size(); i++)
    {
      ElementView view = sorted.get(i);
      if (view.getLayer() < 0 && shown(view))
      {
        view.drawMainBuffer(g);
      }
    }
  }

  public void drawBackground(Graphics2D g)
  {
    paint(g);
  }

  /** Draws all views in layer order, with their overlays (printing). */
  public void drawAll(Graphics2D g)
  {
    prepare();
    sort();
    for (int i = 0; i < sorted.size(); i++)
    {
      if (shown(sorted.get(i)))
      {
        sorted.get(i).drawMainBuffer(g);
      }
    }
  }

  // --- picking: the views are searched from the top (last drawn) down

  private List<ElementView> topDown()
  {
    ArrayList<ElementView> list = new ArrayList<ElementView>(sorted.size() == views.size() ? sorted : views);
    java.util.Collections.reverse(list);
    return list;
  }

  private static boolean hits(ElementView view, int x, int y, boolean evenInvisible)
  {
    return (evenInvisible || view.enabled) && view.hitTest(x, y, false);
  }

  /** The topmost view of an element of the given class at (x, y). */
  public ElementPort find(Class requiredInterface, int x, int y, boolean evenInvisible)
  {
    return findOwned(requiredInterface, x, y, evenInvisible, null);
  }

  /** Like find, but skipping the views of owner. */
  public ElementPort findOwned(Class requiredInterface, int x, int y, boolean evenInvisible, PGElement owner)
  {
    for (ElementView view : topDown())
    {
      if (view.element != owner && requiredInterface.isInstance(view.element) && hits(view, x, y, evenInvisible))
      {
        return (ElementPort) view;
      }
    }
    return null;
  }

  /** The topmost view at (x, y) that the dock may dock to: not the dock itself. */
  public ElementView findAt(int x, int y, PGElement host, boolean evenInvisible, AbstractDockablePG dock)
  {
    for (ElementView view : topDown())
    {
      if (view.element != dock && hits(view, x, y, evenInvisible))
      {
        return view;
      }
    }
    return null;
  }

  public ElementPort findByFilter(HitFilter filter, int x, int y)
  {
    for (ElementView view : topDown())
    {
      if (filter.accept(view.element) && hits(view, x, y, false))
      {
        return (ElementPort) view;
      }
    }
    return null;
  }

  public ElementView elementAt(int x, int y)
  {
    return findByFilter(HitFilter.ANY, x, y);
  }

  /** The topmost view at (x, y), counting its label too. */
  public ElementView elementNear(int x, int y)
  {
    for (ElementView view : topDown())
    {
      if (view.enabled && (view.hitTest(x, y, false) || view.hitTestAlt(x, y)))
      {
        return view;
      }
    }
    return null;
  }

  /** The topmost view whose label is at (x, y). */
  public ElementView labelAt(int x, int y)
  {
    for (ElementView view : topDown())
    {
      if (view.enabled && view.hitTestAlt(x, y))
      {
        return view;
      }
    }
    return null;
  }

  /** Adds all views at (x, y) that the filter accepts, topmost first. */
  public void collect(Collection<? super ElementPort> collector, ElementType filter, int x, int y)
  {
    for (ElementView view : topDown())
    {
      if (filter.accept(view.element) && hits(view, x, y, false))
      {
        collector.add((ElementPort) view);
      }
    }
  }

  public void collectSelectable(Collection<? super ElementPort> collector, ElementType filter, int x, int y)
  {
    for (ElementView view : topDown())
    {
      if (view.isSelectable())
      {
        if (filter.accept(view.element) && hits(view, x, y, false))
        {
          collector.add((ElementPort) view);
        }
      }
    }
  }

  /** Adds the views at (x, y) to the list, for the popup menu. */
  public void moveList(ElementList list, int x, int y)
  {
    collect(list, HitFilter.ANY, x, y);
  }

  /**
   * Adds the elements at (x, y) to the collection, for constructing on them; where a point is
   * there, the topmost point alone is the pick, and a polygon is picked by its inside only where
   * no other element is.
   */
  public void moveCollection(ElementCollection collection, int x, int y)
  {
    boolean other = false;
    for (ElementView view : topDown())
    {
      if (hits(view, x, y, false) && view.element instanceof PGPoint)
      {
        collection.add(view.element);
        return;
      }
      other |= hits(view, x, y, false) && !(view.element instanceof PGPolygon);
    }
    for (ElementView view : topDown())
    {
      if (hits(view, x, y, false) && !collection.contains(view.element)
        && !(other && view.element instanceof PGPolygon))
      {
        collection.add(view.element);
      }
    }
  }

  public void movePoint(PointConstructor constructor, int x, int y)
  {
    moveCollection(constructor, x, y);
  }

  /** Redraws the views of the element at the moved position. */
  public void moveElement(PGElement element, int x, int y)
  {
    for (ElementView view : views)
    {
      if (view.element == element)
      {
        view.update();
      }
    }
  }

  /** Adds the elements whose views lie in the screen rectangle from..to to the selection. */
  public void moveSelection(ArrayList<PGElement> selection, Point2 from, Point2 to)
  {
    for (ElementView view : views)
    {
      if (view.enabled && view.intersectsRange(from, to) && !selection.contains(view.element))
      {
        selection.add(view.element);
      }
    }
  }
}
