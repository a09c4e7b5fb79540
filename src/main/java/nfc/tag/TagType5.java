/*
 * Five-block tag whose incoming block data is byte-reversed before it is appended to the shared
 * read buffer.
 */
package nfc.tag;

class TagType5 extends BasicTag
{
	TagType5(TagHost tagHost)
	{
		super(tagHost);
		this.blockCount = 5;
	}

	@Override
	public void onDataReceived(int block, byte[] data)
	{
		final byte[] reversed = reverseBytes(data);
		this.buffer.append(reversed, 0, reversed.length);
	}
}
