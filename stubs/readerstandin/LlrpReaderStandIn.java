package readerstandin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.llrp.ltk.generated.LLRPMessageFactory;
import org.llrp.ltk.generated.enumerations.ConnectionAttemptStatusType;
import org.llrp.ltk.generated.enumerations.StatusCode;
import org.llrp.ltk.generated.messages.CLOSE_CONNECTION;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.messages.RO_ACCESS_REPORT;
import org.llrp.ltk.generated.parameters.AntennaID;
import org.llrp.ltk.generated.parameters.ConnectionAttemptEvent;
import org.llrp.ltk.generated.parameters.EPC_96;
import org.llrp.ltk.generated.parameters.LLRPStatus;
import org.llrp.ltk.generated.parameters.PeakRSSI;
import org.llrp.ltk.generated.parameters.ReaderEventNotificationData;
import org.llrp.ltk.generated.parameters.TagReportData;
import org.llrp.ltk.generated.parameters.UTCTimestamp;
import org.llrp.ltk.types.Integer96_HEX;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedLong_DATETIME;
import org.llrp.ltk.types.UnsignedShort;

/**
 * STAND-IN for an LLRP RFID reader (tests only): listens on the LLRP port (5084) of a loopback
 * address of its own (127.x.y.z, free on this machine, so parallel test runs never meet), greets a
 * client with a successful connection attempt event, answers every request with its response
 * message carrying success, and sends an RO_ACCESS_REPORT for the tags a test gives to
 * {@link #readTag}.
 */
public class LlrpReaderStandIn implements AutoCloseable {
    private final ServerSocket server;
    /** The reader's address (no port: apps reach an LLRP reader on the LLRP port). */
    public final String address;
    private volatile Socket client;
    private volatile boolean closed;
    /** Names of the requests received, in order (e.g. "ADD_ROSPEC"). */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public LlrpReaderStandIn() throws IOException {
        server = bindFreeLoopback();
        address = server.getInetAddress().getHostAddress();
        Thread t = new Thread(this::serve, "llrp-reader-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** A loopback address that nothing else on this machine listens on: "unreachable" for a test. */
    public static String unusedLoopbackAddress() {
        java.util.Random random = new java.util.Random();
        return "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(250));
    }

    private static ServerSocket bindFreeLoopback() throws IOException {
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            try {
                return new ServerSocket(5084, 1, InetAddress.getByName(unusedLoopbackAddress()));
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private void serve() {
        while (!closed) {
            try (Socket s = server.accept()) {
                client = s;
                send(connectionEvent());
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (!closed) {
                    byte[] header = new byte[10];
                    in.readFully(header);
                    int length = ((header[2] & 0xff) << 24) | ((header[3] & 0xff) << 16) | ((header[4] & 0xff) << 8) | (header[5] & 0xff);
                    byte[] frame = new byte[length];
                    System.arraycopy(header, 0, frame, 0, 10);
                    in.readFully(frame, 10, length - 10);
                    LLRPMessage request = LLRPMessageFactory.createLLRPMessage(frame);
                    requests.add(request.getName());
                    LLRPMessage response = answer(request);
                    if (response != null) {
                        send(response);
                    }
                    if (request instanceof CLOSE_CONNECTION) {
                        break;
                    }
                }
            } catch (Exception e) {
                // client gone or stand-in closed: wait for the next client
            } finally {
                client = null;
            }
        }
    }

    private static LLRPMessage connectionEvent() {
        READER_EVENT_NOTIFICATION event = new READER_EVENT_NOTIFICATION();
        ReaderEventNotificationData data = new ReaderEventNotificationData();
        UTCTimestamp timestamp = new UTCTimestamp();
        timestamp.setMicroseconds(new UnsignedLong_DATETIME(System.currentTimeMillis() * 1000));
        data.setTimestamp(timestamp);
        ConnectionAttemptEvent attempt = new ConnectionAttemptEvent();
        attempt.setStatus(new ConnectionAttemptStatusType(ConnectionAttemptStatusType.Success));
        data.setConnectionAttemptEvent(attempt);
        event.setReaderEventNotificationData(data);
        return event;
    }

    /** The request's response message (its getResponseType), with the same id and success. */
    private static LLRPMessage answer(LLRPMessage request) throws Exception {
        String type = request.getResponseType();
        if (type == null || type.isEmpty()) {
            return null;
        }
        LLRPMessage response = (LLRPMessage) Class.forName("org.llrp.ltk.generated.messages." + type)
                .getConstructor().newInstance();
        response.setMessageID(request.getMessageID());
        LLRPStatus status = new LLRPStatus();
        status.setStatusCode(new StatusCode(StatusCode.M_Success));
        status.setErrorDescription(new UTF8String_UTF_8(""));
        response.getClass().getMethod("setLLRPStatus", LLRPStatus.class).invoke(response, status);
        return response;
    }

    private synchronized void send(LLRPMessage message) throws Exception {
        Socket s = client;
        if (s == null) {
            throw new IOException("no client");
        }
        OutputStream out = s.getOutputStream();
        out.write(message.encodeBinary());
        out.flush();
    }

    /** Test end: the reader sees a tag (96-bit EPC as 24 hex digits) on antenna with rssi (dBm). */
    public void readTag(String epc, int antenna, int rssi) throws Exception {
        RO_ACCESS_REPORT report = new RO_ACCESS_REPORT();
        TagReportData tag = new TagReportData();
        EPC_96 epc96 = new EPC_96();
        epc96.setEPC(new Integer96_HEX(epc));
        tag.setEPCParameter(epc96);
        AntennaID antennaId = new AntennaID();
        antennaId.setAntennaID(new UnsignedShort(antenna));
        tag.setAntennaID(antennaId);
        PeakRSSI peak = new PeakRSSI();
        peak.setPeakRSSI(new SignedByte(rssi));
        tag.setPeakRSSI(peak);
        report.addToTagReportDataList(tag);
        send(report);
    }

    /** Test end: true while a client is connected. */
    public boolean isConnected() {
        return client != null;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        Socket s = client;
        if (s != null) {
            s.close();
        }
        server.close();
    }
}
