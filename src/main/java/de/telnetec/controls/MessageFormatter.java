package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.VersionInfo;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.CindyXmlHandler;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ResourceImage;
import lombok.SneakyThrows;
import scribble.ConstructionReader;
import scribble.InputReader;
import scribble.ParserHelper;
import scribble.SodaLoader;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.antlr.v4.runtime.RecognitionException;
import org.apache.log4j.Logger;

/** a class for collecting static filehandling operations. */
public class MessageFormatter {

    public static final int SAVE_OPTION = 0;

    public static final int NO_SAVE_OPTION = 1;

    public static final int CANCEL_OPTION = 2;

    public static final int REPLACE_OPTION = 3;

    public static final int CHANGE_NAME_OPTION = 4;

    public static final String IMAGE_DIR = "resources/images/";

    public static final String DATA_DIR = "resources/data/";

    private static final org.apache.log4j.Logger log = Logger.getLogger("de.telnetec.controls.FileOps");
    private static final org.apache.log4j.Logger cindyLog = Logger.getLogger("cinderella.logging");

    private static final String PRIVATE_PREFIX = "private/de.telnetec/";

    public static final String SCRIPTS_DIR = PRIVATE_PREFIX + "scripts/";

    private static final String CONSTRUCTION_FILE_NAME = "construction.cdy";

    public static final Charset CONSTRUCTION_FILE_ENCODING = StandardCharsets.UTF_8;

    public static String defaultDir = Preferences.getProperty("cinderella.defaultdir");

    public static String defaultFileName = Localizer.getString("defaultFileName");

    public static long startTimeMillis = System.currentTimeMillis();

    public static long SEED = 900900;

    /**
     * don't instantiate this class.
     */
    private MessageFormatter() {
    }

    public static int confirmSaveBeforeClose(String key, Dispatcher dispatcher, ApplicationWindow view) {
        if (!Preferences.getBoolean("cinderella.dontask") &&
                dispatcher.isDrawing()) {
            switch (MessageDialog
                    .showOptionDialog(key + "SaveBeforeTitle",
                            key + "SaveBeforeMsg",
                            key + "DontSave",
                            key + "Cancel",
                            key + "Save", CANCEL_OPTION, NO_SAVE_OPTION, view)) {
                case SAVE_OPTION:
                    log.info("SAVE");
                    saveFile(dispatcher, true);
                    return dispatcher.isDrawing() ? 0 : NO_SAVE_OPTION;
                case NO_SAVE_OPTION:
                    log.info("NO SAVE");
                    return NO_SAVE_OPTION;
                case CANCEL_OPTION:
                    log.info("CANCEL");
                    return 0;
                default:
                    break;
            }
        }
        return NO_SAVE_OPTION;
    }

    public static File chooseLoadFile(String extension) {
        return openLoadDialog(extension, extension);
    }

    public static File openLoadDialog(String extension, String extensionAlt) {
        FileDialog fd = new FileDialog(ResourceImage.getFrame(),
                Localizer.getString("loadDialogTitle" + extension),
                FileDialog.LOAD);
        fd.setFile("*" + extension);
        fd.setDirectory(defaultDir);
        fd.pack();

        Application.showDialog(fd);
        if (fd.getFile() != null) {
            File f = new File(fd.getDirectory(), fd.getFile());
            File request = f;
            if (f.exists())
                return f;
            String file = fd.getFile() + extension;
            File f2 = new File(fd.getDirectory(), file);
            if (f2.exists())
                return f2;
            file = fd.getFile() + extensionAlt;
            File f3 = new File(fd.getDirectory(), file);
            if (f3.exists())
                return f3;

            showLoadError("load", new FileNotFoundException(), request);
        }
        return null;
    }

    public static File getSaveFile(Dispatcher dispatcher) {
        return getSaveFileFor(dispatcher, ".cdy", ".i2g");
    }

    public static File getSaveFileWithExtension(Dispatcher dispatcher, String extension) {
        return getSaveFileFor(dispatcher, extension, extension);
    }

