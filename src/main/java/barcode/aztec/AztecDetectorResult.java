/*
 * Extends the bit matrix and corner points of a generic detector result with the Aztec symbol's
 * compact flag and its counts of data blocks and layers, all fixed at construction.
 */
package barcode.aztec;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.ResultPoint;

/** 
 *	Encapsulates the result of detecting an Aztec Code in an image.
 *
 */
public final class AztecDetectorResult extends DetectorResult {

	private final boolean compact;
	private final int nbDatablocks;
	private final int nbLayers;


	public AztecDetectorResult(BitMatrix bits, ResultPoint[] points,
			boolean compact, int nbDatablocks, int nbLayers) {
		super(bits, points);
		this.compact = compact;
		this.nbDatablocks = nbDatablocks;
		this.nbLayers = nbLayers;
	}

	public int getNbDatablocks() {
		return nbDatablocks;
	}

	public int getNbLayers() {
		return nbLayers;
	}

	public boolean isCompact() {
		return compact;
	}

}
