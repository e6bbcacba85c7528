package de.telnetec.toolkit;

/**
 * The monitor a thread waits on until the job queue has run its task.
 */
class TaskLock {
}
