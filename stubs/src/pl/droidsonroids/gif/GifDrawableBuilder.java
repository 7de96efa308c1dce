/*
 * Stand-in for GifDrawableBuilder of android-gif-drawable (pl.droidsonroids.gif). The served
 * library decodes with its own native code for Android devices only, which can't load on this
 * JVM; this one checks the GIF signature and lets Android's own decoder (ImageDecoder) do the
 * decoding. Like the real builder, data that is not a GIF fails with an IOException.
 */
package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GifDrawableBuilder {
    private File mFile;

    public GifDrawableBuilder from(File file) {
        mFile = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        if (mFile == null) throw new IOException("Source is not set");
        byte[] head = new byte[6];
        int read;
        try (InputStream in = new FileInputStream(mFile)) {
            read = in.read(head);
        }
        String signature = read == 6 ? new String(head, StandardCharsets.US_ASCII) : "";
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("Not a GIF: " + mFile);
        }
        return new GifDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(mFile)));
    }
}
