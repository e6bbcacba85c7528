package scribble;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

/**
 * A job to refresh a dispatcher, provided
 * that the frame rate is below a certain minimum.
 *
 */
public class RepaintAllJob extends Command {

    private int minFrameRate = 10;
    private static ObjectPool pool = new ObjectPool(new RepaintAllJobFactory());
    private Dispatcher dispatcher;

    @Override
    public boolean matches(Object theC) {
        // Matches only by identity with the dispatcher.
        return theC == dispatcher;
    }

    // for pool
    RepaintAllJob() {
    }

    @Override
    public String toString() {
        return "RepaintAll[" + dispatcher + "]";
    }

    public static Command obtain(Dispatcher cc) {
        RepaintAllJob job = (RepaintAllJob) pool.acquire();
        job.dispatcher = cc;
        return job;
    }


    @Override
    public void execute() {
        // Refreshes only while the frame rate is below 10. At 10 or above, the job does nothing.
        if (Application.frameCounter.getFrameRate() < minFrameRate)
            dispatcher.refresh();
    }

    /**
     * This method is called after execute().
     * It should free all resources that are used in this job.
     */
    @Override
    public void recycle() {
        // Cleared before release so the pooled instance keeps no dispatcher. The job must not be
        // used after recycle.
        dispatcher = null;
        pool.release(this);
    }

    @Override
    public Dispatcher getPort() {
        return dispatcher;
    }


}
