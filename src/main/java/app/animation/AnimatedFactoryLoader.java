/*
 * Builds the animated factory provider by reflection from a fixed implementation class name,
 * passing the bitmap creator, executor provider and backing cache to its constructor. The instance
 * is held in static fields, so later calls return that same instance and ignore their arguments.
 */
package app.animation;

import cache.Key;

import executors.ExecutorProvider;

import image.ImageData;

import memory.BackingCache;

import platform.BitmapCreator;

/** Loads the optional animated factory provider. */
public class AnimatedFactoryLoader {

  private static boolean sLoaded = false;
  private static AnimatedFactoryProvider sFactory;

  public static AnimatedFactoryProvider createFactory(
          BitmapCreator bitmapFactory,
          ExecutorProvider executorSupplier,
          BackingCache<Key, ImageData> backingCache) {

    // sLoaded becomes true only after construction succeeds, so a failed load is tried again on
    // every call. Any Throwable, such as a missing class or constructor, leaves sFactory null.
    if (!sLoaded) {
      try {
        sFactory =
                (AnimatedFactoryProvider)
                        Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl")
                                .getConstructor(
                                        BitmapCreator.class,
                                        ExecutorProvider.class,
                                        BackingCache.class)
                                .newInstance(
                                        bitmapFactory,
                                        executorSupplier,
                                        backingCache);
      } catch (Throwable t) {
        // animated image support is not available
      }
      if (sFactory != null) {
        sLoaded = true;
      }
    }
    return sFactory;
  }
}
