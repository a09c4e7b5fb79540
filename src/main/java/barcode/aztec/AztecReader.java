/*
 * Finds and decodes an Aztec symbol by running the ZXing detector and decoder on the image's black
 * matrix, first with the detector's boolean flag false and then with it true. A successful pass
 * yields result points, which go to an optional callback taken from the hints, and a Result
 * carrying the text, raw bytes, bit count and any metadata the decoder supplied.
 */
package barcode.aztec;

import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.aztec.AztecDetectorResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 * 
 */
public final class AztecReader implements Reader {

	/**
	 * Locates and decodes an Aztec code in an image.
	 * 
	 * @return the result decoded from the Aztec code
	 * @throws NotFoundException
	 *             if an Aztec code cannot be found
	 * @throws FormatException
	 *             if an Aztec code cannot be decoded
	 */
	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
			throws NotFoundException, FormatException {
		NotFoundException nfe = null;
		FormatException fe = null;
		DecoderResult decoderResult = null;

		Detector detector = new Detector(image.getBlackMatrix());
		ResultPoint[] points = null;
		try {
			// Errors from the first pass are kept rather than thrown, so the second pass still
			// gets a chance.
			AztecDetectorResult detectorResult = detector.detect(false);
			points = detectorResult.getPoints();
			decoderResult = new Decoder().decode(detectorResult);
		} catch (NotFoundException e) {
			nfe = e;
		} catch (FormatException e) {
			fe = e;
		}

		if (decoderResult == null) {
			try {
				AztecDetectorResult detectorResult = detector.detect(true);
				points = detectorResult.getPoints();
				decoderResult = new Decoder().decode(detectorResult);
			} catch (NotFoundException | FormatException e) {
 				// When both passes fail, a first-pass NotFoundException wins, then a first-pass
 				// FormatException, and only if the first pass threw neither is the second pass's
 				// own exception rethrown.
 				if (nfe != null) {
					throw nfe;
				}
				if (fe != null) {
					throw fe;
				}
				throw e;
			}

		}

		if (hints != null) {
			ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
			if (rpcb != null) {
				// Points from whichever pass succeeded are reported one by one to the caller's
				// callback.
				for (ResultPoint point : points) {
					rpcb.foundPossibleResultPoint(point);
				}
			}
		}

		Result result = new Result(decoderResult.getText(),
				decoderResult.getRawBytes(),
				decoderResult.getNumBits(),
				points,
				BarcodeFormat.AZTEC,
				System.currentTimeMillis());

		// Byte segments and the error-correction level are attached only when the decoder supplied
		// them.
		List<byte[]> byteSegments = decoderResult.getByteSegments();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}

		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		return result;
	} 

	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException,
	FormatException {
		return decode(image, null);
	}
	/**
	 * The reader keeps no state between calls, so there is nothing to reset.
	 */
	@Override
	public void reset() {
	}

}
