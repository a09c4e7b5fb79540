/*
 * Thin subclass of Ck51x7Chip that logs its creation and forwards command-name lookups to
 * BasicChip.
 */
package nfc.tag;

public class Ck51x7Reader extends Ck51x7Chip
{
	public Ck51x7Reader(ChipCallback callback)
	{
		super(callback);
		BasicChip.logger.debug("Sio_CK51x7Chip object created\n");
	}

	public static String getCommandName(int command)
	{
		return BasicChip.getCommandName(command);
	}
}
