/*
 * Fetches server-defined online parameters, one fetch at a time, and writes them into the
 * online-param SharedPreferences. load is a no-op while the static instance or loading flag is
 * set; otherwise it starts the task. doInBackground fetches the map through ApiServiceProvider.
 * onPostExecute stores each entry, records a timestamp, commits, and clears both guards so a later
 * load can fetch again. The "new_user_action_switch" entry also sets ZSReaderSDK.openUserAction.
 */
package com.sollalix.zhuishushenqi.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiServiceProvider;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class OnlineParamLoader extends ApiAsyncTask
{
  /**
   * Non-null from load until onPostExecute, which keeps repeated load calls from starting a second
   * fetch.
   */
  private static OnlineParamLoader instance = null;
  /**
   * Milliseconds since the epoch as a string, set only after a successful fetch.
   */
  public static String lastUpdateTime = null;
  public static HashMap<String, String> onlineParams = new HashMap<String, String>();
  private static boolean loading = false;

  private OnlineParamLoader(Context context)
  {
    super(context);
  }

  private static HashMap<String, Object> fetchOnlineParams()
  {
    try
    {
      ApiServiceProvider.init();
      return ApiServiceProvider.getApiService().getOnlineParams();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // onPostExecute gets null and clears both flags, so a later load call fetches again.
    }
    return null;
  }

  public static void load(Context context)
  {
    if ((loading) || (instance != null))
      return;
    instance = new OnlineParamLoader(context);
    // doInBackground ignores its parameters, so an empty array is passed.
    instance.start(new String[0]);
    loading = true;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return fetchOnlineParams();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    HashMap params = (HashMap)result;
    // A null result leaves stored params and the timestamp unchanged; the next load call fetches
    // again.
    if (params == null)
    {
      instance = null;
      loading = false;
      return;
    }
    LogUtil.log("online_para", "get -----------result = " + params.size());
    SharedPreferences.Editor editor = SharedPreferencesUtil.getOnlinePararSPEditor(this.context);
    for (Map.Entry entry : (Set<Map.Entry>)params.entrySet())
    {
      String key = (String)entry.getKey();
      Object value = entry.getValue();
      if ("new_user_action_switch".equals(key))
      {
        // Only the exact string "1" turns the switch on; any other value, such as "0", turns it
        // off. The entry is then stored like any other.
        if ("1".equals((String)entry.getValue()))
          ZSReaderSDK.openUserAction = true;
        else
          ZSReaderSDK.openUserAction = false;
      }
      if (value instanceof String)
      {
        // Only String values have their key trimmed; list and other values keep the key as given.
        SharedPreferencesUtil.setOnlineParam(editor, key.trim(), (String)value);
        continue;
      }
      if (value instanceof ArrayList)
      {
        // List values are stored as one string joined with "|".
        ArrayList list = (ArrayList)value;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
          // Double quotes are stripped from each element, and no separator follows the last;
          // elements x and y give "x|y".
          builder.append(list.get(i).toString().replaceAll("\"", ""));
          if (i < list.size() - 1)
            builder.append("|");
        }
        SharedPreferencesUtil.setOnlineParam(editor, key, builder.toString());
        continue;
      }
      // Any other value type goes to the Object overload of setOnlineParam.
      SharedPreferencesUtil.setOnlineParam(editor, key, value);
    }
    lastUpdateTime = String.valueOf(System.currentTimeMillis());
    // Written through the same editor as the entries, so the single commit saves the timestamp
    // together with them.
    SharedPreferencesUtil.setOnlineParam(editor, AppConstants.ONLINE_PARAM_TIMESTAMP, lastUpdateTime);
    SharedPreferencesUtil.commitOnlineParam(editor);
    instance = null;
    loading = false;
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
