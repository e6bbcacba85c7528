package de.telnetec.ports;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Prints the current view of a document on one page, scaled to fit. It is locked while a file is
 * chosen, so that no page is printed from a document that is being replaced.
 */
public class PortPrinter implements Printable {

    private final Dispatcher dispatcher;

    private final ReentrantLock lock = new ReentrantLock();

    public PortPrinter(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** Gives the job a page in the orientation of the view. */
    public void prepare(PrinterJob job) {
        ViewPort view = view();
        PageFormat page = job.defaultPage();
        if (view != null && view.getWidth() > view.getHeight()) {
            page.setOrientation(PageFormat.LANDSCAPE);
        }
        job.setPrintable(this, page);
    }

    /** The view the mouse was last over, else the document's first view. */
    private ViewPort view() {
        ViewPort view = dispatcher.getCurrentPort();
        return view != null ? view : dispatcher.getFirstPort();
    }

    @Override
    public int print(Graphics g, PageFormat page, int pageIndex) {
        ViewPort view = view();
        if (pageIndex > 0 || view == null || view.getWidth() <= 0) {
            return NO_SUCH_PAGE;
        }
        lock();
        try {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(page.getImageableX(), page.getImageableY());
            double scale = Math.min(page.getImageableWidth() / view.getWidth(),
                    page.getImageableHeight() / view.getHeight());
            g2.scale(scale, scale);
            g2.clipRect(0, 0, view.getWidth(), view.getHeight());
            int mode = dispatcher.drawMode.mode;
            dispatcher.drawMode.mode = 2;
            view.updateElements();
            dispatcher.redrawIfDirty();
            view.paintLayers(g2);
            dispatcher.drawMode.mode = mode;
            g2.dispose();
            view.markForRedraw();
        } finally {
            unlock();
        }
        return PAGE_EXISTS;
    }
}
