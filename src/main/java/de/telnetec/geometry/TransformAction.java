/*
 * Geometry element for a transformation, holding four ComplexMatrix3 sets and mapping vectors with
 * the domain set. For each selected element, applyToSelection builds a Transform algorithm over
 * the pair of this and that element. It inserts the first element the algorithm yields and copies
 * the source's style onto it. Finally it makes the images the new selection and refreshes the
 * views.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.Transform;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

public abstract class TransformAction extends GeometryElement
{

  public TransformAction(Dispatcher dispatcher)
  {
    super(dispatcher);
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }


  public ComplexMatrix3 sourceSet = null,
      targetSet = null,
      domainSet = null,
      imageSet = null;

  /**
   * Each getter creates an empty matrix on first access, so it never returns null; a setter may
   * store null, which the next get replaces.
   */
  public ComplexMatrix3 getSourceSet()
  {
    if (sourceSet == null) {
      sourceSet = new ComplexMatrix3();
    }
    return sourceSet;
  }

  public void setSourceSet(ComplexMatrix3 sourceSet)
  {
    this.sourceSet = sourceSet;
  }

  public ComplexMatrix3 getTargetSet()
  {
    if (targetSet == null) {
      targetSet = new ComplexMatrix3();
    }
    return targetSet;
  }

  public void setTargetSet(ComplexMatrix3 targetSet)
  {
    this.targetSet = targetSet;
  }

  public ComplexMatrix3 getDomainSet()
  {
    if (domainSet == null) {
      domainSet = new ComplexMatrix3();
    }
    return domainSet;
  }

  public void setDomainSet(ComplexMatrix3 domainSet)
  {
    this.domainSet = domainSet;
  }

  public ComplexMatrix3 getImageSet()
  {
    if (imageSet == null) {
      imageSet = new ComplexMatrix3();
    }
    return imageSet;
  }

  public void setImageSet(ComplexMatrix3 imageSet)
  {
    this.imageSet = imageSet;
  }

  /**
   * The image of v: v taken as a row times the domain set, which holds the matrix of the
   * transformation (the image set holds its inverse). A new vector is returned; v is left as it is.
   */
  public Vec transform(Vec v)
  {
    Vec r = new Vec(0, 0, 0);
    GeometryUtil.setVec(r, GeometryUtil.mul(GeometryUtil.transpose(GeometryUtil.mat(getDomainSet())),
        GeometryUtil.vec(v)));
    return r;
  }

  @Override
  public Vec applyVec(Vec v)
  {
    return transform(v);
  }

  public boolean fixed = false;
  public boolean hidden = false;
  public boolean locked = false;

  public boolean dirty = false;
  public int level = 1;

  @Override
public boolean isTransformable()
  {
    return true;
  }

  @Override
public boolean applyToSelection(int previous, int next)
  {
    // The selection is read once, and the images are collected apart and set as the selection only
    // after the loop.
    ElementCollection ecoll = dispatcher.geometry.elements.getSelected();
    ElementCollection s1 = new ElementCollection();
    ElementCollection news = new ElementCollection();
    //loop through all selected elements
    for (int i = 0; i < ecoll.size(); i++) {
      // prepare an element collection, (transformation first, then element)
      s1.clear();
      // s1 is cleared and refilled for each element, so the Transform sees exactly two entries.
      s1.add(this);
      s1.add(ecoll.get(i));

      // create a transformation algorithm
      Transform tr = new Transform();
      // An element whose image cannot be computed is skipped and gets no image.
      if (tr.computeImage(s1)) {
        // Sets up the algorithm on the pair, creates and computes its targets, then
        // insertNewElements returns the new elements, of which only the first is added to the
        // construction.
        tr.instantiate(s1);
        tr.setDispatcher(dispatcher);
        tr.createTargets(dispatcher);
        tr.computeTransformConstructions();
        tr.matchConstructions();
        tr.updateChanged();
        PGElement els[] = tr.insertNewElements();
        PGElement newel;
        newel = dispatcher.insertElement(els[0]);
        news.add(newel); // add to selection
        // When insertElement returns another element, that element still joins the selection but
        // keeps its own style.
        if (newel == els[0]) { // if el is a genuine new element
          // apply style attributes

          newel.applyStyle(new StyleAttributes(ecoll.get(i).getStyle()));
          // Arrow segments and arrow conics also take the source's arrow style, applied after the
          // plain style.
          if (newel instanceof PGArrowSegment ||
              newel instanceof ArrowConic)
            newel.applyStyle(new ArrowAttributes(ecoll.get(i),
                ecoll.get(i).getArrowStyle()));
        }
      }
    }
    // The selection is replaced even when no image was made, which leaves it empty in that case.
    dispatcher.geometry.setSelectedSet(news);
    dispatcher.actionLog.record((Repaint) null);
    Application.scheduler.refresh(dispatcher);
    return true;
  }

  @Override
  public String getTypeName()
  {
    return "Tr"; //$NON-NLS-1$
  }
}
