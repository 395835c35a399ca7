// Stands in for the video compressor's MediaController (its transcoder is out of reach here): the output is a copy of the input.
package com.quavovio.android.thirdparty.videocompressor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaController {

    /**
     * The file the last successful conversion wrote.
     */
    public static File cachedFile;
    private static final MediaController INSTANCE = new MediaController();

    public static MediaController getInstance() {
        return INSTANCE;
    }

    /**
     * Writes VIDEO_<source name> into the options' output folder (the source's folder when unset)
     * and returns whether it was written. Scaling, bitrate, frame rate and time limit are not
     * applied.
     */
    public synchronized boolean convertVideo(CompressorOptions options) {
        File source = new File(options.sourcePath);
        File dir = options.outputPath != null ? new File(options.outputPath) : source.getParentFile();
        File out = new File(dir, "VIDEO_" + source.getName());
        try {
            dir.mkdirs();
            Files.copy(source.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return false;
        }
        cachedFile = out;
        return true;
    }
}