    public static String replaceExtension(String name, String newExt) {
        int index = name.lastIndexOf(".");
        String header;
        if (index == -1)
            header = name;
        else
            header = name.substring(0, index);
        return header + newExt;
    }

    public static File getSaveFileFor(Dispatcher dispatcher, String extension, String extensionAlt) {
        if (dispatcher.fileName == null || dispatcher.fileName.isEmpty())
            dispatcher.fileName = defaultFileName;
        String filename = replaceExtension(dispatcher.fileName, extension);
        File file;
        file = saveFileDialog(filename, extension, extensionAlt);
        if (file != null && (extension.equalsIgnoreCase(".cdy")
                || extension.equalsIgnoreCase(".i2g")))
            dispatcher.setFile(file);
        return file;
    }

    public static File saveFileDialog(String name, String extension, String extensionAlt) {
        FileDialog fd = new FileDialog(ResourceImage.getFrame(),
                Localizer.getString("saveDialogTitle" + extension),
                FileDialog.SAVE);
        fd.setFile(name);
        fd.setDirectory(defaultDir);
        fd.pack();
        Application.showDialog(fd);

        if (fd.getFile() == null || fd.getFile().isEmpty())
            return null;
        String n = fd.getFile();
        if (!n.endsWith(extension) && !n.endsWith(extensionAlt))
            n += extension;
        return new File(fd.getDirectory(), n);
    }

    /**
     * read construction from source (file, url, string or byte array)
     */
    public static int readConstruction(Dispatcher dispatcher, Object source) {
        return loadConstruction(dispatcher, source, true, new Hashtable<>());
    }

    private static final Pattern PATTERN = Pattern.compile("^//Cindy-([0-9]+\\.[0-9]+).* ([0-9]+) \\(.*\\)");

