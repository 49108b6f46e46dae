/*
 * Saves a Bitmap passed to onSuccess to the path given at construction, as a JPEG at quality 80.
 * onError does nothing, and any exception while casting or writing is caught and dropped, so the
 * caller gets no sign of a failed save.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.graphics.Bitmap;

import com.sollalix.zhuishushenqi.interfaceutil.DataCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class BitmapSaveCallback
  implements DataCallback
{
  private String path;

  BitmapSaveCallback(EpubChapterLoader loader, String path)
  {
    this.path = path;
  }

  @Override
  public final void onError(Object error)
  {
  }

  @Override
  public final void onSuccess(Object data)
  {
    try
    {
      if (data != null)
      {
        Bitmap bitmap = (Bitmap)data;
        if ((bitmap != null) && (path != null))
        {
          File file = new File(path);
          // try-with-resources closes the file stream even when compress or flush throws.
          try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file)))
          {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
          }
        }
      }

    }
    catch (Exception e)
    {
      // saving the image is best effort; failures are ignored
    }
  }
}
