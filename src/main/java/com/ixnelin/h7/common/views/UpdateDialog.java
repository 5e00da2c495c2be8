/*
 * Downloads an update package from a given URL while showing progress, then opens the downloaded
 * file with the system package installer. onCreate sets up a non-cancelable dialog and starts an
 * UpdateTask. The task reports progress through publishProgress, and onProgressUpdate passes it to
 * the progress bar on the UI thread. A negative progress value marks a failed download and tells
 * the listener the update was cancelled. The dialog closes from onPostExecute or from the cancel
 * button, which also stops the task.
 */
package com.ixnelin.h7.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixnelin.h7.R;
import com.ixnelin.h7.common.acticitys.BaseActivity;
import com.ixnelin.h7.common.bean.ResultUpdate;
import com.ixnelin.h7.utils.Constanst;
import com.ixnelin.h7.utils.DialogUtils;
import com.ixnelin.h7.utils.NetUtils;

import java.io.File;
import java.io.IOException;

public class UpdateDialog extends AlertDialog {
    ProgressBar pb;
    private String mUrl;
    /**
     * Held so the cancel button can stop the running download.
     */
    AsyncTask<String, Integer, ResultUpdate> mTask;
    BaseActivity.UpdateListener listener;


    public UpdateDialog(Context context, String url, BaseActivity.UpdateListener listener) {
        super(context);
        this.mUrl = url;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this);
        // Back and outside touches do not close it, so only the cancel button or the task's end
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.commondialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() - getContext().getResources().getDimension(R.dimen.dialog_padding) * 2);

        // Starting the task here means each onCreate starts one download of mUrl.
        mTask = new UpdateTask().execute(mUrl);
    }

    /**
     * pb is set by the binding during onCreate, so calling this earlier fails.
     */
    public void setProgress(int progress) {
        pb.setProgress(progress);
    }


    /**
     * Only the cancel button is handled: it interrupts the task and notifies the listener.
     */
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.btn_cancel:
                mTask.cancel(true);
                if (listener != null) {
                    listener.onCancelUpdate();
                }
                dismiss();
                break;
        }
    }


    class UpdateTask extends AsyncTask<String, Integer, ResultUpdate> {

        /**
         * Name of the file written under Constanst.TEMP_DIR and later handed to the installer.
         */
        String fileName = "update.apk";

        @Override
        protected ResultUpdate doInBackground(String... param) {

            String url = param[0];
            try {
                // Progress callbacks are forwarded through publishProgress so the UI updates run
                // on the main thread.
                NetUtils.downloadFile(url, fileName, Constanst.TEMP_DIR, new NetUtils.IProgressListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        publishProgress(progress);
                    }
                });
            } catch (IOException e) {
                // -10 marks a failure; any negative value takes the failure branch in
                // onProgressUpdate.
                publishProgress(-10);
                e.printStackTrace();
            }
            // Always returns null; the result serves only to trigger onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(ResultUpdate result) {
            super.onPostExecute(result);
            dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Reaching exactly 100 launches the installer, and each report of 100 would launch it
            // again.
            if (progress[0] >= 0) {
                setProgress(progress[0]);
                if (progress[0] == 100) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK allows starting an activity from a context that may
                    // not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The path is TEMP_DIR and the file name joined directly, with no separator
                    // added between them.
                    intent.setDataAndType(Uri.fromFile(new File(Constanst.TEMP_DIR + fileName)), "application/vnd.android.package-archive");
                    getContext().startActivity(intent);
                }
            } else if (progress[0] < 0) {
                if (listener != null) {
                    listener.onCancelUpdate();
                }
                DialogUtils.showLongToast(getContext(), getContext().getString(R.string.download_failed));
            }

        }
    }
}
