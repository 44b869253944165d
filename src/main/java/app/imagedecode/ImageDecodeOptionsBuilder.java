/*
 * Mutable holder of decode settings that build turns into an ImageDecodeOptions, whose constructor
 * reads each value back through these getters. The defaults are a 100 ms minimum interval,
 * ARGB_8888, every flag false and a null color space.
 */
package app.imagedecode;

import android.graphics.Bitmap;

import javax.annotation.Nullable;

public class ImageDecodeOptionsBuilder {
  private int minDecodeIntervalMs = 100;
  private boolean decodePreviewFrame;
  private boolean useLastFrameForPreview;
  private boolean decodeAllFrames;
  private boolean forceStaticImage;
  private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
  @Nullable private android.graphics.ColorSpace colorSpace;

  /**
   * Each call creates a new ImageDecodeOptions that captures the current field values.
   */
  public ImageDecodeOptions build(){
    return new ImageDecodeOptions(this);
  }

  public Bitmap.Config getBitmapConfig() {
    return bitmapConfig;
  }

  @Nullable
  public android.graphics.ColorSpace getColorSpace() {
    return colorSpace;
  }

  public boolean isDecodeAllFrames() {
    return decodeAllFrames;
  }

  public boolean isDecodePreviewFrame() {
    return decodePreviewFrame;
  }

  public boolean isForceStaticImage() {
    return forceStaticImage;
  }

  public int getMinDecodeIntervalMs() {
    return minDecodeIntervalMs;
  }

  public boolean isUseLastFrameForPreview() {
    return useLastFrameForPreview;
  }
}
