/*
 * Value object pairing a rotation value with a forced flag. Two shared instances both hold the -1
 * sentinel and differ only in that flag. Negative values are sentinels: getRotation refuses -1,
 * and isRotationEnabled is false only for -2. equals, hashCode and toString work on the same two
 * fields.
 */
package app.imagedecode;

import java.util.Locale;

public class RotationOptions {
  public static RotationOptions autoRotate(){
    return autoRotate;
  }

  public static RotationOptions forceAutoRotate(){
    return forceAutoRotate;
  }

  private static final int USE_REMAINING_ROTATION = -2;
  private static final int USE_EXIF_ROTATION = -1;
  private static final RotationOptions autoRotate;
  private static final RotationOptions forceAutoRotate;
  static {
    autoRotate = new RotationOptions(USE_EXIF_ROTATION,false);
    new RotationOptions(USE_REMAINING_ROTATION,false);
    forceAutoRotate = new RotationOptions(USE_EXIF_ROTATION,true);
  }

  private final int rotation;
  private final boolean forced;

  /**
   * Private, so instances can only be created inside this class, as in the static block above.
   */
  private RotationOptions(int rotation, boolean forced){
    this.rotation = rotation;
    this.forced = forced;
  }


  public boolean isForced() {
    return forced;
  }

  public boolean isAutoRotate(){
    return rotation == USE_EXIF_ROTATION;
  }

  /**
   * Meant for an explicit angle: the -1 sentinel held by both shared instances throws
   * IllegalStateException, while -2 is returned unchanged.
   */
  public int getRotation(){
    if (isAutoRotate()){
      throw new IllegalStateException("Rotation is set to use EXIF");
    }

    return rotation;
  }

  public boolean isRotationEnabled(){
    return rotation != USE_REMAINING_ROTATION;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof RotationOptions)) {
      return false;
    } else {
      RotationOptions other = (RotationOptions) obj;
      return this.rotation == other.rotation && this.forced == other.forced;
    }
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, which keeps hashCode consistent with
    // equals.
    return com.facebook.common.util.HashCodeUtil.hashCode(rotation, forced);
  }

  @Override
  public String toString() {
    return String.format(
        (Locale) null,
        "%d defer:%b",
        rotation,
        forced);
  }
}
