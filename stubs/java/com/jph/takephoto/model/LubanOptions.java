// Stand-in for TakePhoto 4.0.1's LubanOptions: the Luban compression limits (kept; compression is a pass-through).
package com.jph.takephoto.model;

/**
 * It has no getters, so the limits are never read, where TakePhoto's Luban compressor applies
 * them.
 */
public class LubanOptions {

    private int gear;
    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    private LubanOptions() {
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setGear(int gear) {
            options.gear = gear;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
