/*
 * Adds drag-and-drop to one list of a ToolbarChooser, acting as gesture, drag source and drop
 * target listener for that list. A drag starts from the list's selected item: it records the item
 * in ToolbarChooser.draggedItem, keeps its row, and carries a ToolbarTransferable with the item's
 * ident, port and source list. Drops are accepted only on the chooser's selected list. A drag
 * within that list moves the entry, a drag from elsewhere inserts a new one, and a loaded toolset
 * is first copied into the chooser's port. After a drop the application updates its toolbars.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Transparency;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

class ToolbarDragHandler implements DragGestureListener, DragSourceListener, DropTargetListener {
    /**
     * actions limits both which drags the gesture recognizer starts and which drops the target
     * accepts. The DropTarget attaches itself to the list, so no reference to it is kept.
     */
    protected ToolbarDragHandler(ToolbarChooser e, JList list, int actions) {
        chooser = e;
        this.list = list; 

        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(list, actions, this);

        new DropTarget(list, actions, this);
    }

    public void dragDropEnd (DragSourceDropEvent e) {
    }

    /**
     * Shows the copy or move drop cursor for those actions and the no-drop cursor for any other;
     * dragOver and dropActionChanged repeat the same choice.
     */
    public final void dragEnter(DragSourceDragEvent e) {
	    int a = e.getDropAction(); 
	    if (a == DnDConstants.ACTION_COPY) {
	      e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	    } else if (a == DnDConstants.ACTION_MOVE) {
	      e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	    } else {
	      e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	    }
	  }

  public final void dragOver(DragSourceDragEvent e) {
    int a = e.getDropAction();
    if (a == DnDConstants.ACTION_COPY) {
      e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    } else if (a == DnDConstants.ACTION_MOVE) {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    } else {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }
  }

  public final void dropActionChanged(DragSourceDragEvent e) {
    int a = e.getDropAction();
    if (a == DnDConstants.ACTION_COPY) {
      e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    } else if (a == DnDConstants.ACTION_MOVE) {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    } else {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }
  }

  /**
   * Leaving a target always switches to the no-drop cursor.
   */
  public final void dragExit(DragSourceEvent e) {
    e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
  }

  /**
   * Ignores gestures with no selected item or a null ident. Otherwise it publishes the item
   * through the static draggedItem so that canDrop on any list can see it.
   */
  public final void dragGestureRecognized(DragGestureEvent e) {
    ToolbarSpec ti = (ToolbarSpec)list.getSelectedValue();

    if ((ti == null) || (ti.getIdent() == null)) return;
    
    ToolbarChooser.draggedItem = ti;
    // The row is kept for the drag image and for the move adjustment in drop.
    dragIndex = list.getSelectedIndex();

    BufferedImage dragImage = createDragImage();
    
	// The drag starts with the no-drop cursor and an image offset of (0,0) from the pointer; the
	// source callbacks then update the cursor.
	dragSource.startDrag(e, DragSource.DefaultMoveNoDrop, dragImage,
	                    new Point(0, 0), new ToolbarTransferable(chooser, ToolbarChooser.draggedItem.getIdent(),
	                        ToolbarChooser.draggedItem.getPort(), list), this);
  }

  /**
   * Paints the selected cell through the list's renderer at half opacity into a translucent image
   * the size of that cell. It then adds a horizontal gradient from the shadow colour to
   * transparent, starting after any icon.
   */
  private BufferedImage createDragImage() {
	    Component c = list.getCellRenderer().getListCellRendererComponent(
	        list, list.getSelectedValue(), dragIndex, true, false);
	    
	    // Uses dragIndex, which dragGestureRecognized sets just before calling this method.
	    Rectangle r = list.getCellBounds(dragIndex, dragIndex);
	    c.setBounds(r);

	    BufferedImage buffy = GraphicsEnvironment.getLocalGraphicsEnvironment()
	        .getDefaultScreenDevice().getDefaultConfiguration()
	        .createCompatibleImage(r.width, r.height, Transparency.TRANSLUCENT);

	    Graphics2D g = buffy.createGraphics();

	    g.setComposite(
	        AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
	    c.paint(g); 
	    JLabel comp = (JLabel)c;
	    Icon icon = comp.getIcon();
	    // The gap is added only when an icon exists: no icon gives 0, and a 16-pixel icon with a
	    // 4-pixel gap gives 20.
	    int iconWidth = (icon == null) ? 0 : icon.getIconWidth()
	      + comp.getIconTextGap();

	    // DST_OVER draws the gradient behind the pixels already painted, so the cell text stays on
	    // top.
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
	    // Gradient the selected item
	    g.setPaint(new GradientPaint(iconWidth, 0, SystemColor.controlShadow,
	        buffy.getWidth(), 0, new Color(255, 255, 255, 0)));
	    g.fillRect(iconWidth, 0, buffy.getWidth(), buffy.getHeight()); 
	    g.dispose();

	   return buffy;
	}


  /**
   * Accepts the drag when canDrop allows it and selects the row under the pointer as feedback;
   * otherwise rejects it.
   */
  public final void dragEnter(DropTargetDragEvent e) {
    Point pt = e.getLocation(); 
    int a = e.getDropAction();

    if (canDrop(list, ToolbarChooser.draggedItem, a, pt)) {
      e.acceptDrag(a);

      int index = list.locationToIndex(e.getLocation());
      list.setSelectedIndex(index);
    } else {
      e.rejectDrag();
    }
  }

  public final void dragExit (DropTargetEvent e) {
  }

  public final void dragOver(DropTargetDragEvent e) {
    Point pt = e.getLocation(); 
    int a = e.getDropAction();
    // Scrolls a 12x12 area around the pointer into view, so dragging near an edge scrolls the
    // list.
    list.scrollRectToVisible(new Rectangle(pt.x-5, pt.y-5, 12,12));

    if (canDrop(list,ToolbarChooser.draggedItem,a,pt)) {
      e.acceptDrag(a);

      int index = list.locationToIndex(e.getLocation());
      list.setSelectedIndex(index);
    } else {
      e.rejectDrag();
    }
  }

  public final void dropActionChanged(DropTargetDragEvent e) {
    Point pt = e.getLocation(); 
    int a = e.getDropAction();
    if (canDrop(list,ToolbarChooser.draggedItem,a,pt)) {
      e.acceptDrag(a);

      int index = list.locationToIndex(e.getLocation());
      list.setSelectedIndex(index);
    } else {
      e.rejectDrag();
    }
  }

  /**
   * Rejects drops without the toolbar flavor or refused by canDrop; otherwise inserts a
   * ToolsetItem after the row under the pointer in the selected model. Any exception while reading
   * or applying the transfer is logged and ends the drop as failed.
   */
  public final void drop(DropTargetDropEvent e) {
    try {
        int a = e.getDropAction();
        Transferable t = e.getTransferable();
        Point pt = e.getLocation();
        if (!t.isDataFlavorSupported(ToolbarChooser.toolbarFlavor) ||
            !canDrop(list,ToolbarChooser.draggedItem,a,pt)) {
          e.rejectDrop();
          e.dropComplete(false);
          return;
        }

        // The target row is read before any removal, so a move within the same list must adjust
        // it.
        int index = list.locationToIndex(pt);
        ToolbarTransferable mTrans = (ToolbarTransferable)
               t.getTransferData(ToolbarChooser.toolbarFlavor);
        if (list == chooser.selectedList) {
          if (mTrans.getList() == chooser.selectedList) {
            // A move first removes the original entry, which shifts later rows up by one. Dragging
            // row 1 onto row 3 of [a,b,c,d]: removal gives [a,c,d], index drops to 2, and
            // inserting at 3 gives [a,c,d,b].
            chooser.selectedModel.remove(dragIndex);
            if (index >= dragIndex) index--;
          }

      String ident = mTrans.getIdent();
      // A loaded toolset is saved on this chooser's port under index
      // countLoadedToolbars(chooser.port), e.g. loaded.2 when that count is 2, and the new entry
      // refers to that copy.
      if (ident.startsWith("loaded.")) {

        // copy the loaded toolbar into this port
        int newIdx = ToolbarFactory.countLoadedToolbars(chooser.port);

        Dispatcher p = mTrans.getPort();
        String name = ToolbarFactory.getToolsetName(ident, p);
        String ids = ToolbarFactory.getToolsetValue(ident, p);
        ToolbarFactory.saveLoadedToolbar(chooser.port, newIdx, name, ids);
        ident = "loaded." + newIdx;

            }

        // Inserts after the target row. locationToIndex gives -1 for an empty list, so index+1 is
        // 0 and the item goes first.
        chooser.selectedModel.add(index+1,
            new ToolsetItem(ident, chooser.port));
        Application.getInstance().updateToolbars();

        e.acceptDrop(a);
        e.dropComplete(true);
        return;
      }

      e.rejectDrop();
      e.dropComplete(false);
    } catch (Exception ex) {
      ToolbarChooser.logger.error("drop", ex);
      ex.printStackTrace();
      e.rejectDrop();
      e.dropComplete(false);
    }
  }

  /**
   * Only the chooser's selected list accepts drops; the item, action and location are not
   * consulted.
   */
  public boolean canDrop(JList list, ToolbarSpec draggedMode, int a, Point loc) {
    return list == chooser.selectedList;
  }

  private JList list;
  private DragSource dragSource;
  /**
   * Row of the item when this handler's drag started; drop uses it only when both the source and
   * the target are the selected list.
   */
  private int dragIndex;

	final ToolbarChooser chooser;
	

}
