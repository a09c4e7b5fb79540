/*
 * Runs an Android bound service that keeps a list of serial reader devices, reached over Bluetooth
 * SPP, USB or LLRP and looked up by address, and routes commands and data between one client sink
 * and each device's ScannerHandler. Clients hand messages to sendMessage, whose bundle carries the
 * target "address". A connect request (102) creates or reuses a BtDevice and opens the matching
 * link. Links report status and bytes back through IncomingHandler; a connected status builds the
 * scanner and parse thread, parsed packets return through onPacket, and scanner events through
 * ScannerCallbacks. Every outgoing message passes through sendDataToClients to the
 * DeviceMessageSink, so setListener and setContext are expected before devices connect.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.bluetoothutil.NamedList;
import app.config.DeviceConstants;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;
import logging.LoggerFactory;
import messaging.DeviceMessageSink;
import rs4.ContactlessConfig;
import scanner.ByteBuffer2;
import scanner.ScannerHandler;
import scanner.ScannerListener;
import scanner.ScannerSettings;
import sio.usb.SioUsb;
import manager.LlrpManager;

/**
 * Implements ParseThread.PacketListener so that the parse threads started in processConnected can
 * hand each finished packet back to this service through onPacket.
 */
public class BluetoothService extends Service implements ParseThread.PacketListener {

    /**
     * Default Bluetooth adapter, fetched in startService and cleared in releaseResources;
     * processConnected and waitConnectionStatus use it to turn a remote address into the device's
     * Bluetooth name.
     */
    private BluetoothAdapter adapter = null;
    /**
     * Every known device, added by the connect request (102) or by waitConnection and removed only
     * by processNone or releaseResources; each lookup in this class goes through findByName with
     * the address string a message carries under "address".
     */
    NamedList<BtDevice> devices = new NamedList<>();
    /**
     * One callback object shared by every ScannerHandler built in processConnected; it tells
     * devices apart only by the address passed into each call.
     */
    ScannerCallbacks scannerCallbacks = new ScannerCallbacks();
    /**
     * Null until setContext is called; the USB, scanner-construction and local-broadcast paths all
     * pass it on.
     */
    Context context;
    /**
     * Single binder instance returned from every onBind call.
     */
    LocalBinder binder = new LocalBinder();
    /**
     * Sole receiver of outgoing messages; while it is null, sendDataToClients still builds each
     * message and then drops it.
     */
    DeviceMessageSink listener;

    /**
     * Returns the scanner of the device stored under address, or null when the address is unknown
     * or the device has not reached the connected state, since processConnected is the only place
     * in this class that stores a scanner.
     */
    public ScannerHandler getScanner( String address ){
        BtDevice d = devices.findByName(address);
        if( d != null ){
            return d.getScanner();
        }
        return null;
    }

    /**
     * Message codes travel in Message.what; the same numbers arrive from clients in
     * dispatchMessage, from links in IncomingHandler and from scanners in ScannerCallbacks, so
     * they must stay in step with those senders and receivers.
     */
    public static final int MSG_REGISTER_CLIENT = 100;
    public static final int MSG_UNREGISTER_CLIENT = 101;

    public static final int MSG_CONNECTION_STATUS = 113; //Service ==> Client
    public static final int MSG_SEND_DATA = 103;  //Client ==> Service

    /**
     * Carries received bytes plus an optional "characteristic" string, which processData passes to
     * the parse thread as the packet's uuid.
     */
    public static final int MSG_RECEIVE_DATA_B = 212;
    public static final int MSG_SIO_RECEIVED = 143; //Service --> Client
    public static final int MSG_SIO_CONNECTED = 184; //Service --> Client
    /**
     * Received from clients in dispatchMessage, where it calls timeoutWriteEpc on the device's
     * scanner.
     */
    public static final int MESSAGE_TIMEOUT_WRITE_EPC = 157;

    static final int  MESSAGE_WRITE_NDEF = 151;

    static final int MESSAGE_BAD_DATA_FORMAT = 123;

    /**
     * Raw scanner data relayed by ScannerCallbacks, with the rssi and scanner type added to the
     * bundle.
     */
    static final int MSG_POST_RAWDATA = 115;

    // Connection states
    private static final int STATE_NONE = 0;
    /**
     * Connection state values stored through BtDevice.setState; processData and ScannerCallbacks
     * act only when a device holds STATE_CONNECTED, and sendTo compares the link's own getState
     * result against the same value 3.
     */
    private static final int STATE_CONNECTED = 3;
    /**
     * Both STATE_DISCONNECTED and STATE_NONE make processConnectionStatus tear the device down
     * through processNone.
     */
    private static final int STATE_DISCONNECTED = 4;

    /**
     * Handler of incoming messages.
     */
    class IncomingHandler extends Handler {
        /**
         * Handles messages posted by the links built in connectTo and waitConnection, and data
         * re-posted by dispatchMessage's case 112; the handler runs on the looper it was created
         * with, so these steps run one after another rather than concurrently.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void handleMessage(Message msg) {
            // Address and the wait_connection flag default to the empty string and false, so a
            // status message carrying neither falls through both branches below without effect.
            Bundle bundle = msg.getData();
            String strAddress = "";
            boolean bWaitConn = false;

            if( bundle != null ) {
                strAddress = bundle.getString("address", "");
                bWaitConn = bundle.getBoolean("wait_connection", false );
            }

            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    SdmHandler.logger.info("BluetoothService.IncomingHandler.handleMessage: MSG_REGISTER_CLIENT\n");
                    sendDataToClients( MSG_REGISTER_CLIENT, "", -1, -1, null, null);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    SdmHandler.logger.info("BluetoothService.handleMessage: MSG_UNREGISTER_CLIENT\n");
                    break;
                case MSG_CONNECTION_STATUS:
                    int iStatus = msg.arg1;
                    // A status from the listening link opened by waitConnection goes to
                    // waitConnectionStatus, which already tells clients through message 1113, so
                    // the method returns here instead of also sending MSG_CONNECTION_STATUS.
                    if( bWaitConn ){
                        if( SdmHandler.logger != null )  SdmHandler.logger.infof( "BluetoothService.IncomingHandler.MSG_CONNECTION_STATUS.bWaitConn. Address=%s\n", strAddress );
                        waitConnectionStatus( iStatus, strAddress);
                        return;
                    }else  if( strAddress.length() > 0 ) {
                        if( SdmHandler.logger != null ) SdmHandler.logger.infof( "BluetoothService.IncomingHandler.MSG_CONNECTION_STATUS [%s] State=%s\n",strAddress, bluetooth.BluetoothService.stateName(iStatus));

                        dispatchConnectionStatus( BluetoothService.this, iStatus, strAddress );
                        sendDataToClients(MSG_CONNECTION_STATUS, strAddress, iStatus, -1, null,null );
                    }
                    break;
                // Received link bytes: arg1 is the count of valid bytes in "data" and only that
                // prefix is copied. Example: a 64-byte array with arg1 = 5 yields a 5-byte buffer,
                // handed through dispatchData and processDefaultData to processData with an empty
                // uuid.
                case 112:
                    if( bundle != null ) {
                        byte[] data = bundle.getByteArray("data");

                        if( strAddress != null ) {
                            int arg1 = msg.arg1;
                            ByteBuffer2 bb = new ByteBuffer2(0);
                            bb.write(data, 0, arg1);
                            dispatchData( BluetoothService.this, strAddress, bb );
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    //---------------------------------------------------------------------------------------------------
    public class LocalBinder extends Binder {
        /**
         * Lets a client in the same process that bound the service reach the instance directly and
         * call sendMessage, setListener or setContext on it.
         */
        BluetoothService getService() {
            return BluetoothService.this;
        }
    }
    //---------------------------------------------------------------------------------------------------
    final Handler handler = new IncomingHandler();

