package de.telnetec.convert;

import de.telnetec.Application;
import de.telnetec.api.KernelTask;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.js.HtmlExporter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.GuiUtil;

import java.io.IOException;

/**
 * Exposed converter object.
 *
 */
@API
public class Converter {
    /**
     * Create new converter.
     *
     */
    @API
    public Converter() {
        // Each construction repeats this global setup. Headless mode and logging are set before
        // Application.init runs, and the controller is started last.
        Preferences.headless = true;
        Preferences.configureLogging();
        Application.init();
        Application.scheduler.start();
    }

    /**
     * Convert content supplied as array of bytes or InputStream to JSON string.
     *
     * @param content Content to convert
     * @return JSON data as String
     * @throws java.io.IOException
     */
    @API
    public String toJson(final Object content) {
        // Read and written on the job thread, as File > Open reads a file: there the refresh that
        // each label of the file queues cannot run while the construction is still being read.
        KernelTask conversion = new KernelTask() {
            @Override
            public void compute() {
                try {
                    result = convert(content);
                } catch (Throwable t) {
                    result = t;
                }
            }
        };
        Object result = GuiUtil.runBlocking(conversion);
        if (result instanceof Throwable) {
            throw sneakyThrow((Throwable) result);
        }
        return (String) result;
    }

    private String convert(Object content) {
        try {
            Dispatcher dispatcher = new ConverterDispatcher(this);
            try {
            dispatcher.id = MessageFormatter.load(dispatcher, content);

            // A load result of 1 means success. Any other value becomes an IOException, which
            // sneakyThrow passes on.
            if (dispatcher.id != 1)
                throw new IOException("Failed to load file");

            String result = new HtmlExporter(dispatcher)
                    .setIncludeScripts(true)
                    .setCompactJson(true)
                    .toJsonString(false);

            return result;
            } finally {
                dispatcher.dispose();
            }
        } catch (Throwable t) {
            // Rethrows the caught Throwable unchanged, so checked exceptions such as the
            // IOException above reach the caller without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased, so the compiler
     * accepts a checked exception here. Returning RuntimeException lets callers write "throw
     * sneakyThrow(t)" to end a method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
