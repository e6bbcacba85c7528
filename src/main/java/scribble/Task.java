package scribble;

/**
 * A job of the application's job queue under the name the inspector and the dispatcher hand it
 * on by; every {@link Action} is one.
 */
public abstract class Task extends Command {
}
