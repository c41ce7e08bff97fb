/*
 * Corrects and decodes codewords read from a bit matrix by BitMatrixParser, using Reed-Solomon
 * over GenericGF.MAXICODE_FIELD_64. A leading 20-codeword block is corrected first, and the low
 * four bits of its first codeword select the mode. The mode then sets how the remaining codewords
 * split into two interleaved blocks. The corrected data codewords go to StreamDecoder with the
 * mode, and the total errors corrected are stored on the result.
 */
package app.qr.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

public final class QrCodeDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public QrCodeDecoder() {
    this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Copies one block's codewords into ints, corrects them with Reed-Solomon, and writes back only
   * the data positions, returning the error count; an uncorrectable block becomes a
   * ChecksumException. For blockId 1 with 84 data and 40 EC codewords, length is 124, the array
   * holds the 62 even positions, and 20 EC symbols are used.
   */
  private int correctBlock(byte[] codewordBytes, int offset, int numDataCodewords, int numECCodewords, int blockId) throws ChecksumException {
    int length = numDataCodewords + numECCodewords;

    // blockId 0 takes every codeword, 1 and 2 take the even or odd positions only
    int blockIncrement = (blockId == 0? 1: 2);
    int[] codewordsInts = new int[length / blockIncrement];
    for (int i = 0; i < length; i++) {
      if (blockId == 0 || i % 2 == blockId - 1)
        codewordsInts[i / blockIncrement] = codewordBytes[i + offset] & 0xFF;
    }
    int numErrors;

    try {
      numErrors = rsDecoder.decodeWithECCount(codewordsInts, numECCodewords / blockIncrement);
    } catch (ReedSolomonException rse) {
      throw ChecksumException.getChecksumInstance();
    }

    for (int i = 0; i < numDataCodewords; i++) {
      if (blockId == 0 || i % 2 == blockId - 1)
        codewordBytes[i + offset] = (byte) codewordsInts[i / blockIncrement];
    }

    return numErrors;
  }

  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints) throws FormatException, ChecksumException {

    BitMatrixParser parser = new BitMatrixParser(bits);
    byte[] codewords = parser.readCodewords();

    int errorsCorrected = 0;

    // The leading block has 10 data and 10 EC codewords and is fixed first, so the mode is read
    // from corrected data.
    errorsCorrected += correctBlock(codewords,  0, 10, 10, 0);

    int mode = codewords[0] & 0x0F;
    int dataLengthBytes;

    // Modes 2 to 4 split 84 data and 40 EC codewords into two interleaved halves of 42 and 20;
    // mode 5 splits 68 and 56 into 34 and 28; any other mode is rejected.
    switch (mode) {
        case 0x02:
        case 0x03:
        case 0x04:
            errorsCorrected += correctBlock(codewords, 20, 84, 40, 1);
            errorsCorrected += correctBlock(codewords, 20, 84, 40, 2);
            dataLengthBytes = 94;
            break;
        case 0x05:
            errorsCorrected += correctBlock(codewords, 20, 68, 56, 1);
            errorsCorrected += correctBlock(codewords, 20, 68, 56, 2);
            dataLengthBytes = 78;
            break;
        default:
            throw FormatException.getFormatInstance();
    }

    // skip the 10 error-correction codewords of the first block
    byte [] correctedData = new byte[dataLengthBytes];
    System.arraycopy(codewords, 0, correctedData, 0, 10);
    // For mode 5 this copies 68 bytes from position 20, giving 10 + 68 = 78 bytes in total.
    System.arraycopy(codewords, 20, correctedData, 10, correctedData.length - 10);

    DecoderResult result = StreamDecoder.decode(correctedData, mode);
    result.setErrorsCorrected(errorsCorrected);

    return result;
  }
}
