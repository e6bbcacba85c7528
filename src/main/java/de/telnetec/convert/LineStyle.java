package de.telnetec.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPOutputStream;

/**
 * Writes one cache file: the data go, compressed if asked, into a temporary file, which then
 * takes the file's name, so that a reader never sees a half written file.
 */
class LineStyle implements Runnable {
    final CachingConverter owner;
    final File temp;
    final boolean gzip;
    final byte[] data;
    final File file;

    LineStyle(CachingConverter owner, File temp, boolean gzip, byte[] data, File file) {
        this.owner = owner;
        this.temp = temp;
        this.gzip = gzip;
        this.data = data;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            try (OutputStream out = gzip ? new GZIPOutputStream(new FileOutputStream(temp)) : new FileOutputStream(temp)) {
                out.write(data);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            CachingConverter.LOG.error(ex);
            temp.delete();
        }
    }
}
