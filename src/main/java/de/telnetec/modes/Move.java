/*
 * Move handles mouse, key and multitouch cursor input on a viewport by choosing a submode when a
 * press happens and then sending drag, release and key events to it. mousePressed picks what lies
 * under the mouse. It then picks one handler: text editing, label dragging, redocking, moving a
 * group, dragging a single element, or a selection rectangle. dragHandle and edgeHandle outlive
 * the press, so a later press inside the edited text or dragged label continues that work instead
 * of picking again. Each touch cursor gets its own submode in submodesByCursor, and cursorInfos
 * records which cursor ids had a press. Clicks pick every filtered hit and replace or extend the
 * selection.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.api.CursorInfo;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.EditableText2;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.LabelPort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

@Application public class Move extends Mode {

	private static final Logger logger= Logger.getLogger("de.telnetec.modes.Move");

		/**
		 * Handler chosen by the last press; drag, release and key events go to it when it is
		 * non-null.
		 */
		protected SubmodeListener submode;
		/** movable selected elements, collected when a drag starts on a selected element */
		protected ArrayList<PGElement> selectedElements= new ArrayList<PGElement>();
		/**
		 * Non-null while a text element is edited: a press inside it goes on to the submode, a
		 * press outside ends the edit, and clicks and mouse moves are ignored.
		 */
		EditableText2 dragHandle;
	    ElementView hitResult;
		/**
		 * Screen distance from the mouse to the grabbed point of the hit element. It is added to
		 * the mouse position before the conversion to world coordinates, so the element does not
		 * jump to the pointer; decayOffset shrinks it during drags.
		 */
		int offsetX=0;
        int offsetY=0;
        /**
         * Non-null while a label is dragged; handled like dragHandle on the next press and on
         * drags.
         */
        LabelPort edgeHandle= null;
		private PGElement hitElement;
		
		/**
		 * Mouse position of the previous drag event, which decayOffset compares with the current
		 * one.
		 */
		private int anchorX= 0;
        private int anchorY= 0;
		
		/**
		 * Taken from the construction's point buffer on the first mouse move.
		 */
		private PointConstructor clickBuffer;
		private PGElement hoverElement;
		
        /**
         * Filter applied when mouseClicked collects all hits under the mouse.
         */
        private ElementType pickFilter= new MovePickFilter(this);

        /* pick buffer used by mouseClicked() */
        private ArrayList<ElementView> pickedHits = new ArrayList<ElementView>();
        
        
        /*
         * state for multitouch
         */
        
        /** map cursor id to attached submodes */
        private HashMap<Long, SubmodeListener> submodesByCursor= new HashMap<Long, SubmodeListener>();

        /** map cursor id to cursor info objects */
        private HashMap<Long, CursorInfo> cursorInfos= new HashMap<Long, CursorInfo>();
        
        @Override
        public boolean isSingleClick() {
        	return true;
        }
        
        /**
         * Submodes created for touch cursors that hit no element.
         */
        private ArrayList<SingleAddSubmode> singleAddSubmodes= new ArrayList<SingleAddSubmode>();
        
        private int pendingState= 0;

        
		@Override
		public void mousePressed(MouseEvent e, Vec c, ViewPort v) {
		    // While loading, presses are dropped before the cursor is even updated.
		    if (de.telnetec.Application.isLoading()){
		    	return;
		    }

		    {
		        construction.updateCursor(c, v);
	        }
			int x=e.getX(), y= e.getY();
			offsetX=0; offsetY=0;
			Point p= e.getPoint();
			// A press outside the edited text ends the edit, fires event 3 and clears the handle,
			// and then picking starts anew.
			if (dragHandle!=null) {
				if (dragHandle.contains(x,y)) {
					submode.press(c, v, p);// keep editing
					return;
				} else {
					dragHandle.stopEditing();
					construction.fireEvent(3);
                    de.telnetec.Application.scheduler.update(construction);
                    dragHandle=null;
				}
			}
            
            if (edgeHandle!=null) {
                if (edgeHandle.contains(x,y)) {
                    submode.press(c, v, p); // keep dragging the label
                    return;
                } else {
                    de.telnetec.Application.scheduler.update(construction);
                    edgeHandle=null;
                }
            }
			// Cleared so that a press that hits nothing ends with either the selection-drag
			// handler or no submode.
			submode= null;
			
						
			// Cleared on each press so a group collected by an earlier drag never moves again.
			selectedElements.clear();
			// With Shift, labels are picked first; a text field under the mouse is then redocked
			// rather than edited.
			if (e.isShiftDown()) {
			    hitResult= v.pickLabel(x, y);
			    if (hitResult!=null) {
			        submode = new LabelMoveHandler(construction, hitResult.element, hitResult);
			        hitResult.startDrag(x,y);
			        hitResult.changed= true;
			    } else if ((hitResult= v.pickOfType(PGText.class, x, y, false)) != null) {
			        // a text field, which a plain press edits, is moved with Shift
			        submode= new RedockMode((AbstractDockablePG) hitResult.element, construction, this);
			    }
			} else {
				// Without Shift, an element is picked first, and a dockable element only when no
				// element is hit.
				hitResult= v.pickElement(x, y);
				if (hitResult==null) {
				    hitResult= v.pickOfType(AbstractDockablePG.class, x, y, false);
				}
		        if (hitResult!=null && hitResult.element.algorithm.isDraggable()) {

		            // cache all movable selected elements if the picked one is part of the selection
		            ArrayList<PGElement> selected= construction.selection.getSelected();
		            // The whole draggable and movable selection moves only when the picked element
		            // is part of the selection, and movable itself: a selected circle is dragged
		            // alone. More than one collected element selects MultiMoveHandler below.
		            if (selected.contains(hitResult.element) && hitResult.element.isMovable()) {
		                for (PGElement sel: selected) {
		                    if (sel.algorithm.isDraggable() && sel.isMovable()) {
		                        selectedElements.add(sel);
		                    }
		                }
		            }
		        }
			}
			
			// A blocked view discards the hit, so only the label check and the selection drag
			// below remain.
			if (v.isBlocked()) {
				hitResult= null;
			}
			if (hitResult!=null) {
				hitElement= hitResult.element;
					// Also sets c to the world position of the grabbed point. Example: a press at
					// (100,50) on a point shown at (104,47) gives offsetX 4 and offsetY -3.
					Point2 mouseOffset= hitResult.getScreenPosition(x, y);
			            if (mouseOffset != null) {
			                v.toWorld(mouseOffset.getX(), mouseOffset.getY(), c);
			                anchorX= x; 
			                anchorY= y;
			                offsetX= (int)(mouseOffset.getX()-anchorX);
			                offsetY= (int)(mouseOffset.getY()-anchorY);
			            }
			            // The first matching branch wins. The Shift path has already set submode
			            // and collected no group, so the multi-move branch cannot match after it,
			            // and the submode == null test keeps its handler.
			            if (hitElement instanceof PGText && !e.isShiftDown() && !hitElement.isFixed()) {
	                        submode = new MoveKeyHandler(this, construction);
	                        ((Component)e.getSource()).requestFocus();
	                        // The view of a PGText is cast to EditableText2, so this branch relies
	                        // on text views being editable.
	                        dragHandle = (EditableText2)hitResult;
			            } else if (hitElement instanceof TextDockable && !e.isShiftDown() && !hitElement.isFixed() && ((TextDockable)hitElement).canMoveLabel() ) {
                            submode = new MoveMouseHandler(this);
                            edgeHandle = (LabelPort)hitResult;
                        } else if (hitElement instanceof AbstractDockablePG && !e.isShiftDown()) {
                            submode= new RedockMode((AbstractDockablePG) hitElement, construction, this);
			            } else if (hitResult!= null && selectedElements.size() > 1) {
							submode= new MultiMoveHandler(hitElement, (Algorithm2)hitResult.element.algorithm, selectedElements, construction);
						// Only an element whose algorithm takes a position is dragged; a press on a
						// line or point that others define drags nothing.
						} else if (hitResult!= null && (submode == null) && hitElement.algorithm instanceof Algorithm2) {
							submode= new MoveDragHandler(this, construction, (Algorithm2)hitResult.element.algorithm);
						}
			} else {
				/*
				 * check whether a label is hit, even if no element is targeted
				 */			

				if (!e.isShiftDown()) {
					// Without an element hit, a dockable label under the mouse can still be
					// dragged.
					ElementView hit= v.pickOfType(TextDockable.class, x, y, true);
					if (hit != null) {
						submode = new MoveMouseHandler(this);
						hitResult= hit;
						hitElement= hitResult.element;
						edgeHandle = (LabelPort)hitResult;
						
					}
				}
			}
			// Without Shift, a press that chose nothing starts a selection rectangle if the
			// construction allows it.
			if (construction.selectionDragEnabled && !e.isShiftDown() && submode == null) {
		        SubmodeListener smSelect= new SelectionDragHandler(construction);
		        submode = smSelect;
			}
            if (submode != null) {
                submode.press(c, v, p);
            }
			construction.fireEvent(6);
			
	}

	
		@Override
		public void mouseDragged(MouseEvent e, Vec c, ViewPort v) {
			
			if (de.telnetec.Application.isLoading()){
				return;
			}
			construction.updateCursor(c, v);
			// Text and label handlers get the raw drag point, without the offset correction.
			if (dragHandle!=null) {
		        submode.drag(c, v, e.getPoint());
				return;
			}
            if (edgeHandle!=null) {
                submode.drag(c, v, e.getPoint());
                return;
            }
			// the anchor follows the mouse while an element is dragged
			int x= anchorX;
			int y= anchorY;
			if (hitElement != null && !v.isBlocked()) {
			    x=e.getX(); y=e.getY();
                // Example: with offsetX 4, anchorX 100 and the mouse at x 107, (100-107)² = 49 >
                // 25, so offsetX becomes 3 and c is computed from x 110.
                decayOffset(x, y);
                
                v.toWorld(offsetX+x, offsetY+y, c);
            
                construction.renderState.level = 1; 
			}
			if (submode != null) {
				submode.drag(c, v, e.getPoint());
			}
            
            // The anchor is updated after the submode drag, so the next decay compares against
            // this event's position.
            if (hitElement != null && !v.isBlocked()) {
                anchorX= x;
                anchorY= y;
            }

			construction.fireEvent(7);
            
            de.telnetec.Application.scheduler.update(construction);

		}
		
            /**
			moves the offset one step towards zero when the mouse is more than 5 pixels
			away from the anchor
			 */
        private void decayOffset(int x, int y) {
            // Each axis moves at most one pixel toward zero per call, and only when the mouse
            // moved more than 5 pixels on that axis. With fast drags the grabbed point therefore
            // converges onto the pointer.
            if (offsetX>0) {
                if ((anchorX - x)*(anchorX - x) > 25 ) offsetX--;
            }
            else if (offsetX<0) {
                if ((anchorX - x)*(anchorX - x) > 25 ) offsetX++;
            }
            if (offsetY>0) {
                if ((anchorY - y)*(anchorY - y) > 25 ) offsetY--;
            }
            else if (offsetY<0) {
                if ((anchorY - y)*(anchorY - y) > 25 ) offsetY++;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e, Vec c, ViewPort v) {
			
			
			
			if (de.telnetec.Application.isLoading()){
				return;
			}
			construction.updateCursor(c, v);
			// The release position keeps the current offset, matching the last drag.
			v.toWorld(offsetX+e.getX(), offsetY+e.getY(), c);
			if (submode != null) submode.release(c, v, e.getPoint());
			// Cleared so that drags without a new press do not move the anchor or recompute c.
			hitElement= null;
			construction.fireEvent(9);
			
			
            de.telnetec.Application.scheduler.update(construction);

		}

		@Override
		public void mouseClicked(MouseEvent e, Vec c, ViewPort v) {
			
			if (dragHandle!=null) {
				return;
			}
			if (edgeHandle!=null) {
				return;
			}
			
            // With Shift, every hit is added to the selection. Otherwise, the first view whose
            // handleClick returns true consumes the click, and the selection and events stay
            // untouched.
            pickedHits.clear();
            v.pickAll(pickedHits, pickFilter, e.getX(), e.getY());

            if (e.isShiftDown()) {
                construction.selection.addAll(pickedHits);
            } else {
                for (ElementView lv: pickedHits) {
                    if (lv.handleClick(construction, e.getX(), e.getY())) {
                    	return;
                    }
                }
                if (pickedHits.isEmpty()) {
                    construction.selection.clearSelection();
                } else {
                    construction.selection.replaceBy(pickedHits);
                }
            }

            construction.updateCursor(c, v);
			
			construction.fireEvent(8);
			
			
			
            de.telnetec.Application.scheduler.update(construction);
		
		}

		@Override
		public void mouseMoved(MouseEvent e, Vec c, ViewPort v) {
			
			if (dragHandle!=null) {
				return;
			}
			if (clickBuffer==null) {
				clickBuffer= construction.pointBuffer;
			}
			int y=e.getY(), x= e.getX();
			
			// The previous hover element is unhighlighted before the new pick, even when the same
			// element is hit again.
			if (hoverElement!=null) {
				hoverElement.setHighlighted(false);
		        de.telnetec.Application.scheduler.update(construction);
            }

			ElementView hit= v.pickElement(x, y);
			if (hit!=null) {
				hoverElement= hit.element;
			} else {
				hoverElement= null;
			}
			if (hoverElement != null) {
				hoverElement.setHighlighted(true);
		        de.telnetec.Application.scheduler.update(construction);
            }
			
			construction.updateCursor(c, v);
			
			construction.postEvent(12);
			
		}

		@Override
		public void keyPressed(KeyEvent e) {
            if (submode!= null) submode.keyPressed(e);
            construction.fireEvent(14);
		}

        @Override
        public void keyReleased(KeyEvent e) {
            if (submode!= null) submode.keyReleased(e);
            // Because && binds tighter than ||, Enter ends editing with any submode or none, while
            // Escape ends it only for MoveKeyHandler. In both cases the submode sees the key
            // first.
            if (submode instanceof MoveKeyHandler && e.getKeyCode() == KeyEvent.VK_ESCAPE ||e.getKeyCode()==KeyEvent.VK_ENTER) {
                dragHandle= null;
                edgeHandle= null;
                construction.fireEvent(3);
                de.telnetec.Application.scheduler.update(construction);
                submode= null;
                return;
            }
            construction.setStatusText(""+e.getKeyChar());
            construction.fireEvent(10);
            // Undefined characters and Escape fire the event without a scheduler update.
            if (e.getKeyChar()!= KeyEvent.CHAR_UNDEFINED && e.getKeyChar() != KeyEvent.VK_ESCAPE) {
                de.telnetec.Application.scheduler.update(construction);
            }
        }

		@Override
		public void keyTyped(KeyEvent e) {
            if (submode!= null) submode.keyTyped(e);
            construction.fireEvent(13);
		}

		/**
		 * Element of the last press; null after a release.
		 */
		public PGElement getHitElement() {
			return hitElement;
		}

		@Override
		public void finish() {
            super.finish();
			AnimationCollection ani= construction.animations;
			if (ani != null) {
			    ani.state.setState(2);
			}
		}

		
		@Override
		public void cursorAdded(CursorInfo info) {			
		    // A cursor over a movable element drags it, and a cursor over empty space adds
		    // elements when add mode is on. A cursor over a fixed element gets no submode but is
		    // still recorded in cursorInfos.
		    if (info == null) {
		        return;
		    }
		    touchCursor(info);

		    hitResult = info.getView().pickElement((int)info.getPoint().getX(), (int)info.getPoint().getY());
            SubmodeListener smSelect = null;
            if (hitResult != null && hitResult.element.isMovable()) {
                hitElement= hitResult.element;
		        // The hit's algorithm is cast to Algorithm2 without the check that mousePressed
		        // makes.
		        smSelect = new MoveDragHandler(this, construction, (Algorithm2)hitResult.element.algorithm);
            } else if (hitResult == null && de.telnetec.Application.addModeEnabled) {
                smSelect= new SingleAddSubmode(construction, null, singleAddSubmodes);
            }
            long cid= info.getId();
            if (smSelect != null) {
                smSelect.press(info.getPosition(), info.getView(), info.getPoint());
                submodesByCursor.put(cid, smSelect);
            }
            cursorInfos.put(cid, info);
            
            construction.updateCursor(info.getPosition(), info.getView());

            // clear old hits before firing, then keep the collected hits with the cursor
            construction.setHits(null); 
            construction.fireEvent(6);
            info.setHits(construction.collectHits());
            
            de.telnetec.Application.scheduler.update(construction);
		}

		private void touchCursor(CursorInfo info) {
			
		}


        @Override
        public void cursorUpdated(CursorInfo c) {
            touchCursor(c);
            Long cid = c.getId();
            SubmodeListener smSelect = submodesByCursor.get(cid);
            if (smSelect != null) {
                smSelect.drag(c.getPosition(), c.getView(), c.getPoint());
            }
            // only handle the move if a press was registered for this cursor
            if (cursorInfos.get(cid) != null) {
		        cursorInfos.put(cid, c);

		        construction.updateCursor(c.getPosition(), c.getView());
		        construction.setHits(c.getHits());
                construction.refreshView();
                construction.fireEvent(7);
                c.setHits(construction.collectHits());
            }
            de.telnetec.Application.scheduler.update(construction);
        }
        
        @Override
        public void cursorRemoved(CursorInfo c) {
            long cid = c.getId();
            SubmodeListener smSelect = submodesByCursor.get(cid);
            if (smSelect != null) {
                CursorInfo before = cursorInfos.get(cid);
                smSelect.release(before.getPosition(), before.getView(), before.getPoint());
                submodesByCursor.remove(cid);
            }
            
            // only handle the release if a press was registered for this cursor
            if (cursorInfos.get(cid) != null) {
                construction.setHits(c.getHits());
                construction.refreshView();
                construction.fireEvent(9);
                construction.collectHits();
                construction.setHits(null);
                c.setHits(null);
                cursorInfos.remove(cid);
            }
            de.telnetec.Application.scheduler.update(construction);
        }

}
