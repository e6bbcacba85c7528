package de.telnetec.ports;

import java.util.WeakHashMap;

/**
 * The cached state of the views of a document, dropped when the document's construction is
 * replaced (reset) or the document is closed (release).
 */
public class PortCache {

	private static final WeakHashMap<Dispatcher, PortCache> caches = new WeakHashMap<Dispatcher, PortCache>();

	private final Dispatcher dispatcher;

	private PortCache(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public static synchronized PortCache forDispatcher(Dispatcher dispatcher) {
		PortCache cache = caches.get(dispatcher);
		if (cache == null) {
			cache = new PortCache(dispatcher);
			caches.put(dispatcher, cache);
		}
		return cache;
	}

	public static synchronized void release(Dispatcher dispatcher) {
		caches.remove(dispatcher);
	}

	/** Drops the rendered state of the document's views, so they are rendered anew. */
	public void reset() {
		for (ViewPort port : dispatcher.portList) {
			port.resetElements();
		}
	}
}
