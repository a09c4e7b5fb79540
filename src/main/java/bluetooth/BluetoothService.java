/*
 * Runs one Bluetooth RFCOMM link as either client or server and reports it to a Handler. As
 * client, connect() starts a ConnectThread; as server, listen() starts an AcceptThread. Either one
 * hands its open socket to connected(), which starts a ConnectedThread to read data. Each state
 * change goes through setState, which posts message 113 carrying the new state and the address;
 * received bytes go out as message 112. The thread fields, state and address are changed under the
 * service monitor, and a background thread checks that it is still the current one before it
 * touches state.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import logging.Logger;

public class BluetoothService {
    /**
     * The same UUID serves the outgoing socket and the listening service record, so both ends of a
     * link must use this value.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Indexed by state value: 0 Disconnected, 1 Fail, 2 Connecting, 3 Connected, 4 Lost.
     */
    private static final String[] STATE_NAMES = {"Disconnected","Fail","Connecting","Connected","Lost","Disconnecting","Trying..."};
    /**
     * Written only by AcceptThread when a peer is accepted.
     */
    private BluetoothDevice remoteDevice = null;
    /**
     * Replaced in the constructor by the logger passed in.
     */
    Logger log = new Logger();
    private final BluetoothAdapter adapter;
    private Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private AcceptThread acceptThread = null;
    /**
     * Put in every message bundle; AcceptThread overwrites it with the accepted peer's address,
     * while connect() passes its address only to ConnectThread.
     */
    private String address;
    private int state;
    /**
     * When false, a failed socket connect is followed by start().
     */
    private boolean manualConnect = false;
    /**
     * Volatile because ConnectedThread reads it outside the lock; stop(false) sets it and
     * connected() clears it.
     */
    volatile boolean connectionCanceled = false;

    public BluetoothService(Handler handler, String addr, Logger loggerIn){
        address = addr;
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;
        this.handler = handler;
        log=loggerIn;
    }

    /**
     * With isLocal true (failure paths) threads are cancelled but neither the flag nor the state
     * changes, and the caller posts its own state. With false, the flag is set before the reader's
     * streams close, so the reader's exception counts as a user cancel; state 0 is then posted.
     */
    private synchronized void stop(boolean isLocal) {
        Log.d("BluetoothService",String.format("stop: Local:%B",isLocal));
        if(!isLocal) connectionCanceled=true;
        if (acceptThread != null) {
            log.print("try to stop WaitConnection thread\n");
            acceptThread.cancel();
            log.print("stopped\n");
            acceptThread = null;
        }
        if (connectedThread != null) {
            log.print("try to stop Connected thread\n");
            connectedThread.cancel();
            log.print("stopped\n");
            connectedThread = null;
        }
        if (connectThread != null) {
            synchronized (connectThread) {
                // Closing the socket makes a blocking connect() in ConnectThread.run throw.
                connectThread.cancel();
                connectThread = null;
            }
        }
        if(!isLocal) setState(0,false);
    }

    /**
     * Reached from ConnectThread while it holds the service lock; ends in state 1.
     */
    private void connectionFailed() {
        log.print("BluetoothService.connectionFailed\n");
        stop(true);
        setState(1,false);
    }

    private void connectionInterrupted() {
        log.print("BluetoothService.connectionInterrupted\n");
        stop(true);
        // Skips a second state-0 message when the state is already 0.
        if(state!=0) setState(0,false);
    }

    /**
     * Used when the read fails without a user cancel; ends in state 4.
     */
    private void connectionLost() {
        log.print("BluetoothService.connectionLost\n");
        stop(true);
        setState(4,false);
    }

    /**
     * -1 maps to the first name; any value outside -1..6 throws ArrayIndexOutOfBoundsException.
     */
    public static String stateName(int _state){
        if (_state==-1) return STATE_NAMES[0];
        return STATE_NAMES[_state];
    }

    /**
     * listen is sent as wait_connection: true from the accept path and from connected() for
     * accepted sockets, false for client attempts.
     */
    private synchronized void setState(int _state, boolean listen) {
        Log.d("BluetoothService","setState() " + state + " -> " + _state);
        log.printf("setState %d -> %d\n",state,_state);
        state = _state;
        // 113: state change message for the handler
        Message _msg = handler.obtainMessage(113, _state, 0);
        Bundle bundle = new Bundle();
        bundle.putString("address",address);
        bundle.putBoolean("wait_connection", listen);
        _msg.setData(bundle);
        _msg.sendToTarget();
    }

    /**
     * The state check and the reader snapshot are taken under the lock, but the blocking write
     * runs outside it so the service monitor is not held during I/O. Unless the state is 3 the
     * byte is dropped without notice.
     */
    public void writeByte(byte _byte) {
        ConnectedThread r;
        synchronized (this) {
            if (state != 3) return;
            r = connectedThread;
        }
        byte[] b = new byte[1];
        b[0]=_byte;
        r.write(b);
    }

    /**
     * Same pattern as writeByte: the whole array is sent only in state 3 and dropped otherwise.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != 3) return;
            r = connectedThread;
        }
        r.write(out);
    }

    /**
     * Only logs its arguments; no logging setting changes.
     */
    public void logDebug(boolean on,String dbg){
        log.printf("BluetoothThread:Logging: %B (%s)\n",on,dbg);
    }

    /**
     * A pending attempt is cancelled only while the state is 2, any live reader is always closed,
     * and a running AcceptThread is left alone. The ConnectThread constructor runs here on the
     * caller's thread; BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a
     * malformed address.
     */
    public synchronized void connect(String _address,boolean manual) {
        Log.d("BluetoothService","connect to: " + _address);
        manualConnect=manual;

        if (state == 2) {
            if (connectThread != null) {
                synchronized (connectThread) {
                    connectThread.cancel();
                    connectThread = null;
                }
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(_address);
        connectThread.setDaemon(true);
        connectThread.start();
        setState(2,false);
    }

    /**
     * Called with accept false by ConnectThread and true by AcceptThread. connectionCanceled is
     * cleared before the reader starts, or its loop would exit at once after an earlier stop().
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device,boolean accept) {
        Log.d("BluetoothService","connected");

        if (connectThread != null) {
            synchronized (connectThread) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectionCanceled=false;
        connectedThread = new ConnectedThread(socket);
        connectedThread.setDaemon(true);
        connectedThread.start();
        setState(3,accept);
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Closes the reader and any attempt but posts no state and keeps the AcceptThread;
     * ConnectThread calls it after a non-manual failure.
     */
    public synchronized void start() {
        Log.d("BluetoothService","start");

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (connectThread != null) {
            synchronized (connectThread) {
                connectThread.cancel();
                connectThread = null;
            }
        }
    }

    public void stop(){
        stop(false);
    }

    /**
     * Closing the old server socket makes its accept() throw, so the old thread posts state 1 with
     * wait_connection true; the new thread's run posts state 2 again.
     */
    public synchronized void listen() {
        if (acceptThread != null) acceptThread.cancel();
        acceptThread = new AcceptThread();
        acceptThread.setDaemon(true);
        acceptThread.start();

        setState(2,true);
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;
        /**
         * Set by cancel() or a failed connect; run hands the socket on only while it is still
         * false.
         */
        boolean cancelled=true;

        public ConnectThread(String addr) {
            log.print("BluetoothService.ConnectThread\n");
            device = adapter.getRemoteDevice(addr);
            cancelled=false;
            BluetoothSocket tmp = null;
            try {
                device.getName();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            }
            log.printf("device name: %s\n","");
            log.printf("mobile model: %s\n",Build.MODEL);


            try {
                log.printf("try to create RFCOMM socket to device (%s) using reflection\n",device.getAddress());
                // Only checks that the method exists; when it is absent, NoSuchMethodException
                // leaves tmp null and the block below makes the same service-record call again.
                device.getClass().getMethod("createRfcommSocket", int.class);
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
                log.print("socket created\n");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                log.printf("secure socket fail: %s\n",e.toString());
            }

            // If this call fails too, socket stays null, and socket.connect() in run throws
            // NullPointerException, which the general catch turns into connectionFailed.
            if (tmp == null){
                log.print("Reflection failed\n");
                log.printf("try to create RFCOMM socket to device (%s) using RDP\n",device.getAddress());
                try {
                    tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } catch (IOException e) {
                    e.printStackTrace();
                    log.printf("ERROR createRfcommToServiceRecord: %s\n",e.toString());
                }

            }
            socket = tmp;
        }

        public void cancel() {
            log.print("ConnectThread.cancel\n");
            try {
                cancelled=true;
                if (socket != null) socket.close();
                log.print("socket closed\n");
            } catch (IOException e) {
                Log.e("BluetoothService", "close() of connect socket failed", e);
                log.printf("close socket exception: %s\n",e.toString());
            }
        }

        @Override
        public void run() {
            log.print("BluetoothService.ConnectThread.run\n");
            Log.i("BluetoothService", "BEGIN mConnectThread");
            setName("ConnectThread");
            cancelled=false;
            try {
                // Discovery is cancelled first because an active discovery slows RFCOMM connects
                // on Android.
                adapter.cancelDiscovery();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            log.print("try to connect to socket\n");
            try {
                socket.connect();
                log.print("after connection\n");
            } catch (IOException e) {
                cancelled=true;
                log.printf("couldn't connect to socket: %s\n",e.toString());
                synchronized (BluetoothService.this) {
                    // An attempt that was replaced or stopped leaves the service state alone.
                    if (connectThread != this) return;
                    connectionFailed();
                }
                try {
                    socket.close();
                } catch (IOException e2) {
                    Log.e("BluetoothService", "unable to close() socket during connection failure", e2);
                    log.printf("couldn't close socket during connection fail: %s\n",e2.toString());
                }

                // For automatic attempts, start() only clears the thread fields; it opens no new
                // connection.
                if(!manualConnect) {
                    log.print("This is not manual connection. Try to restart service\n");
                    BluetoothService.this.start();
                }

                return;
            }
            catch(Exception e){
                cancelled=true;
                log.printf("couldn't connect to socket: %s\n",e.toString());
                synchronized (BluetoothService.this) {
                    if (connectThread == this) connectionFailed();
                }
                return;
            }

            // The field is cleared before connected(), which would otherwise cancel this thread
            // and close the socket that just connected.
            synchronized (BluetoothService.this) {
                connectThread = null;
            }

            // cancel() may have run after connect() returned; in that case the socket is closed
            // and is not handed on.
            if(!cancelled) connected(socket, device,false);
        }
    }

    private class ConnectedThread extends Thread {
        private final InputStream inputStream;
        private final OutputStream outputStream;
        BluetoothSocket socket=null;

        /**
         * If getting a stream throws, the stream fields and socket stay null.
         */
        public ConnectedThread(BluetoothSocket socket) {
            Log.d("BluetoothService", "create ConnectedThread");
            log.print("create connectedthread\n");
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                this.socket=socket;
            } catch (IOException e) {
                Log.e("BluetoothService", "temp sockets not created", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * Streams close before the socket; an IOException skips the remaining closes.
         */
        public void cancel(){
            log.print("connected thread. cancel\n");
            try {
                inputStream.close();
                outputStream.close();
                log.print("streams closed closed.\n");
                socket.close();
            } catch (IOException e) {
                log.printf("close. exception:%s\n",e.toString());
                Log.e("BluetoothService", "close() of connect socket failed", e);
            }
        }

        /**
         * Runs on the caller's thread; write errors are only logged and leave the state unchanged.
         */
        public void write(byte[] buffer) {
            log.printf("Send raw data (%d)\n",buffer.length);
            log.dump(buffer,-1);
            try {
                outputStream.write(buffer);
            } catch (IOException e) {
                Log.e("BluetoothService", "Exception during write", e);
            }
        }

        @Override
        public void run() {
            Log.i("BluetoothService", "BEGIN mConnectedThread");
            log.print("connected thread run\n");

            // Each read is copied into a packet of exact length, so the handler gets its own array
            // rather than the reused buffer; a read of 5 bytes gives a 5-byte packet and arg1 = 5.
            byte[] buffer = new byte[2048];
            int bytes;

            // read blocks, so the flag is checked only between reads; stop() closes the streams to
            // make the pending read throw.
            while(!connectionCanceled) {
                try {
                    bytes = inputStream.read(buffer);
                    if (bytes>0) {
                        log.printf("Raw data (%d)\n", bytes);
                        log.dump(buffer, bytes);
                        byte[] packet = new byte[bytes];
                        System.arraycopy(buffer, 0, packet, 0, bytes);
                        log.received(packet);
                        synchronized (BluetoothService.this) {
                            // 112: received data message for the handler
                            Message msg = Message.obtain(handler, 112, bytes, -1);
                            Bundle bundle = new Bundle();
                            bundle.putString("address",address);
                            bundle.putByteArray("data",packet);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    }
                    else{
                        // A count of 0 or -1 is only logged and the loop reads again.
                        log.print("no data\n");
                    }
                } catch (IOException e) {
                    log.printf("Connected thread exception: %s\n",e.getMessage());
                    synchronized (BluetoothService.this) {
                        // A reader replaced by connect() or ended by stop() leaves the state alone.
                        if (connectedThread != this && (connectedThread != null || state != 3)) break;
                    }
                    // A user cancel is recognised by the flag together with the exception text
                    // that a closed socket produces.
                    if (connectionCanceled && (e.getMessage().contains("Operation Canceled") || e.getMessage().contains("bt socket closed"))) {
                        log.print("WARNING: connection interrupted by user!\n");
                        connectionInterrupted();
                    }
                    else {
                        log.print("WARNING: connection lost but not canceled!\n");
                        connectionLost();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The server socket is made in the constructor; run accepts at most one peer and then closes
     * the server socket, so each further peer needs a new listen().
     */
    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;
        private BluetoothSocket connectedSocket;

        public AcceptThread() {
            log.print("WaitConnectionThread\n");

            try {
                adapter.cancelDiscovery();
            }
            catch (SecurityException e) {
                log.printf("can't cancel discovery because of security exception: %s\n",e.getMessage());
            }

            BluetoothServerSocket tmp = null;
            try {
                tmp=adapter.listenUsingRfcommWithServiceRecord("Server", SPP_UUID);
                log.print("server socket created\n");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            serverSocket = tmp;
        }

        public void cancel(){
            if(serverSocket!=null){
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            log.print("WaitConnectionThread.run\n");

            // If the server socket could not be created, state 1 is posted with wait_connection
            // true.
            if (serverSocket == null) {
                setState(1,true);
                return;
            }
            setState(2,true);
            try {
                log.print("waiting for connection...\n");
                connectedSocket=serverSocket.accept();
                log.print("socket accepted\n");
                remoteDevice = connectedSocket.getRemoteDevice();
                // The address is updated before connected() so its state-3 message names the
                // accepted peer.
                address = remoteDevice.getAddress();
                connected(connectedSocket,remoteDevice,true);
            } catch (IOException e) {
                log.printf("connection failed: %s\n",e.toString());
                setState(1,true);
            }
            // Closed after success or failure alike, so no second peer can be accepted on it.
            try {
                serverSocket.close();
                log.print("server socket closed\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
