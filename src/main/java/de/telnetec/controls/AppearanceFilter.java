package de.telnetec.controls;

/**
 * Applies a changed default to the selected elements of one class.
 */
class AppearanceFilter {

	final Defaults defaults;

	AppearanceFilter(Defaults defaults) {
		this.defaults = defaults;
	}

	AttributeFilter forClass(Class<?> type) {
		return (element, attribute) -> type.isInstance(element) ? element : null;
	}
}
