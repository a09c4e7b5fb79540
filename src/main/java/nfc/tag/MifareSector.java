package nfc.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks read from one Mifare Classic sector, its data blocks apart from its trailer block.
 */
public class MifareSector
{
    final int sector;
    public final List<byte[]> blocks = new ArrayList<>();
    private byte[] trailer;

    public MifareSector( int sector ) {
        this.sector = sector;
    }

    public void addBlock( byte[] block ) {
        blocks.add( block );
    }

    public byte[] getBlock( int index ) {
        return blocks.get( index );
    }

    public void setTrailer( byte[] trailer ) {
        this.trailer = trailer;
    }

    public byte[] getTrailer() {
        return trailer;
    }
}
