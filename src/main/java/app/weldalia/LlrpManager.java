/*
 * Keeps the reader connections and their background connect tasks, each looked up by address, and
 * turns what the readers send into LlrpListener callbacks. openReader registers a ReaderConnection
 * and starts a ConnectTask, which runs it and then waits until disconnect cancels it. Meanwhile
 * the reader's LlrpTask posts states and readings to the static sharedHandler. That handler drops
 * readings that fail each reader's antenna settings and forwards everything else to the listener
 * on the main thread. Addresses containing "test" skip all this: a timer replays the connection
 * states and then sends four fixed readings every three seconds.
 */
package app.weldalia;

import app.bluetoothutil.NamedList;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.config.SdmHandler;

public class LlrpManager {

    /**
     * arg1 value that sharedHandler forwards to onReaderEvent with the RequestQueue's address and
     * message.
     */
    public static final int HANDLEMESSAGE_CON_STATE = 12;
    /**
     * The what carried by every reader post. sharedHandler ignores any other what and reads the
     * reader state from arg1.
     */
    public static final int HANDLEMESSAGE_REPORT = 0x9D;

    /**
     * Static and replaced by each new LlrpManager. Its callbacks use the listener and readers of
     * the instance that created it.
     */
    public static Handler sharedHandler;
    public LlrpListener listener;
    NamedList<ReaderConnection> readers;
    NamedList<ConnectTask> connectTasks;
    Timer timer;
    TimerTask timerTask;
    /**
     * Address of the simulated reader while testMode is set. It is never added to readers, so only
     * the testMode branches handle it.
     */
    String connectedAddress = "";
    boolean testMode = false;
    boolean pending = false;
    /**
     * Bound to the looper of the thread that builds the manager. Timer ticks hop onto it, so the
     * simulated callbacks run there and not on the Timer thread.
     */
    final Handler timerHandler = new Handler();
    /**
     * True until the simulated connection sequence has reached state 6. Only then do ticks send
     * readings.
     */
    boolean firstRun = true;

