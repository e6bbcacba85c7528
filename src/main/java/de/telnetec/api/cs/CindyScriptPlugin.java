package de.telnetec.api.cs;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.Hashtable;

/**
 * Base class for CindyScript plugins. Subclasses provide a name, an author and
 * optionally init and draw scripts.
 */
@API
public abstract class CindyScriptPlugin {

	/**
	 * Called when the plugin is registered.
	 */
	@API
	public void register() {
	}

	/**
	 * Tells the name of this plugin.
	 *
	 * @return the name of this plugin
	 */
	@API
	public abstract String getName();

	/**
	 * Tells the author of this plugin.
	 *
	 * @return the author of this plugin
	 */
	@API
	public abstract String getAuthor();

	/**
	 * The init script of this plugin, or null if there is none.
	 */
	@API
	public String getInitScript() {
		return null;
	}

	/**
	 * The draw script of this plugin, or null if there is none.
	 */
	@API
	public String getDrawScript() {
		return null;
	}

	/**
	 * a method to set the modifiers.
	 *
	 * @param modifiers
	 *            the modifiers
	 */
	@API
	public void setModifiers(Hashtable modifiers) {
	}

	/**
	 * A method to read the modifiers.
	 *
	 * @return the modifiers, null by default
	 */
	@API
	public Hashtable getModifiers() {
		return null;
	}

	/**
	 * Called when the plugin is unregistered.
	 */
	@API
	public void unregister() {
	}

	/**
	 * Called when the user presses stop.
	 */
	@API
	public void stopPressed() {
	}

	/**
	 * Getter for the kernel instance.
	 *
	 * @return the dispatcher
	 */
	public Dispatcher getKernel() {
		return kernel;
	}

	/**
	 * assign kernel to the plugin.
	 *
	 * @param k
	 *            the dispatcher
	 */
	public void setKernel(Dispatcher k) {
		// The cached api is not reset here, so one obtained earlier keeps pointing at the previous
		// kernel.
		kernel = k;
	}

	public void setDispatcher(Dispatcher k) {
		setKernel(k);
	}

	private Dispatcher kernel;

	/**
	 * getter for the API object of the plugin's kernel, created on first use.
	 */
	@API
	public Main getApi() {
		// setKernel must have been called first. A null from Main.getApi is not cached, so the
		// lookup is retried on the next call.
		if (api==null) {
			api = Main.getApi(kernel.kernelId);
		}
		return api;
	}

	private Main api;
	
}
