/*
 * Base for AsyncTasks that call the API. Both constructors initialize ApiServiceProvider and keep
 * its ApiService for doInBackground code to use. start runs the task on the shared thread pool
 * where possible, and onPostExecute logs the user out and asks for a new login when a result
 * reports an invalid token.
 */
package com.sollalix.zhuishushenqi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.util.LoginUtil;

public abstract class ApiAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
  public Context context;
  private final ApiService mApiService;
  private String TAG = "MyAsyncTask";

  public ApiAsyncTask()
  {
    ApiServiceProvider.init();
    this.mApiService = ApiServiceProvider.getApiService();
  }

  public ApiAsyncTask(Context context)
  {
    this.context = context;
    ApiServiceProvider.init();
    this.mApiService = ApiServiceProvider.getApiService();
  }

  public ApiService getApiService()
  {
    return this.mApiService;
  }

  @Override
  protected void onPostExecute(Result result)
  {
    super.onPostExecute(result);
    // Goes on only for a TokenCode whose code is "TOKEN_INVALID" and a set context; tasks built
    // with the no-argument constructor have no context and skip the logout.
    if ((!(result instanceof TokenCode)) || (!"TOKEN_INVALID".equals(((TokenCode)result).getCode())) || (this.context == null))
      return;
    LoginUtil.logout(this.context);
    ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    if (loginListenerWrapper == null)
      return;
    // The listener is optional; without one the user is logged out but no login is started.
    loginListenerWrapper.onLogin();
  }

  public final AsyncTask<Params, Progress, Result> start(Params... params)
  {
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        // On API 11+ tasks run in parallel instead of on the serial default of execute.
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
      }
      return execute(params);
    }
    catch (Exception e)
    {
      // Any failure to start, such as starting the same task twice, is printed and null is
      // returned instead of the task.
      e.printStackTrace();
    }
    return null;
  }
}
