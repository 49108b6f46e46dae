/*
 * Handles a chapter key response for EpubChapterLoader. On success it builds an order-to-key map,
 * saves it to the free, new-user or paid key store, calls onKeysLoaded and, if asked at
 * construction, reloadChapter. An error, a null response or one whose isOk is false all end in the
 * loader's readerListener.onFailed.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.DataCallback;
import com.sollalix.zhuishushenqi.model.EpubChapterKey;
import com.sollalix.zhuishushenqi.model.FreeKey;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.util.HashMap;

final class ChapterKeyCallback
  implements DataCallback
{
  private EpubChapterLoader loader;
  /**
   * When true, onSuccess calls reloadChapter after onKeysLoaded, so the reload runs only once the
   * keys are saved.
   */
  private boolean reloadAfter;

  ChapterKeyCallback(EpubChapterLoader loader, boolean reloadAfter)
  {
    this.loader = loader;
    this.reloadAfter = reloadAfter;
  }

  @Override
  public final void onError(Object error)
  {
    this.loader.readerListener.onFailed();
  }

  @Override
  public final void onSuccess(Object data)
  {
    if (data != null)
    {
      EpubChapterKey chapterKey = (EpubChapterKey)data;
      if (chapterKey.isOk())
      {
        HashMap<Integer, String> keys = new HashMap<>();
        for (FreeKey freeKey : chapterKey.getData())
        {
          String key = freeKey.getKey();
          // Empty keys are skipped, and for a repeated order the first key wins.
          if ((!SdkUtils.isEmpty(key)) && (!keys.containsKey(freeKey.getOrder())))
          {
            keys.put(freeKey.getOrder(), key);
          }
        }
        // A free book always uses the free store, even for a new user; otherwise new users get the
        // new-user store and everyone else the paid store.
        if (loader.isFreeBook)
        {
          SdkUtils.saveFreeKeys(loader.bookId, keys);
        }
        else if (LoginUtil.isNewUser(ZSReaderSDK.getApp()))
        {
          SdkUtils.saveNewUserKeys(loader.bookId, keys);
        }
        else
        {
          SdkUtils.savePaidKeys(loader.bookId, keys);
        }
        loader.onKeysLoaded();
        if (this.reloadAfter)
          this.loader.reloadChapter();
      }
      else
      {
        loader.readerListener.onFailed();
      }
    }
    else
    {
      loader.readerListener.onFailed();
    }
  }
}
