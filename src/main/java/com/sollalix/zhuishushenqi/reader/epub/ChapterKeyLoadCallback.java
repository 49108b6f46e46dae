/*
 * Merges a chapter key response into the loader's existing key map and reports the outcome to the
 * loader's keyListener, which may be null. LoginUtil.isNewUser decides how the response is read:
 * as NewUserEpubChapterKey for a new user, as EpubChapterKey otherwise. Keys are added only for
 * orders the map lacks, and the merged map is stored on the loader and saved to the new-user, free
 * or paid store. Any exception in onSuccess is printed and not passed to keyListener.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.DataCallback;
import com.sollalix.zhuishushenqi.model.EpubChapterKey;
import com.sollalix.zhuishushenqi.model.FreeKey;
import com.sollalix.zhuishushenqi.model.NewUserEpubChapterKey;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.util.HashMap;

final class ChapterKeyLoadCallback
  implements DataCallback
{
  private EpubChapterLoader loader;

  ChapterKeyLoadCallback(EpubChapterLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public final void onError(Object error)
  {
    // Every keyListener report in this class is guarded by a null check, since the listener is
    // optional.
    if (loader.keyListener != null)
      this.loader.keyListener.onFailed();
  }

  @Override
  public final void onSuccess(Object data)
  {
    try
    {
      // The type of data must match the login state: a response of the other type fails in the
      // cast and ends in the catch at the bottom, with no listener call.
      if (data != null)
        if (LoginUtil.isNewUser(ZSReaderSDK.getApp()))
        {
          NewUserEpubChapterKey newUserKey = (NewUserEpubChapterKey)data;
          // Keys already in the loader's map win over the response, because entries are only added
          // for missing orders.
          HashMap keys = this.loader.getChapterKeys();
          if (keys == null)
            keys = new HashMap();
          if ((newUserKey != null) && (newUserKey.isOk()))
          {
            for (NewUserEpubChapterKey.ChaptersBean bean : newUserKey.getChapters())
            {
              String key = bean.getKey();
              if ((!SdkUtils.isEmpty(key)) && (!keys.containsKey(bean.getOrder())))
              {
                keys.put(bean.getOrder(), key);
              }
              // Stored and saved once per chapter, so after the last one the store holds the full
              // merged map; with an empty chapter list nothing is saved but onLoaded is still
              // called.
              loader.chapterKeys = keys;
              SdkUtils.saveNewUserKeys(loader.bookId, keys);
            }
            if (loader.keyListener != null)
              loader.keyListener.onLoaded();
          }
          else if (loader.keyListener != null)
          {
            loader.keyListener.onFailed();
          }
        }
        else
        {
          EpubChapterKey chapterKey = (EpubChapterKey)data;
          HashMap keys = loader.getChapterKeys();
          if (keys == null)
            keys = new HashMap();
          if ((chapterKey != null) && (chapterKey.isOk()))
            if (loader.isFreeBook)
            {
              // For a free book, null or empty getData goes to onEmptyKeyData instead of
              // keyListener, and nothing is saved.
              if ((chapterKey.getData() == null) || (chapterKey.getData().size() == 0))
              {
                this.loader.onEmptyKeyData();
              }
              else
              {
                for (FreeKey freeKey : chapterKey.getKeys())
                {
                  String key = freeKey.getKey();
                  if ((!SdkUtils.isEmpty(key)) && (!keys.containsKey(freeKey.getOrder())))
                  {
                    keys.put(freeKey.getOrder(), key);
                  }
                }
                loader.chapterKeys = keys;
                SdkUtils.saveFreeKeys(loader.bookId, keys);
                if (loader.keyListener != null)
                  this.loader.keyListener.onLoaded();
              }
            }
            else
            {
              // Empty keys and orders already present are skipped.
              for (FreeKey freeKey : chapterKey.getKeys())
              {
                String key = freeKey.getKey();
                if ((!SdkUtils.isEmpty(key)) && (!keys.containsKey(freeKey.getOrder())))
                {
                  keys.put(freeKey.getOrder(), key);
                }
              }
              loader.chapterKeys = keys;
              SdkUtils.savePaidKeys(loader.bookId, keys);
              if (loader.keyListener != null)
                loader.keyListener.onLoaded();
            }
          else if (this.loader.keyListener != null)
            this.loader.keyListener.onFailed();
        }
      else
        if (loader.keyListener != null)
          loader.keyListener.onFailed();
    }
    catch (Exception e)
    {
      // Covers failed casts and exceptions thrown by the listeners themselves; keyListener is not
      // told.
      e.printStackTrace();
    }
  }
}
