/*
 * Pairs an error flag with a message, both set by the constructor.
 */
package lab.brhm.moshaednet.model;

public class Status {
    public boolean error;
    public String message;

    public Status(boolean error, String message) {
        this.error = error;
        this.message = message;
    }
}
