/*
 * Queues work for a single worker thread and collapses repeated repaint requests into one. Three
 * linked chains share one lock: a FIFO command queue from headRepaint to tailRepaint, a timed
 * chain kept in due-time order, and a start queue of DeferredJob items. repaintJobs holds at most
 * one pending repaint command per Dispatcher or ViewPort. Methods that add work call lock.notify
 * so a thread waiting on the lock wakes up. The JobWorker is created by startIfNeeded or
 * ensureRunning, and the methods that read executor need one of those to have run first.
 */
package scribble;

import java.util.Enumeration;
import java.util.Hashtable;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortRegistry;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * deals with updating pending repaints to ensure that multiple repaints are only performed
 * once.
 */
public class JobScheduler {
    static final Logger log = Logger.getLogger("de.telnetec.kernel.JobScheduler");
    /**
     * Head and tail of the FIFO command queue, chained through Command.next. repaintCount tracks
     * its length.
     */
    Command headRepaint;
    Command tailRepaint;
    int repaintCount;
    /**
     * Keyed by Dispatcher for whole-construction repaints and by ViewPort for single-port
     * repaints, so a second request for the same key adds nothing.
     */
    Hashtable<Object, Command> repaintJobs = new Hashtable<Object, Command>();
    Command timedHead;
    DeferredJob startQueueHead;
    private DeferredJob startQueueTail;
    int startQueueCount;
    /**
     * Guards every queue and the map, and is also the monitor the notifications are sent on.
     */
    final Object lock = new Object();
    Thread executorThread;
    private JobWorker executor;
    public boolean stopped = false;
    /**
     * a job to add to the worker thread upon startup, if any
     */
    private Action startJob;

    private void startExecutor(Command startJob) {
        // A null argument falls back to the startJob field, so a job stored by addStartJob before
        // the worker existed is handed to the new worker.
        executor = new JobWorker(this, (startJob == null) ? this.startJob : startJob);
        executorThread = new Thread(executor, "JobExecutor");
        executorThread.start();
    }

    public void stop() {
        // Sets the worker's own flag. The public stopped field of this class is not touched.
        executor.stopped = true;
    }

    public void enqueue(Command cmd) {
        if (cmd == null) return;
        synchronized (lock) {
            // Clearing next keeps a reused command from carrying its old chain into this queue.
            cmd.next = null;
            if (headRepaint == null) {
                headRepaint = cmd;
                tailRepaint = cmd;
            } else {
                tailRepaint.next = cmd;
                tailRepaint = cmd;
            }
            repaintCount++;
            lock.notify();
        }
    }

    public void schedule(Command c, long delayMillis) {
        synchronized (lock) {
            c.dueTime = System.currentTimeMillis() + delayMillis;
            if (timedHead == null) {
                if (log.isDebugEnabled())
                    log.debug("inserting as only timed in " + delayMillis + "ms: " + c);
                timedHead = c;
                c.next = null;
            } else {
                // insert sorted by due time
                Command cmd = timedHead;
                Command prev = null;
                // The walk stops at the first entry whose due time is not earlier, so a new
                // command goes ahead of entries with an equal due time. With dues 100 and 200
                // queued, a new 200 ends up between them.
                while (cmd != null && cmd.dueTime < c.dueTime) {
                    prev = cmd;
                    cmd = cmd.next;
                }
                if (prev == null) {
                    if (log.isDebugEnabled())
                        log.debug("inserting as first: " + c);
                    c.next = timedHead;
                    timedHead = c;
                } else {
                    if (log.isDebugEnabled()) log.debug("inserting into middle " + c);
                    c.next = prev.next;
                    prev.next = c;
                }
                if (log.isDebugEnabled()) log.debug("inserted. timed now: " + describeTimed());
            }
            lock.notify();
        }
    }

    public void enqueueStart(DeferredJob dj) {
        synchronized (lock) {
            dj.next = null;
            if (startQueueHead == null) {
                startQueueHead = dj;
                startQueueTail = dj;
            } else {
                startQueueTail.next = dj;
                startQueueTail = dj;
            }
            startQueueCount++;
            lock.notify();
        }
    }

    /**
     * Releases every command in all three chains, the worker's current job and each repaint in the
     * map, all under the lock. The start chain is passed to disposeChain, so DeferredJob is a
     * Command.
     */
    public void clear() {
        synchronized (lock) {
            disposeChain(headRepaint);
            repaintCount = 0;
            headRepaint = tailRepaint = null;
            disposeChain(timedHead);
            timedHead = null;
            disposeChain(startQueueHead);
            startQueueCount = 0;
            startQueueHead = null;
            if (executor.currentJob != null) {
                executor.currentJob.release();
                executor.currentJob = null;
            }
            clearRepaints();
        }
    }

    final void clearRepaints() {
        for (Enumeration en = repaintJobs.elements(); en.hasMoreElements(); ) {
            ((Command) en.nextElement()).release();
        }
        repaintJobs.clear();
    }

    private void disposeChain(final Command startElem) {
        Command cmd = startElem;
        while (cmd != null) {
            // Next is saved before release so the walk does not depend on the node's link after it
            // is released.
            Command next = cmd.next;
            cmd.release();
            cmd = next;
        }
    }

    public void requestRepaint(Dispatcher cons) {
        synchronized (lock) {
            // Only the first request per construction creates a RepaintAllJob. Later requests just
            // log until that job is removed.
            if (repaintJobs.get(cons) == null) {
                repaintJobs.put(cons, RepaintAllJob.obtain(cons));
                lock.notify();
            }
            if (log.isDebugEnabled()) log.debug("repaint all requested for " + cons);
        }
    }

