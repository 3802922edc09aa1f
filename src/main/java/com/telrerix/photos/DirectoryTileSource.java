/*
 * Serves map tiles as raw image bytes from a folder tree laid out as zoom/x/y, with a .png or .jpg
 * extension. getTile resolves the zoom/x subfolder under the root folder, asks findTileFile for
 * the y file, then copies that file into a byte array. A missing folder, a missing file or a read
 * error all give null.
 */
package com.telrerix.photos;

import com.telrerix.logging.Log2;
import com.telrerix.storage.path.StorageFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DirectoryTileSource implements TileSource {

    private StorageFile dir;

    public DirectoryTileSource(StorageFile dir) {
        this.dir = dir;
    }

    @Override
    public byte[] getTile(int zoom, int x, int y) {
        // Find tile as file in directory
        String path = zoom + "/" + x + "/";
        // For zoom 12, x 5, y 7 this resolves the subfolder "12/5/" and then looks for "7.png" or
        // "7.jpg" inside it.
        StorageFile subDir = StorageFile.getSubDirectory(dir, path);
        if (subDir != null && subDir.exists() && subDir.isDirectory()) {
            StorageFile file = findTileFile(subDir, Integer.toString(y));
            if (file == null) {
                return null;
            }

            // Read tile from file and return
            InputStream input = null;
            ByteArrayOutputStream output = null;
            try {
                input = file.openInputStream();
                output = new ByteArrayOutputStream();

                // Copies in 16384-byte chunks until read returns -1 at the end of the stream.
                int BUFFER_SIZE = 0x4000;
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();

                return output.toByteArray();
            } catch (Exception e) {
                Log2.error(e);
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when neither extension exists, which getTile reports as no tile.
     */
    StorageFile findTileFile(StorageFile tileDir, String fileName) {
        // Prefer the png version, then the jpg version, else return null
        StorageFile file = StorageFile.getFile(tileDir, fileName + ".png");
        if (file != null && file.exists()) {
            return file;
        }
        file = StorageFile.getFile(tileDir, fileName + ".jpg");
        if (file != null && file.exists()) {
            return file;
        }

        return null;
    }
}
