/*
 * Runs one LLRP session on behalf of ReaderConnection.run. The handler must be added before
 * pollStatus, which opens the connector and sends ADD_ROSPEC, ENABLE_ROSPEC and START_ROSPEC,
 * posting each step. Once pollStatus has returned, the LTK connector calls messageReceived on its
 * own thread for each incoming message, so tag readings are posted from there. stop tears down the
 * same ROSpec and closes the link. connector, active and state are the state these paths share.
 */
package app.weldalia;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.llrp.ltk.generated.enumerations.AISpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.AirProtocols;
import org.llrp.ltk.generated.enumerations.ROReportTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecState;
import org.llrp.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.StatusCode;
import org.llrp.ltk.generated.interfaces.EPCParameter;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.CLOSE_CONNECTION;
import org.llrp.ltk.generated.messages.DELETE_ROSPEC;
import org.llrp.ltk.generated.messages.ENABLE_ROSPEC;
import org.llrp.ltk.generated.messages.KEEPALIVE;
import org.llrp.ltk.generated.messages.KEEPALIVE_ACK;
import org.llrp.ltk.generated.messages.RO_ACCESS_REPORT;
import org.llrp.ltk.generated.messages.START_ROSPEC;
import org.llrp.ltk.generated.messages.STOP_ROSPEC;
import org.llrp.ltk.generated.parameters.AISpec;
import org.llrp.ltk.generated.parameters.AISpecStopTrigger;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.generated.parameters.EPC_96;
import org.llrp.ltk.generated.parameters.InventoryParameterSpec;
import org.llrp.ltk.generated.parameters.LLRPStatus;
import org.llrp.ltk.generated.parameters.ROBoundarySpec;
import org.llrp.ltk.generated.parameters.ROReportSpec;
import org.llrp.ltk.generated.parameters.ROSpec;
import org.llrp.ltk.generated.parameters.ROSpecStartTrigger;
import org.llrp.ltk.generated.parameters.ROSpecStopTrigger;
import org.llrp.ltk.generated.parameters.TagReportContentSelector;
import org.llrp.ltk.generated.parameters.TagReportData;
import org.llrp.ltk.net.LLRPConnector;
import org.llrp.ltk.net.LLRPEndpoint;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import app.config.SdmHandler;

/**
 * One LLRP session with a reader (org.llrp LTK): connects to the reader's address on the LLRP port,
 * runs a continuous inventory on all antennas (one ROSpec, each tag reported with its antenna and
 * peak RSSI) and posts to its handlers, as HANDLEMESSAGE_REPORT messages in the form LlrpManager's
 * handler reads: the connection state (arg1 3 "Connected", 5 with each configuration step, 6
 * configured) with a RequestQueue, and the tags of each report (arg1 11) as a list of RssiReading.
 */
public class LlrpTask implements LLRPEndpoint {
    /** The IANA LLRP port. */
    static final int LLRP_PORT = 5084;
    /**
     * Every ADD, ENABLE, START, STOP and DELETE request names this ID, so they all act on the one
     * spec built in buildRoSpec.
     */
    static final int ROSPEC_ID = 1;
    /**
     * Bounds the connect call and every request/response exchange.
     */
    static final long TIMEOUT_MS = 5000;
    private LLRPConnector connector;
    boolean active = false;
    String address = "";
    /**
     * 3 once connected, 6 once the inventory is running, 0 after stop, matching the arg1 values
     * posted.
     */
    int state = 0;

    /**
     * Maps each handler to the what its messages get. Adding the same handler again keeps one
     * entry with the newer type.
     */
    private HashMap<Handler, Integer> handlers;

    public LlrpTask(final String address) {
        handlers = new HashMap<>();
        this.address = address;
    }

    public void addHandler(Handler handler, int type) {
        handlers.put(handler, type);
    }

