/*
 * Immutable value holding a tile's code, the code of its next boundary, and a finder pattern, all
 * zxing RSS types. A null next code marks the last tile, which TileEncoder relies on when sizing
 * and filling its bit array. Equality and hashing cover all three fields with null-tolerant
 * comparison, so TileSequence can compare tile lists by content.
 */
package app.tile;

import java.util.Objects;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

final class Tile {
    /** 瓦片的编码 */
    private final DataCharacter code;
    /** 瓦片下一个边界的编码 */
    private final DataCharacter nextCode;
    private final FinderPattern info;

    Tile(DataCharacter code, DataCharacter nextCode, FinderPattern info) {
        this.code = code;
        this.nextCode = nextCode;
        this.info = info;
    }

    FinderPattern getInfo() {
        return info;
    }

    DataCharacter getCode() {
        return code;
    }

    DataCharacter getNextCode() {
        return nextCode;
    }

    boolean isLast() {
        return nextCode == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Tile)) {
            return false;
        }
        Tile other = (Tile) obj;
        return Objects.equals(code, other.code) && Objects.equals(nextCode, other.nextCode)
                && Objects.equals(info, other.info);
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes, with null fields adding 0. It agrees with equals, since
        // equal tiles have equal field hashes.
        return Objects.hashCode(code) ^ Objects.hashCode(nextCode) ^ Objects.hashCode(info);
    }

    @Override
    public String toString() {
        // info is printed through its getValue, while code and nextCode use their own toString.
        return "[ " + code + " , " + nextCode + " : " + (info == null ? "null" : info.getValue()) + " ]";
    }
}
