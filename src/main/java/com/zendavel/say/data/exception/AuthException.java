/*
 * Unchecked exception for authentication failures, wrapping a cause with or without a message.
 */
package com.zendavel.say.data.exception;

/*
 * Description :auth exception
 */
public class AuthException extends RuntimeException {

    public AuthException(Throwable t) {
        super(t);
    }

    public AuthException(String msg, Throwable t) {
        super(msg, t);
    }
}
