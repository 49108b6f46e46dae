/*
 * Loads a table-of-contents source list on a background thread behind the loading dialog, using
 * the first string passed to start, then hands the result to onSourcesLoaded or onNoSources.
 */
package com.sollalix.zhuishushenqi.task;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;

public abstract class TocSourceTask extends DialogAsyncTask
{
  public TocSourceTask(Activity activity, boolean enableDialog)
  {
    super(activity, R.string.loading, enableDialog);
  }

  private static TocSourceRoot fetchTocSource(String[] params)
  {
    try
    {
      ApiServiceProvider.init();
      // Only params[0] is used; an empty array throws here, is printed, and yields null.
      return ApiServiceProvider.getApiService().getTocSourceRoot(params[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  protected void onNoSources()
  {
  }

  protected abstract void onSourcesLoaded(TocSourceRoot root);

  @Override
  public void doStuffWithResult(Object result)
  {
    TocSourceRoot root = (TocSourceRoot)result;
    // A failed fetch and a root without a source list both go to onNoSources, which does nothing
    // unless overridden.
    if ((root == null) || (root.getSources() == null))
    {
      onNoSources();
      return;
    }
    onSourcesLoaded(root);
  }

  @Override
  public Object doTaskInBackground(Object[] params)
  {
    return fetchTocSource((String[])params);
  }
}
