package app.animation;

import android.content.Context;
import android.graphics.Bitmap;

import bitmap.BitmapFactory;

import drawable.DrawableFactory;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Provides the factories used for animated images.
 *
 * <p> <b>This interface is not thread-safe.</b>
 */
@NotThreadSafe
public interface AnimatedFactoryProvider {

  /** Returns the Animated bitmap factory if available; otherwise null */
  @Nullable
  BitmapFactory getAnimatedBitmapFactory(Bitmap.Config config);

  /** Returns the bitmap factory if available; otherwise null */
  @Nullable
  BitmapFactory getBitmapFactory(Bitmap.Config config);

  /** Returns the drawable factory if available; otherwise null. */
  @Nullable DrawableFactory getDrawableFactory(Context context);
}