    /**
     * Fetches the default adapter only when none is held; getDefaultAdapter returns null on
     * hardware without Bluetooth, in which case adapter stays null.
     */
    private void startService(){
        SdmHandler.logger.info("BluetoothService.startService\n");
        if( adapter == null ){
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
    }
    //---------------------------------------------------------------------------------------------------
    static void dispatchConnectionStatus( BluetoothService This, int iStatus, String strAddress ){
        This.processConnectionStatus( iStatus,strAddress  );
    }
    static void dispatchData( BluetoothService This, String strAddress, ByteBuffer2 data ){
        This.processDefaultData( strAddress, data  );
    }
    static void dispatchScanList( BluetoothService This, String strAddress ){
        This.sendScanList( strAddress );
    }
    /**
     * iParam is the per-byte delay in milliseconds that sendTo applies; 0 or less writes the whole
     * array at once.
     */
    static void dispatchSendData( BluetoothService This, final String strAddress, final int iParam, byte[] data){
        This.sendTo( strAddress, iParam, data );
    }
    //-----------------------------------------Process From Service-----------------------------------
    private void sendTo( String address, int iParam, byte[] data ){

        // The value -1 marks a null payload, used only in the log line.
        int iLen = ( data != null ) ? data.length : -1;

        SdmHandler.logger.infof( "BluetoothService.sendTo: %s  iParam=%d Len=%d\n", address, iParam,iLen );

        // Routing depends on the stored device: first the DeviceManagerHolder check on the
        // address, then the device type, where types other than 2, 4 and 5 write to the Bluetooth
        // link kept in the device's settings. An unknown address sends nothing.
        BtDevice btDevice = devices.findByName( address );
        if ( btDevice != null ) {
            // For these devices and for type 2 the bytes are not written to a link here; they go
            // to the client listener as MSG_SIO_CONNECTED or MSG_SIO_RECEIVED, with iParam as arg1
            // and the bytes under "data".
            if( DeviceManagerHolder.getInstance().isTrimbleDevice( address )){
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                sendDataToClients(MSG_SIO_CONNECTED, address, iParam, -1, null,bundle);
            }else if (btDevice.getDeviceType() == 2 ){ //TYPE_SIO
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                sendDataToClients(MSG_SIO_RECEIVED, address, iParam, -1, null,bundle);
            }else if (btDevice.getDeviceType() == 4 ){ //TYPE_USB
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                SioUsb.getInstance( this ).write( btDevice.getAlias(), data );
            }
            else if (btDevice.getDeviceType() == 5 ){ //TYPE_LLRP
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
            }
            else{
                bluetooth.BluetoothService bluetoothService = btDevice.getSettings();
                if ((bluetoothService != null)) {
                    // Writing happens only on a link that reports the connected state; with any
                    // other state the data is discarded without a log entry.
                    if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
                        // A positive iParam paces the write: each byte is sent alone and followed
                        // by wait(iParam) on this service's monitor. For 4 bytes and iParam = 10
                        // the calling thread blocks about 40 ms. An interrupt ends the loop and
                        // leaves the remaining bytes unsent.
                        if (iParam > 0) {
                            try {
                                int i = 0;
                                while (i < data.length) {
                                    bluetoothService.writeByte(data[i]);
                                    synchronized (this) {
                                        wait(iParam);
                                        i = i + 1;
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With iParam 0 or less the whole array goes out in one write call;
                            // dispatchMessage's MSG_SEND_DATA always takes this path.
                            bluetoothService.write(data);
                        }
                    }
                }
            }
        }
    }
    //---------------------------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        SdmHandler.logger.info("BluetoothService.onBind\n");
        // Every bind receives the same LocalBinder, so all in-process clients reach one service
        // instance and its shared device list.
        return binder;
    }
    /**
     * Starts or stops accepting an incoming Bluetooth connection. Starting adds a placeholder
     * BtDevice whose first two fields are both "wait_connection", with type 1 and rssi -1, gives
     * it a link bound to handler and calls listen; starting again while the placeholder exists
     * only logs. Stopping tears the placeholder down through processNone.
     */
    private void waitConnection( boolean bStart ){
        SdmHandler.logger.infof( "BluetoothService.WaitConnection. bStart\n", bStart);

        if( bStart ){
            BtDevice btDevice = devices.findByName( "wait_connection" );
            if( btDevice == null ){
                SdmHandler.logger.info("BluetoothService: Create BtDevice\n");
                btDevice = new BtDevice("wait_connection", "wait_connection", "", 1, -1 );
                devices.add(btDevice);
                bluetooth.BluetoothService bluetoothService = new bluetooth.BluetoothService( handler, "wait_connection",SdmHandler.logger);
                bluetoothService.logDebug(DeviceConstants.debugLogToFile, DeviceConstants.exportDir);
                btDevice.setSettings(bluetoothService);

                btDevice.getSettings().listen();
            }else{
                SdmHandler.logger.info("BluetoothService.WaitConnection: not null\n");
            }
        }else{
            processNone( "wait_connection" );
        }
    }

    /**
     * Opens an outgoing Bluetooth link for a device that is already in the list; each call builds
     * a new link and replaces whatever link the device held. Progress comes back through handler,
     * whose status messages drive processConnectionStatus.
     */
    private void connectTo( String strAddress ) {
        SdmHandler.logger.infof( "BluetoothService.connectTo: %s\n", strAddress);
        BtDevice btDevice = devices.findByName( strAddress );
        if ( btDevice != null ) {
            bluetooth.BluetoothService bluetoothService = new bluetooth.BluetoothService( handler, strAddress,SdmHandler.logger);
            bluetoothService.logDebug(DeviceConstants.debugLogToFile, DeviceConstants.exportDir);
            btDevice.setSettings(bluetoothService);

            bluetoothService = btDevice.getSettings();
            bluetoothService.connect(btDevice.getAddress(), true );
        }
    }

    /**
     * Unlike the other connect paths it does not consult the device list; the address goes
     * straight to the instance returned by LlrpManager.peekInstance().
     */
    private void connectToLlrpDevice( String strAddress ) {
        SdmHandler.logger.infof( "BluetoothService.connectToLLRPDevice: %s\n", strAddress);
        LlrpManager.peekInstance().connect(strAddress);
    }

    /**
     * Sets the baud rate on the shared SioUsb instance before connecting so it applies to this
     * connection; connect2 runs only when isAllowedScan returns false for the device's alias,
     * address and name. Uses the context field, so setContext must have been called first.
     */
    private void connectToUsbDevice( String strAddress, int baudrate  ) {
        SdmHandler.logger.infof( "BluetoothService.connectToUSBDevice: %s with baudrate %d\n", strAddress, baudrate);
        BtDevice btDevice = devices.findByName( strAddress );
        if ( btDevice != null ) {
            SioUsb.getInstance( context ).setBaudRate( baudrate );
            if( !DeviceManagerHolder.getInstance().isAllowedScan(handler, btDevice.getAlias(), btDevice.getAddress(), btDevice.getName() )){
                SioUsb.getInstance( context ).connect2( handler, btDevice.getAlias(), btDevice.getAddress(), btDevice.getName() );
            }
        }
    }

    /**
     * Stops the Bluetooth link kept in the device's settings when there is one; a device without a
     * link is left untouched. The entry stays in the list, because only processNone and
     * releaseResources remove entries.
     */
    private void disconnectFrom( String strAddress ) {
        SdmHandler.logger.infof( "BluetoothService.disconnectFrom: %s\n", strAddress);
        BtDevice btDevice = devices.findByName( strAddress );
        if ( btDevice != null ) {
            if ( btDevice.getAddress().length() >=0 ) {
                bluetooth.BluetoothService bluetoothService = btDevice.getSettings();
                if (bluetoothService != null) {
                    bluetoothService.stop();
                }
            } else {
                SdmHandler.logger.info("can't disconnect because it is already disconnected\n");
            }
        }
    }

    private void disconnectFromLlrp( String ip ) {
        SdmHandler.logger.infof( "BluetoothService.disconnectFromLLRP: %s\n", ip);
    }

    /**
     * Asks SioUsb to close the device given by alias and address, passing handler for its reports;
     * like disconnectFrom it leaves the entry in the list.
     */
    private void disconnectFromUsb( String strDevice ) {
        SdmHandler.logger.infof( "BluetoothService.disconnectFromUSB: %s\n", strDevice);
        BtDevice btDevice = devices.findByName( strDevice );
        if ( btDevice != null ) {
            if ( btDevice.getAddress().length() >=0 ) {
                SioUsb.getInstance( context ).disconnect2( handler, btDevice.getAlias(), btDevice.getAddress() );
            } else {
                SdmHandler.logger.info("can't disconnect because it is already disconnected\n");
            }
        }
    }
    /**
     * Builds the per-device ScannerHandler once a link is up and starts parsing; requires a known
     * device and a non-empty address. Type 1 devices without a stored name take it from the
     * adapter and keep it, and are built with rssi -1; other types use the stored name and rssi.
     * Then the scanner is stored, the parse thread started and the packet flags sent to clients.
     */
    private void processConnected( String strAddress ){
        final BtDevice d = devices.findByName( strAddress );
        if( d != null && strAddress != null && strAddress.length() > 0 ){
            int iType = d.getDeviceType();
            SdmHandler.logger.infof( "BluetoothService.processConnected Address:%s DeviceType=%d\n", strAddress,iType );

            SdmHandler.logger.infof( "BluetoothService.Param ScannerHandler\nAddd=%s\nName=%s\nBleName=%s\nDeviceType=%d\nEnableLogging=%B\nPath=%s\n",
                    strAddress,
                    d.getName(),
                    d.getAlias(),
                    iType,
                    DeviceConstants.debugLogToFile,
                    DeviceConstants.exportDir );

            ScannerHandler sc = null;
            if( iType == 1 ){ //TYPE_BLUETOOTH
                String strName = d.getName();
                if( strName == null || strName.length() == 0 ){
                    // getRemoteDevice throws IllegalArgumentException for a malformed address, and
                    // getName can return null, which is then stored as the device name.
                    BluetoothDevice device = adapter.getRemoteDevice(strAddress);
                    strName = device.getName();
                    d.setName( strName );
                }
                SdmHandler.logger.info("BluetoothService.new ScannerHandler SPP 1\n");
                sc = new ScannerHandler( strAddress, strName, d.getAlias(), scannerCallbacks, iType, SdmHandler.logger, context, -1 );
                SdmHandler.logger.info("BluetoothService.new ScannerHandler SPP 2\n");
            }else{
                SdmHandler.logger.info("BluetoothService.new ScannerHandler BLE\\USB 1\n");
                sc = new ScannerHandler( strAddress, d.getName(), d.getAlias(), scannerCallbacks, iType, SdmHandler.logger, context, d.getRssi() );
                SdmHandler.logger.info("BluetoothService.new ScannerHandler BLE\\USB 2\n");
            }

            sc.setLogging(DeviceConstants.debugLogToFile, DeviceConstants.exportDir);

            d.setScanner( sc );
            // startParsing receives this service, which implements ParseThread.PacketListener, so
            // packets parsed for this device come back through onPacket.
            d.startParsing( sc, this );
            // Sent last so the start and action bytes are read from the scanner that was just
            // stored.
            sendPacketFlags( strAddress );
        }
    }

    /**
     * Records iStatus on the device before acting on it, so processData and ScannerCallbacks see
     * the new state at once. Status 3 builds the scanner, 0 and 4 tear the device down and remove
     * it, and any other value only updates the stored state. Unknown addresses are ignored.
     */
    private void processConnectionStatus(int iStatus, String strAddress) {
        LoggerFactory.getLogger().infof( "BluetoothService.processConnectionStatus Address:%s iStatus=%d\n", strAddress,iStatus);
        BtDevice btDevice = devices.findByName( strAddress );
        if( btDevice != null ) {
            btDevice.setState( iStatus );

            switch (iStatus) {
                case BluetoothService.STATE_CONNECTED:
                    processConnected( strAddress );
                    break;
                case BluetoothService.STATE_DISCONNECTED:
                    processNone( strAddress );
                    break;
                case BluetoothService.STATE_NONE:
                    processNone( strAddress );
                    break;
            }
            // btDevice is the reference fetched above, so after processNone has released the
            // scanner and removed the entry, setParameter still reaches that scanner; for status 3
            // it reaches the scanner just built.
            ScannerHandler sc = btDevice.getScanner();
            if( sc != null ){
                sc.setParameter( iStatus );
            }
        }
    }
    /**
     * Hands received bytes, tagged with uuid, to the device's parse thread only while the device
     * is in STATE_CONNECTED; bytes arriving before the connected status, or for an unknown
     * address, are logged and dropped. Link data from IncomingHandler uses an empty uuid, while
     * MSG_RECEIVE_DATA_B passes its characteristic.
     */
    private void processData( String strAddress, String uuid, ByteBuffer2 bb ) {
        int iState = BluetoothService.STATE_NONE;
        BtDevice d = devices.findByName( strAddress );
        if( d != null ){
            iState = d.getState();
        }
        if( iState == BluetoothService.STATE_CONNECTED ) {
            if( d != null ) {
                ParseThread pt = d.getParseThread();
                if( pt != null ) {
                    pt.sendPacket(uuid, bb);
                }
            }
        }else{
            SdmHandler.logger.infof( "BluetoothService.processData. Device [%s] is not connected yet!!!!!!!!!!!!!\n", strAddress );
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------
    void waitConnectionStatus( int iStatus, String strDevice ){
        SdmHandler.logger.infof("BluetoothService.WaitConnectionStatus: Address=%s State=%s\n", strDevice, SioDevice.stateName(iStatus ) );

        String strName = "";

        if( iStatus == BluetoothService.STATE_CONNECTED ) {
            BtDevice d = devices.findByName("wait_connection");
            if( d != null ){
                BluetoothDevice device = adapter.getRemoteDevice(strDevice);
                if ( device != null ) {
                    strName = device.getName();
                    d.setName(strName);
                    SdmHandler.logger.infof("BluetoothService.WaitConnectionStatus.Updated: Address=%s Name=%s\n", strDevice, strName );
                    d.setAddress(strDevice);
                    d.setState( iStatus );
                }
            }
        }
        sendDataToClients(1113, strDevice, iStatus, -1, strName,null );
        processConnectionStatus( iStatus, strDevice );
    }

    /**
     * Stops the parse thread, releases the scanner and removes the entry, so a later connect
     * request for the same address creates a fresh BtDevice. An unknown address finds nothing, so
     * repeated disconnect statuses for one address do nothing after the first.
     */
    private void processNone( String strAddress ) {
        SdmHandler.logger.infof("BluetoothService.processNone Address:%s\n", strAddress);
        BtDevice btDevice = devices.findByName(strAddress);
        if ( btDevice != null ) {
            btDevice.stopParsing();
            ScannerHandler sc = btDevice.getScanner();
            if (sc != null) {
                sc.release();
            }
            devices.removeByName(strAddress);
        }
    }

    /**
     * Entry for link data that has no characteristic: forwards the bytes with an empty uuid.
     */
    private void processDefaultData( String strAddress, ByteBuffer2 bb ){
        processData( strAddress, "", bb);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdmHandler.logger.info("BluetoothService.onCreate\n");
        // The adapter is fetched when the service is created, before any client can bind and send
        // a connect request that needs it.
        startService();
        SdmHandler.logger.info("adapter initialized\n");
    }
    //---------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        SdmHandler.logger.info("BluetoothService.onDestroy\n");
        // Tears down every device on destroy so links, parse threads and scanners do not outlive
        // the service.
        releaseResources();
    }
    //---------------------------------------------------------------------------------------------------
    private void releaseResources() {
        SdmHandler.logger.info("BluetoothService.releaseResources\n");
        // For each device: stop parsing, start the scanner's disconnect, close USB devices through
        // SioUsb, then stop any Bluetooth link; disconnectFrom runs for every type and leaves
        // devices without a link untouched. Entries are removed in one step after the loop rather
        // than one by one inside it.
        for( BtDevice d: devices ){
            d.stopParsing();
            ScannerHandler sc = d.getScanner();
            if( sc != null ){
                sc.startDisconnect();
            }
            if( d.getDeviceType() == 4 ){ //TYPE_USB
                disconnectFromUsb( d.getAddress() );
            }
            disconnectFrom( d.getAddress() );
        }
        devices.clear();
        // Cleared with the list; startService is called only from onCreate, so nothing in this
        // class fetches the adapter again for this instance.
        adapter = null;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        SdmHandler.logger.info("BluetoothService.onUnbind\n");
        // Returns the Service default, false, so Android does not call onRebind when a client
        // binds again.
        return super.onUnbind(intent);
    }

    /**
     * Sends the scanner's result list to clients as message 41 under "scans", with arg1 and arg2
     * set to 0; nothing is sent when the device or its scanner is missing. ScannerCallbacks
     * triggers it when a scanner reports command 41.
     */
    private void sendScanList( String strAddress ){
        BtDevice d = devices.findByName( strAddress );
        if( d != null ){
            ScannerHandler sc = d.getScanner();
            if( sc != null ){
                Bundle res = new Bundle();
                ArrayList list = sc.getResults();
                res.putStringArrayList("scans", list);
                sendDataToClients(41, strAddress, 0, 0, null,res);
            }
        }
    }
    /**
     * Builds one Message per call with what = cmd and the two int arguments, always stores strAddr
     * under "address", overwriting any address already in the caller's bundle, and adds strInfo
     * under "string" only when it is non-null. Delivery is a direct, synchronous call into the
     * listener on the current thread.
     */
    public void sendDataToClients(int cmd, String strAddr, int Arg1, int Arg2, String strInfo, Bundle data ) {
        SdmHandler.logger.infof( "BluetoothService.sendDataToClients [Addr:%s] Msg:%d arg1:%d arg2:%d \n", strAddr, cmd, Arg1, Arg2 );
        String strLog = String.format( "Msg=%d Arg1=%d, Arg2=%d", cmd, Arg1, Arg2  );

        if( data == null ) {
            data = new Bundle();
            data.putString("address", strAddr);
        }else{
            data.putString("address", strAddr);
        }
        if( strInfo != null ) {
            data.putString("string", strInfo );
        }
        // Obtained with a null target: the message is never sent through a Handler, only passed to
        // the listener.
        Message msg = Message.obtain(null, cmd, Arg1, Arg2 );
        msg.setData( data );
        if (this.listener != null) {
            this.listener.handleMessage(msg);
        }
    }

    @Override
    public void onPacket(ByteBuffer2 bb, String strAddress) {
        // Each parsed packet goes to clients as message 112, with the bytes under "data" and,
        // decoded with the platform default charset, under "string"; arg1 is that string's length,
        // which can differ from the byte count when multi-byte characters decode. Example: the 4
        // bytes of "A1B2" give arg1 = 4.
        String strPh = new String(bb.toByteArray());

        Bundle data = new Bundle();
        data.putByteArray( "data", bb.toByteArray() );
        sendDataToClients(112, strAddress, strPh.length(), -1, strPh,data );
    }

    public void sendMessage(Message msg) {
        // Public entry for clients; the message is handled synchronously on the caller's thread,
        // except code 112, which is re-posted to handler.
        dispatchMessage(msg);
    }
    //---------------------------------Dispatch Messages from or to Service -----------------------------------------------------------------------------------------------------
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void dispatchMessage(Message msg) {
        // Message.getData creates an empty Bundle when none was set, so b is non-null here and
        // absent keys fall back to the Bundle getters' defaults; a missing address becomes the
        // empty string.
        Bundle b = msg.getData();
        String strAddress = "";

        if( b != null ){
            strAddress = b.getString("address", "");
        }

        SdmHandler.logger.infof( "BluetoothService.IncomingProcLoc. handleMessage: addr: %s, cmd: %d\n", strAddress, msg.what );

        switch (msg.what) {
            // Same status handling as IncomingHandler without the wait_connection branch: an empty
            // address is ignored, otherwise the state is applied and then clients are told.
            case MSG_CONNECTION_STATUS:
            {
                int iStatus = msg.arg1;
                if( strAddress.length() > 0 ) {
                    SdmHandler.logger.infof( "BluetoothService.MSG_CONNECTION_STATUS [%s] State=%s\n", strAddress, bluetooth.BluetoothService.stateName(iStatus) );
                    processConnectionStatus( iStatus, strAddress );
                    sendDataToClients(MSG_CONNECTION_STATUS, strAddress, iStatus, -1, null, null );
                }
                break;
            }
            case 114:
            {
                // Starts scanning on the device's scanner; before processConnected has built one,
                // nothing happens.
                SdmHandler.logger.infof( "BluetoothService:MSG_START_BATCH Address:%s\n", strAddress );
                BtDevice dv = devices.findByName( strAddress );
                if( dv != null ) {
                    ScannerHandler sc = dv.getScanner();
                    if( sc != null ){
                        sc.startScanning();
                    }
                }
                break;
            }
            // Stores the new name as the device alias and updates the live scanner's remote name,
            // so a later rebuild in processConnected uses the alias too.
            case 144:
                SdmHandler.logger.info("BluetoothService:MSG_SET_NAME_FOR_BLE_DEVICE\n");
                if( b != null ) {
                    String ble_name = b.getString( "ble_name" );
                    SdmHandler.logger.infof( "BluetoothService:MSG_SET_NAME_FOR_BLE_DEVICE Address:%s ble_name=%s\n", strAddress, ble_name );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        device.setAlias( ble_name );
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.setRemoteName( ble_name );
                        }
                    }
                }
                break;
            case 145:
                SdmHandler.logger.info("BluetoothService:MESSAGE_SET_CONSTANT_READ\n");
                if( b != null ) {
                    // arg2 = 1 means power on. The scanner first receives the text command "OFF",
                    // then applyFlags with the power flag, the "beep" flag (false when absent) and
                    // true.
                    boolean bPower = msg.arg2 == 1;
                    boolean bBeep_rfid = b.getBoolean( "beep", false );
                    SdmHandler.logger.infof("MESSAGE_SET_CONSTANT_READ. Address:%s bBeep_rfid=%B\n", strAddress, bBeep_rfid );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.sendCommand( "OFF" );
                            sc.applyFlags(bPower, bBeep_rfid, true);
                        } else {
                            SdmHandler.logger.info("MESSAGE_SET_CONSTANT_READ. Address. scanner == null\n");
                        }
                    } else {
                        SdmHandler.logger.info("MESSAGE_SET_CONSTANT_READ. Address. BtDevice == null\n");
                    }
                }
                break;
            case 148:
                SdmHandler.logger.info("MSG_READ_USERDATA\n");
                if( b != null ) {
                    String strTag  = b.getString("tag");
                    // Offset and length read as 0 when absent, and the tag as null.
                    int iOffset = b.getInt("offset");
                    int iLength = b.getInt("length");
                    SdmHandler.logger.infof( "BluetoothService:MSG_READ_USERDATA Address:%s Tag=%s length=%s offset=%d\n", strAddress, strTag,iLength, iOffset );
                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.sendTagData( iOffset, iLength, strTag );
                    }
                }
                break;
            case 149:
                SdmHandler.logger.info("MESSAGE_LOCK_TAG\n");
                if( b != null ) {
                    // The "payload" string is sent to the scanner unchanged.
                    String lock_data = b.getString("payload");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_LOCK_TAG Address:%s payload=%s\n", strAddress, lock_data );

                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.sendString( lock_data );
                    }
                }
                break;
            case 164:
            {
                SdmHandler.logger.info("BluetoothService:MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_WRITING\n");
                if( b != null ){
                    // The config is read as a Serializable and cast; a bundle without
                    // "rs4_contactless_config" gives null and the request is skipped.
                    ContactlessConfig config = (ContactlessConfig) b.getSerializable("rs4_contactless_config");
                    BtDevice dv = devices.findByName( strAddress );
                    if( dv != null && config!= null){
                        ScannerHandler sc = dv.getScanner();
                        if( sc != null ){
                            sc.setupRs4Contactless( config );
                        }
                    }
                }
                break;
            }
            case 165:
            {
                SdmHandler.logger.info("BluetoothService:MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_READING\n");
                if( b != null ){
                    BtDevice dv = devices.findByName( strAddress );
                    if( dv != null ){
                        ScannerHandler sc = dv.getScanner();
                        if( sc != null ){
                            // Starts the contactless read on the scanner; no bundle values are
                            // needed beyond the address.
                            sc.startRs4ContactlessRead();
                        }
                    }
                }
                break;
            }
            case 182:
                SdmHandler.logger.info("BluetoothService:MESSAGE_MESSAGE_SET_RTS_LINE\n");
                if( b != null ) {
                    // The "cmd" and "ms" ints, each 0 when absent, go to sendRtsCommand.
                    int iCmd = b.getInt("cmd");
                    int iMS= b.getInt("ms");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_MESSAGE_SET_RTS_LINE Address:%s cmd=%d mime ms=%d\n", strAddress, iCmd,iMS );

                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.sendRtsCommand( iCmd, iMS );
                    }
                }
                break;
            case 183:
                SdmHandler.logger.info("BluetoothService:MESSAGE_MESSAGE_SET_ITAG_CMD\n");
                if( b != null ) {
                    // Same shape as 182 but reads "param" for the second argument and calls
                    // sendITagCommand. The value 183 is also a scanner callback code relayed to
                    // clients in ScannerCallbacks.
                    int iCmd = b.getInt("cmd");
                    int iMS= b.getInt("param");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_MESSAGE_SET_ITAG_CMD Address:%s cmd=%d mime ms=%d\n", strAddress, iCmd,iMS );

                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.sendITagCommand( iCmd, iMS );
                    }
                }
                break;
            case 208:
            {
                SdmHandler.logger.info("MESSAGE_WRITE_NDX\n");
                if( b != null ) {
                    String ndx = b.getString("ndx");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_WRITE_NDX Address:%s data=%s \n", strAddress, ndx );
                    ScannerHandler scnr = getScanner(strAddress);
                    if( scnr != null ){
                        // Writes the "ndx" string with setTagId, always passing 0 as the second
                        // argument.
                        scnr.setTagId( ndx, 0 );
                    }
                }
                break;
            }
            case 209:
                SdmHandler.logger.info("BluetoothService.MSG_WRITE_AFI\n");
            {
                if( b != null ) {
                    // getByte returns 0 when "afi" is absent, so a missing value still sends a
                    // zero byte to the scanner.
                    byte bAFI = b.getByte("afi");
                    SdmHandler.logger.infof( "BluetoothService:MSG_WRITE_AFI Address:%s bAFI=0x%X\n", strAddress,bAFI );

                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler scanner = device.getScanner();
                        if( scanner != null ){
                            scanner.sendByte( bAFI );
                        }
                    }
                }
                break;
            }
            case MSG_REGISTER_CLIENT:
                // No registration state is kept here; the single receiver is installed through
                // setListener.
                SdmHandler.logger.info("BluetoothService.IncomingProc.MSG_REGISTER_CLIENT\n");
                break;
            case MSG_UNREGISTER_CLIENT:
                SdmHandler.logger.info("BluetoothService.IncomingProc.MSG_UNREGISTER_CLIENT\n");
                break;
            case 102:
            {
                // arg1 > 0 connects, anything else disconnects. device_type defaults to 1 and
                // "service_type" to 0; on reuse the type is always overwritten, but only a
                // service_type other than -1 replaces the stored rssi. Example: arg1 = 1,
                // device_type 4, baudrate 115200 creates or reuses the entry and calls
                // connectToUsbDevice; types other than 1, 4 and 5 are stored but no link is
                // opened.
                int iConnect = msg.arg1;
                int deviceType = b.getInt("device_type", 1);

                SdmHandler.logger.infof( "BluetoothService:MSG_CONNECT_DISCONNECT Address:%s  iConnect=%d  deive_type=%d\n", strAddress,
                        iConnect, deviceType  );

                int iRssi = b.getInt("service_type");
                int baudrate = b.getInt("baudrate");
                if( iConnect > 0 ) {
                    BtDevice btDevice = devices.findByName(strAddress);
                    if ( btDevice == null ) {
                        SdmHandler.logger.info("BluetoothService: Create BtDevice\n");
                        btDevice = new BtDevice(strAddress, b.getString("name"), b.getString("ble_name"), deviceType, b.getInt("service_type") );
                        devices.add(btDevice);
                    }else{
                        SdmHandler.logger.info("BluetoothService: Try to reuse BtDevice\n");
                        btDevice = devices.findByName(strAddress);
                        btDevice.setDeviceType( deviceType );

                        if( iRssi != -1 ){
                            btDevice.setRssi( iRssi );
                        }
                    }
                    if ( btDevice.getDeviceType() == 1 ) { //TYPE_BLUETOOTH
                        connectTo(btDevice.getAddress());
                    }
                    else if(btDevice.getDeviceType() == 4 ){ //TYPE_USB
                        connectToUsbDevice( btDevice.getAddress(), baudrate  );
                    }
                    else if(btDevice.getDeviceType() == 5 ){ //TYPE_LLRP
                        connectToLlrpDevice(btDevice.getAddress());
                    }
                } else {
                    // The scanner's disconnect starts before the link is closed; the entry stays
                    // in the list until a status of 0 or 4 reaches processNone.
                    BtDevice btDevice = devices.findByName( strAddress );
                    if ( btDevice != null ) {
                        ScannerHandler sc = btDevice.getScanner();
                        if (sc != null) {
                            sc.startDisconnect();
                        }
                        if ( btDevice.getDeviceType() == 1 ) { //TYPE_BLUETOOTH
                            disconnectFrom(btDevice.getAddress());
                        }
                        else if( btDevice.getDeviceType() == 4 ){ //TYPE_USB
                            disconnectFromUsb(btDevice.getAddress());
                        }
                        else if( btDevice.getDeviceType() == 5 ){ //TYPE_LLRP
                            disconnectFromLlrp(btDevice.getAddress());
                        }
                    }
                }
                break;

            }
            case MSG_SEND_DATA:
            {
                SdmHandler.logger.info("BluetoothService.MSG_SEND_DATA\n");
                // Client data goes through sendTo with no pacing; an unknown address sends
                // nothing, and "data" is read only for a known device.
                BtDevice device = devices.findByName( strAddress );
                if( device != null ) {
                    byte[] data = b.getByteArray("data");
                    sendTo( strAddress, 0, data );
                }
                break;
            }
            case 104:
                if( b != null ) {
                    // Copies the constant-read flag and the posting-format strings into a fresh
                    // ScannerSettings and applies them with updateScanSettings; absent string keys
                    // give null and fields not set here keep ScannerSettings' own initial values.
                    ScannerSettings settings = new ScannerSettings();
                    settings.hidden = b.getBoolean("rfid_constant_read");
                    settings.pinMode = b.getString("tag_type");
                    settings.mode = b.getString("epc_posting_format");
                    settings.role = b.getString("pc_posting_format");
                    settings.serviceUuid = b.getString("crc_posting_format");
                    settings.bondMode = b.getString("tid_posting_format");
                    settings.deviceName = b.getString("utidu_posting_format");
                    settings.dataMode = b.getString("userdata_posting_format");
                    settings.baseMode = b.getString("write_id_format");
                    settings.passKey = b.getString("rfid_delimiter");
                    SdmHandler.logger.infof( "BluetoothService.setTidPostingFormat: %s\n", settings.bondMode );
                    SdmHandler.logger.infof( "BluetoothService:MSG_RFID_START_SEARCHTAGS Address:%s\nbConstantRead=%B strTAG=%s strEpcPostingFormat=%s strpcPostingFormat=%s strcrcPostingFormat=%s strTidPostingFormat=%s strUTidUPostingFormat=%s strUserDataPostingFormat=%s strDelimiter=%s\n",
                            strAddress,
                            settings.hidden,
                            settings.pinMode,
                            settings.mode,
                            settings.role,
                            settings.serviceUuid,
                            settings.bondMode,
                            settings.deviceName,
                            settings.dataMode,
                            settings.passKey );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.updateScanSettings( settings );
                        }
                    }
                }
                break;
            case 105:
            {
                SdmHandler.logger.info("BluetoothService:MSG_RFID_STOP_SEARCHTAGS\n");
                SdmHandler.logger.infof( "BluetoothService:MSG_RFID_STOP_SEARCHTAGS Address:%s\n", strAddress );
                BtDevice device = devices.findByName( strAddress );
                if( device != null ) {
                    ScannerHandler sc = device.getScanner();
                    if( sc != null ){
                        // Calls resumeReading on the device's scanner.
                        sc.resumeReading();
                    }
                }
                break;
            }
            case 106:
                SdmHandler.logger.infof( "BluetoothService:MSG_RFID_START_SEARCHTAGS_RESP Address:%s\n", strAddress );
                break;
            case 107:
                SdmHandler.logger.info("BluetoothService:MSG_RFID_STOP_SEARCHTAGS_RESP\n");
                break;
            case 108:
                SdmHandler.logger.info("BluetoothService.MSG_SET_SHOW_BATTERY\n");
                if( b != null ) {
                    SdmHandler.logger.infof( "BluetoothService:MSG_SET_SHOW_BATTERY Address:%s\n", strAddress );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        // The "show_batt" flag, false when absent, goes to setHighPower.
                        boolean bStatusBatt = b.getBoolean("show_batt");
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.setHighPower( bStatusBatt );
                        }
                    }
                }
                break;
            case 120:
                SdmHandler.logger.info("BluetoothService.MSG_RFID_SET_SETTINGS\n");
                if( b != null ) {
                    // Fills a full ScannerSettings from the bundle and applies it with
                    // applyConfig. Explicit defaults: auto_off_time 300, bleServiceType -1,
                    // fixed_number_digits, antennas and watch_dog_timer 0; every other int reads
                    // 0, boolean false and string null when absent.
                    ScannerSettings settings = new ScannerSettings();
                    settings.hidden = b.getBoolean("rfid_constant_read");
                    settings.autoConnect = b.getBoolean("rfid_rssi_post");
                    settings.txPower = b.getInt("rfid_filter_rssi_level");
                    settings.pairable = b.getBoolean("show_batt");
                    settings.connectTimeout = b.getInt("rfid_scanning_time");
                    settings.scanMode = b.getInt("rfid_interval_time");
                    settings.maxLength = b.getInt("rfid_reader_power");
                    settings.firmware = b.getString("rfid_scanfob_nfc_mode");
                    settings.mode = b.getString("epc_posting_format");
                    settings.role = b.getString("pc_posting_format");
                    settings.serviceUuid = b.getString("crc_posting_format");
                    settings.security = b.getString("byte_order_post");
                    settings.bondMode = b.getString("tid_posting_format");
                    settings.deviceName = b.getString("utidu_posting_format");
                    settings.dataMode = b.getString("userdata_posting_format");
                    settings.baseMode = b.getString("write_id_format");
                    settings.uartMode = b.getString("userdata_size");
                    settings.pinMode = b.getString("tag_type");
                    settings.passKey = b.getString("rfid_delimiter");
                    settings.delay = b.getInt("start_byte");
                    settings.dataBits = b.getInt("action_byte");
                    settings.echo = b.getBoolean("beep");
                    settings.wakeOnRtc = b.getBoolean("batch_mode");
                    settings.sleepEnabled = b.getBoolean("autoclear_batch");
                    settings.resetOnIdle = b.getBoolean("setup_time");
                    settings.debugLog = b.getBoolean("raw_mode");
                    settings.sniffInterval = b.getInt("packet_by_timer");
                    settings.advertising = b.getBoolean("rs4_ble_mode");
                    settings.pairTimeout = b.getInt("auto_off_time", 300);
                    settings.ledMode = b.getString("rs4_pacs_credential_format");
                    settings.rxBuffer = b.getInt("fixed_number_digits", 0);
                    settings.txBuffer = b.getInt("antennas", 0);
                    settings.powerLevel = b.getInt("watch_dog_timer", 0);
                    settings.channel = b.getInt("bleServiceType", -1);
                    settings.stopBits = b.getInt("id_bit_count", 0);
                    settings.autoReset = b.getBoolean("nf4_fac_post");
                    settings.useCrc = b.getBoolean("bGroup");
                    settings.tag = b.getString("scanner_working_mode");
                    settings.flags = b.getInt("need_to_read_ble_name");
                    settings.enabled = b.getBoolean("id_bit_count_side");
                    settings.pulseEnabled = b.getBoolean("show_tech_info");
                    settings.verbose = b.getBoolean("keyboard_mode");
                    settings.responseTimeout = b.getInt("nf4_search_tag_delay");
                    SdmHandler.logger.infof( "\nBluetoothService:MSG_RFID_SET_SETTINGS Address:%s\nrfid_constant_read=%B\nbeep=%B\nrfid_rssi_post=%B\nrfid_filter_rssi_level=%d\nshow_batt=%B\nrfid_scanning_time=%d\nrfid_interval_time=%d\nrfid_reader_power=%d\nrfid_scanfob_nfc_mode=%s\nepc_posting_format=%s\npc_posting_format=%s\ncrc_posting_format=%s\ntid_posting_format=%s\nutidu_posting_format=%s\nstrUserDataPostingFormast=%s\nuserdata_size=%s\ntag_type=%s\nrfid_delimiter=%s\nstart_byte=%d\naction_byte=%d\nbatch_mode=%B\nautoclear_batch=%B\nsetup_time=%B\npacket_by_timer=%B\nrs4_BLE_Mode=%B\nauto_off_time=%d\nRS4PACSCredentialFormat=%s\nbyte_order_post = %s\nfixed_number_digits = %d\nantennas = %d\nwatch_dog_timer = %d\nbleServiceType = %d\nid_bit_count = %d\nnf4_fac_post = %B\nbGroup = %B\nscanner_working_mode=%s\nid_bit_count_side=%s\nshow_tech_info= %B\nkeyboard_mode= %B\nnf4_search_tag_delay= %d\n",
                            strAddress,
                            settings.hidden,
                            settings.echo,
                            settings.autoConnect,
                            settings.txPower,
                            settings.pairable,
                            settings.connectTimeout,
                            settings.scanMode,
                            settings.maxLength,
                            settings.firmware,
                            settings.mode,
                            settings.role,
                            settings.serviceUuid,
                            settings.bondMode,
                            settings.deviceName,
                            settings.dataMode,
                            settings.uartMode,
                            settings.pinMode,
                            settings.passKey,
                            settings.delay,
                            settings.dataBits,
                            settings.wakeOnRtc,
                            settings.sleepEnabled,
                            settings.resetOnIdle,
                            settings.sniffInterval,
                            settings.advertising,
                            settings.pairTimeout,
                            settings.ledMode,
                            settings.security,
                            settings.rxBuffer,
                            settings.txBuffer,
                            settings.powerLevel,
                            settings.channel,
                            settings.stopBits,
                            settings.autoReset,
                            settings.useCrc,
                            settings.tag,
                            settings.enabled,
                            settings.pulseEnabled,
                            settings.verbose,
                            settings.responseTimeout );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.applyConfig( settings );
                        }
                    }
                }
                break;
            case 126:
                SdmHandler.logger.info("BluetoothService.MSG_WRITE_EPC\n");
                if( b != null ) {
                    // The new tag string is handed to the scanner with sendText.
                    String strNewTag = b.getString("tag");
                    SdmHandler.logger.infof( "BluetoothService:MSG_WRITE_EPC Address:%s strNewTag=%s\n", strAddress, strNewTag );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.sendText( strNewTag );
                        }
                    }
                }
                break;
            case 128:
            {
                SdmHandler.logger.info( "MSG_WRITE_USERDATA\n" );
                if( b != null ) {
                    // writeTag receives the tag, the user data and the offset, which is 0 when
                    // absent.
                    String str2write        = b.getString("tag");
                    String userdata         = b.getString("user_data");
                    int iOffset             = b.getInt("offset");
                    SdmHandler.logger.infof( "BluetoothService:MSG_WRITE_USERDATA Address:%s Tag=%s UD=%s Offset=%d\n",strAddress, str2write, userdata, iOffset );

                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.writeTag( str2write, userdata, iOffset );
                        }
                    }
                }
                break;
            }
            case 133: {
                // start_stop true opens the listening placeholder and false removes it; a missing
                // key means stop.
                boolean bStart = false;
                if( b != null ){
                    bStart  = b.getBoolean("start_stop");
                }
                SdmHandler.logger.infof( "BluetoothService:MSG_WAIT_CONNECTION. Start:%B\n", bStart);
                waitConnection( bStart );
                break;
            }
            case 155:
                SdmHandler.logger.info("BluetoothService:MSG_BLUESNAP_SETUP\n");
                if( b != null ) {
                    // Forwards the remote address, PIN, auto-connect and authentication values to
                    // the scanner's setup call; the booleans default to false.
                    String strLocalAdd          = b.getString("remote_addr");
                    String strPinCode           = b.getString("pin");
                    boolean bAutoConnect        = b.getBoolean("auto_connect");
                    boolean bAuthen             = b.getBoolean("authen");

                    SdmHandler.logger.infof("BluetoothService:MSG_BLUESNAP_SETUP Address:%s remote_addr=%s pin=%s auto_connect=%B authen=%B\n",
                            strAddress, strLocalAdd, strPinCode, bAutoConnect, bAuthen );

                    BtDevice dv = devices.findByName( strAddress );
                    if( dv != null ) {
                        ScannerHandler sc = dv.getScanner();
                        if( sc != null ){
                            sc.setupBlueSnap( strLocalAdd, strPinCode, bAutoConnect, bAuthen );
                        }
                    }
                }
                break;
            case MESSAGE_TIMEOUT_WRITE_EPC:
            {
                SdmHandler.logger.infof( "BluetoothService:MESSAGE_TIMEOUT_WRITE_EPC Address:%s \n", strAddress );
                BtDevice device = devices.findByName( strAddress );
                if( device != null ) {
                    ScannerHandler sc = device.getScanner();
                    if( sc != null ){
                        // Tells the device's scanner that an EPC write timed out; the request
                        // carries no values beyond the address.
                        sc.timeoutWriteEpc();
                    }
                }
                break;
            }
            case 160:
                SdmHandler.logger.info("BluetoothService:MSG_UPDATE_DEVICE\n");
                if( b != null ) {
                    BtDevice device = devices.findByName( strAddress );
                    if ( device != null ) {
                        String strBleName       = b.getString("name");
                        String strAlias         = b.getString("ble_name");

                        // Rebuilds the scanner in place: the old parse thread and scanner stop,
                        // the name and alias are replaced, and processConnected builds new ones
                        // and resends the packet flags. The entry and its stored state are kept,
                        // and processConnected runs whatever that state is.
                        device.stopParsing();
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.release();
                        }
                        device.setName( strBleName );
                        device.setAlias( strAlias );
                        processConnected( strAddress );
                    }
                }
                break;
            case 202:{
                SdmHandler.logger.info("MESSAGE_WRITE_NDEF_WITH_READ_CHECK\n");
                if( b != null ) {
                    // Hands the NDEF bytes, the "id" string and the offset (0 when absent) to
                    // onBlockWrite.
                    byte[] data_ndef = b.getByteArray("ndef_data");
                    String strId = b.getString( "id");
                    int iOffset = b.getInt( "offset" );
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_WRITE_NDEF_WITH_READ_CHECK Address:%s data=%s strId=%s iOffset=%d\n", strAddress, Arrays.toString(data_ndef),strId, iOffset );

                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.onBlockWrite(strId, data_ndef, iOffset);
                    }
                }
                break;
            }
            case MSG_RECEIVE_DATA_B:
                if( b != null ) {
                    // Only the first arg1 bytes of "data" are used, as in IncomingHandler's case
                    // 112, and the "characteristic" string, empty when absent, becomes the packet
                    // uuid. Unknown addresses and null data are logged and dropped.
                    byte[] data = b.getByteArray("data");
                    String strCharacteristic = b.getString("characteristic", "");
                    if( devices.findByName( strAddress ) != null ) {
                        ByteBuffer2 bb = new ByteBuffer2(0);
                        if( data != null ) {
                            bb.write(data, 0, msg.arg1);
                            processData( strAddress, strCharacteristic, bb );
                        } else {
                            SdmHandler.logger.info("data = NULL!!!\n");
                        }
                    } else {
                        SdmHandler.logger.info("BluetoothService.handleMessage: MSG_RECEIVE_DATA_B - NULL data detected!\n");
                    }
                } else {
                    SdmHandler.logger.info("BluetoothService.handleMessage: MSG_RECEIVE_DATA_B - bundle == null!\n");
                }
                break;
            case 214:
                SdmHandler.logger.info("BluetoothService.MSG_SET_KEYBOARD_MODE\n");
                if( b != null ) {
                    SdmHandler.logger.infof( "BluetoothService:MSG_SET_KEYBOARD_MODE Address:%s\n", strAddress );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        // The "mode" int, 0 when absent, goes to setVolume; a device without a
                        // scanner is logged.
                        int iMode = b.getInt( "mode", 0 );
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.setVolume( iMode );
                        } else {
                            SdmHandler.logger.infof( "BluetoothService:MSG_SET_KEYBOARD_MODE Address:%s SCANNER NOT FOUND\n", strAddress );
                        }
                    }
                }
                break;
            case 216:
                SdmHandler.logger.info("MESSAGE_SET_IGONRE_SCANNING_MODE\n");
                if( b != null ) {
                    // The "isIgnore" flag, false when absent, goes to setBeep.
                    boolean bIgnore = b.getBoolean("isIgnore");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_SET_RAW_MODE Address:%s RawMode=%B\n", strAddress, bIgnore );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.setBeep( bIgnore );
                        }
                    }
                }
                break;
            case 1145:
                SdmHandler.logger.info("BluetoothService:MESSAGE_SET_CONSTANT_READ_LOCAL\n");
                if( b != null ) {
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            // Only the power state is set, from arg2 = 1; unlike 145, no "OFF"
                            // command or flags are sent.
                            sc.setPowerState( msg.arg2 == 1 );
                        }
                    }
                }
                break;
            case 122:
            {
                SdmHandler.logger.infof( "BluetoothService:MSG_SCAN Address:%s\n", strAddress );
                BtDevice device = devices.findByName( strAddress );
                if( device != null ) {
                    ScannerHandler sc = device.getScanner();
                    if( sc != null ){
                        // Calls stopReading on the device's scanner.
                        sc.stopReading();
                    }
                }
                break;
            }
            case MESSAGE_BAD_DATA_FORMAT:
                SdmHandler.logger.infof( "BluetoothService:MESSAGE_BAD_DATA_FORMAT Address:%s\n", strAddress );
                // Relayed to clients with both arguments unchanged; msg.obj has to be a String or
                // null because it is cast.
                sendDataToClients(MESSAGE_BAD_DATA_FORMAT, strAddress, msg.arg1, msg.arg2, (String) msg.obj, null );
                break;
            case 124:
            {
                SdmHandler.logger.infof( "BluetoothService:MESSAGE_SETTIME Address:%s\n", strAddress );
                BtDevice device = devices.findByName( strAddress );
                if( device != null ) {
                    ScannerHandler scnr = device.getScanner();
                    if( scnr != null ) {
                        // Asks the scanner to set its current time; nothing else is read from the
                        // message.
                        scnr.setCurrentTime();
                    }
                }
                break;
            }
            case MESSAGE_WRITE_NDEF:
                SdmHandler.logger.info("MESSAGE_WRITE_NDEF\n");
                if( b != null ) {
                    // Same bundle keys as 202, but the bytes are also dumped to the log and passed
                    // to onBlockRead.
                    byte[] data_ndef = b.getByteArray("ndef_data");
                    String strId = b.getString( "id");
                    int iOffset = b.getInt( "offset" );
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_WRITE_NDEF Address:%s data=%s strId=%s iOffset=%d\n", strAddress, Arrays.toString(data_ndef),strId, iOffset );
                    SdmHandler.logger.dump(data_ndef);
                    ScannerHandler sc = getScanner(strAddress);
                    if( sc != null ) {
                        sc.onBlockRead( strId, data_ndef, iOffset );
                    }
                }
                break;
            case 152:
                SdmHandler.logger.info("MESSAGE_SET_RAW_MODE\n");
                if( b != null ) {
                    // The "rawmode" flag, false when absent, goes to setRawMode.
                    boolean bRawMode = b.getBoolean("rawmode");
                    SdmHandler.logger.infof( "BluetoothService:MESSAGE_SET_RAW_MODE Address:%s RawMode=%B\n", strAddress, bRawMode );
                    BtDevice device = devices.findByName( strAddress );
                    if( device != null ) {
                        ScannerHandler sc = device.getScanner();
                        if( sc != null ){
                            sc.setRawMode( bRawMode );
                        }
                    }
                }
                break;
            case 153:
                SdmHandler.logger.info("BluetoothService:MESSAGE_GET_PACKET_FLAGS\n");
                // Resends the start and action bytes on request, as the same message 154 sent
                // after each connect.
                sendPacketFlags( strAddress );
                break;
            case 112: // reader data of a BLE device (DeviceHandler.sendDataFromBle): parsed where the links' data is
                handler.sendMessage( msg );
                break;

            default:
                // Unknown codes are logged and otherwise ignored.
                SdmHandler.logger.infof( "BluetoothService:UNKNOWN_COMMAND [%d]\n", msg.what );
                break;
        }

    }

    public void setContext(Context ctx)
    {
        // Used by USB connect and disconnect, ScannerHandler construction and the local broadcast
        // in ScannerCallbacks, so it should be set before any device connects.
        context=ctx;
    }
    public void setListener(DeviceMessageSink sink) {
        // Replaces the single sink; there is no list of clients, so a second caller displaces the
        // first.
        this.listener = sink;
    }
    //---------------------------------
    public class ScannerCallbacks implements ScannerListener {
        /**
         * Translates scanner events into client messages or service actions. Every event is
         * dropped unless the device exists and is in STATE_CONNECTED, which also means d is
         * non-null in all cases below.
         */
        @Override
        public void onMessage(final String strAddress,int command, int arg1, int arg2, Object data) {

            int iState = BluetoothService.STATE_NONE;
            BtDevice d = devices.findByName( strAddress );
            if( d != null ){
                iState = d.getState();
            }
            if( iState != BluetoothService.STATE_CONNECTED )
            {
                SdmHandler.logger.infof( "ScannerLibCallbacks. Scanner %s not connected. command ignored [state: %d]\n", strAddress, iState );
                return;
            }

            String str;
            switch (command) {
                // String payload: the caller's arg1 is kept and arg2 becomes the string length.
                // Example: data "E200" with arg1 = 2 sends arg1 = 2, arg2 = 4.
                case 127:
                case 129:
                case 130:
                    str = (String)data;
                    sendDataToClients(command, strAddress, arg1, str.length(), str, null);
                    break;

                // String payload with the length in arg1 and the caller's arg1 moved to arg2.
                // Example: data "E200" with arg1 = 2 sends arg1 = 4, arg2 = 2.
                case 12:
                case 13:
                case 14:
                case 109:
                case 111:
                case 116:
                case 118:
                case 119:
                case 125:
                case 161:
                case 169:
                case 174:
                case 183:
                case 204:
                case 205:
                case 206:
                case 207:
                case 215:
                    str = (String)data;
                    sendDataToClients(command, strAddress, str.length(), arg1, str, null);
                    break;

                // Events without a payload; both arguments become -1.
                case 117:
                case 134:
                case 156:
                case 158:
                case 159:
                case 162:
                case 170:
                case 171:
                case 172:
                case 181:
                case 1162:
                    sendDataToClients(command, strAddress, -1, -1, null,null );
                    break;

                // Only arg1 is forwarded; arg2 becomes -1.
                case 150:
                case 166:
                case 180:
                case 203:
                case 210:
                case 211:
                    sendDataToClients(command, strAddress, arg1, -1, null,null );
                    break;

                // The caller's arg1 is forwarded in the arg2 slot, with arg1 set to -1.
                case 167:
                    sendDataToClients(command, strAddress, -1, arg1, null,null );
                    break;

                // Scanner-initiated write: arg1 becomes sendTo's per-byte delay, so a positive
                // value paces the bytes and blocks the thread running this callback until all are
                // sent.
                case MSG_SEND_DATA:
                {
                    if( data != null ){
                        byte[] packet = (byte[]) data;
                        dispatchSendData( BluetoothService.this, strAddress, arg1, packet );
                    }else{
                        SdmHandler.logger.info("ScannerLibCallbacks.handleMessage: MSG_SEND_DATA - NULL data detected!\n");
                    }
                    break;
                }
                // The scanner asks for its result list to be sent to clients as message 41.
                case 41:
                    dispatchScanList( BluetoothService.this, strAddress);
                    break;

                case MSG_POST_RAWDATA:
                {
                    byte[] raw = (byte[]) data;
                    SdmHandler.logger.info( "ScannerLibCallbacks.MSG_POST_RAWDATA\n" );
                    Bundle bundle = new Bundle();
                    bundle.putInt( "rssi", arg2 );
                    bundle.putInt( "scanner_type", d.getScanner().getType() );
                    if( raw != null ) {
                        bundle.putByteArray("data", raw);
                        sendDataToClients(MSG_POST_RAWDATA, strAddress, raw.length, arg1, "", bundle);
                    }else{
                        SdmHandler.logger.info( "ScannerLibCallbacks.MSG_POST_RAWDATA. empty data\n" );
                        bundle.putByteArray("data", null);
                        sendDataToClients(MSG_POST_RAWDATA, strAddress, 0, arg1, "", bundle);
                    }
                    break;
                }

                case 163:
                {
                    // Published as a local broadcast with action "rs4_configuration" instead of
                    // going to the listener; LocalBroadcastManager needs the context set through
                    // setContext.
                    ContactlessConfig config = (ContactlessConfig) data;
                    Intent intent = new Intent("rs4_configuration");
                    intent.putExtra("rs4_config", config);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;
                }

                case 175:
                case 176:
                    break;

                case 168:
                case 177:
                    // Arbitrary objects go to the listener's onDataObject as they are, rather than
                    // being packed into a Bundle.
                    if( listener != null )
                        listener.onDataObject( strAddress, command, data );
                    break;

                default:
                    SdmHandler.logger.info( "***** ScannerLibCallbacks.SendMessage!!! *****\n" );
                    break;
            }
        }

        /**
         * Name and value notifications go to clients as message 201 under "mgap_name" and
         * "mgap_value", without the connected-state check that onMessage applies.
         */
        @Override
        public void onNotify(String strAddress, String strName, String strValue) {
            Bundle data = new Bundle();
            data.putString("mgap_name", strName );
            data.putString("mgap_value", strValue );
            sendDataToClients(201, strAddress, -1, -1, null, data );
        }
    }
    void sendPacketFlags( String strAddress )
    {
        // Reports the scanner's start and action bytes to clients as message 154 with arg1 0 and
        // arg2 -1; nothing is sent until the device has a scanner.
        SdmHandler.logger.info( "BluetoothService:SendPacketFlagsToClient\n" );
        BtDevice d = devices.findByName( strAddress );
        if( d != null ) {
            ScannerHandler scanner = d.getScanner();
            if( scanner != null ){
                int iStartByte = scanner.getStartByte();
                int iActionByte = scanner.getActionByte();

                Bundle data = new Bundle();
                data.putInt("start_byte", iStartByte );
                data.putInt("action_byte", iActionByte );
                sendDataToClients(154, strAddress, 0, -1, null,  data );
            }
        }
    }
}
