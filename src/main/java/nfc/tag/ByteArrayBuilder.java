package nfc.tag;

/*
 * Provides a convenient buffer for building arrays of bytes.
 */
public final
class ByteArrayBuilder  {

    private int length;
    private byte[] data;

    /*
     * Constructs an empty byte array buffer with the specified
     * initial capacity.
     *
     * @throws IllegalArgumentException
     *  If <tt>capacity</tt> is negative.
     */
    public ByteArrayBuilder( int capacity ) {
        if (capacity < 0)
            throw new IllegalArgumentException( "Buffer capacity may not be negative" );
        this.data = new byte[capacity];
    }

    private void ensureCapacity(int minCapacity)
    {
        byte[] oldData = this.data;
        byte[] newData = new byte[Math.max(oldData.length << 1, minCapacity)];
        System.arraycopy(oldData, 0, newData, 0, this.length);
        this.data = newData;
    }

    /*
     * Appends a byte to the current buffer.
     *
     * @param b byte to be appended to the buffer.
     */
    public void append( int b ) {
        int newLength = this.length + 1;
        if( newLength > this.data.length ) {
            ensureCapacity( newLength );
        }
        this.data[this.length] = (byte) b;
        this.length = newLength;
    }

    /*
     * Appends a byte[] to the current buffer.
     *
     * @param b bytes to be appended to the buffer.
     */
    public void appendBytes( byte[] b, int off, int len ) {
        if( b == null ) {
            return;
        }
        if( off < 0 || off > b.length || len < 0 || off + len < 0 || off + len > b.length ) {
            throw new IndexOutOfBoundsException();
        }
        if( len == 0 ) {
            return;
        }
        int newLength = this.length + len;
        if( newLength > this.data.length ) {
            ensureCapacity( newLength );
        }
        System.arraycopy( b, off, this.data, this.length, len );
        this.length = newLength;
    }

    /** Same as appendBytes. */
    public void append( byte[] b, int off, int len ) {
        appendBytes( b, off, len );
    }

    /** Same as append( int ). */
    public void appendByte( int b ) {
        append( b );
    }

    /** Same as size(). */
    public int length() {
        return this.length;
    }

    public int byteAt( int i ) {
        return this.data[i];
    }

    /*
     * Clear the buffer.
     */
    public void clear() {
        this.length = 0;
    }

    /*
     * The number of bytes which have been written to the buffer.
     */
    public int size() {
        return this.length;
    }

    /**
     * Returns a copy of the bytes written to the buffer.
     */
    public byte[] toByteArray() {
        byte[] newData = new byte[ this.length ];
        if( this.length > 0 ) {
            System.arraycopy( this.data, 0, newData, 0, this.length );
        }
        return newData;
    }

}
