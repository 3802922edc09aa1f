/*
 * Serves map tiles from a zip archive whose entries are named zoom/x/y plus an image extension.
 * The archive is opened through ArchiveOpener on the first getTile call, and the reader is kept
 * for later calls. The matching entry is then copied into a byte array, and any failure yields
 * null.
 */
package com.telrerix.photos;

import com.telrerix.logging.Log2;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.zip.ZipArchive;
import com.telrerix.storage.path.StorageFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ZipTileSource implements TileSource {
    private ZipArchive reader;
    private ArchiveOpener store;
    private StorageFile file;
    private boolean opened;

    ZipTileSource(ArchiveOpener store, StorageFile file) {
        this.store = store;
        this.file = file;
    }

    @Override
    public byte[] getTile(int zoom, int x, int y) {
        // Open archive reader if needed
        if (reader == null) {
            // opened records that one open attempt has been made, so an archive that failed to
            // open is never retried and later calls return null at once.
            if (opened) return null;
            try {
                String path = file.getAbsolutePath();
                reader = this.store.getArchive(path);
                opened = true;
            } catch (Exception e) {
                Log2.error(e);
                opened = true;
                return null;
            }
        }

        // Get requested file
        String path = zoom + "/" + x + "/" + y;
        ByteArrayOutputStream output = null;
        InputStream input = null;
        try {
            // Entries are looked up by the prefix "zoom/x/y.", whatever the image extension.
            input = reader.findAndOpenEntryStream(path + ".");
            // A null stream means no entry matched the prefix, which is reported as a missing tile
            // rather than as an error.
            if (input == null) {
                return null;
            }

            // Read to buffer and return
            output = new ByteArrayOutputStream();
            // Copies in 16384-byte chunks until read returns -1.
            int BUFFER_SIZE = 0x4000;
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            return output.toByteArray();
        } catch (Exception e) {
            // Only the output buffer is closed here; the entry stream is closed in finally.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                }
            }
            // Read errors are logged with debugTrace, while an open failure above is logged with
            // error.
            Log2.debugTrace(e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e3) {
                }
            }
        }
    }
}
