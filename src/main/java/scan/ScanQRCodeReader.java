/*
 * Final subclass of ZXing's QRCodeReader that keeps its decoding as is and adds only shared
 * zero-length arrays of result points and barcode formats.
 */
package scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

public final class ScanQRCodeReader extends com.google.zxing.qrcode.QRCodeReader {
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
    private static final BarcodeFormat[] EMPTY_FORMATS = new BarcodeFormat[0];
}
