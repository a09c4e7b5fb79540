package app.weldalia;

/**
 * A reader state report: the reader's address and the text that goes with the state (the state
 * itself travels as the message's arg1).
 */
public class RequestQueue {
    public String address;
    public String message;

    public RequestQueue(String address, String message) {
        this.address = address;
        this.message = message;
    }
}
