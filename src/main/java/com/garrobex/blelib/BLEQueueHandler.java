/*
 * Runs Bluetooth LE operations for one or more devices one at a time through a single message
 * queue. Callers enqueue messages with addCommand. triggerNextCommand takes the head, sends it
 * through the matching BleConnection from the ConnectionList, and marks the queue busy while the
 * operation is outstanding. Non-write messages are dequeued before they are sent, while writes
 * stay at the head until they succeed or run out of retries. An optional per-address write delay
 * posts a timer on the main looper that clears the busy flag and triggers the next command when it
 * fires. Queue and busy-flag access goes through the shared lock.
 */
package com.garrobex.blelib;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

import common.BleClient;
import gatt.CharacteristicUtil;
import common.ConcurrentList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEQueueHandler {

    /**
     * The message processNextCommand took from the head; it is set back to null when the queue is
     * empty or when the message is skipped during a write delay.
     */
    private BleMessage currentCommand;
    /**
     * Busy flag. triggerNextCommand sets it when a send returned status 0. The write-delay timer
     * clears it, clearQueue clears it when the queue has emptied, and processNextCommand clears it
     * when it finds nothing to run.
     */
    private boolean commandInProgress = false;
    /**
     * Monitor shared by the methods that touch commandQueue or commandInProgress. Java monitors
     * are reentrant, so triggerNextCommand can hold it while processNextCommand and the peek and
     * dequeue helpers take it again.
     */
    public volatile Object lock = new Object();
    ConnectionList connectionList;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Per-address write delays; an entry stored under the address "all" is the fallback for
     * devices with no entry of their own.
     */
    ConcurrentList<WriteTimeout> writeTimeouts = new ConcurrentList<>();
    /**
     * Delay in milliseconds handed to the timer; it holds the value from the most recent
     * setWriteTimeout call.
     */
    long writeDelay = 0;
    String writeTimeoutAddress = "";
    /**
     * Counter of failed writes. It is static, so every handler instance and every address share
     * it, and it returns to 0 whenever a write leaves the queue.
     */
    public static int retryCount = 0;
    private MessageQueue commandQueue;

    BLEQueueHandler(ConnectionList connList){
        connectionList = connList;
        commandQueue = new MessageQueue();
    }

    /**
     * Runs on the main looper when a write delay expires. It forgets the timer so
     * processNextCommand can start a new one, clears the busy flag so triggerNextCommand will run
     * again, and then sends the next queued command.
     */
    private  void OnTimeoutWrite()
    {
        timeoutHandler = null;
        timeoutRunnable = null;
        setCommandInProgress(false);
        BLEService.logger.logf("BLEQueueHandler[TimeoutWrite]:timeoutWriteRunnable.run() (Queue size: %d)\n",commandQueue.getSize());
        triggerNextCommand();
    }

    /**
     * Executes one message on its device connection and returns a status code: 0 on success, 1
     * without a connection list, 2 for an unknown address and 3 when the device is not connected.
     * A failing CONNECT, DISCONNECT, NOTIFY, READ, WRITE_STRING or WRITE_BYTES call gives 4, 5, 6,
     * 7, 8 or 9 in that order, 10 means the characteristic was not found and 11 any other type. On
     * failure the message's text gets a short reason.
     */
    int sendCommand(BleMessage msg)
    {
        int ret = 0;
        String adr  = msg.getAddress();
        BleClient clientCommandCode = msg.getOwner();
        boolean boolValue = msg.isFlag();
        String serviceUUID = msg.getTag();
        String characteristicUUID = msg.getName();

        if(connectionList != null)
        {
            BleConnection connection = connectionList.findByName(adr);
            // A missing connection stops with status 2. After that, every type except CONNECT
            // needs isConnected to report the link up, or it stops with status 3.
            if(connection == null)
            {
                BLEService.logger.log("Connection == null\n");
                msg.setText("connection is null");
                ret = 2;
            }
            else if(clientCommandCode != BleClient.CONNECT && isConnected(adr) == false)
            {
                BLEService.logger.log("GATT == null\n");
                msg.setText("GATT is null");
                ret = 3;
            }
            else
            {
                BluetoothGattCharacteristic characteristic = null;
                // A non-empty service UUID narrows the lookup to that service, while a null or
                // empty one searches by characteristic UUID alone. A null characteristic UUID
                // leaves the characteristic null, which the NOTIFY, READ and write cases turn into
                // status 10.
                if(characteristicUUID != null )
                {
                    if(serviceUUID !=null && serviceUUID.length()>0)
                        characteristic = connection.getCharacteristic2(serviceUUID, characteristicUUID);
                    else
                        characteristic = connection.findCharacteristic(characteristicUUID);
                }
                // The log text is extended by each case and written once after the switch; the
                // characteristic part is empty when none was found.
                String data = String.format("SendBLECommand.[characteristic=%s]:\n[addr=%s] [type=%s]\n",
                        characteristic != null ? CharacteristicUtil.getName(characteristicUUID,characteristic.getUuid().toString()) : "",
                        adr,
                        clientCommandCode.toString() );

                switch (clientCommandCode){
                    case CONNECT:
                        data += " CONNECT\n";
                        if(!connection.connect(adr,boolValue))
                        {
                            msg.setText("CONNECT error");
                            ret = 4;
                        }
                        break;

                    case DISCONNECT:
                        data += " DISCONNECT\n";
                        if(!connection.disconnect())
                        {
                            msg.setText("DISCONNECT error");
                            ret =5;
                        }
                        break;

                    case NOTIFY:
                        if(characteristic != null)
                        {
                            data += String.format(" NOTIFY: %B\n", msg.isFlag());
                            if(!connection.setNotification(characteristic,msg.isFlag()))
                            {
                                msg.setText("NOTIFY error");
                                ret =6;
                            }
                        }
                        else
                        {
                            msg.setText("NOTIFY error: Characteristic is null");
                            ret =10;
                        }
                        break;

                    case READ:
                        if(characteristic != null)
                        {
                            data += " READ\n";
                            if(!connection.readCharacteristic(characteristic))
                            {
                                msg.setText("READ error");
                                ret =7;
                            }
                        }
                        else
                        {
                            msg.setText("READ error: Characteristic is null");
                            ret =10;
                        }

                        break;

                    case WRITE_STRING:
                        if(characteristic != null)
                        {
                            String fdg = msg.getExtra();
                            data += String.format(" WRITE_STRING[%d]: %s\n", fdg.length(), fdg);
                            characteristic.setValue(fdg);
                            if(!connection.writeCharacteristic(characteristic))
                            {
                                msg.setText("WRITE_STRING error");
                                ret =8;
                            }
                        }
                        else
                        {
                            msg.setText("WRITE_STRING error: Characteristic is null");
                            ret =10;
                        }
                        break;

                    case WRITE_BYTES:
                        if(characteristic != null)
                        {
                            // array() returns the whole backing array, so the bytes sent ignore
                            // the buffer's position and limit.
                            byte[] gg = msg.getBuffer().array();
                            data += String.format(" WRITE_BYTES:[%d] " ,gg.length);
                            // Each byte is appended as two uppercase hex digits in brackets, e.g.
                            // the bytes 0x01 and 0xAB log as [01][AB].
                            for(int  u=0; u<gg.length; u++)
                                data += String.format("[%02X]", gg[u]);
                            data += "\n";
                            characteristic.setValue(msg.getBuffer().array());
                            if(!connection.writeCharacteristic(characteristic))
                            {
                                msg.setText("WRITE_BYTES error");
                                ret =9;
                            }
                        }
                        else
                        {
                            msg.setText("WRITE_BYTES error: Characteristic is null");
                            ret = 10;
                        }
                        break;

                    default:
                        msg.setText("Undefined command");
                        ret =11;
                }
                BLEService.logger.log(data);
            }
        }
        else {
            BLEService.logger.log("ConnectionList == null\n");
            msg.setText("device is not connected");
            ret = 1;
        }

        BLEService.logger.logf("*** BLEQueueHandler:SendCommandToBLE.End. Status:%d ****\n",ret);
        return ret;
    }

    /**
     * Nothing is sent here: each overload builds a BleMessage under lock, enqueues it and returns
     * enqueue's result, and triggerNextCommand runs it later. This overload passes a third string.
     */
    boolean addCommand(String address, BleClient cc, String s1, String s2, String s3)
    {
        boolean result;
        synchronized (lock)
        {
            BLEService.logger.logf("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",address, commandQueue.getSize(), cc.name(), CharacteristicUtil.getName(s2,s2));
            result = commandQueue.enqueue(new BleMessage(address, cc, s1, s2,s3));
        }
        return result;
    }

    /**
     * Same, with a ByteBuffer in place of the third string.
     */
    boolean addCommand(String address, BleClient cc, String s1, String s2, ByteBuffer ss)
    {
        boolean result;
        synchronized (lock)
        {
            BLEService.logger.logf("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",address, commandQueue.getSize(), cc.name(), CharacteristicUtil.getName(s2,s2));
            result = commandQueue.enqueue(new BleMessage(address, cc, s1, s2,ss));
        }
        return result;
    }

    /**
     * Same, with a boolean flag in place of a payload.
     */
    boolean addCommand(String address, BleClient cc, String s1, String s2, boolean flag)
    {
        boolean result;
        synchronized (lock)
        {
            BLEService.logger.logf("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",address, commandQueue.getSize(), cc.name(), CharacteristicUtil.getName(s2,s2));
            result = commandQueue.enqueue(new BleMessage(address, cc, s1, s2,flag));
        }
        return result;
    }

    /**
     * Variant that takes only the address, the command type and a boolean.
     */
    boolean addCommand(String address, BleClient cc, boolean noValue) {
        synchronized (lock)
        {
            BLEService.logger.logf("BLEQueueHandler:addCommand:[%s] size: %d type: %s\n",address, commandQueue.getSize(), cc.name());
            return commandQueue.enqueue(new BleMessage(address, cc, noValue));
        }
    }

    /**
     * Cancels any pending write-delay timer, then drops queued messages matching address. The busy
     * flag is cleared only if the queue ends up empty, so work left for other devices keeps its
     * state.
     */
    public void clearQueue (String address)
    {
        BLEService.logger.logf("BLEQueueHandler:clearQueue commands: %s\n",address);
        removeTimeoutCallbacks();
        commandQueue.removeMatching(address);
        synchronized (lock) {
            if(commandQueue.getSize() == 0)
                setCommandInProgress(false);
        }
    }

    /**
     * Dequeues the head, returning null instead of throwing on an empty queue.
     */
    BleMessage removeCurrentCommand()
    {
        BleMessage command = null;
        synchronized (lock)
        {
            try {
                command = commandQueue.dequeue();
            } catch (NoSuchElementException e) {
                return null;
            }
        }
        return command;
    }

    /**
     * Returns the head without removing it, or null on an empty queue.
     */
    BleMessage peekNextCommand()
    {
        BleMessage command;
        synchronized (lock)
        {
            try {
                command = commandQueue.peek();
            } catch (NoSuchElementException e) {
                return null;
            }
        }
        return command;
    }

    boolean isCommandInProgress()
    {
        synchronized (lock)
        {
            return commandInProgress;
        }
    }

    /**
     * False for a null list or an unknown address.
     */
    public boolean isConnected(String adr){
        boolean result = false;
        if (connectionList != null)
        {
            BleConnection bleConnection = connectionList.findByName(adr);
            if (bleConnection != null)
            {
                int currentState = bleConnection.getConnectionStatus();
                // status 3 of a BleConnection means connected
                if (currentState == 3)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sends the head message and decides whether it leaves the queue. The returned message carries
     * its outcome in its retry count: 0 sent, -1 skipped, and any other value a sendCommand error
     * code. Null means the queue was empty.
     */
    BleMessage processNextCommand() {
        synchronized (lock)
        {
            currentCommand = peekNextCommand();
            if (currentCommand != null) {

                //Проверяем на необходимость задержки после записи команды на ВУ
                if (currentCommand.getOwner()==BleClient.WRITE_BYTES || currentCommand.getOwner() == BleClient.WRITE_STRING)
                {
                    // The device's own entry is tried first and the "all" entry second; with no
                    // entry, or a delay of 0 or less, the write goes out at once.
                    WriteTimeout timeout = writeTimeouts.find(currentCommand.getAddress());
                    if(timeout == null)
                        timeout = writeTimeouts.find("all");

                    if(timeout != null && timeout.timeout > 0)
                    {
                        // If no timer is pending, a new one is started with writeDelay and this
                        // write is sent now; writes reaching this point before it fires are held
                        // back.
                        BLEService.logger.logf("BLEQueueHandler[TimeoutWrite]:processNextCommand[%s]: %d \n",timeout.address,timeout.timeout );

                        if(timeoutRunnable != null)
                        {
                            //Если сейчас таймаут, то эту команду не будем выполнять
                            BLEService.logger.log("BLEQueueHandler[TimeoutWrite]:processNextCommand. In timeout of Write \n");
                            // The message was only peeked, so it stays at the head and runs once
                            // the timer fires. The -1 stops triggerNextCommand from setting the
                            // busy flag.
                            BleMessage skippedCommand = currentCommand;
                            currentCommand.setRetryCount(-1);
                            setCommandInProgress(false);
                            currentCommand = null;
                            return skippedCommand;
                        }
                        else
                            startTimeoutWrite(writeDelay);
                    }
                }
                else
                    removeCurrentCommand();

                // Non-write messages were dequeued just above, before sending, so they are never
                // resent; writes are still at the head here.
                int sendCommand = sendCommand(currentCommand);
                // Storing the status in the retry count is how triggerNextCommand tells success
                // (0) from everything else.
                currentCommand.setRetryCount(sendCommand);
                BLEService.logger.logf("status :%d\n", sendCommand);

                // a failed write (status 8) stays in the queue for up to 3 retries
                if(currentCommand.getOwner() == BleClient.WRITE_BYTES || currentCommand.getOwner() == BleClient.WRITE_STRING)
                {
                    // Trace: a write that fails with status 8 four times in a row raises
                    // retryCount 0→1→2→3 on the first three failures and stays at the head each
                    // time. On the fourth failure retryCount is 3, so it is reset to 0 and the
                    // message is dequeued. Any other status, 0 and 9 included, also resets the
                    // counter and dequeues.
                    if (sendCommand == 8 && retryCount < 3)
                    {
                        BLEService.logger.logf("BLEQueueHandler:processNextCommand. write error. (RetryCount=%d) \n",retryCount);

                        if(retryCount < 3)
                        {
                            retryCount++;
                            BLEService.logger.log("BLEQueueHandler:processNextCommand. mRetryCount < RETRY_COUNT_MAX \n");
                        }
                        else
                        {
                            removeCurrentCommand();
                        }
                    }
                    else
                    {
                        retryCount = 0;
                        removeCurrentCommand();
                    }
                }
            } else {
                // On an empty queue the dequeue just returns null, so this only clears the busy
                // flag and returns null.
                removeCurrentCommand();
                setCommandInProgress(false);
                currentCommand = null;
            }
            return currentCommand;
        }
    }

    /**
     * Cancels a pending delay callback and forgets the handler, so the next delayed write starts a
     * fresh timer; with no handler it only logs.
     */
    void removeTimeoutCallbacks()
    {
        if(timeoutHandler != null)
        {
            BLEService.logger.log("BLEQueueHandler[TimeoutWrite]:removeCallbacksTimeoutWrite.true\n");
            if(timeoutRunnable != null)
            {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            timeoutHandler = null;
        }
        else
        {
            BLEService.logger.log("BLEQueueHandler[TimeoutWrite]:removeCallbacksTimeoutWrite.false\n");
        }
    }

    /**
     * The change is logged only when BLEService.mode is 2.
     */
    void setCommandInProgress(boolean busy)
    {
        synchronized (lock)
        {
            commandInProgress = busy;
            if(BLEService.mode == 2)
                BLEService.logger.logf("BLEQueueHandler:setCommandInProgress=%B\n",busy);
        }
    }

    /**
     * Replaces the entry for adr, or appends one when replace returns -1. The value also becomes
     * writeDelay, the delay the next timer uses for any address.
     */
    void setWriteTimeout(String adr, long timeout_)
    {
        writeTimeoutAddress = adr;
        writeDelay = timeout_;
        WriteTimeout tm = new WriteTimeout(adr, timeout_);
        int index = writeTimeouts.replace(adr,tm);
        if(index == -1)
            writeTimeouts.add(tm);

        BLEService.logger.logf("BLEQueueHandler:setWriteTimeout. [%s] Delay:%d ListSize:%d Ind:%d\n",adr, timeout_, writeTimeouts.size(),index);
    }

    /**
     * The stored runnable is what processNextCommand checks to see that a delay is pending and
     * what removeTimeoutCallbacks cancels.
     */
    void startTimeoutWrite(long timeout)
    {
        BLEService.logger.logf("BLEQueueHandler[TimeoutWrite]:StartTimeoutWrite (Queue size: %d)\n",commandQueue.getSize());
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutRunnable = () -> OnTimeoutWrite();
        timeoutHandler.postDelayed(timeoutRunnable,timeout);
    }

    /**
     * Processes the next message unless one is in progress, returning it or null. The busy flag is
     * set only when the send returned 0. Skipped or failed messages leave it clear so the caller
     * may trigger again, and a failed write still at the head is then resent.
     */
    public BleMessage triggerNextCommand() 
    {
        BleMessage command = null;
        synchronized (lock)
        {
            if (!isCommandInProgress())
            {
                command = processNextCommand();
                if(command != null && command.getRetryCount() == 0)
                {
                    setCommandInProgress(true);
                }
            }
            else
            {
                BLEService.logger.log("BLEQueueHandler:Command in progress, not triggering\n");
            }
        }

        if(BLEService.mode == 2)
        {
            if(command != null)
                BLEService.logger.logf("BLEQueueHandler:triggerNextCommand. Type:%s\n",command.getOwner() );
            else
                BLEService.logger.log("BLEQueueHandler:triggerNextCommand. NULL\n");
        }
        return command;
    }

    /**
     * Delay entry for one address or for "all"; a timeout of 0 or less means no delay for that
     * entry.
     */
    public class WriteTimeout
    {
        String address;
        long timeout;

        public WriteTimeout(String adr, long tt) {
            address = adr;
            timeout = tt;
        }

        @Override
        public String toString()
        {
            return address;
        }
    }
}
