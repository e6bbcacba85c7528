package scribble;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

/** A job to queue a repaint on a port, provided
  *	that the frame rate is below a certain minimum.
  */
public class RepaintJob extends Command {

    /**
     * This is static, so the threshold of 10 is shared by every RepaintJob.
     */
    private static int minFrameRate = 10;
    private static ObjectPool pool = new ObjectPool(new RepaintJobFactory());
    private ViewPort p;

    // for pool
    RepaintJob() {
    }

    public static Command obtain(ViewPort cc) {
        RepaintJob job = (RepaintJob) pool.acquire();
        job.p = cc;
        return job;
    }

    @Override
    public String toString() {
        return "RepaintJob[" + p + "," + p.cinderella + "]";
    }

    @Override
    public void execute() {
        if (Application.frameCounter.getFrameRate() < minFrameRate)
            p.cinderella.repaintPort(p);
    }

    @Override
    public void recycle() {
        p = null;
        pool.release(this);
    }

    @Override
    public boolean matches(Object o) {
        // A recycled job, where p is null, matches anything. Otherwise the port itself or its
        // dispatcher matches.
        return p == null || o == p || p.cinderella == o;
    }


}
