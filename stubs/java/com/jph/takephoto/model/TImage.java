// Stand-in for TakePhoto's picked image (com.jph.takephoto.model.TImage).
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    private TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * The library's TImage.of also takes where the image came from; here the one path stands as
     * the compressed path.
     */
    public static TImage of(String compressPath) {
        return new TImage(compressPath);
    }

    public String getCompressPath() {
        return compressPath;
    }
}
