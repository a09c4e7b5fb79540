/*
 * Drives a text-command RFID reader. Each command is an ASCII line ending in a carriage return,
 * kept in a shared static table that methods patch in place before queuing. startConfig picks one
 * of three read setups from the posting flags, queues their commands and sends the first.
 * handleResponse then waits for each OK or ERR reply and sends the next queued command until
 * finishConfig runs. Tag packets pass through parsePacketBuffer, which reformats '-'-separated
 * EPC, PC, CRC and user-data segments; writeEpc and writeUserData load the write buffer and then
 * wait for the tag packet that confirms the write.
 */
package scanner;

import java.util.Timer;
import java.util.TimerTask;

public class U1862Scanner extends RfidScanner {

	/**
	 * Shared by every instance because it is static. Slots 3, 10, 11, 12 and 16 are patched per
	 * operation, and the empty slots 4, 20, 28 and 29 are filled at runtime by setUnusedLevelB,
	 * the write methods and setAutoOffCommand.
	 */
	private static final byte[][] commands = new byte[][]{
		{
			/*0: CMD_SYS_MEMEN_0*/
		},
		{
			/*1: CMD_DAT_SEQ*/
			'#','@','d','a','t','_','s','e','q','=','3',',','0',',','0','\r'
		},
		{
			/*2: CMD_DAT_FMT*/
			'#','@','d','a','t','_','f','m','t','=','1','\r'
		}, 
		{
			/*3: CMD_DAT_RELS*/
			'#','@','d','a','t','_','r','f','s','e','q','=','3',',','0',',','0',',','0',',','0','\r'
		},
		{
			/*4: CMD_RF_PLV*/
		},
		{
			/*5: CMD_DAT_PFXIDX*/
			'#','@','d','a','t','_','p','f','x','i','d','x','=','6','\r'
		},
		{
			/*6: CMD_DAT_PFX*/
			'#','@','d','a','t','_','p','f','x','=','0',',','0','d','\r'
		},
		{
			/*7: CMD_RF_TMOD_0*/
			'#','@','r','f','_','r','w','i','d','x','=','1','\r'
		},
		{
			/*8: CMD_RF_TMOD_1*/
			'#','@','r','f','_','r','w','i','d','x','=','2','\r'
		},
		{
			/*9: CMD_RF_TMOD_3*/
			'#','@','r','f','_','r','w','i','d','x','=','3','\r'
		},
		{
			/*10: CMD_RF_BANK_0*/
			'#','@','r','f','_','r','w','p','r','=','0','0','\r'
		},
		{
			/*11: CMD_RF_BANK_1*/
			'#','@','r','f','_','r','w','p','r','=','0','0','\r'
		},
		{
			/*12: CMD_RF_BANK_3*/
			'#','@','r','f','_','r','w','p','r','=','3','\r'
		},
		{
			/*13: CMD_RF_FUN_0*/
			'#','@','r','f','_','f','u','n','c','=','0','\r'
		},
		{
			/*14: CMD_RF_FUN_1*/
			'#','@','r','f','_','f','u','n','c','=','1','\r'
		},
		{
			/*15: CMD_RF_FUN_2*/
			'#','@','r','f','_','f','u','n','c','=','2','\r'
		},
		{
			/*16: CMD_DAT_RFSP_RH*/
			'#','@','d','a','t','_','r','f','s','p','r','h','=','0',',','0','0',',','0','0',',','0','0',',','0','0','\r'
		},
		{
			/*17: CMD_RF_SCAN_0*/
			'#','@','r','f','_','s','c','a','n','=','7','\r'
		},
		{
			/*18: CMD_RF_SCAN_1*/
			'#','@','r','f','_','s','c','a','n','=','6','\r'
		},
		{
			/*19: CMD_RF_SCAN_3*/
			'#','@','r','f','_','s','c','a','n','=','9','\r'
		},
		{/*20: CMD_ACT_FUNC_45rfwb*/
		},
		{
			/*21: CMD_ADDR_WRITE_BUF*/
			'#','@','r','f','_','w','b','u','f','=','0','0','0','0','\r'
		},
		{
			/*22: CMD_ADDR_WRITE_MT*/
			'#','@','r','f','_','m','t','a','g','c','n','t','=','0','\r'
		},
		{			
			/*23: CMD_TRIGON*/
			'#','T','R','I','G','O','N','\r'
		},
		{
			/*24: CMD_TRIGOFF*/
			'#','T','R','I','G','O','F','F','\r'
		},	
		{
			/*25: CMD_SYS_MEMEN_1*/
			'#','@','s','y','s','_','m','e','m','e','n','=','1','\r'
		},
		{
			/*26: CMD_SYS_MEMEN_3*/
			'#','@','s','y','s','_','m','e','m','e','n','=','0','\r'
		},
		{
			/*27: CMD_BATT_STATE*/
			'#','@','s','y','s','_','b','a','t','t','e','r','y','?','\r'
		},
		{
			/*28: CMD_PO_AUTOOFF_SET*/
		},
		{
			/*29: CMD_TS_AUTOOFF_SET*/
		}
	};
	
	
	protected int scanMode;
	/**
	 * True from the start of a write until command 15 is answered, an ERR reply arrives or
	 * startConfig runs; while either write flag is set, a new write is refused.
	 */
	protected boolean writingUserData;
	protected boolean writingEpc;	
	/**
	 * Set once the write data was accepted into the reader buffer, so the next tag packet is taken
	 * as the write confirmation instead of as tag data.
	 */
	boolean epcWritePending;	
	protected String lastResponse;
	/**
	 * Marks a single read started by readTag, so that the timeout and the first EPC packet know to
	 * switch scanning off.
	 */
	boolean readingTag;
	/**
	 * Last battery text reported, without its percent sign.
	 */
	String batteryLevelStr = "";
	/**
	 * Timer pair for the single-read timeout; both are null when no timeout is armed.
	 */
	TimerTask timeoutTask;
	Timer timeoutTimer;
	
