/*
 * Packs a list of tiles into a zxing BitArray as 12-bit values, most significant bit first. The
 * first tile contributes only its next code, and each later tile contributes its code followed by
 * its next code. A tile with a null next code contributes its code alone.
 */
package app.tile;

import java.util.List;

import com.google.zxing.common.BitArray;

final class TileEncoder {
    static BitArray encode(List<Tile> tiles) {
        final int totalTiles;
        /** 最后一个边界块的 NextCode 为 null，不需要存储 */
        final int savedTiles;
        {
            // One value for the first tile plus two for each later one. Example: 3 tiles give 1 +
            // 2 + 2 = 5 values, or 4 values (48 bits) when the last has no next code.
            totalTiles = tiles.size() * 2 - 1;
            boolean exceptLast = (tiles.get(tiles.size() - 1).getNextCode() == null);
            savedTiles = exceptLast ? totalTiles - 1 : totalTiles;
        }
        BitArray buf = new BitArray(savedTiles * 12);
        int bit = 0;
        {
            // 第一个块只存储 NextCode
            // next
            final int next = tiles.get(0).getNextCode().getValue();
            // The list must be non-empty, and its first tile must have a next code. Only bits 11
            // to 0 are copied, and bit advances with i. Example: value 5 writes 000000000101.
            for (int i = 11; i >= 0; i--, bit++) {
                if ((next & (1 << i)) != 0) buf.set(bit);
            }
        }
        for (int index = 1; index < tiles.size(); index++) {
            Tile tile = tiles.get(index);
            // code
            {
                final int code = tile.getCode().getValue();
                for (int i = 11; i >= 0; i--, bit++) {
                    if ((code & (1 << i)) != 0) buf.set(bit);
                }
            }
            // A null next code skips the second value. The sizing above subtracts that value only
            // when it is the last tile's.
            if (tile.getNextCode() == null) {
                continue;
            }
            // next
            {
                final int next = tile.getNextCode().getValue();
                for (int i = 11; i >= 0; i--, bit++) {
                    if ((next & (1 << i)) != 0) buf.set(bit);
                }
            }
        }
        return buf;
    }
}
