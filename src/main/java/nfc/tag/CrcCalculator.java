package nfc.tag;

/**
 * This class provides functionality for computing CRC values of various widths with different parameters.
 *
 * This Class requires CrcParams to be configured for the specific CRC types ( 16, 32 or 64 ).
 *
 */
public class CrcCalculator {

	public static class CrcParams
	{
		//types:
		public static final CrcParams CRC16_CCITT_FALSE = new CrcParams(16, 0x1021L, 0xFFFFL, false, false, 0x0L);
		public static final CrcParams CRC16_ARC = new CrcParams(16, 0x8005L, 0x0L, true, true, 0x0L);
		public static final CrcParams CRC16_XMODEM = new CrcParams(16, 0x1021L, 0x0L, false, false, 0x0L);
		public static final CrcParams CRC16_POLY_33800 = new CrcParams(16, 0x8408L, 0x0L, true, true, 0x0L);

		public static final CrcParams CRC32_A = new CrcParams(32, 0x04C11DB7L, 0xFFFFFFFFL, true, true, 0xFFFFFFFFL);
		public static final CrcParams CRC32_DEFAULT = CRC32_A;
		public static final CrcParams CRC32_B = new CrcParams(32, 0x1EDC6F41L, 0xFFFFFFFFL, true, true, 0xFFFFFFFFL);
		public static final CrcParams CRC32_C = CRC32_B;//Alias - same params.
		public static final CrcParams CRC32_D = new CrcParams(32, 0x741B8CD7L, 0xFFFFFFFFL, true, true, 0xFFFFFFFFL);

		// CRC 64:
		public static final CrcParams CRC64_A = new CrcParams(64, 0x1BL, 0xFFFFFFFFFFFFFFFFL, true, true, 0xFFFFFFFFFFFFFFFFL);
		public static final CrcParams CRC64_B = new CrcParams(64, 0x42F0E1EBA9EA3693L, 0xFFFFFFFFFFFFFFFFL, true, true, 0xFFFFFFFFFFFFFFFFL);

		public static final CrcParams CRC16_REFLECTED_FFFF = new CrcParams(16, 0x1021, 0xFFFF, true, true, 0xFFFF);
		public static final CrcParams CRC16_REFLECTED_B = new CrcParams(16, 0x1021, 0x6363, true, true, 0xFFFF);
		public static final CrcParams CRC16_REFLECTED_C = new CrcParams(16, 0x1021, 0xC6C6, true, true, 0x0);

		private int width; // n bits
		private long poly; // polynomial
		private boolean reflectIn; // Reflect input bits
		private boolean reflectOut; // Reflect output bits
		private long init; // Initial value
		private long xorOut; // Xor value

		public CrcParams( int width, long polynomial, long initialValue, boolean reflectIn, boolean reflectOut,
				long xorOut ) {
			this.width = width;
			this.poly = polynomial;
			this.reflectIn = reflectIn;
			this.reflectOut = reflectOut;
			this.init = initialValue;
			this.xorOut = xorOut;
		}
	}

	/**
	 * Computes the CRC value for the specified data using the specified parameters contained in the crcParams
	 * parameter.
	 *
	 * @param crcParams
	 *            The parameters used to calculate the CRC Value
	 * @param data
	 *            The data for which the CRC value is to be calculated.
	 * @return The CRC value
	 */
	public static long compute( CrcParams crcParams, byte [] data )
	{
		long reg = crcParams.init;
        long widthMask = (crcParams.width == 64) ? -1 : (1L << crcParams.width) - 1;
		long topBit = (1L << (crcParams.width - 1));
		long inbyte, reg0;

		for( int i = 0; i < data.length; ++i ) {
			inbyte = data[i] & 0xFFL;
			if( crcParams.reflectIn ) {
				inbyte = reverseBits( inbyte, 8 );
			}
			reg0 = reg ^ (inbyte << (crcParams.width - 8));
			for( int j = 0; j < 8; ++j ) {
				if( (reg0 & topBit) != 0 ) {
					reg0 = crcParams.poly ^ (reg0 << 1);
				}
				else {
					reg0 = reg0 << 1;
				}
			}
			reg = reg0 & widthMask;
		}

		/* reflect the CRC if necessary. */
		if( crcParams.reflectOut ) {
			reg = reverseBits( reg, crcParams.width );
		}

		/* xor this value. */
		reg = (reg ^ crcParams.xorOut);

		return reg & widthMask;
	}

	/**
	 * Reverses (reflects) a bit field.<br />
	 * Used when a CRC value is to be used/shown in the reflected form.
	 *
	 * @param inReg
	 *            Value to reverse bits of
	 * @param numberOfBits
	 *            number of bits to reverse
	 * @return The new value
	 */
	private static long reverseBits( long inReg, int numberOfBits ) {
		long bit;
		long mask;
		long retReg = inReg;

		for( int i = 0; i < numberOfBits; ++i ) {
			mask = 1L << (numberOfBits - i - 1);
			bit = 1L << i;
			if( (bit & inReg) != 0 ) {
				retReg |= mask;
			} else {
				retReg &= ~mask;
			}
		}
		return retReg;
	}
}
