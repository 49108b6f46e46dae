/*
 * Adds a progress dialog and error capture to ApiAsyncTask. onPreExecute shows the dialog when it
 * is enabled and the activity is not finishing. doInBackground runs the subclass's
 * doTaskInBackground and turns any exception into a null result through handException.
 * onPostExecute calls doStuffWithResultBeforeDismissDialog, dismisses the dialog, then calls
 * doStuffWithResult. Cancelling the dialog cancels the task, so onCancelled shows a toast and the
 * result callbacks are not called.
 */
package com.sollalix.zhuishushenqi.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;

public abstract class DialogAsyncTask<Input, E> extends ApiAsyncTask<Input, Void, E>
{
  /**
   * Every constructor sets this to true; only the three-argument one can turn the dialog off.
   */
  protected boolean mEnableDialog;
  /**
   * Read only in onPreExecute, so setCancelable must be called before the task starts.
   */
  private boolean cancelable = true;
  private Activity mActivity;
  private ProgressDialog mProDialog;
  private String mLoadingMsg;

  public DialogAsyncTask(Activity activity)
  {
    this.mEnableDialog = true;
    this.mActivity = activity;
    this.mLoadingMsg = activity.getString(R.string.loading);
    this.context = activity;
  }

  public DialogAsyncTask(Activity activity, int loadingMsgId)
  {
    this.mEnableDialog = true;
    this.mActivity = activity;
    this.mLoadingMsg = activity.getString(loadingMsgId);
    this.context = activity;
  }

  public DialogAsyncTask(Activity activity, int loadingMsgId, boolean enableDialog)
  {
    this(activity, loadingMsgId);
    // Set after delegating, so it overrides the true set by the two-argument constructor.
    this.mEnableDialog = enableDialog;
  }

  public DialogAsyncTask(Activity activity, String loadingMsg)
  {
    this.mEnableDialog = true;
    this.mActivity = activity;
    this.mLoadingMsg = loadingMsg;
    this.context = activity;
  }

  protected void cancelMsg()
  {
    Toast.makeText(this.mActivity, "已取消", Toast.LENGTH_SHORT).show();
  }

  @Override
  public E doInBackground(Input... params)
  {
    E result = null;
    try
    {
      // Subclass exceptions never reach the framework: handException gets them and result stays
      // null, so doStuffWithResult must accept null.
      result = doTaskInBackground(params);
    }
    catch (Exception e)
    {
      handException(e);
    }
    return result;
  }

  public abstract void doStuffWithResult(E result);

  protected void doStuffWithResultBeforeDismissDialog(E result)
  {
  }

  public abstract E doTaskInBackground(Input... params);

  public Activity getActivity()
  {
    return this.mActivity;
  }

  protected void handException(Exception e)
  {
    e.printStackTrace();
  }

  @Override
  public void onCancelled()
  {
    super.onCancelled();
    cancelMsg();
  }

  @Override
  public void onPostExecute(E result)
  {
    super.onPostExecute(result);
    doStuffWithResultBeforeDismissDialog(result);
    try
    {
      // Dismiss failures are ignored and the field is cleared in finally, so doStuffWithResult
      // still runs.
      if (this.mProDialog != null)
        this.mProDialog.dismiss();
    }
    catch (Exception e)
    {
    }
    finally
    {
      this.mProDialog = null;
    }
    doStuffWithResult(result);
  }

  @Override
  public void onPreExecute()
  {
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        // cancel(true) interrupts the background thread and makes the framework call onCancelled
        // instead of onPostExecute.
        DialogAsyncTask.this.cancel(true);
      }
    };
    // A finishing activity gets no dialog, and neither does a task with the dialog disabled;
    // mProDialog then stays null.
    if ((!this.mActivity.isFinishing()) && (this.mEnableDialog))
    {
      this.mProDialog = ProgressDialog.show(this.mActivity, null, this.mLoadingMsg, true, this.cancelable, cancelListener);
      this.mProDialog.setCanceledOnTouchOutside(false);
    }
    super.onPreExecute();
  }

  public void setCancelable(boolean cancelable)
  {
    this.cancelable = cancelable;
  }
}