    public void requestPortRepaint(ViewPort port) {
        synchronized (lock) {
            // A port whose cinderella field is null gets no job. Instead the request is reported
            // on standard output with a stack trace.
            if (port.cinderella != null) {
                if (repaintJobs.get(port) == null) {
                    Command repaintJob = RepaintJob.obtain(port);
                    repaintJobs.put(port, repaintJob);
                    if (log.isDebugEnabled()) log.debug(repaintJob + " added for: " + port);
                    lock.notify();
                } else {
                    if (log.isDebugEnabled())
                        log.debug("repainting already requested for " + port + ", not adding.");
                }
            } else {
                System.out.println("Requesting repaint for non-inited port");
                Thread.dumpStack();
            }
        }
    }

    final String describeTimed() {
        Command cmd = timedHead;
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        while (cmd != null) {
            // Class names are cut after the last dot; with no dot, lastIndexOf gives -1 and the
            // whole name is kept. The result reads like "#2 @1000/JobA @1500/JobB".
            String className = cmd.getClass().getName();
            sb.append(" @").append(cmd.dueTime)
                    .append("/").append(className.substring(className.lastIndexOf('.') + 1));
            cnt++;
            cmd = cmd.next;
        }
        return "#" + cnt + sb.toString();
    }

    public String describeQueue() {
        Command cmd = headRepaint;
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        while (cmd != null) {
            sb.append(cmd);
            sb.append(',');
            cnt++;
            cmd = cmd.next;
        }
        // Shows both the number of nodes walked and the stored repaintCount, so any difference
        // between them is visible.
        return "#" + cnt + "; " + repaintCount + ": " + sb;
    }

    public void removeRepaints(Dispatcher cons) {
        synchronized (lock) {
            // Repaints are removed for each port in the construction's registry first, then the
            // construction's own whole-scene repaint.
            PortRegistry portList = cons.portList;
            if (portList != null) {
                for (ViewPort next : portList.getPorts()) {
                    removeJobsFor(next);
                }
            }
            removeJobsFor(cons);
            lock.notify();
            if (log.isDebugEnabled()) log.debug("removing all repaint jobs for " + cons);
        }
    }

    /**
     * Called only with lock held. It drops a matching current job of the worker, the map entry for
     * the key and every matching node in the FIFO queue, decrementing repaintCount once per
     * removed node.
     */
    private void removeJobsFor(Object portOrCinderella) {
        if (executor.currentJob != null && executor.currentJob.concerns(portOrCinderella)) {
            executor.currentJob.release();
            executor.currentJob = null;
        }

        final Command repaintJob = repaintJobs.remove(portOrCinderella);
        if (repaintJob != null) {
            repaintJob.release();
        }

        // this one needs some pointer fixing, too
        while (headRepaint != null && headRepaint.concerns(portOrCinderella)) {
            repaintCount--;
            Command jobToKill = headRepaint;
            headRepaint = headRepaint.next;
            jobToKill.release();
        }
        Command prev = headRepaint;
        Command c = headRepaint;
        while (c != null) {
            if (c.concerns(portOrCinderella)) {
                // remove c
                prev.next = c.next;
                if (c == tailRepaint) {
                    tailRepaint = prev;
                }
                repaintCount--;
                c.release();
                // Setting c back to prev makes the next step advance to the node after the removed
                // one, so consecutive matches are both caught. For A, X, Y, B with X and Y
                // matching, A's next goes to Y and then to B.
                c = prev;
            }
            prev = c;
            c = c.next;
        }
    }

    public void removePortRepaints(ViewPort port) {
        synchronized (lock) {
            removeJobsFor(port);
            lock.notify();
            if (log.isDebugEnabled()) log.debug("removing all repaint jobs for " + port);
        }
    }

    /**
     * Synchronized on this rather than on lock. A missing or dead thread is replaced, and the old
     * worker's current job is passed to the new one; if that job is null, the stored startJob is
     * used.
     */
    public synchronized void ensureRunning() {
        if (executorThread == null || !executorThread.isAlive()) {
            startExecutor(executor.currentJob);
        }
    }

    public void interruptExecutor() {
        System.err.println("== INTERRUPT ==");
        executorThread.interrupt();
    }

    /**
     * Removes the port's repaints first, then the construction's, skipping either one when its
     * argument is null, and finally asks the worker to drain its queue.
     */
    public void cancelJobs(ViewPort port, Dispatcher cons) {
        if (port != null) {
            removePortRepaints(port);
        }
        if (cons != null) {
            removeRepaints(cons);
        }
        executor.drainQueue();
    }

    public void addStartJob(final Action job) {
        System.out.println("adding Start Job");
        synchronized (lock) {
            System.out.println("startjob = " + startJob);
            System.out.println("jobExecutor = " + executor);
            // Before a worker exists the job is kept in startJob, replacing any job stored
            // earlier. Afterwards it goes straight into the FIFO queue, so Action is a Command.
            if (executor == null) {
                startJob = job;
            } else {
                enqueue(job);
            }
        }
    }

    public void startIfNeeded() {
        // Starts the worker at most once, because executor stays non-null after the first start.
        // Restarting a dead thread is left to ensureRunning.
        if (executor == null) {
            startExecutor(startJob);
        }
    }

    /**
     * Counts only the FIFO queue, not the timed chain, the start queue or the map entries.
     */
    public int getCount() {
        return repaintCount;
    }
}
