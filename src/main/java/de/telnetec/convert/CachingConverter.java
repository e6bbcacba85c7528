package de.telnetec.convert;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.Base64Coder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Hashes converter input and caches the output on disk, so when someones requests the
 * same input file more than once we can just serve the cached version.
 *
 */
class CachingConverter extends Converter {
    static final Logger LOG = Logger.getLogger("de.telnetec.convert.CachingConverter");

    public static final Charset UTF8 = Charset.forName("UTF-8");

    protected File cacheDir = new File("cache");

    /**
     * Holds at most 50 futures, keyed by input hash, in access order. Every access must hold the
     * lock on this map, because even get() reorders a LinkedHashMap in access order.
     */
    protected Map<String, Future<byte[]>> futures = new LruCache<String, Future<byte[]>>();
    /**
     * A single thread, so at most one queued conversion runs at a time.
     */
    protected ExecutorService converterPool = Executors.newFixedThreadPool(1);
    /**
     * Disk writes use their own threads so they never hold up the converter thread.
     */
    protected ExecutorService ioPool = Executors.newFixedThreadPool(2);

    /**
     * Caches conversion results with the supplied input data.
     * Only one conversion is in progress at any point in time.
     */
    public byte[] convert(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            LOG.error(ex);
            // Without SHA-256 there is no key, so the input is converted directly and nothing is
            // cached.
            return convertNow(data);
        }

        byte[] hash = digest.digest(data);
        // The digest is encoded and '/' is replaced by '-' so the key is usable as a file name.
        // Twenty characters of six bits each keep 120 of the 256 hash bits.
        String hashStr = Base64Coder.encode(hash, 0, hash.length, 8)
                .replace('/', '-')
                .substring(0, 20);
        LOG.debug("Input hash is " + hashStr);

        Future<byte[]> f;
        // Lookup and insert happen under one lock, so concurrent requests for the same input share
        // one future and one conversion.
        synchronized (futures) {
            f = futures.get(hashStr);
            if (f == null) {
                LOG.debug("Not cached in memory");
                f = converterPool.submit(new ConvertTask(this, hashStr, data));
                futures.put(hashStr, f);
            } else if (LOG.isDebugEnabled()) {
                if (f.isDone()) {
                    LOG.debug("Obtained from memory");
                } else {
                    LOG.debug("Conversion in progress");
                }
            }
        }

        try {
            // A failed task surfaces as an ExecutionException, which is rethrown as is. Its future
            // stays in the map, so the same input fails the same way until evicted.
            return f.get();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Checks if results are available on disk and if so returns them.
     * If not, perform conversion and cache results on disk.
     */
    final byte[] loadOrConvert(String hash, byte[] data) {
        final File outputFile = new File(cacheDir, hash + ".json.gz");

        if (outputFile.exists()) {
            try (FileInputStream fis = new FileInputStream(outputFile);
                    GZIPInputStream gz = new GZIPInputStream(fis)) {
                byte[] result = readStream(gz);
                LOG.debug("Read from disk cache");
                return result;
            } catch (IOException ex) {
                LOG.error(ex);
                // An unreadable cache file is removed, and the code falls through to convert and
                // write it again.
                deleteQuietly(outputFile);
            }
        }

        LOG.debug("Not cached");

        byte[] result = convertNow(data);

        LOG.debug("Converted successfully");

        // Disk caching happens only if the "cache" directory already exists relative to the
        // working directory. This class does not create it.
        if (cacheDir.isDirectory()) {
            scheduleWrite(outputFile, result, true);
            // The raw input is stored under the same hash with a .cdy suffix, uncompressed.
            scheduleWrite(new File(cacheDir, hash + ".cdy"), data, false);
        }

        return result;
    }

    /**
     * Converts input data to UTF-8 encoded JSON
     */
    private synchronized byte[] convertNow(byte[] data) {
        LOG.debug("Converting now");

        String jsonString = toJson(data);
        return jsonString.getBytes(UTF8);
    }

    private Random random = new Random();
    private final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Schedules an optionally compressed write of data to a file on disk.
     *
     * The write goes through a temporary file whose name is the destination's
     * name prefixed with three random letters and an underscore.
     */
    private void scheduleWrite(File file, byte[] data, boolean gzip) {
        String rand = "_";
        for (int i = 0; i < 3; i++) {
            rand = ALPHABET.charAt(random.nextInt(ALPHABET.length()))
                    + rand;
        }

        // For example, "qzb_" + "Ab3-x.json.gz" in the same directory as the destination.
        File temp = new File(file.getParentFile(), rand + file.getName());

        ioPool.execute(new LineStyle(this, temp, gzip, data, file));
    }

    private void deleteQuietly(File file) {
        try {
            Files.deleteIfExists(file.toPath());
        } catch (IOException ex) {
            LOG.error(ex);
        }
    }

    protected byte[] readStream(InputStream stream) throws IOException {
        return MessageFormatter.readFully(stream);
    }

    public void shutdown() {
        // Already queued tasks still run, and this does not wait for them.
        converterPool.shutdown();
        ioPool.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
