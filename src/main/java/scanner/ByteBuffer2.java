package scanner;

final public class ByteBuffer2 {

	private byte[] buffer;
	private int length;

	/** Constructs a variable-length byte buffer of a given capacity. */
	public ByteBuffer2(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException(
					"Buffer capacity may not be negative");
		}
		buffer = new byte[capacity];
	}

	/** Grow the internal array as needed to accommodate the specified number of elements. The new elements have the value 0. */
	private void grow(int i_elements) {
		byte[] old_buffer = buffer;
		// Doubles the capacity, or jumps straight to the needed size if that is larger. A full
		// 4-byte array asked for 6 more becomes 10 long. Capacity 0 grows to exactly the first
		// size needed.
		buffer = new byte[Math.max(buffer.length << 1, i_elements)];
		System.arraycopy(old_buffer, 0, buffer, 0, length);
	}

	/** Append a single byte to this buffer. */
	public void writeByte(int i_byte) {
		int new_size = length + 1;
		if (new_size > buffer.length) {
			grow(new_size);
		}
		buffer[length] = (byte) i_byte;
		length = new_size;
	}

	/** Append a range of bytes from an array to this buffer; a null array is ignored. */
	public void write(byte[] i_bytes, int i_offset, int i_length) {
		if (i_bytes == null) {
			return;
		}
		// The sum check also catches int overflow of offset plus length.
		if (i_offset < 0 || i_offset > i_bytes.length
				|| i_length < 0 || (i_offset + i_length) < 0
				|| (i_offset + i_length) > i_bytes.length) {
			throw new IndexOutOfBoundsException();
		} else if (i_length == 0) {
			return;
		}
		int new_size = length + i_length;
		if (new_size > buffer.length) {
			grow(new_size);
		}
		System.arraycopy(i_bytes, i_offset, buffer, length, i_length);
		length = new_size;
	}

	/**
	 * Returns the backing array itself, which may be longer than size() and hold stale bytes past
	 * it.
	 */
	public byte[] getBuffer() {
		return buffer;
	}
	
	/**
	 * Not checked against size(). The byte comes back sign-extended, so 0xFF reads as -1.
	 */
	public int byteAt(int i_pos) {
		return buffer[i_pos];
	}

	/**
	 * Keeps the array and its old contents; only the length is cleared.
	 */
	public void reset() {
		length = 0;
	}

	public int indexOf(int start, byte c) {
		for (int idx = start; idx < length; idx++) {
			if (buffer[idx] == c)
				return idx;
		}
		return -1;
	}

	/** Return true if this buffer is empty. */
	public boolean isEmpty() {
		return length == 0;
	}

	/** The current length of this buffer. */
	public int size() {
		return length;
	}

	/**
	 * Construct a byte array of size() bytes containing a copy of the bytes of
	 * the buffer.
	 */
	public byte[] toByteArray() {
		byte[] copy = new byte[length];
		if (length > 0) {
			System.arraycopy(buffer, 0, copy, 0, length);
		}
		return copy;
	}

	@Override
	public String toString() {
		String temp = "";
		for (int k = 0; k < length; k++) {
			// Two uppercase hex digits per byte, so {0x0A, (byte)0xFF} gives "0AFF".
			temp+= String.format("%02X", buffer[k]);
		}
		return temp;
	}
}
