package de.telnetec.controls;

/**
 * A document window, under the name the window listeners receive it by; the same thing as
 * {@link ApplicationWindow}.
 */
public class PortWindow extends ApplicationWindow {
}
