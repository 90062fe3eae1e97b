/*
 * Detects and unpacks, in place, files that begin with the three-character signature "LZ4". After
 * the signature come blocks, each holding two little-endian 32-bit lengths (unpacked size, then
 * packed size) followed by the packed bytes. Unpack writes the decoded blocks to the file name
 * plus "_" and replaces the original only when every block has passed its header check.
 */
package utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

public class LZ4 {

    /**
     * Compares the first three characters with "LZ4"; a shorter file leaves zero characters in the
     * array, so it is reported as not packed.
     */
    public static boolean isPacked(String fileName) throws IOException {

        FileReader fr = new FileReader(fileName);
        char[] header = new char[3];
        fr.read(header);
        fr.close();
        return String.valueOf(header).equals("LZ4");
    }

    public static void unpack(String fileName) throws IOException {
        LZ4FastDecompressor lz4 = LZ4Factory.fastestInstance().fastDecompressor();

        FileInputStream fin = new FileInputStream(fileName);
        String newFileName = fileName + "_";
        FileOutputStream fout = new FileOutputStream(newFileName);
        fin.skip(3); // "LZ4" signature

        byte[] ba = new byte[4];
        // Both buffers start at 4 MiB and 1 MiB, grow to the largest block seen, and are reused
        // across blocks.
        byte[] baUnpacked = new byte[4 * 1024 * 1024];
        byte[] baPacked = new byte[1 * 1024 * 1024];
        int fullLength, packedLength;
        while (fin.available() > 0) {
            fin.read(ba); // length of unpacked part
            fullLength = ByteBuffer.wrap(ba).order(ByteOrder.LITTLE_ENDIAN).getInt();
            fin.read(ba); // length of packed part
            packedLength = ByteBuffer.wrap(ba).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // Rejects negative lengths, a packed size larger than the bytes left, or an unpacked
            // size above 256 times the packed size; for example, 1000 packed bytes allow up to
            // 256000 unpacked. The partial output is then deleted and the original is left
            // untouched.
            if (packedLength < 0 || packedLength > fin.available()
                    || fullLength < 0 || fullLength > (long) packedLength * 256L) {
                fout.close();
                fin.close();
                Files.deleteIfExists(Paths.get(newFileName));
                throw new IOException("Invalid LZ4 block header in " + fileName);
            }
            if (baPacked.length < packedLength)
                baPacked = new byte[packedLength];
            if (baUnpacked.length < fullLength) {
                baUnpacked = new byte[fullLength];
            }
            fin.read(baPacked, 0, packedLength);
            // The fast decompressor works from the exact unpacked length, so fullLength comes from
            // the header.
            lz4.decompress(baPacked, 0, baUnpacked, 0, fullLength);
            fout.write(baUnpacked, 0, fullLength);
        }

        fout.close();
        fin.close();
        Files.move(Paths.get(newFileName), Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
    }
}
