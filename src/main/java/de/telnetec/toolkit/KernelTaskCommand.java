package de.telnetec.toolkit;

import scribble.Command;

import de.telnetec.api.KernelTask;

/**
 * Runs a task on the job queue and then wakes the thread that waits for it.
 */
class KernelTaskCommand extends Command {

    final KernelTask task;

    final TaskLock lock;

    KernelTaskCommand(KernelTask task, TaskLock lock) {
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void execute() {
        try {
            task.execute();
        } finally {
            synchronized (lock) {
                task.done = true;
                lock.notifyAll();
            }
        }
    }
}
