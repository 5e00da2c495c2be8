/*
 * Shows a device report PDF, downloading it first when there is no local copy. onCreateView binds
 * the views, then either starts downloadHomePdf or calls loadPdf straight away. The download runs
 * in an AsyncTask: it asks the server for a download URL, saves the file under pdfPath and then
 * calls loadPdf on the UI thread. Progress and failure appear in the host activity's loading
 * dialog. loadPdf deletes a file the viewer cannot open, so the next view creation downloads it
 * again.
 */
package com.ixnelin.h7.detail.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.ixnelin.h7.R;
import com.ixnelin.h7.detail.activitys.BleDeviceDetailActivity;
import com.ixnelin.h7.detail.bean.ResultPdf;
import com.ixnelin.h7.utils.LogUtil;
import com.ixnelin.h7.utils.NetUtils;
import com.ixnelin.h7.utils.WebUrlConfig;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class PdfFragment extends BaseFragment {

    PDFView pdfReport;
    /**
     * The name is fixed when the fragment object is created, so the existence check in
     * onCreateView only finds a file saved by this same instance; a time of 123456 ms gives
     * "123456.pdf".
     */
    String fileName = new Date().getTime() + ".pdf";
    String pdfDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * downloadHomePdf saves fileName into pdfDir, which together form this path, so loadPdf opens
     * exactly the downloaded file.
     */
    String pdfPath = pdfDir + "/" + fileName;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_pdf, null);
        // Binding assigns pdfReport, which loadPdf needs, so it must happen before the
        // download-or-load choice below.
        unbinder = ButterKnife.bind(this, v);
        LogUtil.logE("pdf路径：" + pdfPath);
        // A file that exists is taken as complete and shown without contacting the server.
        if (!new File(pdfPath).exists()) {
            downloadHomePdf();
        } else {
            loadPdf();
        }

        return v;
    }

    /**
     * onPreExecute and onProgressUpdate run on the UI thread and doInBackground on a worker
     * thread; its Boolean result decides in onPostExecute whether the PDF is opened.
     */
    public void downloadHomePdf() {
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mActivity.showLoading(R.string.creating_pdf);
            }

            // 300: download started, 200: failed, otherwise the download percentage
            @Override
            protected void onProgressUpdate(Integer... values) {
                // getString needs the page attached; one left meanwhile shows no progress.
                if (!isAdded()) return;
                if (values[0] == 300) {
                    mActivity.updateLoading(getString(R.string.downloading_pdf));
                } else if (values[0] == 200) {
                    mActivity.updateLoading(getString(R.string.download_pdf_failed));
                } else {
                    mActivity.updateLoading(getString(R.string.downloading) + values[0] + "%");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("deviceid", mDevice.getDeviceNumber());
                map.put("apptype", "MA001_01");
                map.put("download_key", mActivity.mSp.getString("item_cloud_psw", ""));
                ResultPdf resultPdf = NetUtils.get(WebUrlConfig.URL_GET_HOME_PDF, map, ResultPdf.class);
                // A null response, any code other than "0" and a failed download all report failure
                // (200). The two-second sleep keeps that message on screen before onPostExecute
                // hides the loading dialog.
                if (resultPdf == null) {
                    publishProgress(200);
                    SystemClock.sleep(2000);
                    return false;
                }
                String result = resultPdf.getCode();
                // Code "0" marks success, and the data field then holds the URL to fetch.
                if ("0".equals(result)) {

                    try {
                        publishProgress(300);
                        String downloadUrl = resultPdf.getData();
                        // Each progress callback from the downloader is republished, so
                        // onProgressUpdate can show it on the UI thread.
                        NetUtils.downloadFile(downloadUrl, fileName, pdfDir, new NetUtils.IProgressListener() {
                            @Override
                            public void onProgressChanged(int progress) {
                                publishProgress(progress);
                            }
                        });
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        publishProgress(200);
                        SystemClock.sleep(2000);
                        return false;
                    }
                } else {
                    publishProgress(200);
                    SystemClock.sleep(2000);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                mActivity.hideLoading();
                // On failure the dialog is only hidden and nothing is opened. A page left meanwhile
                // opens the saved file when it is shown again.
                if (result && pdfReport != null) {
                    loadPdf();
                }
            }
        }.execute();
    }

    private void loadPdf() {
        final File file = new File(pdfPath);
        pdfReport
                .fromFile(file)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        // Deleting the unreadable file means the next onCreateView no longer finds
                        // it and fetches a fresh copy instead of failing the same way again.
                        if (file.exists()) {
                            file.delete();
                        }
                        Toast.makeText(mActivity, R.string.download_pdf_failed, Toast.LENGTH_SHORT).show();
                    }
                })
                .load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets pdfReport to null, which is why onPostExecute checks it before loading.
        unbinder.unbind();
    }

    /**
     * Wired to the share button by PdfFragment_ViewBinding; the cast throws a ClassCastException
     * if the host activity is not a BleDeviceDetailActivity.
     */
    public void onViewClicked() {
        ((BleDeviceDetailActivity) mActivity).downLoadPdf();
    }

}