    /**
     * Stops the task when it is active, then connects and starts the inventory. 0 when the reader
     * is reading (reports then arrive on the connector's thread), 2 when it cannot be reached or
     * refuses the configuration.
     */
    public int pollStatus() {
        if (active) {
            stop();
        }
        connector = new LLRPConnector(this, address, LLRP_PORT);
        try {
            connector.connect(TIMEOUT_MS);
        } catch (Exception e) {
            SdmHandler.logger.printf("JavaLtk: connect %s failed: %s\n", address, e.toString());
            // The failed connector is closed and cleared, so a later stop finds nothing to tear
            // down.
            connector.disconnect();
            connector = null;
            return 2;
        }
        active = true;
        state = 3;
        post(3, new RequestQueue(address, "Connected"));
        try {
            post(5, new RequestQueue(address, "BUILDING ROSPEC"));
            ADD_ROSPEC add = new ADD_ROSPEC();
            add.setROSpec(buildRoSpec());
            post(5, new RequestQueue(address, "ADD_ROSPEC"));
            transact(add);
            ENABLE_ROSPEC enable = new ENABLE_ROSPEC();
            enable.setROSpecID(new UnsignedInteger(ROSPEC_ID));
            post(5, new RequestQueue(address, "ENABLE_ROSPEC"));
            transact(enable);
            START_ROSPEC start = new START_ROSPEC();
            start.setROSpecID(new UnsignedInteger(ROSPEC_ID));
            post(5, new RequestQueue(address, "START_ROSPEC"));
            transact(start);
        } catch (Exception e) {
            SdmHandler.logger.printf("JavaLtk: configuration of %s failed: %s\n", address, e.toString());
            // On a refused step the connector stays open and active stays true. The caller has to
            // call stop, which ConnectTask does for any nonzero result.
            return 2;
        }
        state = 6;
        post(6, new RequestQueue(address, ""));
        return 0;
    }

    /**
     * Stops and deletes the inventory and closes the connection; nothing when not connected.
     */
    public void stop() {
        SdmHandler.logger.print("JavaLtk: stop\n");
        LLRPConnector conn = connector;
        // The fields are cleared before the teardown requests. A second stop then returns early,
        // and messageReceived stops answering keep-alives.
        connector = null;
        active = false;
        state = 0;
        if (conn == null) {
            return;
        }
        try {
            STOP_ROSPEC stopSpec = new STOP_ROSPEC();
            stopSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
            conn.transact(stopSpec, TIMEOUT_MS);
            DELETE_ROSPEC delete = new DELETE_ROSPEC();
            delete.setROSpecID(new UnsignedInteger(ROSPEC_ID));
            conn.transact(delete, TIMEOUT_MS);
            conn.transact(new CLOSE_CONNECTION(), TIMEOUT_MS);
        } catch (Exception e) {
            SdmHandler.logger.printf("JavaLtk: stop %s: %s\n", address, e.toString());
        }
        conn.disconnect();
    }

    /**
     * Sends message and checks that the reader answered it with success.
     */
    private void transact(LLRPMessage message) throws Exception {
        LLRPMessage response = connector.transact(message, TIMEOUT_MS);
        LLRPStatus status = response == null ? null
                : (LLRPStatus) response.getClass().getMethod("getLLRPStatus").invoke(response);
        // A missing status, or any code other than M_Success, becomes an exception named after the
        // request, which pollStatus turns into 2.
        if (status == null || status.getStatusCode().intValue() != StatusCode.M_Success) {
            throw new IllegalStateException(message.getName() + " refused");
        }
    }

