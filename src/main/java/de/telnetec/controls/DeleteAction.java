/*
 * Scheduler action that deletes exactly the one element its menu item refers to.
 */
package de.telnetec.controls;

import scribble.Action;

class DeleteAction extends Action {

    final DeleteMenuItem menuItem;

    DeleteAction(DeleteMenuItem item) {
        super();
        this.menuItem = item;
    }

    @Override
    public void perform() {
        // The selection is cleared first so that deleteSelected removes only this element, not
        // whatever else was selected.
        menuItem.document.geometry.clearSelection();
        menuItem.document.geometry.select(menuItem.element, true);
        menuItem.document.deleteSelected();
    }
}
