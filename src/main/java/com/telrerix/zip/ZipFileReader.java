package com.telrerix.zip;

import com.telrerix.internals.database.dao.ZipEntryDao;
import com.telrerix.logging.Log2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This class performs the low level work to read a zip file
 */
public class ZipFileReader {
    private String path;
    private RandomAccessFile randomAccessFile;

    private File file;
    private ZipFile zipFileRecord;
    private int numEntries;
    private long dirOffset;
    private long dirSize;

    ZipFileReader(String zipFilePath) {
        this.path = zipFilePath;
    }

    /**
     * readInt is big-endian while zip fields are little-endian. Swapping lets the result be
     * compared with constants such as 0x04034b50.
     */
    private static int readSwappedInt(RandomAccessFile raf) throws IOException {
        int ch1 = raf.readInt();
        return reverseBytes(ch1);
    }

    /**
     * The data offset comes from the local header, not the central directory, because their extra
     * field lengths can differ. Failures are logged and swallowed, leaving the offset at -1.
     */
    private void resolveDataOffset(ZipEntry entry, RandomAccessFile raf, ByteBuffer lfhBuffer, long pos) {
        try {
            raf.seek(pos);
            raf.readFully(lfhBuffer.array());
            // The caller must have set lfhBuffer to little-endian for this signature check.
            if (lfhBuffer.getInt(0) != 0x04034b50) {
                Log2.warn("ZipFileReader", "didn't find signature at start of lfh");
                throw new IOException();
            }

            // Lengths are defined with 2 bytes, so we use int to store them
            int nameLen = lfhBuffer.getShort(26) & 0xFFFF;
            int extraLen = lfhBuffer.getShort(28) & 0xFFFF;

            /*
             * Data starts immediately after the local file header: 30 bytes, plus the
             * sizes of the file name and extra fields.
             */
            long offset = pos + 30 + nameLen + extraLen;

            // For example, a header at 100 with an 8-byte name and no extra field puts the data at
            // 100 + 30 + 8 = 138.
            entry.setOffset(offset);
            return;
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    public ZipFile getZipFileRecord() {
        return zipFileRecord;
    }

    void closeFile() {
        if (randomAccessFile == null)
            return;
        try {
            randomAccessFile.close();
        } catch (IOException e) {
            Log2.debugTrace(e);
        }
    }

    /**
     * On success this sets numEntries, dirSize, dirOffset and zipFileRecord, and leaves
     * randomAccessFile open for scanCentralDirectory. Any IOException returns false.
     */
    boolean openArchive() {
        try {
            file = new File(path);
            randomAccessFile = new RandomAccessFile(file, "r");
            long randomAccessFileLength = randomAccessFile.length();

            int EOCD_MIN_SIZE = 22;                 // size excluding variable-len comment
            int EOCD_SIG = 0x06054b50;              // "PK\05\06"

            // A file shorter than 22 bytes cannot hold an EOCD record.
            if (randomAccessFileLength < EOCD_MIN_SIZE)
                throw new IOException();

            /*
             * Scan back, looking for the End Of Central Directory field.  If the zip file
             * doesn't have an overall comment (unrelated to any per-entry comments), we
             * will hit the EOCD marker on the first try.
             *
             * The EOCD record plus a maximum-length comment is the most we need to read.
             */

            long max_eocd_payload = EOCD_MIN_SIZE + 65535;
            // At most 22 + 65535 = 65557 bytes are read. A 1000-byte file is read whole.
            long payload = max_eocd_payload;
            if (payload > randomAccessFileLength)
                payload = randomAccessFileLength;

            randomAccessFile.seek(0);
            // The file must begin with a local header signature. An archive that starts with the
            // EOCD has no entries, and any other leading data is rejected.
            int header = readSwappedInt(randomAccessFile);
            if (header == 0x06054b50) {
                Log2.info("ZipFileReader", "Found Zip archive, but it looks empty");
                throw new IOException();
            } else if (header != 0x04034b50) {
                Log2.debug("ZipFileReader", "Not a Zip archive");
                throw new IOException();
            }

            // Perform the scan in memory.
            randomAccessFile.seek(randomAccessFileLength - payload);
            // payload never exceeds 65557, so the int cast cannot overflow.
            ByteBuffer mappedByteBuffer = ByteBuffer.allocate((int) payload);
            byte[] scanBuf = mappedByteBuffer.array();

            randomAccessFile.readFully(scanBuf);

            /*
             * Scan backward for the EOCD magic.  In an archive without a trailing comment, we
             * find it at the first position checked.
             */
            mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int eocdIdx;
            // The scan starts at the last index where a full 22-byte record fits. Checking the
            // first byte for 0x50 avoids a 4-byte read at most positions.
            for (eocdIdx = scanBuf.length - EOCD_MIN_SIZE; eocdIdx >= 0; eocdIdx--) {
                if (scanBuf[eocdIdx] == 0x50 && mappedByteBuffer.getInt(eocdIdx) == EOCD_SIG) {
                    Log2.debug("ZipFileReader", "+++ Found EOCD at index: " + eocdIdx);
                    break;
                }
            }

            if (eocdIdx < 0) {
                Log2.debug("ZipFileReader", "Zip: EOCD not found, " + path + " is not zip");
                throw new IOException();
            }

            // Number of entries in the Central Directory (64k max).
            numEntries = mappedByteBuffer.getShort(eocdIdx + 8) & 0xffff;

            // Length of Central Directory (in bytes).
            dirSize = mappedByteBuffer.getInt(eocdIdx + 12) & 0xffffffffL;

            // Offset of Central Directory.
            dirOffset = mappedByteBuffer.getInt(eocdIdx + 16) & 0xffffffffL;

            // Make sure Central Directory fits in the file.
            if (dirOffset + dirSize > randomAccessFileLength) {
                Log2.warn("ZipFileReader","bad offsets (dir " + dirOffset + ", size "
                        + dirSize + ", eocd " + eocdIdx + ")");
                throw new IOException();
            }

            if (numEntries == 0) {
                Log2.warn("ZipFileReader","empty archive?");
                throw new IOException();
            }

            Log2.debug("ZipFileReader","+++ numEntries=" + numEntries + " dirSize=" + dirSize +
                        " dirOffset=" + dirOffset);

            // The record is created only after every check has passed.
            zipFileRecord = new ZipFile(file, numEntries);
            return true;

        } catch (IOException e) {
            Log2.debugTrace(e);
            closeFile();
            return false;
        }
    }

	/**
	 * Read the central directory and store each entry through the given DAO.
	 */
	void scanCentralDirectory(ZipEntryDao zipDao) {
	    // There is nothing to scan unless openArchive succeeded.
	    if (zipFileRecord == null)
	        return;

		try {
			// Read the Central Directory.
            MappedByteBuffer buffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, dirOffset, dirSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 65535 is the largest value of the 16-bit name length field, so any name fits.
            byte[] scratchBuffer = new byte[65535];
            // 30 bytes is the fixed part of a local file header.
            ByteBuffer lfhBuffer = ByteBuffer.allocate(30);
            lfhBuffer.order(ByteOrder.LITTLE_ENDIAN);

            /*
             * Walk through the central directory, storing each entry.
             */
            int bytesRead = 0;
            for (int i = 0; i < numEntries; ++i) {
                // A bad signature aborts the remaining entries, but entries already inserted stay
                // because the IOException is caught below.
                if (buffer.getInt(bytesRead) != 0x02014b50) {
                    Log2.warn("ZipFileReader","Missed a central dir sig (at " + bytesRead + ")");
                    throw new IOException();
                }

                // Length of entry name
                int nameLen = buffer.getShort(bytesRead + 28) & 0xffff;

                // Length of extra field
                int extraLen = buffer.getShort(bytesRead + 30) & 0xffff;

                // Length of comment field
                int commentLen = buffer.getShort(bytesRead + 32) & 0xffff;

                // Position cursor up to filename in map
                ((Buffer) buffer).position(bytesRead + 46);
                // The relative get advances the position. It is reset to 0 because every other
                // read uses an absolute index.
                buffer.get(scratchBuffer, 0, nameLen);
                ((Buffer) buffer).position(0);
                // Build the entry from its name.
                String entryFilePath = new String(scratchBuffer, 0, nameLen);
                // zipFileRecord's id must already be set. A null id fails when unboxed into the
                // long argument.
                ZipEntry entry = new ZipEntry(zipFileRecord.getId(), entryFilePath);

                // Note the method
                int cdeCompressionMethod = buffer.getShort(bytesRead + 10);
                entry.setMethod(cdeCompressionMethod & 0xffff);

                // Store the compressed length.
                long compressedLength = buffer.getLong(bytesRead + 20);
                entry.setCompressedLength(compressedLength & 0xffffffffL);

                // Store the uncompressed length.
                long uncompressedLength = buffer.getLong(bytesRead + 24);
                entry.setUncompressedLength(uncompressedLength & 0xffffffffL);

                // Store the offset of the local header
                long cdeLocalHdrOffset = buffer.getInt(bytesRead + 42) & 0xffffffffL;
                entry.setLocalHdrOffset(cdeLocalHdrOffset);

                // Store the offset pointing to the actual entry data.
                ((Buffer) lfhBuffer).clear();
                resolveDataOffset(entry, randomAccessFile ,lfhBuffer, cdeLocalHdrOffset);

                zipDao.insert(entry);

                // Move to the next entry
                bytesRead += 46 + nameLen + extraLen + commentLen;
            }

            Log2.debug("ZipFileReader","+++ zip good scan " + numEntries + " entries");
        } catch (IOException | IndexOutOfBoundsException | IllegalArgumentException | BufferUnderflowException e) {
		    Log2.error(e);
        } finally {
            closeFile();
        }
	}

    /**
     * Reverses byte order, so 0x504B0304 becomes 0x04034B50. The masked parts never overlap, so +
     * behaves like |.
     */
    private static int reverseBytes(int i) {
        return (((i & 0xFF )<< 24 ) +
                ((i & 0xFF00 )<< 8 ) +
                ((i & 0xFF0000) >>> 8) +
                ((i >>> 24) & 0xFF));
    }
}
