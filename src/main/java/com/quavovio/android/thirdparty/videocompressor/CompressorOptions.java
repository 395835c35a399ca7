/*
 * Holds the settings for one video compression as public fields set through a fluent chain of
 * setters. The bitrate, frame rate, scale, crop and time-limit setters also raise a matching has
 * flag, which marks the value as chosen rather than left at zero. convert() wraps the object in a
 * CompressionTask and starts it.
 */
package com.quavovio.android.thirdparty.videocompressor;

import android.content.Context;

public class CompressorOptions {
       public int frameRate;
       public int maxBitrate;
       public String sourcePath;
       public String outputPath;
       public int cropWidth;
       public int cropHeight;
       public int scaleWidth;
       public int scaleHeight;

       public boolean hasTimeLimit;
       public long timeLimit;
       /**
        * These flags change only through their setters, so a value field assigned directly leaves
        * its flag false.
        */
       public boolean hasScaleParams = false;
       public boolean hasCropParams = false;
       public boolean hasBitrate = false;
       public boolean hasFrameRate = false;
       public int filterBitrate;

       /**
        * Returns a fresh object with default field values and ignores the values held by this
        * instance.
        */
       public CompressorOptions Builder(){
              return new CompressorOptions();
       }


       public CompressorOptions setScaleParams(int scaleWidth, int scaleHeight) {
              this.hasScaleParams = true;
              this.scaleWidth = scaleWidth;
              this.scaleHeight = scaleHeight;
              return this;
       }


       public CompressorOptions setCropParams(int cropWidth, int cropHeight) {
              this.hasCropParams = true;
              this.cropWidth = cropWidth;
              this.cropHeight = cropHeight;
              return this;
       }


       public CompressorOptions setBitrate(int maxBitrate) {
              this.hasBitrate = true;
              this.maxBitrate = maxBitrate;
              return this;
       }


       public CompressorOptions setFrameRate(int frameRate) {
              this.hasFrameRate = true;
              this.frameRate = frameRate;
              return this;
       }

       public CompressorOptions setTimeLimit(long timeLimit) {
              this.hasTimeLimit = true;
              this.timeLimit = timeLimit;
              return this;
       }

       public CompressorOptions setSourcePath(String sourcePath) {
              this.sourcePath = sourcePath;
              return this;
       }

       public CompressorOptions setDestPath(String destPath) {
              this.outputPath = destPath;
              return this;
       }

       /**
        * Starts the task asynchronously and returns true at once, before compression has run,
        * whatever the outcome.
        */
       public boolean convert(Context context){
              new CompressionTask(context, this).execute();
              return true;
       }

       public static CompressorOptions defaultOptions(){
              // Bitrate becomes 3*1024*1024 = 3,145,728, scale 1280 by 1280 and frame rate 25,
              // each with its flag set; the source path must still be supplied.
              return new CompressorOptions()
                      .setBitrate(3*1024*1024)
                      .setScaleParams(1280, 1280)
                      .setFrameRate(25);
       }


       /**
        * Sets no has flag, unlike the other value setters.
        */
       public CompressorOptions setFilterBitrate(int filterBitrate) {
              this.filterBitrate = filterBitrate;
              return this;
       }
}
