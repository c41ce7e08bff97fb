package app.tile;

import java.util.Objects;

import w2.TileCode;
import w2.TileInfo;

/**
 * Equality covers code, next code and info, and any of them may be null.
 */
final class Tile {
    /** 瓦片的编码 */
    private final TileCode code;
    /** 瓦片下一个边界的编码 */
    private final TileCode nextCode;
    private final TileInfo info;

    Tile(TileCode code, TileCode nextCode, TileInfo info) {
        this.code = code;
        this.nextCode = nextCode;
        this.info = info;
    }

    TileInfo getInfo() {
        return info;
    }

    TileCode getCode() {
        return code;
    }

    TileCode getNextCode() {
        return nextCode;
    }

    /**
     * A null next code marks the boundary tile with nothing after it. The encoder writes no next
     * field for it.
     */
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
        // Uses the same three fields as equals, so equal tiles hash alike.
        return Objects.hashCode(code) ^ Objects.hashCode(nextCode) ^ Objects.hashCode(info);
    }

    @Override
    public String toString() {
        // Info is shown by its id, or "null" when absent.
        return "[ " + code + " , " + nextCode + " : " + (info == null ? "null" : info.getId()) + " ]";
    }
}
