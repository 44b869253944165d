/*
 * Decodes a barcode or QR code from an image file, first with the ZBar scanner and then with
 * zxing. syncDecodeQRCode loads a downsampled bitmap and passes it to the ZBar path, and only
 * tries zxing with the shared HINTS map when that yields null or empty text. Exceptions along the
 * way end as a null result rather than propagating.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRCodeDecoder {
   /**
    * Shared by every zxing decode: possible formats are the 1D, QR code and Data Matrix lists, and
    * text is read as UTF-8.
    */
   public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

   static {
      List<BarcodeFormat> formats = new ArrayList<>();
      formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
      formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
      formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
      HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
      HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
      HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
   }

   /**
    * Not instantiable; every member is static.
    */
   private QRCodeDecoder() {
   }

   private static Bitmap getDecodeAbleBitmap(String path) {
      try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         // This first pass reads only the image size into options, so outHeight is known before
         // any pixels are decoded.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(path, options);
         // downsample so the decoded height stays around 800 pixels
         int ratio = options.outHeight / 800;
         int sampleSize;
         // Integer division: a 2400-pixel height gives 3, a 1000-pixel height gives 1, and
         // anything under 800 gives 0, which is raised to 1 so the image is not downsampled.
         if(ratio <= 0) {
            sampleSize = 1;
         } else {
            sampleSize = ratio;
         }

         options.inSampleSize = sampleSize;
         options.inJustDecodeBounds = false;
         return BitmapFactory.decodeFile(path, options);
      } catch (Exception e) {
         // Any exception yields null; the caller passes that on unchecked.
         return null;
      }
   }

   private static String processData(Bitmap bitmap) {
      try {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         // The bitmap's pixels are copied into a ZBar image and converted to Y800 before scanning;
         // a null bitmap fails at getWidth and is caught below.
         Image image = new Image(width, height, "RGB4");
         int[] pixels = new int[width * height];
         bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
         image.setData(pixels);
         return scannerData(image.convert("Y800"));
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String scannerData(Image image) {
      ImageScanner scanner = new ImageScanner();
      scanner.setConfig(0, 256, 3);
      scanner.setConfig(0, 257, 3);
      scanner.setConfig(0, 0, 1);
      scanner.setConfig(64, 0, 1);
      int found = scanner.scanImage(image);
      String result = null;
      if(found != 0) {
         // the last non-empty symbol wins
         for(Symbol symbol : scanner.getResults()) {
            // Type 0 symbols are skipped, and bytes are decoded as UTF-8 so non-ASCII text
            // survives.
            if(symbol.getType() != 0) {
               String text = new String(symbol.getDataBytes(), Charset.forName("UTF-8"));
               if(!TextUtils.isEmpty(text)) {
                  result = text;
               }
            }
         }
      }

      return result;
   }

   public static String syncDecodeQRCode(String path) {
      Bitmap bitmap = getDecodeAbleBitmap(path);
      String result = zbarDecodeQRCode(bitmap);
      // fall back to zxing when zbar finds nothing
      if(TextUtils.isEmpty(result)) {
         result = zxingDecodeQRCode(bitmap);
      }

      return result;
   }

   public static String zbarDecodeQRCode(Bitmap bitmap) {
      return processData(bitmap);
   }

   public static String zxingDecodeQRCode(Bitmap bitmap) {
      RGBLuminanceSource source = null;

      try {
         // If this constructor throws, source stays null and the catch returns null without a
         // retry.
         source = new RGBLuminanceSource(bitmap);
         return (new MultiFormatReader()).decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
      } catch (Exception e) {
         e.printStackTrace();
         // retry with the global histogram binarizer
         if(source != null) {
            try {
               return (new MultiFormatReader()).decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS).getText();
            } catch (Throwable e1) {
               e1.printStackTrace();
               return null;
            }
         }

         return null;
      }
   }
}
