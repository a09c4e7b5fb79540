/*
 * Subclass of RfidScanner2 for device type 103; setUnusedLevelB clamps the level to 0–30 and
 * stores it as byte 3 of command frame 3.
 */
package scanner;

public class CFRu5106Scanner extends RfidScanner2 {
	
	CFRu5106Scanner(String address, String adapterName, ScannerListener conn, int paramIndex) {
		super(address, adapterName, conn, paramIndex);
		ScannerLog.log.add("CFRu5106Scanner.CFRu5106Scanner\n");
		deviceType = 103;		
	}
	
	@Override
	public void setUnusedLevelB(int level){
		//Power from 0 to 30
		ScannerLog.log.addFormat("CFRu5106Scanner.setPower: %d\n", level);
		if(level < 0)level = 0;
		if(level > 30)	level = 30;
		
		commandFrames[3][3] = (byte)level;
	}		
}
