package com.sollalix.zhuishushenqi.reader.epub;

import android.graphics.Bitmap;

import com.sollalix.zhuishushenqi.interfaceutil.DataCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the received Bitmap to path as JPEG at quality 80, replacing any file there. onError does
 * nothing.
 */
final class BitmapSaveCallback
  implements DataCallback
{
  private String path;

  BitmapSaveCallback(EpubChapterLoader paramEpubChapterLoader, String paramString)
  {
    this.path = paramString;
  }

  @Override
  public final void onError(Object paramObject)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    try
    {
      if (paramObject != null)
      {
        Bitmap bitmap = (Bitmap)paramObject;
        String p = path;
        // A null bitmap or null path writes nothing.
        if ((bitmap != null) && (p != null))
        {
          File file = new File(p);
          try (BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file)))
          {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, localBufferedOutputStream);
            localBufferedOutputStream.flush();
          }
        }
      }

    }
    catch (Exception localException)
    {
      // saving the image is best effort; failures are ignored
    }
  }
}
