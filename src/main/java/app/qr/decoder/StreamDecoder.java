package app.qr.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns the corrected MaxiCode data codewords into text for the given mode (2 and 3 carry a
 * structured postal message, 4 and 5 plain text). The code sets live in zxing's
 * com.google.zxing.maxicode.decoder.DecodedBitStreamParser, which is package-private, so this
 * class reaches it by reflection instead of copying its tables.
 */
final class StreamDecoder {

  private StreamDecoder() {
  }

  static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
    try {
      Method method = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser")
          .getDeclaredMethod("decode", byte[].class, int.class);
      method.setAccessible(true);
      return (DecoderResult) method.invoke(null, bytes, mode);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof FormatException) {
        throw (FormatException) e.getCause();
      }
      throw (RuntimeException) e.getCause();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
