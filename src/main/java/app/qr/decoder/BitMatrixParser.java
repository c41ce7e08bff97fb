package app.qr.decoder;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the 144 MaxiCode codewords out of the symbol's bit matrix. The bit layout of the symbol lives
 * in zxing's com.google.zxing.maxicode.decoder.BitMatrixParser, which is package-private, so this
 * class reaches it by reflection instead of copying its tables.
 */
final class BitMatrixParser {

  private final Object parser;

  BitMatrixParser(BitMatrix bitMatrix) {
    try {
      Constructor<?> constructor = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser")
          .getDeclaredConstructor(BitMatrix.class);
      constructor.setAccessible(true);
      parser = constructor.newInstance(bitMatrix);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  byte[] readCodewords() {
    try {
      Method method = parser.getClass().getDeclaredMethod("readCodewords");
      method.setAccessible(true);
      return (byte[]) method.invoke(parser);
    } catch (InvocationTargetException e) {
      throw (RuntimeException) e.getCause();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
