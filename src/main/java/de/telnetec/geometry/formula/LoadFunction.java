/*
 * Script function load: reads the text resource named by its string argument and returns it as a
 * string, with each line followed by ComponentFactory's line separator. Names starting with http:,
 * https:, ftp: or file: open as URLs. Other names open as files, prefixed with the script variable
 * loaddirectory when it is defined. Errors are printed to standard error and the reply is returned
 * without text from this read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.toolkit.ComponentFactory;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

@CindyScriptFunction(name = "load", arity = 1)
public class LoadFunction extends FormulaFunction {
    public LoadFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * A requested name equal to this value returns UNDEFINED instead of being read.
     */
    String lastSource = "";

    Formula source;

    InputStream inputStream;

    Vector v = new Vector();

    char quote = '"';

    boolean flag = false;

    String[] columns;

    /**
     * Chooses the stream by runtime type: a File is read from disk, a URL through openStream, and
     * a String as a stream over its own characters. Any other value, including null, throws
     * FileNotFoundException. A malformed URL in evaluate leaves the source null, so it ends up
     * here and is caught there.
     */
    public static InputStream openStream2(Object url) throws IOException {
        if (url instanceof File)
            return new FileInputStream((File) url);
        if (url instanceof URL)
            return ((URL) url).openStream();
        if (url instanceof String)
            return new StringBufferInputStream((String) url);
        throw new FileNotFoundException("Could not create Stream for " + url);
    }

    public Expression evaluate() {
        if (args[0].isDirty())
            return ComplexConstants.UNDEFINED;
        Expression filename = args[0].evaluate();
        // A non-string argument calls emit and yields UNDEFINED.
        if (filename.getType() == Expression.STRING) {
            if (!lastSource.equals(filename.stringValue())) {
                String fn = filename.stringValue();
                Object fs = null;
                StringFormula reply = new StringFormula(compiler);

                if (isUrlString(fn)) {
                    try {
                        fs = new URL(fn);
                    } catch (MalformedURLException e) {
                        System.err.println("FILE LOAD ERROR");
                        System.err.println(e);
                   }
                } else {
                    // The directory is joined by plain concatenation, so it must carry its own
                    // trailing separator: "data/" and "a.txt" give "data/a.txt".
                    StringFormula f = compiler.symbols.lookup("loaddirectory", StringFormula.class, null);
                    String dir = f == null ? "" : f.text;
                    fs = new File(dir + fn);
                }

                try {
                    // The stream is kept in a field so the finally block can close it whether or
                    // not reading succeeds.
                    inputStream = openStream2(fs);
                    BufferedInputStream o = new BufferedInputStream(inputStream);
                    InputStreamReader isr = new InputStreamReader(o, StandardCharsets.UTF_8);
                    BufferedReader r = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder(65536);

                    String line = null;
                    // readLine strips terminators, and every line, including the last, gets a
                    // separator appended: "a\nb" becomes "a" + sep + "b" + sep.
                    while ((line = r.readLine()) != null)
                        sb.append(line).append(ComponentFactory.lineSeparator);

                    // Text is assigned only after the whole read, so a failure partway keeps none
                    // of the partial content.
                    reply.text = sb.toString();

                } catch (Exception e) {
                    System.err.println("FILE LOAD ERROR");
                    System.err.println(e);

                } finally {
                    // A failure to close is ignored, and the field is cleared for the next call.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                        inputStream = null;
                    }
                }

                return reply;
            }
            return ComplexConstants.UNDEFINED;
        } else {
            emit();
            return ComplexConstants.UNDEFINED;

        }
    }

    private boolean isUrlString(String fn) {
        if (fn == null) {
            return false;
        }
        String[] isUrl = {
                "http",
                "https",
                "ftp",
                "file"
        };
        for (String s : isUrl) {
            if (fn.startsWith(s + ":")) {
                return true;
            }
        }

        return false;
    }

}