	U1862Scanner(String address, String adapterName, ScannerListener conn, int paramIndex){
		super(address, adapterName, conn, paramIndex);
		scanMode = 0;
		timeoutTask = null;
		timeoutTimer = null;
		writingUserData = false;
		writingEpc = false;
		epcWritePending = false;
		lastResponse = "";
		readingTag = false;
		deviceType = 22;
		// Packets end on byte 13, the carriage-return code that also closes each command string in
		// the table.
		startByte = 0;
		stopByte = 13;
		
		ScannerLog.log.add("U1862 scanner object created\n");
		
	}
	
	/**
	 * Builds the EPC read setup. It clears queued commands, queues the auto-off, battery, format
	 * and scan commands, then sends command 1; handleResponse drains the queue one command per
	 * acknowledged reply. Continuous mode queues scan 17, otherwise 22 then 19.
	 */
	private void startReadingEpc(boolean bContinousMode){
		String method = "U1862Scanner startReadingEPC\n";
		ScannerLog.log.add(method);
		commandQueue.clear();
		addCommand(28);
		addCommand(29);
		addCommand(27);
		// Must run before commands 3 and 16 are queued and sent, since it patches those table
		// entries.
		setFormatAndSeparator(true, false);
		addCommand(3);
		addCommand(2);
		addCommand(4);
		addCommand(5);
		addCommand(16);
		addCommand(6);
		addCommand(26);
		if(bContinousMode)addCommand(17);
		else{
			addCommand(22);
			addCommand(19);
		}		
		
		sendCommand(1);
	}
	
	/**
	 * User-data-only setup that also selects read regions: the digit of command 12 becomes 3, and
	 * commands 11 and 10 both become 00.
	 */
	private void startReadingUserData(){
		String method = "U1862Scanner startReadingUserData:\n";
		ScannerLog.log.add(method);
		addCommand(28);
		addCommand(29);
		addCommand(27);
		setFormatAndSeparator(false, true);
		addCommand(3);
		addCommand(2);		
		addCommand(4);
		addCommand(5);
		addCommand(6);
		addCommand(16);
		addCommand(7);
		// Offset 10 of command 12 is the character right after its '=' sign.
		commands[12][10] ='3';	
		addCommand(12);			
		addCommand(8);
		commands[11][10] ='0';
		commands[11][11] ='0';
		addCommand(11);
		addCommand(9);
		commands[10][10] ='0';
		commands[10][11] ='0';
		addCommand(10);
		addCommand(14);
		addCommand(26);
		
		if(constantRead)addCommand(17);
		else{
			addCommand(22);
			addCommand(19);			
		}
				
		sendCommand(1);		
	}
	
