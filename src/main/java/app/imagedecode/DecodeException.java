/*
 * Unchecked exception that carries only a message.
 */
package app.imagedecode;

public class DecodeException extends RuntimeException {
    public DecodeException(String message) {
        super(message);
    }
}
