/*
 * Immutable set of decode settings, copied field by field from an ImageDecodeOptionsBuilder when
 * constructed. A single shared instance built from a fresh builder is the default, and newBuilder
 * starts a custom set. toString joins all seven fields with dashes, so the defaults print as
 * 100-false-false-false-false-ARGB_8888-null.
 */
package app.imagedecode;

import android.graphics.Bitmap;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Image decode options.
 *
 * <p>Defaults: a minimum decode interval of 100 ms, {@link Bitmap.Config#ARGB_8888} as bitmap
 * config, all flags off and no color space.
 */

@Immutable
public class ImageDecodeOptions {
  public final int minDecodeIntervalMs;
  public final boolean decodePreviewFrame;
  public final boolean useLastFrameForPreview;
  public final boolean decodeAllFrames;
  public final boolean forceStaticImage;
  public final Bitmap.Config bitmapConfig;
  @Nullable public final android.graphics.ColorSpace colorSpace;

  /**
   * Calls each builder getter once and stores the result in a final field, so later changes to the
   * builder's fields do not reach this object.
   */
  public ImageDecodeOptions(ImageDecodeOptionsBuilder builder) {
    minDecodeIntervalMs = builder.getMinDecodeIntervalMs();
    decodePreviewFrame = builder.isDecodePreviewFrame();
    useLastFrameForPreview = builder.isUseLastFrameForPreview();
    decodeAllFrames = builder.isDecodeAllFrames();
    forceStaticImage = builder.isForceStaticImage();
    bitmapConfig = builder.getBitmapConfig();
    colorSpace = builder.getColorSpace();
  }

  /**
   * Built once during class initialization, so defaultOptions returns the same instance on every
   * call, holding the builder defaults of 100 ms and ARGB_8888.
   */
  private static final ImageDecodeOptions DEFAULT_OPTIONS = ImageDecodeOptions.newBuilder().build();

  public static ImageDecodeOptions defaultOptions(){
    return DEFAULT_OPTIONS;
  }

  public static ImageDecodeOptionsBuilder newBuilder(){
    return new ImageDecodeOptionsBuilder();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj){
      return true;
    }
    // Requires the exact class rather than instanceof, so an instance of a subclass never equals
    // one of this class.
    if (obj == null || obj.getClass() != ImageDecodeOptions.class){
      return false;
    }
    ImageDecodeOptions other = (ImageDecodeOptions) obj;
    return decodePreviewFrame == other.decodePreviewFrame &&
        useLastFrameForPreview == other.useLastFrameForPreview &&
        decodeAllFrames == other.decodeAllFrames &&
        forceStaticImage == other.forceStaticImage &&
        bitmapConfig == other.bitmapConfig &&
        colorSpace == other.colorSpace;
  }

  @Override
  public int hashCode() {
    // Folds the fields in with the multiply-by-31 scheme; the bitmap config contributes its enum
    // ordinal and a null colorSpace contributes 0.
    int result = minDecodeIntervalMs;
    result = (result*31) + (decodePreviewFrame ? 1 : 0);
    result = result*31 + (useLastFrameForPreview ? 1 : 0);
    result = result*31 + (decodeAllFrames ? 1 : 0);
    result = result*31 + (forceStaticImage ? 1 : 0);
    result = result*31 + bitmapConfig.ordinal();
    result = result*31 + (colorSpace != null ? colorSpace.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // A null Locale means no localization is applied to the numbers.
    return String.format(
        (Locale) null,
        "%d-%b-%b-%b-%b-%s-%s",
        minDecodeIntervalMs,
        decodePreviewFrame,
        useLastFrameForPreview,
        decodeAllFrames,
        forceStaticImage,
        bitmapConfig.name(),
        colorSpace);
  }

}
