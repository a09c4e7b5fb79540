/*
 * Builds command byte arrays for the reader: the frame builders start with 0xFF, then an
 * instruction byte, parameter bytes, a data length byte and the copied data, while the empty and
 * null helpers ignore their arguments.
 */
package nfc.tag;

class CommandBuilder {
	public final static byte[] buildEmptyCommand() {
		return new byte[] {};
	}

	public final static byte[] buildEmptyFrame( int header, int start, int end ) {
		return new byte[] {};
	}

	public final static byte[] buildEmptyFrameWithParams( int header, int bankIndex, int start, int end ) {
		return new byte[] {};
	}

	public final static byte[] getEmptyResponse() {
		return new byte[] {};
	}

	public final static byte[] getNullCommand() {
		return null;
	}

	public final static byte[] getNullResponse() {
		return null;
	}

	public final static byte[] buildLoadCommand( int bank, int Key, byte[] systemCode ) {
		// Five header bytes come before the payload, so a 6-byte system code gives an 11-byte
		// command with the code copied from index 5.
		byte retByte[] = new byte[ systemCode.length + 5 ];
		retByte[0] = (byte) 0xff;                // Class
		retByte[1] = (byte) 0x82;				// INS
		retByte[2] = (byte)bank;                // P1
		retByte[3] = (byte) Key;
		retByte[4] = (byte) systemCode.length;  // Data len
		System.arraycopy( systemCode, 0, retByte, 5, systemCode.length );
		return retByte;
	}

	public final static byte[] buildBlockCommand( byte[] data ) {
		int len = data.length;

		// One byte beyond the 5-byte header holds a trailing 0x00 after the data; for 4 data bytes
		// the array is 10 long and index 9 is 0x00.
		byte retByte[] = new byte[ len + 6 ];
		retByte[0] = (byte) 0xff;
		retByte[1] = ( byte )0x96;
		retByte[2] = ( byte )0x80;
		retByte[3] = ( byte )0x00;
		retByte[4] = (byte) len;   // Data len

		retByte[data.length + 5] = (byte) 0x00;
		System.arraycopy( data, 0, retByte, 5, len );

		return retByte;
	}
	/**
	 * Build Update Command
	 * @param address   Block address
	 * @param key       key of tag
	 * @param data      new data to update
	 * @return the command bytes
	 */

	public final static byte[] buildUpdateCommand(int address, int key, byte[] data)
	{
		// updateBinary
		byte retByte[] = new byte[ data.length + 5 ];
		retByte[0] = (byte) 0xff;
		retByte[1] = (byte) 0xd6;                   //Update Binary Data
		// Only the low 8 bits of address and key are kept, so address 0x1F4 is sent as 0xF4.
		retByte[2] = (byte) (address & 0xff);                   // Block address
		retByte[3] = (byte) (key & 0xff);
		retByte[4] = (byte) data.length;
		System.arraycopy(data, 0, retByte, 5, data.length);
		return retByte;
	}
}
