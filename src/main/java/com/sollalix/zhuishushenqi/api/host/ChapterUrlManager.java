/*
 * Picks and persists the base host for chapter requests from a fixed list of five hosts.
 * getChapterUrl reuses the host saved under "chapter_url_key" or else saves a randomly chosen one.
 * isRetryableError decides whether a failed response came from one of these hosts.
 * switchChapterUrl then steps to another host, saves it and calls ApiService.reset(). currentUrl
 * and urlIndex are static state shared by these methods.
 */
package com.sollalix.zhuishushenqi.api.host;

import com.handmark2.pulltorefresh.library.internal.SdkUtils;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ChapterUrlManager
{
  private static String currentUrl = "http://chapterup.reader.example";
  /**
   * Only switchChapterUrl moves this index; the random pick in getChapterUrl leaves it unchanged.
   */
  private static int urlIndex = 0;
  private static List<String> urlList = new ArrayList<String>();

  static
  {
    // The first entry equals the initial currentUrl, so index 0 is the default host.
    urlList.add(currentUrl);
    urlList.add("http://chapterup01.reader.example");
    urlList.add("http://chapterup02.reader.example");
    urlList.add("http://chapterup03.reader.example");
    urlList.add("http://chapterup04.reader.example");
  }

  public static String getChapterUrl()
  {
    String savedUrl = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "chapter_url_key", null);
    if (!SdkUtils.isEmpty(savedUrl))
    {
      currentUrl = savedUrl;
      return currentUrl;
    }
    // The bound is the list size, so with five hosts the index is 0 to 4.
    int i = new Random().nextInt(urlList.size());
    String url = urlList.get(i);
    currentUrl = url == null ? "http://chapterup.reader.example" : url;
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "chapter_url_key", currentUrl);
    return currentUrl;
  }

  /**
   * True only when host is a substring of some list entry and code starts with neither "2" nor
   * "3"; e.g. "503" from "chapterup02.reader.example" gives true, "302" gives false, and a null
   * host gives false.
   */
  public static boolean isRetryableError(String code, String host)
  {
    if (host != null)
    {
      Iterator<String> iterator = urlList.iterator();
      boolean matched = false;
      while (iterator.hasNext())
      {
        if (iterator.next().contains(host))
        {
          matched = true;
          break;
        }
      }
      return matched && !code.startsWith("2") && !code.startsWith("3");
    }
    return false;
  }

  // Moves to the next chapter host and saves it.
  public static synchronized void switchChapterUrl()
  {
    try
    {
      if (urlList.size() > 0)
      {
        // At index 0 it advances only when currentUrl is the default host, otherwise it stays at
        // 0; indices 1 to 3 step up by one and 4 wraps to 0.
        if (urlIndex == 0)
        {
          if ("http://chapterup.reader.example".equals(currentUrl))
            urlIndex++;
        }
        else if (urlIndex < urlList.size() - 1)
        {
          urlIndex++;
        }
        else
        {
          urlIndex = 0;
        }
      }
      currentUrl = urlList.size() > 0 ? urlList.get(urlIndex) : "http://chapterup.reader.example";
    }
    catch (Exception e)
    {
      urlIndex = 0;
      currentUrl = "http://chapterup.reader.example";
    }
    finally
    {
      // Runs on both paths, so the fallback host is also saved and the service rebuilt.
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "chapter_url_key", currentUrl);
      ApiService.reset();
    }
  }
}
