package de.telnetec.api;

/**
 * A piece of work that must run on the kernel's job thread; {@link de.telnetec.toolkit.GuiUtil#runBlocking}
 * runs it there and waits for it. Subclasses do their work in {@link #compute()} and may leave a
 * result.
 */
public abstract class KernelTask {

	public boolean done;
	public Object result;

	public abstract void compute();

	public void execute() {
		compute();
	}
}