	/**
	 * Combined EPC and user-data setup, with the same region settings as startReadingUserData but
	 * with the EPC field enabled in the format.
	 */
	private void startReadingUserDataWithEpc(){
		String method = "U1862Scanner startReadingUserDataWithEPC\n";
		ScannerLog.log.add(method);
		commandQueue.clear();
		addCommand(28);
		addCommand(29);
		addCommand(27);
		setFormatAndSeparator(true, true);
		addCommand(3);
		addCommand(2);		
		addCommand(4);
		addCommand(5);
		addCommand(16);
		addCommand(6);
		addCommand(7);
		commands[12][10] ='3';	
		addCommand(12);			
		addCommand(8);
		commands[11][10] ='0';
		commands[11][11] ='0';
		addCommand(11);
		addCommand(9);
		commands[10][10] ='0';
		commands[10][11] ='0';
		addCommand(10);
		addCommand(14);
		addCommand(26);
		
		if(constantRead)addCommand(17);
		else{
			addCommand(22);
			addCommand(19);			
		}
				
		sendCommand(1);			
	}
		
	/**
	 * Returns the segment before the first '-', e.g. '3000ABCD-1234' gives '3000ABCD'; text
	 * without '-' comes back whole. Unlicensed logs show a placeholder instead of the data.
	 */
	private String getEpcData(String strData){
		if(!licensed)ScannerLog.log.addFormat("U1862Scanner getEPCData data = %s\n", "Unlicensed SDM.");
		else ScannerLog.log.addFormat("U1862Scanner getEPCData data = %s\n", strData);
		String[] arrEpcUserData = strData.split("-");
		if ((arrEpcUserData != null) && (arrEpcUserData.length > 0)) {
			String epc = arrEpcUserData[0];
			if(!licensed)ScannerLog.log.addFormat("U1862Scanner detected EPC: %s\n", "Unlicensed SDM.");
			else ScannerLog.log.addFormat("U1862Scanner detected EPC: %s\n", epc);
			return epc;
		} else {
			return "";
		}
	}
	
	/**
	 * Returns the last '-' segment only when there are at least two, e.g. '3000ABCD-1234' gives
	 * '1234'; text without '-' gives an empty string.
	 */
	private String getUserData(String strData){
		if(!licensed)ScannerLog.log.addFormat("U1862Scanner getUserData data = %s\n", "Unlicensed SDM.");
		else ScannerLog.log.addFormat("U1862Scanner getUserData data = %s\n", strData);
		String[] arrEpcUserData = strData.split("-");
		if ((arrEpcUserData != null) && (arrEpcUserData.length > 1)) {
			String uData = arrEpcUserData[arrEpcUserData.length-1];
			if(!licensed)ScannerLog.log.addFormat("U1862Scanner detected User Data: %s\n", "Unlicensed SDM.");
			else ScannerLog.log.addFormat("U1862Scanner detected User Data: %s\n", uData);
			return uData;
		} else {
			return "";
		}
	}
	
