package com.albetor.ndk.wspx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

// The native library cannot be had, so these are the calls before initialisation.
public class HttpHandlerTest {
    @Test
    public void callsBeforeInitReturnDefaults() throws WspxException {
        assertEquals(-1, HttpHandler.getState());
        assertEquals(0, HttpHandler.getStatus());
        assertEquals(-1, HttpHandler.setProxyMode(1));
        assertFalse(HttpHandler.applyRule(1, "rule"));
        HttpHandler.setHostRules(new String[]{"a", "b"});
        HttpHandler.stop();
    }
}
