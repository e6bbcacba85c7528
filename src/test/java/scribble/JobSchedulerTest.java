package scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.api.ConstructionFileTest;
import de.telnetec.ports.Dispatcher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

/** The job queue and its worker: removing a document's jobs, and an interrupt while idle. */
public class JobSchedulerTest {

  /**
   * A job of one document that notes its run and counts its recycling; a delay other than -1 runs
   * it again.
   */
  static class Job extends Command {
    final Object owner;
    final long delay;
    final CountDownLatch ran = new CountDownLatch(1);
    final AtomicInteger recycled = new AtomicInteger();

    Job(Object owner, long delay) {
      this.owner = owner;
      this.delay = delay;
    }

    @Override
    public void execute() {
      ran.countDown();
    }

    @Override
    public long nextRunTime() {
      return delay;
    }

    @Override
    public void recycle() {
      recycled.incrementAndGet();
    }

    @Override
    public boolean concerns(Object o) {
      return o == owner;
    }
  }

  @BeforeClass
  public static void start() {
    ConstructionFileTest.start();
  }

  /** Lets the worker run one more job and end. */
  private static void stop(JobScheduler queue) {
    queue.stop();
    queue.enqueue(new Job(null, -1));
  }

  @Test
  public void aJobQueuedAfterRemovingADocumentsLastJobStillRuns() throws Exception {
    JobScheduler queue = new JobScheduler();
    queue.startIfNeeded();
    Dispatcher closed = new Dispatcher();
    Job kept = new Job(null, -1);
    Job later = new Job(null, -1);
    // the worker takes nothing before all of this is done
    synchronized (queue.lock) {
      queue.enqueue(kept);
      queue.enqueue(new Job(closed, -1));
      queue.removeRepaints(closed);
      queue.enqueue(later);
    }
    assertTrue(later.ran.await(5, TimeUnit.SECONDS));
    stop(queue);
  }

  @Test
  public void anInterruptWhileIdleLeavesARescheduledJobAlone() throws Exception {
    JobScheduler queue = new JobScheduler();
    queue.startIfNeeded();
    Job repeating = new Job(null, 60000);
    queue.enqueue(repeating);
    assertTrue(repeating.ran.await(5, TimeUnit.SECONDS));
    // waits until the worker has put it back on the timed list
    while (true) {
      synchronized (queue.lock) {
        if (queue.timedHead == repeating) break;
      }
      Thread.sleep(10);
    }
    queue.interruptExecutor();
    Thread.sleep(500);
    assertEquals(0, repeating.recycled.get());
    stop(queue);
  }
}
