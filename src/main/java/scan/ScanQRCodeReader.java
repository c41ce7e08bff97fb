package scan;

import com.google.zxing.i_2;
import com.google.zxing.j_2;

public final class ScanQRCodeReader extends b3.a_2 {
    /**
     * Zero-length arrays are immutable, so one shared instance of each is enough.
     */
    private static final i_2[] EMPTY_POINTS = new i_2[0];
    private static final j_2[] EMPTY_FORMATS = new j_2[0];
}
