/*
 * Snapshot of a tile list paired with an index. The constructor copies the list, so later changes
 * to the caller's list do not reach it. Equality, hashing and sameTiles compare only the tiles in
 * order, never the index.
 */
package app.tile;

import java.util.ArrayList;
import java.util.List;

final class TileSequence {
    private final List<Tile> tiles;

    private final int index;

    TileSequence(List<Tile> tiles, int index) {
        this.tiles = new ArrayList<Tile>(tiles);
        this.index = index;
    }

    List<Tile> getTiles() {
        // Returns the internal copy itself, so changes made through it alter this sequence and its
        // hash.
        return tiles;
    }

    int getIndex() {
        return index;
    }

    boolean sameTiles(List<Tile> tiles) {
        return this.tiles.equals(tiles);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TileSequence)) {
            return false;
        }
        final TileSequence other = (TileSequence) obj;
        return tiles.equals(other.tiles);
    }

    @Override
    public int hashCode() {
        return tiles.hashCode();
    }

    @Override
    public String toString() {
        return "{ " + tiles + " }";
    }
}
