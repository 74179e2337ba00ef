/*
 * Checked exception that carries only a message, for failures raised in the wspx package.
 */
package com.albetor.ndk.wspx;

public class WspxException extends Exception {
    public WspxException(String message) {
        super(message);
    }
}
