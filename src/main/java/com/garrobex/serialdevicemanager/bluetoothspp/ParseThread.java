/*
 * Runs a polling loop on its own thread. Every 2 ms it asks a ScannerHandler to parse buffered
 * input and hands each non-empty parsed packet, with the scanner's device address, to a
 * PacketListener. sendPacket feeds data into the same scanner, and cancel stops the loop and waits
 * for it to finish.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import scanner.ByteBuffer2;
import scanner.ScannerHandler;

import app.config.AppCore;

public class ParseThread extends Thread
{
    public interface PacketListener {
        void onPacket(ByteBuffer2 buf, String text);
    }

    public PacketListener listener;
    ScannerHandler scanner;

    /**
     * Inverted stop flag: run sets it false and loops while it is false; cancel sets it true to
     * end the loop, then waits until run sets it false again on exit.
     */
    private volatile boolean running = true;

    public ParseThread (ScannerHandler scan, PacketListener pkt_listener )
    {
        this.scanner = scan;
        this.listener = pkt_listener;

        AppCore.logger.log("create ParseThread\n");

    }

    public void cancel()
    {
        AppCore.logger.log("ParseThread.cancel\n");

        // If the flag is already true (thread not yet started or already finished), cancel only
        // logs; otherwise it polls every 50 ms until run acknowledges.
        if(!running) {
            running = true;
            while (running == true) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            running = true;
        }
        AppCore.logger.log("parse thread stopped!\n");
    }

    public void sendPacket (String dst, ByteBuffer2 buf)
    {
        // Null or empty buffers are dropped. A non-empty dst has its bytes put in front of the
        // payload and goes to storeAttachData; otherwise the payload goes to storeData unchanged.
        if(buf != null && buf.size() > 0) {
            if(dst != null && dst.length() > 0) {
                ByteBuffer2 dstbuf = new ByteBuffer2(0);
                byte[] pattern = dst.getBytes();
                dstbuf.write(pattern,0,pattern.length);
                dstbuf.write(buf.toByteArray(),0,buf.size());
                scanner.storeAttachData(dstbuf);
            }
            else{
                scanner.storeData(buf);
            }
        }
    }

    @Override
    public void run ()
    {

        ByteBuffer2 retbuf;

        AppCore.logger.log("parse thread run\n");

        running = false;

        while(!running)
        {
            try {

                if(scanner.processBuffer()) {

                    retbuf = scanner.getOutputBuffer();
                    AppCore.logger.log("packet parsed from scanner %s [L=%d]\n",scanner.getDeviceAddress(), retbuf.size());
                    if(retbuf.size() > 0) {
                        this.listener.onPacket(retbuf, scanner.getDeviceAddress());
                    }
                }

                sleep(2);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        running = false;
    }

}