    public static int loadConstruction(Dispatcher dispatcher, Object src, boolean onNew, Hashtable localVariableMapper) {
        String lastModificationDate = "0";
        boolean compressed = true;
        boolean zipped = false;
        boolean intergeo = false;
        boolean cindy = false;

        InputStream inputStream;
        String firstLine = "";
        boolean utf8 = false;

        if (sourceName(src).endsWith("cns")) {
            log.debug("SODA FILE");
            SodaLoader sodaLoader = new SodaLoader();
            sodaLoader.load(src, dispatcher);

            return 1;
        }
        try {
            inputStream = openStream(src);
            firstLine = "";
        } catch (IOException ex) {
            return showLoadError("load", ex, src);
        }
        loop:
        do {
            try {
                closeQuietly(inputStream);
                inputStream = openStream(src);
                firstLine = new BufferedReader(new InputStreamReader(new BufferedInputStream(inputStream)))
                        .readLine() + " ";
                compressed = false;
                if (firstLine.startsWith("//Cindy-"))
                    break loop;
            } catch (Exception ex) {
                log.debug(ex);
            }
            try {
                closeQuietly(inputStream);
                inputStream = openStream(src);
                firstLine = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)))
                        .readLine() + " ";
                compressed = true;
                if (firstLine.startsWith("//Cindy-"))
                    break loop;
            } catch (Exception ex) {
                log.debug(ex);
            }
            try {
                closeQuietly(inputStream);
                inputStream = openStream(src);
                ZipInputStream zippedStream = new ZipInputStream(inputStream);
                ZipEntry nextEntry = null;
                while (!intergeo && (nextEntry = zippedStream.getNextEntry()) != null) {
                    log.debug("probing I2G " + nextEntry);
                    if (isIntergeoEntry(nextEntry)) {
                        intergeo = true;
                        zipped = true;
                        compressed = false;
                    }
                }
                closeQuietly(inputStream);
                inputStream = openStream(src);
                zippedStream = new ZipInputStream(inputStream);
                while (!cindy && (nextEntry = zippedStream.getNextEntry()) != null) {
                    log.debug("probing " + nextEntry);
                    if (isConstructionEntry(nextEntry)) {
                        cindy = true;
                        zipped = true;
                        compressed = false;
                    }
                }
                if (zipped) {
                    firstLine = new BufferedReader(new InputStreamReader(zippedStream)).readLine() + " ";
                    if (firstLine.startsWith("//Cindy-")) {
                        break loop;
                    }
                }
            } catch (Exception ex) {
                log.debug(ex);
            }
        } while (false);

        String filetype = "Cindy";
        String productVersion = "1.0";

        log.debug("Filetype:   " + filetype);
        log.debug("firstline:  " + firstLine);

        Matcher matcher = PATTERN.matcher(firstLine);
        if (matcher.find()) {
            productVersion = matcher.group(1);
            lastModificationDate = matcher.group(2);
            if (lastModificationDate == null)
                lastModificationDate = "0";
            utf8 = !productVersion.equals("1.0");
        }

        try {
            inputStream.close();
        } catch (IOException ex) {
            MessageDialog.showException(ex, false, dispatcher);
        }

        log.debug("compressed: " + compressed);
        log.debug("utf8:       " + utf8);
        log.debug("version:    " + productVersion);
        log.debug("build:      " + lastModificationDate);
        log.debug("zipfile:    " + zipped);
        log.debug("i2g:        " + intergeo);
        log.debug("cindy:      " + cindy);

        InputStream is;
        BufferedReader reader;
        try {
            is = openStream(src);
            if (zipped) {
                ZipInputStream zis = new ZipInputStream(is);
                ZipEntry nextEntry = zis.getNextEntry();
                if (cindy) {
                    while (nextEntry != null && !isConstructionEntry(nextEntry)) {
                        nextEntry = zis.getNextEntry();
                    }
                } else {
                    while (nextEntry != null && !isIntergeoEntry(nextEntry)) {
                        nextEntry = zis.getNextEntry();
                    }
                }
                is = zis;
            }

            FilterInputStream fis = compressed ? new GZIPInputStream(is) : new BufferedInputStream(is);
            reader = utf8 ? new BufferedReader(new InputStreamReader(fis, CONSTRUCTION_FILE_ENCODING)) : new BufferedReader(new InputStreamReader(fis));
        } catch (IOException ex) {
            return showLoadError("load", ex, src);
        } catch (Exception ex) {
            MessageDialog.showException(ex, false, dispatcher);
            return 3;
        }

        if (onNew) {
            dispatcher.reinitialize();
        }

        if (zipped) {
            try {
                ZipInputStream zis = new ZipInputStream(openStream(src));
                dispatcher.readZip(zis);
                zis.close();
            } catch (IOException ex) {
                showLoadError("load", ex, src);
            }
        }

        if (zipped && !cindy)
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // external entities and DTDs are never loaded
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                SAXParser parser = factory.newSAXParser();
                parser.parse(is, new CindyXmlHandler(dispatcher));
            } catch (Exception e) {
                return showLoadError("load", e, src);
            }
        else {
            InputReader ir;
            try {
                ir = new InputReader(reader);
            } catch (IOException ex) {
                showLoadError("load", ex, src);
                return 3;
            }

            ConstructionReader readConstruction = new ConstructionReader(ir);
            try {
                readConstruction.version = productVersion;
                readConstruction.dispatcher = dispatcher;
                readConstruction.localVariableMapper = localVariableMapper;
                if (src instanceof File f) {
                    dispatcher.setFile(f);
                    defaultDir = f.getParent();
                }
                if (src instanceof URL) {
                    dispatcher.setFile(null);
                    dispatcher.fileName = src.toString();
                }

                log.debug("localVariableMapper before loading is " + localVariableMapper);
                if (!onNew) {
                    readConstruction.newConstruction = false;
                }
                readConstruction.parse();

                dispatcher.setFileVersion(productVersion, lastModificationDate);
            } catch (RecognitionException ex) {
                ex.printStackTrace(System.err);
                showLoadError("Parse", ex, src);
            }

        }
        closeQuietly(is);

        dispatcher.geometry.recalculate();
        dispatcher.getOrCreateAssignments().editor.refresh();
        dispatcher.geometry.refresh();

        if (onNew) {
            dispatcher.geometry.modified = false;
            dispatcher.actionLog.reset();
        }

        // Load scripts
        try {
            loadScripts(dispatcher, src);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        log.info("file read from " + dispatcher.fileDirectory + "/" + dispatcher.fileName);

        if (onNew)
            dispatcher.portList.updateTitle(dispatcher.fileName);
        Application.constructionListener.constructionLoaded(dispatcher);

        return 1;
    }

    private static void loadScripts(Dispatcher dispatcher, Object src) throws IOException {
        ZipInputStream inputStream = new ZipInputStream(openStream(src));
        ZipEntry entry;
        entry = inputStream.getNextEntry();
        while (entry != null) {
            Pattern p = Pattern.compile("^private\\/de\\.telnetec\\/scripts\\/"
                    + "(.*)\\/.*\\/(.*)\\.(.*)");
            Matcher m = p.matcher(entry.toString());
            if (m.matches()) {
                String pluginId = m.group(3);
                String scriptName = URLDecoder.decode(m.group(2), CONSTRUCTION_FILE_ENCODING);
                String type = m.group(1);
                String script = readAllText(inputStream);
                ScriptLanguage ci = dispatcher.findCompilerByLanguage(pluginId);
                dispatcher.getOrCreateAssignments().addScript(script, scriptName, type, ci.getId());
                if (type.equals("customActionScripts")) {
                    dispatcher.customActionsChanged = true;
                }
                dispatcher.getOrCreateAssignments().editor.refresh();
            }
            entry = inputStream.getNextEntry();
        }
        inputStream.close();
    }

    public static String readAllText(InputStream in) {
        Scanner s = new Scanner(in, CONSTRUCTION_FILE_ENCODING)
                .useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static String decodeUtf8(byte[] bytes) {
        try {
            return CONSTRUCTION_FILE_ENCODING.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return Charset.defaultCharset().decode(ByteBuffer.wrap(bytes)).toString();
        }
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ex) {
            log.debug(ex);
        }
    }

    private static boolean isIntergeoEntry(ZipEntry zipEntry) {
        return (zipEntry != null && zipEntry.getName().equals("construction/intergeo.xml"));
    }

    private static boolean isConstructionEntry(ZipEntry zipEntry) {
        if (zipEntry == null) {
            return false;
        }
        String name = zipEntry.getName();
        return name.equals("construction.cdy") || name.equals("private/de.telnetec/construction.cdy");
    }

    private static String sourceName(Object src) {
        if (src instanceof File f) {
            return f.getName();
        }
        if (src instanceof StringBuffer) {
            return "INTERNAL.cdy";
        }
        if (src instanceof String) {
            return "INTERNAL.cdy";
        }
        return src.toString();
    }

    public static InputStream openStream(Object src) throws IOException {
        if (src instanceof File f)
            return new FileInputStream(f);
        if (src instanceof URL url)
            return new ByteArrayInputStream(readUrl(url));
        if (src instanceof String src1)
            return new ByteArrayInputStream(src1.getBytes(CONSTRUCTION_FILE_ENCODING));
        if (src instanceof byte[] bytes)
            return new ByteArrayInputStream(bytes);
        throw new FileNotFoundException("Could not create Stream for " + src);
    }

    public static int confirmOverwrite(File f) {
        int option = MessageDialog.showOptionDialog("confirmOverwriteTitle",
                expandFileName("existssaveanyway", f),
                "replace", "cancel", "changeName",
                0,
                1,
                null);
        if (option == 2)
            return 0;
        if (option == 1)
            return 2;
        return 1;
    }

    /**
     * expand a message, replacing the $FILE token with the filename.
     */
    public static String expandFileMessage(String key,
            String fallbackMessage,
            File f) {
        String n = Localizer.getString(key);
        if (n.equals(key))
            n = Localizer.getString(fallbackMessage);
        StringTokenizer st = new StringTokenizer(n, " .,!?()[]\"{}:;-+", true);
        StringBuilder result = new StringBuilder(n.length() + 20);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("$FILE"))
                t = f.getName();
            else if (t.equals("$FILEABS"))
                t = f.getAbsolutePath();
            result.append(t);
        }
        return result.toString();
    }

    public static String expandUrlMessage(String key, URL u) {
        String n = Localizer.getString(key);
        StringTokenizer st = new StringTokenizer(n, " .,!?()[]\"{}:;-+", true);
        StringBuilder result = new StringBuilder(n.length() + 20);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("$URL"))
                t = u.toExternalForm();
            result.append(t);
        }
        return result.toString();
    }

    public static void saveFile(Dispatcher dispatcher, boolean quick) {
        Runnable saveTask;
        File f = null;
        if (quick && dispatcher.fileName != null && dispatcher.fileDirectory != null)
            f = new File(dispatcher.fileDirectory, dispatcher.fileName);
        if (f == null || !f.exists())
            saveTask = new SaveTask(dispatcher);
        else {
            saveToFile(dispatcher, f);
            return;
        }
        GuiUtil.invokeAndWaitOnDispatch(saveTask);
    }

    public static int saveToFile(Dispatcher dispatcher, File f) {
        Construction geo = dispatcher.geometry;
        dispatcher.setFile(f);
        try {
            OutputStream fos = new FileOutputStream(f);
            try {
                writeZip(dispatcher, geo, fos);
            } finally {
                fos.close();
            }

            Application.fileSaved(f);
            dispatcher.portList.updateTitle(dispatcher.fileName);
            cindyLog.info("file written to " + dispatcher.fileDirectory + "/" + dispatcher.fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return showLoadError("save", e, f);
        }
        geo.modified = false;
        if (!Preferences.getBoolean("cinderella.quiet"))
            MessageDialog.showMessage(expandFileName("savesuccessTitle", f),
                    expandFileName("savesuccessMsg", f),
                    null,
                    1);
        defaultDir = f.getParent();
        return 1;
    }

    public static void writeZip(Dispatcher dispatcher, Construction geo, OutputStream outStream) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(outStream);
        zos.setComment("Construction created with Cinderella (http://geometry.example)\n" + dispatcher.getDescription());

        ZipEntry zipEntry = new ZipEntry(PRIVATE_PREFIX + CONSTRUCTION_FILE_NAME);
        zipEntry.setMethod(ZipEntry.DEFLATED);
        zos.putNextEntry(zipEntry);
        writeZipEntry(zos, geo, dispatcher);
        zos.closeEntry();

        ZipEntry zipEntry2 = new ZipEntry(PRIVATE_PREFIX + "certificate.bin");
        zipEntry2.setMethod(ZipEntry.DEFLATED);
        zos.putNextEntry(zipEntry2);
        LicenseManager.signText(Long.toHexString(zipEntry.getCrc()), new PrintWriter(zos, true));
        zos.closeEntry();

        dispatcher.writeAssignments(zos);
        dispatcher.writeDataItems(zos);
        dispatcher.writePersistData(zos);
        zos.close();
    }

    private static void writeZipEntry(OutputStream os, Construction geo, Dispatcher tree) {
        writeProgram(new OutputStreamWriter(os, CONSTRUCTION_FILE_ENCODING), geo, tree);
    }

    public static void writeProgram(Writer os, Construction tree, Dispatcher dispatcher) {
        PrintWriter pw = new PrintWriter(new BufferedWriter(os));
        ParserHelper parserHelper = new ParserHelper(pw);

        pw.println("//Cindy-" + VersionInfo.version);
        pw.println("//Created on: " + DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        pw.println("//For: " + System.getProperty("user.name"));
        pw.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
        cindyLog.info("start writing program");
        tree.writeConstructionSimple(pw, false, parserHelper);
        if (dispatcher.getGeometryModel() != null) {
            pw.println("//");
            pw.println("//Exercise Information");
            dispatcher.getGeometryModel().write(pw, parserHelper);
        }
        if (dispatcher.animator != null)
            dispatcher.animator.write(pw, null);
        dispatcher.animationControl.write(pw);
        pw.println("//Start portinfo");
        dispatcher.writeConstruction(pw);
        pw.println("//End portinfo");
        pw.flush();
    }

    /**
     * show an error dialog for a load or save operation that failed with exception ex (only if the
     * source is a file) and log the error.
     */
    public static int showLoadError(String action, Exception ex, Object src) {
        if (src instanceof File file) {
            String file_class = action + "." + ex.getClass().getName();
            MessageDialog.showMessage(expandFileMessage(file_class + "Title",
                    action + "Title", file),
                    expandFileMessage(file_class + "Msg",
                            action + "Msg", file),
                    null,
                    0);
        }
        log.error(action, ex);
        return 3;
    }

    /*
     * Add quotation marks around a given string. The (") and (\) inside string will be escaped
     * with a preceding backslash.
     */
    public static String quote(String s) {
        if (s == null)
            return "\"\"";
        StringBuilder result = new StringBuilder(s.length() + 10);
        StringTokenizer st = new StringTokenizer(s, "\"\\", true);
        result.append("\"");
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("\""))
                result.append("\\\"");
            else if (t.equals("\\"))
                result.append("\\\\");
            else
                result.append(t);
        }
        result.append("\"");
        return result.toString();
    }

    /*
     * E S C A P E T O K E N Escape backslashes with backslashes.
     */
    public static String escapeBackslashes(String s) {
        StringBuilder result = new StringBuilder(s.length() + 10);
        StringTokenizer st = new StringTokenizer(s, "\\", true);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("\\"))
                result.append("\\\\");
            else
                result.append(t);
        }
        return result.toString();
    }

    /*
     * C O P Y F I L E Copy a file from one place to another using streams.
     */

    public static void copyFile(File fromFile, File toFile) {
        log.debug("copy file");

        String from = fromFile.getAbsolutePath();
        log.debug("from " + from);
        String to = toFile.getAbsolutePath();
        log.debug("to " + to);
        if (from.equals(to)) {
            log.debug("no copy");
            return;
        }

        try (InputStream in = new BufferedInputStream(new FileInputStream(fromFile),
                    1024 * 32);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(toFile),
                    1024 * 32)) {
            pipe(in, out);
        } catch (IOException e) {
            log.debug("cannot copy cindyrun2.jar", e);
        }
    }

    public static String expandFileName(String msgKey, File f) {
        return expandFileMessage(msgKey, "", f);
    }

    // copy as long as both input and output are available.
    @SneakyThrows
    public static void pipe(InputStream in, OutputStream out) {
        double totalRead = 0;
        int read;
        byte[] buf = new byte[1024 * 32];
        while ((read = in.read(buf)) > 0) {
            out.write(buf, 0, read);
            totalRead += read;
            log.debug("read " + totalRead);
        }
        in.close();
        out.close();
        log.debug("done");
    }

    public static String replaceAll(String s, String old, String news) {
        String rslt = s;
        int idx = 0;
        int ol = old.length();
        int dl = news.length();
        while ((idx = rslt.indexOf(old, idx)) != -1) {
            String tmp = rslt;
            rslt = tmp.substring(0, idx) +
                    news +
                    tmp.substring(tmp.indexOf(old, idx) + ol);
            idx += dl;
        }
        return rslt;
    }

    /**
     * Remove quotation marks around a given string and unescape Backslashes inside string. The
     * inverse operation of Quote.
     */
    public static String unquote(String s) {
        String rslt = s;
        if (rslt.startsWith("\"") && rslt.endsWith("\"")) {
            rslt = rslt.substring(1, rslt.length() - 1);
            rslt = replaceAll(rslt, "\\\\", "\\");
            rslt = replaceAll(rslt, "\\\"", "\"");
        }
        return rslt;
    }

    public static void writeNumberCall(PrintWriter out, String function, double value) {
        out.print("  ");
        out.print(function);
        out.print("(");
        out.print(value);
        out.println(");");
    }

    public static void writeStringCall(PrintWriter out, String function, String value) {
        out.print("  ");
        out.print(function);
        out.print("(");
        out.print(MessageFormatter.quote(value));
        out.println(");");
    }

    /**
     * open a relative URL url, where base is the context URL
     *
     * @param base      a URL
     * @param srcString relative name
     */
    public static byte[] openRelativeUrl(URL base, String srcString) throws IOException {
        URL source = new URL(base, srcString);
        System.out.println("fileArgument = " + source);
        return readUrl(source);
    }

    public static byte[] readUrl(URL source) throws IOException {
        URLConnection conn = source.openConnection();
        int length = conn.getContentLength();
        return readBytesLimit(conn.getInputStream(), length, true);
    }

    public static String chooseFolder(String folder, String key, Component c) {
        if (folder != null && folder.trim().isEmpty())
            folder = null;
        if (Preferences.macOS) {
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            FileDialog fd = new FileDialog((Dialog) GuiUtil.windowOf(c));
            fd.setDirectory(folder);
            fd.setTitle(Localizer.getString(key + ".selectfoldertitle"));
            fd.setVisible(true);
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
            if (fd.getDirectory() == null)
                return folder;
            return fd.getDirectory() + fd.getFile();
        }
        JFileChooser fd = new JFileChooser(folder);
        fd.setDialogType(JFileChooser.SAVE_DIALOG);
        fd.setDialogTitle(Localizer.getString(key + ".selectfoldertitle"));
        fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int actionResult = fd.showDialog(c, Localizer.getString(key + ".selectfolder"));
        if (actionResult == JFileChooser.APPROVE_OPTION) {
            return fd.getSelectedFile().getAbsolutePath();
        }
        return folder;
    }

    /**
     * Strip file extension.
     */
    public static String stripExtension(String filename) {
        if (filename.endsWith(".cdy")
                || filename.endsWith(".htm")
                || filename.endsWith(".html"))
            return filename.substring(0, filename.lastIndexOf("."));
        return filename;
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        return readBytesLimit(is, 65536, false);
    }

    public static byte[] readBytesLimit(InputStream is, long upperLimit, boolean close) throws IOException {
        long limit = Math.min(1024 * 1024 * 1024, Math
                .max(128, Math.max(is.available(), upperLimit)));
        byte[] content = new byte[(int) limit];
        int bytesRead = 0;
        while (true) {
            int read = is.read(content, bytesRead, content.length - bytesRead);
            if (read < 0) {
                // EOF reached
                break;
            }
            bytesRead = bytesRead + read;
            if (bytesRead < content.length) {
                // buffer not yet full
            } else if (bytesRead == content.length) {
                // read more to test
                int nextChar = is.read();
                if (nextChar == -1) {
                    // EOF reached
                    break;
                }
                byte[] bigger = new byte[content.length * 2];
                System.arraycopy(content, 0, bigger, 0, bytesRead);
                content = bigger;
                content[bytesRead++] = (byte) nextChar;
            }
        }
        if (close) {
            is.close();
        }
        byte[] smaller = new byte[bytesRead];
        System.arraycopy(content, 0, smaller, 0, bytesRead);
        return smaller;
    }

    public static String substitutePlaceholders(String template,
            Map<String, String> valueMap) {
        StringBuilder buf = new StringBuilder(template);
        int endBrace = buf.length();
        while (true) {
            endBrace = buf.lastIndexOf("}", endBrace);
            if (endBrace < 0)
                break;
            int beginBrace = buf.lastIndexOf("{", endBrace);
            if (beginBrace < 0)
                break;
            String key = buf.substring(beginBrace + 1, endBrace);
            String value = valueMap.get(key);
            if (value != null) {
                buf.replace(beginBrace, endBrace + 1, value);
            }
            // continue searching left of the opening brace
            endBrace = beginBrace;
        }
        return buf.toString();
    }

    public static String readResourceText(String resourceName) {
        return readAllText(Cindy.class.getClassLoader().getResourceAsStream(resourceName));
    }

    public static InputStream openResource(String resourceName) {
        return new BufferedInputStream(Cindy.class.getClassLoader().getResourceAsStream(resourceName), 32 * 1024);
    }

    @SneakyThrows
    public static void copyResource(String targetFolder, String resourceName) {
        File targetFile = new File(targetFolder, resourceName);
        log.info("copy file = " + targetFile);
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile));
        pipe(openResource(resourceName), os);
    }
    // The members above under the names and forms their callers use.

    public static final Charset ENCODING = CONSTRUCTION_FILE_ENCODING;

    public static final Charset charset = CONSTRUCTION_FILE_ENCODING;

    public static File chooseFile(String extension, String extensionAlt) {
        return openLoadDialog(extension, extensionAlt);
    }

    public static File chooseFile(String name, String extension, String extensionAlt) {
        return saveFileDialog(name, extension, extensionAlt);
    }

    public static File chooseFile(Dispatcher dispatcher) {
        return getSaveFile(dispatcher);
    }

    public static File chooseFile(Dispatcher dispatcher, String extension) {
        return getSaveFileWithExtension(dispatcher, extension);
    }

    public static File chooseFile(Dispatcher dispatcher, String extension, String extensionAlt) {
        return getSaveFileFor(dispatcher, extension, extensionAlt);
    }

    public static File chooseSaveFile(Dispatcher dispatcher, String extension) {
        return getSaveFileWithExtension(dispatcher, extension);
    }

    public static int load(Dispatcher dispatcher, Object src) {
        return readConstruction(dispatcher, src);
    }

    public static int load(Dispatcher dispatcher, Object src, boolean onNew, Hashtable localVariableMapper) {
        return loadConstruction(dispatcher, src, onNew, localVariableMapper);
    }

    public static int loadScript(Dispatcher dispatcher, String src, boolean onNew, Hashtable localVariableMapper) {
        return loadConstruction(dispatcher, src, onNew, localVariableMapper);
    }

    public static int runMacro(Dispatcher dispatcher, String src, boolean onNew, Hashtable localVariableMapper) {
        return loadConstruction(dispatcher, src, onNew, localVariableMapper);
    }

    public static int applyMacro(Dispatcher dispatcher, String src, boolean onNew, Hashtable localVariableMapper) {
        return loadConstruction(dispatcher, src, onNew, localVariableMapper);
    }

    public static void dump(Dispatcher dispatcher, boolean quick) {
        saveFile(dispatcher, quick);
    }

    public static int saveTo(Dispatcher dispatcher, File f) {
        return saveToFile(dispatcher, f);
    }

    public static String describe(String s) {
        return quote(s);
    }

    public static String unescape(String s) {
        return unquote(s);
    }

    public static int logFailure(String action, Exception ex, Object src) {
        return showLoadError(action, ex, src);
    }

    public static int reportError(String action, Exception ex, Object src) {
        return showLoadError(action, ex, src);
    }

    public static String formatError(String key, String fallbackMessage, File f) {
        return expandFileMessage(key, fallbackMessage, f);
    }

    public static String loadTemplate(String resourceName) {
        return readResourceText(resourceName);
    }

    public static String fillTemplate(String template, Map<String, String> valueMap) {
        return substitutePlaceholders(template, valueMap);
    }

    public static byte[] readUrl(URL base, String srcString) throws IOException {
        return openRelativeUrl(base, srcString);
    }

    public static String decode(byte[] bytes) {
        return decodeUtf8(bytes);
    }

    public static byte[] readFully(InputStream is) throws IOException {
        return readBytes(is);
    }

    public static byte[] readFully(InputStream is, long upperLimit, boolean close) throws IOException {
        return readBytesLimit(is, upperLimit, close);
    }
}