	/**
	 * Rebuilds the EPC part of result from its '-' segments in the order setFormatAndSeparator
	 * asks for them: PC, EPC, CRC. The needed count is 1 plus one for each enabled PC or CRC; with
	 * both on, 'A-B-C' yields the converted A, B and C joined. With fewer segments than needed,
	 * the whole result is converted as EPC.
	 */
	private String getEpcTagSection(){
		String sEpcTag = "";
		String[] sEpcRes = result.split("-");
		int iNeedTagsCnt = 0;
		if(pcPostingEnabled)iNeedTagsCnt++;
		iNeedTagsCnt++;	
		if(crcPostingEnabled)iNeedTagsCnt++;
		if(sEpcRes.length >= iNeedTagsCnt){
			int i = 0;
			if(pcPostingEnabled){
				sEpcTag = RfidScanner.convertEpcTidData(sEpcRes[i++], pcPostingFormat, settings.security);				
			}
			sEpcTag += RfidScanner.convertEpcTidData(sEpcRes[i++], epcPostingFormat, settings.security);
			if(crcPostingEnabled){
				sEpcTag += RfidScanner.convertEpcTidData(sEpcRes[i++], crcPostingFormat, settings.security);	
			}
		}else{
			sEpcTag = RfidScanner.convertEpcTidData(result, epcPostingFormat, settings.security);
		}
		if(!licensed)ScannerLog.log.addFormat("U1862Scanner.EpcTagSection: set:%d, cur: %d  sEpcTag:%s\n", iNeedTagsCnt, sEpcRes.length, "Unlicensed SDM.");
		else ScannerLog.log.addFormat("U1862Scanner.EpcTagSection: set:%d, cur: %d  sEpcTag:%s\n", iNeedTagsCnt, sEpcRes.length, sEpcTag);
		return sEpcTag.replace("-", "");		
	}
	
	public void readTag(){
		ScannerLog.log.add("U1862Scanner.readTag\n");
		readingTag = true;
		startTimeoutSingleReadTimer();
		setCMode(true);
	}
	
	/**
	 * Clears the queue so only this scan command goes out; true sends command 17, false sends
	 * command 19.
	 */
	public void setCMode(boolean value){
		ScannerLog.log.addFormat("U1862Scanner.setCMode: %B\n",value);
		commandQueue.clear();
		mode = 3;		
		if(value){
			sendCommand(17);		
		}else{
			sendCommand(19);
		}
	}
	