    public LlrpManager(LlrpListener _listener) {
        try {
            listener = _listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(_listener.toString() + " must implement MessageLLRP");
        }
        readers = new NamedList<>();
        connectTasks = new NamedList<>();
        {
            // Handler() binds to the constructing thread's looper, so the constructor must run on
            // a thread that has one. A later LlrpManager replaces this handler for every new
            // ReaderConnection.
            sharedHandler = new Handler() {

                public void handleMessage(Message msg) {
                    if (msg.what != HANDLEMESSAGE_REPORT) {
                        return;
                    }
                    // The state is copied to a final local because the posted runnables run later,
                    // after the Looper has recycled msg.
                    final int state = msg.arg1;
                    switch (msg.arg1) {
                        case 11:
                            // Filtering runs here, on the handler's thread, before the hop to the
                            // main thread, and trims the list the LlrpTask posted in place.
                            final ArrayList<RssiReading> reports = filterReports((ArrayList<RssiReading>) msg.obj);
                            // With no listener the message is simply dropped, in this case and in
                            // every case below.
                            if (listener != null) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRssiReports(reports);
                                    }
                                });
                                return;
                            }
                            return;
                        case HANDLEMESSAGE_CON_STATE /*12*/:
                            if (listener != null) {
                                final RequestQueue request = (RequestQueue) msg.obj;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onReaderEvent(request.address, state, request.message);
                                    }
                                });
                                return;
                            }
                            return;
                        case 14:
                            if (listener != null) {
                                final ReaderEvent2 event = (ReaderEvent2) msg.obj;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onReportEvent(event);
                                    }
                                });
                                return;
                            }
                            return;
                        case 15:
                            if (listener != null) {
                                final ReaderEvent2 event = (ReaderEvent2) msg.obj;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocationReport(event);
                                    }
                                });
                                return;
                            }
                            return;
                        // Catches every other arg1, including LlrpTask's states 3, 5 and 6 and
                        // sendConnected's 3, and passes the RequestQueue's address and text to
                        // onConnectionState.
                        default:
                            if (listener != null) {
                                final RequestQueue request = (RequestQueue) msg.obj;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onConnectionState(request.address, state, request.message);
                                    }
                                });
                                return;
                            }
                            return;
                    }
                }
            };
        }
    }

    /**
     * Returns at once: 0 when a test run or a connect task has started, 2 when a task already
     * exists for the address. How the connection turns out arrives later through the listener.
     */
    public int openReader(ReaderInfo info) {
        SdmHandler.logger.printf("LLRPhelper:OpenLLRP:%s\n", new Object[]{info.address});
        // addresses containing "test" are served by a simulated reader driven by a timer
        if (info.address.contains("test")) {
            connectedAddress = info.address;
            testMode = true;
            // delay is in tenths of a second, so the first simulated tick comes after 300 ms.
            startTimer(3);
            return 0;
        } else if (((ConnectTask) connectTasks.findByName(info.address)) != null) {
            SdmHandler.logger.printf("LLRPhelper:OpenLLRP:%s ERROR_READER_ALREADY_CONNECTED\n", new Object[]{info.address});
            return 2;
        } else {
            // An existing ReaderConnection is reused, so antenna and threshold settings made
            // earlier survive a reconnect. A new one takes its own copy of info.
            if (((ReaderConnection) readers.findByName(info.address)) == null) {
                readers.add(new ReaderConnection(sharedHandler, info));
            }
            ConnectTask task = new ConnectTask(info.address);
            connectTasks.add(task);
            SdmHandler.logger.printf("LLRPhelper:OpenLLRP:%s. executeOnExecutor()\n", new Object[]{info.address});
            // Runs on the thread pool rather than AsyncTask's default serial executor. Each task
            // loops until cancelled, so a serial executor would keep every later reader waiting
            // behind the first.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{info.address});
            return 0;
        }
    }

    /**
     * Always returns false. No search is started anywhere, and stopSearch only logs.
     */
    public boolean isSearching() {
        boolean searching = false;
        SdmHandler.logger.printf("LLRPhelper:isSearchingReader: %B\n", new Object[]{Boolean.valueOf(false)});
        return searching;
    }

    /**
     * Returns 1 for an unknown address; otherwise ReaderConnection's 0, or 3 for an antenna
     * outside 1 to 31.
     */
    public int enableAntenna(String address, int ant, boolean enable) {
        SdmHandler.logger.printf("LLRPhelper:enableAntenna: Address:%s numAnt:%d enable:%B\n", new Object[]{address, Integer.valueOf(ant), Boolean.valueOf(enable)});
        ReaderConnection conn = (ReaderConnection) readers.findByName(address);
        if (conn != null) {
            return conn.setAntennaEnabled(ant, enable);
        }
        return 1;
    }

    /**
     * Returns 3 for an unknown address; otherwise the reader stores its own copy of params and
     * returns 0.
     */
    public int setReaderParams(String address, ReaderParams params) {
        SdmHandler.logger.printf("LLRPhelper:setLLRPReaderParams: Address:%s\n", new Object[]{address});
        ReaderConnection conn = (ReaderConnection) readers.findByName(address);
        if (conn != null) {
            return conn.setParams(params);
        }
        return 3;
    }

    public void stopSearch() {
        SdmHandler.logger.print("LLRPhelper:stopSearchReader\n");
    }

    /**
     * Same codes as enableAntenna: 1 for an unknown address, 3 for an antenna outside 1 to 31.
     */
    public int setThresholdRssi(String address, int ant, int thresholdRssi) {
        SdmHandler.logger.printf("LLRPhelper:ThresholdRSSI: Address:%s numAnt:%d ValueRSSI:%d\n", new Object[]{address, Integer.valueOf(ant), Integer.valueOf(thresholdRssi)});
        ReaderConnection conn = (ReaderConnection) readers.findByName(address);
        if (conn != null) {
            return conn.setRssiThreshold(ant, thresholdRssi);
        }
        return 1;
    }

    public void deinit() {
        SdmHandler.logger.print("LLRPhelper:deinit\n");
        // Walks backwards because disconnect removes entries from readers.
        // ReaderConnection.toString yields the address. A reader without a task is not removed,
        // but the index still falls, so the loop ends.
        for (int i = readers.size() - 1; i >= 0; i--) {
            disconnect(readers.get(i).toString());
        }
        // The simulated address is not in readers, so it is closed separately.
        if (testMode) {
            disconnect(connectedAddress);
        }
        stopSearch();
    }

    /**
     * For the simulated address in test mode this stops the timer, leaves test mode and returns 0.
     * Otherwise it returns 0 only when both a reader and a connect task exist. A reader without a
     * task returns 1 and stays listed.
     */
    public int disconnect(String address) {
        SdmHandler.logger.printf("LLRPhelper:disconnect:%s\n", new Object[]{address});
        if (testMode && connectedAddress.equals(address)) {
            testMode = false;
            stopTimer();
            return 0;
        }
        ReaderConnection conn = (ReaderConnection) readers.findByName(address);
        if (conn != null) {
            ConnectTask connectTask = (ConnectTask) connectTasks.findByName(address);
            SdmHandler.logger.printf("LLRPhelper:CloseLLRP:%s\n", new Object[]{address});
            if (connectTask != null) {
                // cancel(false) does not interrupt the thread. The background loop notices
                // isCancelled within about 10 ms and stops the reader itself, and the 100 ms sleep
                // gives it that time before both entries are dropped.
                connectTask.cancel(false);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connectTasks.remove(connectTask);
                readers.remove(conn);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Restarts the simulation: firstRun is set so the connection states replay, the first tick
     * comes after delay × 100 ms, and later ticks follow every 3000 ms.
     */
    public void startTimer(int delay) {
        SdmHandler.logger.printf("LLRPhelper:doTimerTask_check.delay: %d\n", new Object[]{Integer.valueOf(delay)});
        firstRun = true;
        // The previous timer is cancelled so a restart does not leave two timers ticking.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                timerHandler.post(new Runnable() {
                    public void run() {
                        // first tick replays the connection sequence, later ticks emit fake readings
                        if (firstRun) {
                            listener.onConnectionState(connectedAddress, 3, "");
                            // sendConnected routes "Connected" through sharedHandler, so the
                            // listener sees state 3 twice: once here with an empty text and once
                            // from the handler's default case.
                            sendConnected();
                            // Delays count from this tick, and the last step at 2500 ms lands
                            // before the next tick at 3000 ms. Example with delay 3: tick at 300
                            // ms, state 6 at 2800 ms, first readings at 3300 ms.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    listener.onConnectionState(connectedAddress, 5, "BUILDING ROSPEC");
                                }
                            }, 100);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    listener.onConnectionState(connectedAddress, 5, "ADD_ROSPEC");
                                }
                            }, 700);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    listener.onConnectionState(connectedAddress, 5, "ENABLE_ROSPEC");
                                }
                            }, 1200);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    listener.onConnectionState(connectedAddress, 5, "START_ROSPEC");
                                }
                            }, 1900);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    SdmHandler.logger.print("LLRPhelper:doTimerTask_check.STATE_CONFIGURED\n");
                                    listener.onConnectionState(connectedAddress, 6, "");
                                    firstRun = false;
                                }
                            }, 2500);
                        }
                        // On the first tick firstRun is still true here, because the runnable that
                        // clears it runs 2500 ms later, so that tick sends no readings.
                        if (!firstRun) {
                            ArrayList<RssiReading> reports = new ArrayList<>();
                            // Simulated readings go straight to the listener and so skip
                            // filterReports.
                            reports.add(new RssiReading(connectedAddress, "111", "", 1, -1));
                            reports.add(new RssiReading(connectedAddress, "222", "", 2, -2));
                            reports.add(new RssiReading(connectedAddress, "333", "", 3, -3));
                            reports.add(new RssiReading(connectedAddress, "444", "", 4, -4));
                            listener.onRssiReports(reports);
                        }
                    }
                });
            }
        };
        try {
            timer.schedule(timerTask, (long) (delay * 100), 3000);
        } catch (Exception e) {
        }
    }

    /**
     * Tells the listener state 0 first, then resets firstRun so the next startTimer replays the
     * connection sequence.
     */
    public void stopTimer() {
        listener.onConnectionState(connectedAddress, 0, "");
        firstRun = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the same message LlrpTask posts for a connection: what HANDLEMESSAGE_REPORT, arg1 3
     * and a RequestQueue carrying the address and "Connected".
     */
    private void sendConnected() {
        Message nextMessage = Message.obtain(sharedHandler, HANDLEMESSAGE_REPORT);
        RequestQueue request = new RequestQueue(connectedAddress, "Connected");
        nextMessage.arg1 = 3;
        nextMessage.arg2 = 0;
        nextMessage.obj = request;
        sharedHandler.sendMessage(nextMessage);
    }

    private ArrayList<RssiReading> filterReports(ArrayList<RssiReading> reports) {
        // drop readings from disabled antennas or below the antenna's RSSI threshold
        for (int i = reports.size() - 1; i > -1; i--) {
            RssiReading thisReport = reports.get(i);
            ReaderConnection reader = (ReaderConnection) readers.findByName(thisReport.address);
            int ant = thisReport.antenna;
            // Readings from an address with no listed reader, or from antenna 32 and above, pass
            // through unchecked. Antenna 0, which LlrpTask reports when no ID was sent, is checked
            // against index 0.
            if (!(reader == null || ant >= 32)) {
                ReaderInfo readerInfo = reader.info;
                if (!readerInfo.antennaEnabled[ant]) {
                    reports.remove(thisReport);
                } else if (readerInfo.rssiThresholds[ant] > thisReport.rssi) {
                    reports.remove(thisReport);
                }
            }
        }
        // The listener receives a new list, a shallow copy of the filtered one.
        return (ArrayList) reports.clone();
    }

    /**
     * One per opened address. Its result decides what onPostExecute reports, unless the task is
     * cancelled.
     */
    private class ConnectTask extends AsyncTask<String, Void, Integer> {
        public String address;

        ConnectTask(String _address) {
            this.address = _address;
        }

        protected Integer doInBackground(String... params) {
            try {
                // 0 means the reader is connected and reading; anything else ends the task at
                // once.
                int res = runReader(params[0]);
                if (res != 0) {
                    ReaderConnection reader = (ReaderConnection) readers.findByName(params[0]);
                    if (reader != null) {
                        reader.stop();
                    }
                    // The reader is stopped to close any half-configured session, and the code
                    // goes to onPostExecute.
                    return res;
                }
            } catch (Exception e) {
                // After an exception the task falls through to the wait loop as if the reader had
                // connected, and stays until disconnect cancels it.
                e.printStackTrace();
            }
            // keep the connection alive until the task is cancelled
            do {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            } while (!isCancelled());
            // After cancellation the reader is stopped here, so its LLRP teardown requests run on
            // this background thread.
            ReaderConnection reader5 = (ReaderConnection) readers.findByName(params[0]);
            if (reader5 != null) {
                reader5.stop();
            }
            return 0;
        }

        protected void onPreExecute() {
        }

        /**
         * Runs only when the task was not cancelled. 0 reports the connection closed and keeps the
         * entry. 1 removes it silently. Any other code, such as 2 from pollStatus or -1 for a
         * missing reader, reports state 1 "Connection failed" and removes it so openReader can
         * retry.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result == 0) {
                    listener.onConnectionState(this.address, 0, "Connection Closed");
                    return;
                }
                if (result != 1) {
                    listener.onConnectionState(this.address, 1, "Connection failed");
                }
                // The entry is removed only when a listener is set.
                connectTasks.removeByName(this.address);
            }
        }

        protected void onProgressUpdate(Void... values) {
        }

        /**
         * AsyncTask calls this instead of onPostExecute for a cancelled task, so disconnect leads
         * to state 0 "Connection Closed" here.
         */
        protected void onCancelled() {
            super.onCancelled();
            SdmHandler.logger.printf("LLRPhelper:onCancelled: %s\n", this.address);
            if (listener != null) {
                listener.onConnectionState(this.address, 0, "Connection Closed");
            }
        }

        public String toString() {
            return this.address;
        }
    }

    /**
     * Returns -1 when no reader is listed for the address, which onPostExecute reports as a
     * failure.
     */
    private int runReader(String address) {
        SdmHandler.logger.printf("LLRPhelper:run_llrp [%s]\n", new Object[]{address});
        int result = -1;
        ReaderConnection reader = (ReaderConnection) readers.findByName(address);
        if (reader != null) {
            result = reader.run();
        }
        SdmHandler.logger.printf("LLRPhelper:run_llrp. Result: %d\n", new Object[]{Integer.valueOf(result)});
        return result;
    }
}