    private ROSpec buildRoSpec() {
        ROSpec roSpec = new ROSpec();
        roSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
        roSpec.setPriority(new UnsignedByte(0));
        // LLRP accepts an added ROSpec only in the Disabled state; ENABLE_ROSPEC and START_ROSPEC
        // move it on.
        roSpec.setCurrentState(new ROSpecState(ROSpecState.Disabled));
        ROBoundarySpec boundary = new ROBoundarySpec();
        ROSpecStartTrigger startTrigger = new ROSpecStartTrigger();
        // A Null start trigger means only START_ROSPEC starts the spec. The Null stop trigger with
        // duration 0 keeps it running until STOP_ROSPEC.
        startTrigger.setROSpecStartTriggerType(new ROSpecStartTriggerType(ROSpecStartTriggerType.Null));
        boundary.setROSpecStartTrigger(startTrigger);
        ROSpecStopTrigger stopTrigger = new ROSpecStopTrigger();
        stopTrigger.setROSpecStopTriggerType(new ROSpecStopTriggerType(ROSpecStopTriggerType.Null));
        stopTrigger.setDurationTriggerValue(new UnsignedInteger(0));
        boundary.setROSpecStopTrigger(stopTrigger);
        roSpec.setROBoundarySpec(boundary);
        // antenna 0: every antenna; LlrpManager drops the tags of disabled antennas
        AISpec aiSpec = new AISpec();
        UnsignedShortArray antennas = new UnsignedShortArray();
        antennas.add(new UnsignedShort(0));
        aiSpec.setAntennaIDs(antennas);
        AISpecStopTrigger aiStop = new AISpecStopTrigger();
        // With a Null stop trigger the antenna inventory lasts as long as the ROSpec runs.
        aiStop.setAISpecStopTriggerType(new AISpecStopTriggerType(AISpecStopTriggerType.Null));
        aiStop.setDurationTrigger(new UnsignedInteger(0));
        aiSpec.setAISpecStopTrigger(aiStop);
        InventoryParameterSpec inventory = new InventoryParameterSpec();
        inventory.setInventoryParameterSpecID(new UnsignedShort(1));
        // Only EPC Class 1 Gen 2 tags are inventoried.
        inventory.setProtocolID(new AirProtocols(AirProtocols.EPCGlobalClass1Gen2));
        aiSpec.addToInventoryParameterSpecList(inventory);
        roSpec.addToSpecParameterList(aiSpec);
        ROReportSpec reportSpec = new ROReportSpec();
        // With N = 1 the reader sends a report after each tag, so readings arrive promptly and in
        // small RO_ACCESS_REPORTs.
        reportSpec.setROReportTrigger(new ROReportTriggerType(ROReportTriggerType.Upon_N_Tags_Or_End_Of_AISpec));
        reportSpec.setN(new UnsignedShort(1));
        TagReportContentSelector selector = new TagReportContentSelector();
        selector.setEnableROSpecID(new Bit(0));
        selector.setEnableSpecIndex(new Bit(0));
        selector.setEnableInventoryParameterSpecID(new Bit(0));
        // Only antenna ID and peak RSSI are switched on besides the EPC, exactly the fields
        // messageReceived reads.
        selector.setEnableAntennaID(new Bit(1));
        selector.setEnableChannelIndex(new Bit(0));
        selector.setEnablePeakRSSI(new Bit(1));
        selector.setEnableFirstSeenTimestamp(new Bit(0));
        selector.setEnableLastSeenTimestamp(new Bit(0));
        selector.setEnableTagSeenCount(new Bit(0));
        selector.setEnableAccessSpecID(new Bit(0));
        reportSpec.setTagReportContentSelector(selector);
        roSpec.setROReportSpec(reportSpec);
        return roSpec;
    }

    private void post(int what, Object obj) {
        for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
            // Each handler gets its registered type as what, the state code as arg1, 0 as arg2 and
            // the shared obj.
            Message.obtain(entry.getKey(), entry.getValue(), what, 0, obj).sendToTarget();
        }
    }

    /**
     * Tag reports become one RssiReading list; keep-alives are answered.
     */
    @Override
    public void messageReceived(LLRPMessage message) {
        if (message instanceof RO_ACCESS_REPORT) {
            ArrayList<RssiReading> readings = new ArrayList<>();
            for (TagReportData tag : ((RO_ACCESS_REPORT) message).getTagReportDataList()) {
                EPCParameter epcParameter = tag.getEPCParameter();
                String epc = "";
                // Both EPC forms are read; any other parameter leaves the EPC empty.
                if (epcParameter instanceof EPC_96) {
                    epc = ((EPC_96) epcParameter).getEPC().toString();
                } else if (epcParameter instanceof EPCData) {
                    epc = ((EPCData) epcParameter).getEPC().toString();
                }
                // Missing antenna or RSSI fields become 0. Antenna 0 is then checked in
                // LlrpManager.filterReports against the index-0 settings.
                int antenna = tag.getAntennaID() != null ? tag.getAntennaID().getAntennaID().intValue() : 0;
                int rssi = tag.getPeakRSSI() != null ? tag.getPeakRSSI().getPeakRSSI().intValue() : 0;
                // EPCs are upper-cased so readings of the same tag compare equal whatever case the
                // library's text uses.
                readings.add(new RssiReading(address, epc.toUpperCase(), "", antenna, rssi));
            }
            // A report with no tags posts nothing.
            if (!readings.isEmpty()) {
                post(11, readings);
            }
        } else if (message instanceof KEEPALIVE) {
            // The field is read once, so a stop that clears it between the check and the send
            // cannot cause a null dereference.
            LLRPConnector conn = connector;
            if (conn != null) {
                conn.send(new KEEPALIVE_ACK());
            }
        }
    }

    @Override
    public void errorOccured(String message) {
        // Connector errors are only logged; the state does not change and the handlers hear
        // nothing.
        SdmHandler.logger.printf("JavaLtk: error %s: %s\n", address, message);
    }

    /**
     * ReaderConnection.stop calls this after stop, so later posts from this task no longer reach
     * its handler.
     */
    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

}