	/**
	 * Fills the five digit slots of command 3 (offsets 12, 14, 16, 18, 20) with field codes in the
	 * order PC 2, EPC 3, CRC 1, user data 4, and zeroes the rest. It then sets the four pairs of
	 * command 16 (offsets 15, 18, 21, 24): one '2d' per gap between fields and '00' for the rest.
	 */
	void setFormatAndSeparator(boolean isEPC, boolean isUserData){
		int i = 12;
		int iCntFormat = 0;
		if(isEPC){			
			if(pcPostingEnabled){
				commands[3][i] ='2';
				i+=2;
			}
			commands[3][i] ='3';
			i+=2;
			if(crcPostingEnabled){
				commands[3][i] ='1';		
				i+=2;		
			}		
			
		}
		if(isUserData){
			commands[3][i] ='4';
			i+=2;			
		}	
		for(int j=i; j<=20; j+=2) commands[3][j] ='0';	
		// Example: EPC with PC and CRC plus user data writes 2,3,1,4 and leaves i at 20, so the
		// count is 4 and the first three pairs become '2d'. EPC alone gives a count of 1 and four
		// '00' pairs.
		iCntFormat = (i - 12)/2;
		for(int j=0; j<iCntFormat-1; j++){
			commands[16][15 + j*3] = '2';
			commands[16][15+1 + j*3] = 'd';
		}
		for( int j=iCntFormat-1; j<4; j++){
			commands[16][15 + j*3] = '0';
			commands[16][15+1 + j*3] = '0';
		}
		
		ScannerLog.log.addFormat("U1862Scanner.setFormatAndSeparator [bEPC=%B, bUD=%B] m_bpcPost=%B m_bcrcPost=%B  cntFormat=%d\n", 
				isEPC, isUserData, pcPostingEnabled, crcPostingEnabled, iCntFormat);
	}
	/**
	 * Restarts configuration. It ends any single read and its timer, rebuilds the auto-off
	 * commands from the pair timeout and drops unfinished writes with a toast. It then starts the
	 * setup matching the posting flags; EPC-only and no-flag cases both use startReadingEpc.
	 */
	@Override
	public void startConfig(){
		super.startConfig();
		ScannerLog.log.add("U1862Scanner.startConfig\n");
		readingTag = false;
		stopTimeoutSingleReadTimer();
		setAutoOffCommand(settings.pairTimeout);		
		showProgress(true, "Setting up the scanner...");
		//pending write operations are canceled when the configuration restarts
		if(writingUserData){		
			ScannerLog.log.add("U1862Scanner START CONFIG SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Writing User Data canceled\n start scanner config");
			writingUserData = false;
		}
		if(writingEpc){
			ScannerLog.log.add("U1862Scanner START CONFIG SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Writing EPC canceled\n  start scanner config");
			writingEpc = false;
		}
		if(!epcPostingEnabled && (userDataPostingEnabled == true)){			
			startReadingUserData();						
		}else{
			if(epcPostingEnabled && (userDataPostingEnabled == true)){
				startReadingUserDataWithEpc();
			}else{
				startReadingEpc(constantRead);
			}			
		}		
	}	
	
	
	/**
	 * Arms a 4-second timeout for readTag after cancelling any earlier one. The task cancels its
	 * own timer on its first run, so despite the fixed-rate schedule it fires once, sending
	 * command 19 if the read is still pending.
	 */
	protected void startTimeoutSingleReadTimer() {
		ScannerLog.log.add("U1862Scanner.strtTimeoutSingleReadTimer.\n");
		stopTimeoutSingleReadTimer();
		
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				ScannerLog.log.add("U1862Scanner.startScanningTimer.run()\n");
				stopTimeoutSingleReadTimer();
				if(readingTag)setCMode(false);
			}
		};
		timeoutTimer = new Timer();
		timeoutTimer.scheduleAtFixedRate(timeoutTask, 4000L, 4000L);
	}
	
	protected void stopTimeoutSingleReadTimer(){
		if (timeoutTask != null)
		{
			ScannerLog.log.add("U1862Scanner.stopTimeoutSingleReadTimer\n");
			timeoutTask.cancel();
			timeoutTask = null;
		}
		
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	
	/**
	 * Starts an EPC write unless a write is already running. The text is cut to 64 characters and
	 * half its length rounded up to even, e.g. 26 characters give 13, then 14, sent as '14'. It
	 * queues the region 1 command, offset 00, the length, the data in command 20 and command 15,
	 * then sends command 21 first.
	 */
	public void writeEpc(String sEpc){
		ScannerLog.log.addFormat("U1862Scanner writeEPC: %s, length = %d\n", sEpc, sEpc.length());
		if(writingEpc){
			ScannerLog.log.add("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Can't start writing EPC\n Scanner in process of writing EPC");
			return;
		}
		if(writingUserData){
			ScannerLog.log.add("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Can't start writing EPC\n Scanner in process of writing USER DATA");
			return;
		}
		
		mode = 3;
		// Empties leftover reply bytes so processAck judges only replies to this sequence.
		inputBuffer.reset();
		writingEpc = true;
		
		if(sEpc.length() > 64){
			sEpc = sEpc.substring(0,64);
			ScannerLog.log.addFormat("U1862Scanner write EPC is too big, now we try to write: %s, length = %d\n", sEpc, sEpc.length());
		}
		int epcBytesCount = sEpc.length()/2;
		if(epcBytesCount%2 != 0)epcBytesCount++;
		ScannerLog.log.addFormat("U1862Scanner write EPC lengthInBytes = %d\n", epcBytesCount);
		
		commandQueue.clear();
		
		String sLength = String.format("%02d", epcBytesCount);
		addCommand(7);
		commands[12][10] ='1';
		addCommand(12);
		addCommand(8);
		commands[11][10] ='0';
		commands[11][11] ='0';
		addCommand(11);
		addCommand(9);
		commands[10][10] =(byte)sLength.charAt(0);
		commands[10][11] =(byte)sLength.charAt(1);
		addCommand(10);
		// Replaces the table entry with a new array sized to the data, instead of editing the old
		// slot.
		commands[20] = (String.format("#@rf_wbuf=%s\r", sEpc))
				.getBytes().clone();
		addCommand(20);
		addCommand(15);
		
		sendCommand(21);
	}
	
	@Override
	protected void onNoResponse(){
		ScannerLog.log.add("U1862Scanner.noResponse\n");
		showProgress(false, null);
		readingTag = false;
		super.onNoResponse();
	}
	
	

	/**
	 * Same sequence as writeEpc but with region digit 3 and the start offset written as two digits
	 * into command 11, e.g. address 4 becomes '04'.
	 */
	public void writeUserData(String sEpc, String userData, int address){
		ScannerLog.log.addFormat("U1862Scanner writeUserData: %s, length = %d, offset =%d\n", userData, userData.length(), address);
		if(writingEpc){
			ScannerLog.log.add("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Can't start writing UserData\n Scanner in process of writing EPC");
			return;
		}
		if(writingUserData){
			ScannerLog.log.add("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Can't start writing User Data\n Scanner in process of writing USER DATA");
			return;
		}
		mode = 3;
		inputBuffer.reset();
		writingUserData = true;
		
		if(userData.length() > 64){
			userData = userData.substring(0,64);
			ScannerLog.log.addFormat("U1862Scanner writeUserData is too big, now we try to write: %s, length = %d\n", userData, userData.length());
		}
		int epcBytesCount = userData.length()/2;
		if(epcBytesCount%2 != 0)epcBytesCount++;
		ScannerLog.log.addFormat("U1862Scanner writeUserData lengthInBytes = %d\n", epcBytesCount);
		
		commandQueue.clear();
		
		String sAddress = String.format("%02d", address);
		String sLength = String.format("%02d", epcBytesCount);
		addCommand(7);
		commands[12][10] ='3';
		addCommand(12);
		addCommand(8);
		commands[11][10] =(byte)sAddress.charAt(0);
		commands[11][11] =(byte)sAddress.charAt(1);
		addCommand(11);
		addCommand(9);
		commands[10][10] =(byte)sLength.charAt(0);
		commands[10][11] =(byte)sLength.charAt(1);
		addCommand(10);
		commands[20] = (String.format("#@rf_wbuf=%s\r", userData))
				.getBytes().clone();
		addCommand(20);
		addCommand(15);
		
		sendCommand(21);
		
	}
	
	@Override
	protected boolean parsePacketBuffer(ByteBuffer2 packetBuffer){
		boolean res = super.parsePacketBuffer(packetBuffer);
		if (res){
			if(!licensed) ScannerLog.log.addFormat("U1862Scanner parsePacket detected packet: %s\n", "Unlicensed SDM.");
			else ScannerLog.log.addFormat("U1862Scanner parsePacket detected packet: %s\n", result);
			//event and trigger notifications are not tag data
			if (result.startsWith("#@EVT") ||
	        		result.startsWith("#@TRIGOFF") ||
	        		result.startsWith("#@TRIGON")){
				result = "";
				outputBuffer.reset();
				return false;
			}else{
				ScannerLog.log.add("U1862Scanner.parsePacket else\n");
				if (result.startsWith("OK")){
					ScannerLog.log.add("U1862Scanner.parsePacket get OK\n");
				}
				else if (result.startsWith("ERR\r")){
					ScannerLog.log.add("U1862Scanner.parsePacket get ERR\n");
				}
				else if(writingUserData){
					ScannerLog.log.add("U1862Scanner parsePacket m_bWriteUserData\n");
				}
				else if(epcWritePending){
					// Confirmation path: shows the written tag's EPC, clears the pending flag and
					// leaves outputBuffer empty while still returning true.
					result = RfidScanner.convertEpcTidData(result, epcPostingFormat, settings.security);
					String strMessage = result.replace("-", "");
					showProgress(false, null);
					showToast("Data was written to tag with EPC = " + strMessage);
					epcWritePending = false;
					result = "";
					outputBuffer.reset();
					return res;
				}
				else{
					if(epcPostingEnabled == false && (userDataPostingEnabled == true)) {
						ScannerLog.log.add("U1862Scanner parsePacket only newPACS UserData\n");
						// User data only: the whole packet is treated as user data.
						result = convertHexData(result, userDataPostingFormat);
					}else{
						if(epcPostingEnabled && (userDataPostingEnabled == true)){
							ScannerLog.log.add("U1862Scanner parsePacket newPACS EPC and UserData\n");
							String uData = getUserData(result);
							if(pcPostingEnabled || crcPostingEnabled){
								result = getEpcTagSection();
							}else{
								String epc = getEpcData(result);
								result = RfidScanner.convertEpcTidData(epc, epcPostingFormat, settings.security);
							}							
							// EPC part first, then the delimiter and the converted last segment as
							// user data.
							result += delimiter + convertHexData(uData, userDataPostingFormat);  
						}else{
							if(epcPostingEnabled){
								ScannerLog.log.add("U1862Scanner parsePacket newPACS EPC\n");
								if(pcPostingEnabled || crcPostingEnabled){
									result = getEpcTagSection();
								}else{
									result = RfidScanner.convertEpcTidData(result, epcPostingFormat, settings.security);
								}
								// A single read stops at its first EPC packet, before the timer
								// fires.
								if(readingTag)setCMode(false);
							}
						}
					}
					
				}
				outputBuffer.reset();		
				outputBuffer.write(result.getBytes(), 0, result.length());			
			}	
		}	
		return res;
	}
	
	
	@Override
	protected boolean handleResponse(ByteBuffer2 buffer){
		boolean isLastCommand = super.handleResponse(buffer);
		ScannerLog.log.add("U1862Scanner.processCommandResponse\n");
    	switch(lastCommand){
    	
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    	case 8:
    	case 9:
    	case 10:
    	case 11:
    	case 12:
    	case 13:
    	case 14:
    	case 16:
    	case 17:
    	case 18:
    	case 19:
    	case 20:
    	case 21:
    	case 22:
    	case 23:
    	case 24:
    	case 25:
    	case 26:
    	case 28:
    	case 29:
    		if(processAck())isLastCommand = true;
    		break;
    		
    	case 15: //start of writing the buffered data to a tag
    		ScannerLog.log.add("U1862Scanner.processCommandResponse CMD_FUNCTION_WRITE_MEMORY\n");
    		// Read before processAck, which resets inputBuffer; only an exact OK reply (any case)
    		// counts as the buffer having loaded.
    		boolean ackOk = new String(inputBuffer.toByteArray()).equalsIgnoreCase("OK\r");
    		if(processAck())isLastCommand = true;   		
    		if(isLastCommand && ackOk){
    			ScannerLog.log.add("U1862Scanner.processCommandResponse CMD_FUNCTION_WRITE_MEMORY bRes=true\n");
    			if(writingUserData) showToast("Write UserData to scanner buffer Ok");
    			if(writingEpc) showToast("Write EPC to scanner buffer Ok");
    			showProgress(true, "Waiting for tag to write data");
    			// From here, parsePacketBuffer reads the next tag packet as the write
    			// confirmation.
    			epcWritePending = true;
    		}
    		writingUserData = false;
    		writingEpc = false;
    		// Reports the buffer load to the listener with 1 for success and 0 otherwise.
    		sendMessageDefault(129, (isLastCommand && ackOk) ? 1 : 0, "");
    		break;
    		
    	case 27:
    		isLastCommand = parseBattery();
    		break;	
    		
    	}
    	if(isLastCommand){
			int command = nextCommand();
			if(command > -1){
				sendCommand(command);
			}
			else{
				// Keeps the tag-wait progress visible while a write still awaits its tag.
				if(!epcWritePending)showProgress(false, null);
				finishConfig();
			}
		}		
		return isLastCommand;
	}
	
	@Override
	public void releaseResource(){
		ScannerLog.log.add("U1862Scanner.releaseResource\n");
		super.releaseResource();
		stopTimeoutSingleReadTimer();
	}

	@Override
	protected void sendCommand(int command){
		ScannerLog.log.add("U1862Scanner.sendCommand\n");
		ScannerLog.log.addBytes(commands[command]);
		super.sendCommand(command);
		onRawData(commands[command]);
	}
	
	@Override
	public void setUnusedLevelB(int level){
		ScannerLog.log.addFormat("U1862Scanner.setPower: %d\n", level);
		if(level > 19){
			ScannerLog.log.add("U1862Scanner.power is more than 19 so set it to 19 (max value for this reader)\n");
			level = 19;
		}
		String strPower = String.format("#@rf_plv=%d\r", level);
		commands[4] = strPower.getBytes().clone();		
	}
	
	@Override
	public void sendUnusedCommand(String data, byte[] msg, int reply){
		ScannerLog.log.add("U1862Scanner writeNDEFMessage: NOW NOT SUPPORTED\n");		
		sendMessageDefault(129, 0, "");
	}
	
	/**
	 * Turns seconds into whole minutes by integer division, e.g. 300 gives 5, 90 gives 1 and
	 * anything under 60 gives 0. Both commands get the same value.
	 */
	void setAutoOffCommand(int timeoutSeconds){
		String sTpoff = String.format("#@sys_tpoff=%d\r",(int)(timeoutSeconds/60));
		String sTps = String.format("#@sys_tps=%d\r",(int)(timeoutSeconds/60));
		ScannerLog.log.addFormat("U1862Scanner setAutoOffCommand[%d sec]: [%s] [%s]\n",timeoutSeconds, sTpoff, sTps);
		commands[28] = sTpoff.getBytes();//Power Off Time
		commands[29] = sTps.getBytes(); //Trigger sleep time
	}
	
	
	/**
	 * A reply starting with OK and ending in a carriage return counts as the battery answer and
	 * returns true. It is reported only when a comma split gives exactly three parts, e.g.
	 * 'OK,85%,1\r' gives level 85. Other replies fall back to processAck.
	 */
	boolean parseBattery(){
		ScannerLog.log.add("U1862Scanner parseBattery:");
		ScannerLog.log.addData(inputBuffer.toByteArray());
		String cBuffStr =  new String(inputBuffer.toByteArray());
		if(cBuffStr.startsWith("OK") && cBuffStr.endsWith("\r")){
			String[] sBattResp = cBuffStr.split(",");
			if(sBattResp.length == 3){
				ScannerLog.log.addFormat("U1862Scanner. Battery level(raw): %s",sBattResp[1]);
				ScannerLog.log.addFormat("U1862Scanner. charging status: %s",sBattResp[2].replace("\r", ""));
				String sBatteryLevel = batteryLevelStr = sBattResp[1].replace("%", "");
				int batteryLevel = 0;
				try {
					// An unparsable level leaves the number at 0 while batteryLevelStr keeps the
					// raw text.
					batteryLevel = Integer.parseInt(sBatteryLevel);
				} catch(NumberFormatException ex) {
							
				}
				// Levels above 100 are capped at 100 in both the number and the text.
				if(batteryLevel > 100) {
					batteryLevelStr = String.valueOf(100);
					batteryLevel = 100;					
				}
				ScannerLog.log.addFormat("U1862Scanner batt level: %s\n", batteryLevelStr);
				sendToListener(125, batteryLevel, batteryLevelStr + "%");
			}			
			return true;
    	}
    	else {
    		return processAck();    		     		
    	}		
	}
	
	/**
	 * Classifies the buffered reply. An exact OK (any case) or an ERR line counts as the answer
	 * and returns true; anything else is discarded and returns false, so handleResponse keeps
	 * waiting. Each branch empties inputBuffer.
	 */
	boolean processAck(){
		ScannerLog.log.add("U1862Scanner processACK:");
		ScannerLog.log.addData(inputBuffer.toByteArray());
		String cBuffStr =  new String(inputBuffer.toByteArray());
		if(cBuffStr.equalsIgnoreCase("OK\r")){
			ScannerLog.log.add("U1862Scanner processACK received command response OK\n");
			inputBuffer.reset();
			return true;
		}
		else if(cBuffStr.startsWith("ERR") && cBuffStr.endsWith("\r")){
			ScannerLog.log.add("U1862Scanner processACK received command response ERROR\n");
			inputBuffer.reset();
			// An error during a write also drops the remaining queued write commands and clears
			// the write flag.
			if(writingEpc){
				showToast("Writing EPC canceled\n  Get ERROR response for command");
				commandQueue.clear();
				writingEpc = false;
				return true;
			}
			if(writingUserData){
				showToast("Writing UserData canceled\n  Get ERROR response for command");
				commandQueue.clear();			
				writingUserData = false;
				return true;
			}
			return true;
		}
		else {
			ScannerLog.log.add("U1862Scanner processACK received packet data but wait for command response:\n");			
			inputBuffer.reset();
			return false;
		}			
	}
	
}
