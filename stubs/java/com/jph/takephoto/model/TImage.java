// Stand-in for TakePhoto 4.0.1's TImage: the path of a picked image.
package com.jph.takephoto.model;

public class TImage {

    private final String path;

    private TImage(String path) {
        this.path = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getPath() {
        return path;
    }
}
