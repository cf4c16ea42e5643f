/*
 * Checks a server for a newer app version, asks the user whether to update, downloads the APK on a
 * worker thread and hands it to the system package installer. checkVersion posts the request, and
 * mHandleVersion receives the reply and passes it to parseResponse. parseResponse stores fileSize,
 * APKURL and APKNAME, then calls startUpdate, which compares versions and shows a dialog. Choosing
 * update runs downloadNewApk, whose download thread reports progress through handler and its
 * outcome through mHandler. mHandler installs the APK or shows a failure dialog. OnUpdateListener
 * hears the start and end of checking and downloading, plus a finish code.
 */
package com.neu.lenovomobileshop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.JsonHelper;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.response.CheckNewVersionResponse;
import com.neu.lenovomobileshop.ui.BaseActivity;
import com.neu.lenovomobileshop.ui.widgets.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class Update {
    public static final String TAG = "luzd";

    public static final String CURRENTVERSION = "1";
    private static final String DOWNLOADORDER_STRING = "";
    /**
     * Static, so every Update instance shares it; each constructor call resets it to false.
     * copyToFile polls it between chunks, and mHandler skips installing while it is true.
     */
    public static boolean isCancelled = false;

    /**
     * Replaced by parseResponse with the server's version code, falling back to CURRENTVERSION
     * when that is empty.
     */
    private static String mLatestVersion = "1";
    /**
     * Connect timeout is 15 s and read timeout is 30 s, both in milliseconds as HttpURLConnection
     * expects.
     */
    private static int CONNECT_TIME_OUT = 15000;
    private static int READ_TIME_OUT = 30000;
    /**
     * Static and overwritten by parseResponse with the server's UpdateURL, so the last response
     * seen by any instance decides what downloadNewApk fetches.
     */
    private static String APKURL = "http://www.test.com/test.apk";

    /**
     * What codes for mHandler, which the download callback sends from the worker thread.
     */
    private static final int MSG_UPDATE_SUCCESS = 0;
    private static final int MSG_UPDATE_FAILED = 1;

    private Context mContext = null;
    //if current version can only download and run after update, set true.
    private boolean mForceUpdate = false;
    /**
     * Set by GetHTTPConnect and read right after it by the download thread to obtain the response
     * body.
     */
    private HttpURLConnection mHttpConnection = null;
    /**
     * Last path segment of the update URL. getSaveApkFilePath joins it to the save-path resource,
     * and both download and installApk use that path.
     */
    private String APKNAME = "test.apk";
    private final static String TELLINGFOLDR = "callquery/";
    private CheckNewVersionResponse mCheckNewVersionResponse = new CheckNewVersionResponse();
    /**
     * Expected APK size from the server's size field; it is the denominator for the progress
     * percentage, and 0 turns progress display off.
     */
    private int fileSize = 0;
    /**
     * Bytes copied so far. The download thread adds to it and the handler on the UI side reads it.
     */
    private int downLoadFileSize = 0;
    private int result = 0;
    private final static int SERVER_EXECUTE_EXCEPTION = 501;
    private OnUpdateListener mOnFinishListener;

    /**
     * The finish codes passed in the shown code are 0 (no network or the user cancelled), 1
     * (already latest) and 3 (check reply was not a success).
     */
    public interface OnUpdateListener {
        void OnBeginChecking();
        void OnEndChecking();
        void OnBeginDownload();
        void OnEndDownload();
        void OnUpdateFinish(int updateResult);
    }

    public void setOnFinishListener(OnUpdateListener l) {
        mOnFinishListener = l;
    }

    /**
     * Resets the static cancel flag and the byte counters so a new instance never reuses progress
     * or cancellation from an earlier one.
     */
    public Update(Context acontext) {
        mContext = acontext;
        isCancelled = false;
        downLoadFileSize = 0;
        fileSize = 0;
    }

    /**
     * Returns true only when the server version is strictly greater than the installed version
     * name; an equal or lower version, or a parse error, gives false.
     */
    private boolean isNeedUpdate(String aVersionName) {
        boolean tNeedUpdate = false;
        ResourceUtils.getVersionCode(mContext);
        String tVersionName = ResourceUtils.getVersionName(mContext);
        Log.e(TAG, tVersionName + ":versionName");
        try {
            // Versions are compared part by part, so "1.10" counts as higher than "1.9" and a
            // missing part counts as 0. A value that is not numeric gives a toast and is treated
            // as no update.
            String[] tLocal = tVersionName.split("\\.");
            String[] tServer = aVersionName.split("\\.");
            for (int i = 0; i < Math.max(tLocal.length, tServer.length); i++) {
                // Example: local "2.1" and server "2.1.1" give 2-2=0 and 1-1=0, then 1-0=1 in the
                // third part, so an update is needed.
                int tDiff = (i < tServer.length ? Integer.parseInt(tServer[i]) : 0)
                        - (i < tLocal.length ? Integer.parseInt(tLocal[i]) : 0);
                if (tDiff != 0) {
                    tNeedUpdate = tDiff > 0;
                    break;
                }
            }
        } catch (Exception w) {
            Toast.makeText(mContext, "服务器版本信息格式错误", Toast.LENGTH_SHORT).show();
        }

        return tNeedUpdate;
    }

    /**
     * The callbacks run on the download thread, so they only post a message; installing and
     * showing dialogs happen later in mHandler on the handler's looper thread.
     */
    private void downloadNewApk() {
        Log.i(TAG, "downloadNewApk() in");
        String apkUrl = getDownApkFileUrl();
        String savePath = getSaveApkFilePath();
        Log.i(TAG, "download to:" + savePath);
        if (mOnFinishListener != null) {
            mOnFinishListener.OnBeginDownload();
        }

        download(mContext, apkUrl, savePath, new DownloadCallback() {
            @Override
            public void downloadFinished() {
                mHandler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
            }

            @Override
            public void downloadFailed() {
                mHandler.sendEmptyMessage(MSG_UPDATE_FAILED);
            }
        });

    }

    /**
     * Returns 1 for 206 Partial Content, 0 for 200 OK and -1 for any other status. A nonzero
     * offset adds a Range header, e.g. 1024 becomes "bytes=1024-"; download always passes 0, so
     * only 0 lets it continue.
     */
    private int GetHTTPConnect(URL reqUrl, int downloadedsize) throws IOException {
        mHttpConnection = (HttpURLConnection) reqUrl.openConnection();
        mHttpConnection.setConnectTimeout(CONNECT_TIME_OUT);
        mHttpConnection.setReadTimeout(READ_TIME_OUT);
        mHttpConnection.setRequestMethod("GET");
        mHttpConnection.setRequestProperty("Accept", "*/*");
        mHttpConnection.setRequestProperty("Charset", "UTF-8");
        mHttpConnection.setRequestProperty("Accept-Language", "zh-CN");
        if (downloadedsize != 0) {
            String property = "bytes=" + downloadedsize + "-";
            mHttpConnection.setRequestProperty("Range", property);
        }
        mHttpConnection.connect();
        int resp = mHttpConnection.getResponseCode();
        if (resp == HttpURLConnection.HTTP_PARTIAL)
            return 1;
        if (resp == HttpURLConnection.HTTP_OK)
            return 0;
        else
            return -1;
    }

    public static interface DownloadCallback {
        public void downloadFinished();

        public void downloadFailed();
    }

    /**
     * The save file's directories are created on the calling thread before the worker starts. The
     * worker posts flag 0 before connecting, copies the body only on status 200, and reports any
     * other status or IOException through downloadFailed.
     */
    public void download(Context context, final String apkUrl,
                         String savePath, final DownloadCallback downloadCallback) {
        final File saveFile = createRelFile(context, savePath);
        new Thread() {
            public void run() {
                Log.i(TAG, "apkUrl: " + apkUrl);
                Log.i(TAG, "saveFile: " + saveFile.getAbsolutePath());
                sendMsg(0);
                try {
                    int infotmp;
                    URL reqUrl = new URL(apkUrl);
                    infotmp = GetHTTPConnect(reqUrl, 0);
                    if (infotmp == 0) {
                        InputStream is = new FlowRateRecordInputStream(
                                mHttpConnection.getInputStream());
                        // The callback runs before is.close(), so mHandler may already be handling
                        // the result while the stream is still open.
                        if (copyToFile(is, saveFile)) {
                            if (downloadCallback != null) {
                                downloadCallback.downloadFinished();
                            }
                        } else {
                            if (downloadCallback != null) {
                                downloadCallback.downloadFailed();
                            }
                        }
                        is.close();
                    } else if (downloadCallback != null) {
                        downloadCallback.downloadFailed();
                    }
                } catch (IOException e) {
                    Log.i(TAG, e.toString());
                    if (downloadCallback != null) {
                        downloadCallback.downloadFailed();
                    }
                }
            }
        }.start();
    }

    /**
     * Any old file at the destination is deleted first so the new APK never appends to stale
     * bytes. Returns true when the read loop ends, including after a cancel, and false only when
     * an IOException is thrown.
     */
    private boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            if (destFile.exists()) {
                destFile.delete();
            }

            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream. A read of 0 bytes keeps looping without adding
                // to the count.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {

                    // a cancelled download still counts as copied; the install step checks isCancelled
                    if (isCancelled) {
                        break;
                    }
                    // The count and progress message come before the write, so the percentage can
                    // run one chunk ahead of what is on disk.
                    downLoadFileSize += bytesRead;
                    sendMsg(1);

                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Posts to handler: flag 0 before connecting and flag 1 after each chunk read.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * Makes the parent directory, not the file itself. Example: system path "/sdcard/callquery/"
     * plus "upd/a.apk" gives folder "/sdcard/callquery/upd" and file ".../upd/a.apk".
     */
    private static File createRelFile(Context context, String relPathFile) {
        String sysPaht = getSystemPath(context);
        String absPath = sysPaht + relPathFile;
        String dirPath = absPath.substring(0, absPath.lastIndexOf("/"));
        File folder = new File(dirPath);
        if (!folder.exists()) {
            boolean tmp = folder.mkdirs();
            Log.i(TAG, "create folder " + String.valueOf(tmp));
        }
        return new File(absPath);
    }

    /**
     * Uses a fixed folder on the SD card when external storage reports "mounted", otherwise the
     * app's data directory. If the check throws, it falls back to "/".
     */
    private static String getSystemPath(Context context) {
        String absPath = "/";
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                absPath = "/sdcard/" + TELLINGFOLDR;
            } else {
                absPath = getAPKDataPath(context);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return absPath;
    }

    /**
     * Returns the app's data directory with a trailing slash so callers can append a relative
     * path; returns "/" if the package lookup fails.
     */
    private static String getAPKDataPath(Context context) {
        String path = "/";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(
                    context.getPackageName(), 0);
            path = ai.dataDir + "/";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return path;
    }

    /**
     * Rebuilds the save path the same way download did, so APKNAME must not change between
     * download and install. Returns false, which makes mHandler show the failure dialog, when the
     * signature check fails or startActivity throws NullPointerException.
     */
    private boolean installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = createRelFile(mContext, getSaveApkFilePath());
        if (!hasSameSignature(file)) {
            Log.e(TAG, "apk signature mismatch: " + file.getAbsolutePath());
            return false;
        }
        try {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            // In forced mode the app ends itself once the installer is launched, after calling
            // FlowRateRecord.save.
            if (mForceUpdate) {
                FlowRateRecord.save(mContext);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * The APK must declare this app's package name, and its set of signatures must equal the
     * installed set, regardless of order. Example: installed {A} against archive {A, B} gives
     * false. A file that PackageManager cannot parse yields null info and also gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    private String getLatestVersion() {
        Log.d("luzd", "LatestVersion:" + mLatestVersion);
        return mLatestVersion;
    }

    private String getCurrentVersion() {
        Log.d("luzd", "CurrentVersion:" + CURRENTVERSION);
        return CURRENTVERSION;
    }

    /**
     * The directory comes from the app_update_savePath string resource and is relative to the path
     * chosen by getSystemPath.
     */
    private String getSaveApkFilePath() {
        String path = mContext.getResources().getString(R.string.app_update_savePath);
        return (path + APKNAME);
    }

    private String getDownApkFileUrl() {
        return (APKURL);
    }

    /**
     * Check Update version Information from server
     */
    Handler mHandleVersion = new Handler() {
        // OnEndChecking fires for every reply, whatever its outcome. Only Commons.RESPONSE_SUCCESS
        // goes on to parsing; any other what ends with finish code 3.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mOnFinishListener != null) {
                mOnFinishListener.OnEndChecking();
            }
            switch (msg.what) {
                case Commons.RESPONSE_SUCCESS:
                    Log.e(TAG, msg.obj.toString());
                    // An empty body makes parseResponse return false before startUpdate, so
                    // neither a dialog nor OnUpdateFinish follows.
                    parseResponse(mCheckNewVersionResponse, msg.obj.toString());
                    break;
                default:
                    if (mOnFinishListener != null) {
                        mOnFinishListener.OnUpdateFinish(3);
                    }
                    break;
            }
        }
        
    };

    /**
     * Without a network it only shows a toast and reports finish code 0. Otherwise it posts phone
     * type, shop type, the user's email and currentVersionCode, and the reply reaches
     * mHandleVersion. user must not be null.
     */
    public void checkVersion(User user, int currentVersionCode) {
        if (NetUtil.isNetworkConnected(mContext)) {
            if (mOnFinishListener != null) {
                mOnFinishListener.OnBeginChecking();
            }
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("PhoneType", "Android");
            param.put("ShopType", "0");
            param.put("Mail", user.getEmail());
            param.put("CurrentVersionNum", currentVersionCode + "");
            NetUtil.getNetInfoByPost("https://shop.example/index.php/openapi/mobile.system.system/auto_update",
                    param, mHandleVersion);
        } else {
            Toast.makeText(mContext,
                    mContext.getString(R.string.network_unavailable),
                    Toast.LENGTH_SHORT).show();
            if (mOnFinishListener != null) {
                mOnFinishListener.OnUpdateFinish(0);
            }
        }
    }

    /**
     * The comparison uses the server's VersionNum, not VersionName. Every parsed response sets
     * mForceUpdate to false, so from here startUpdate always takes the optional-dialog path.
     */
    private boolean parseResponse(CheckNewVersionResponse aCheckNewVersionResponse,
                                  String aStrNewVersion) {
        if (aStrNewVersion == null || "".equals(aStrNewVersion)) {
            return false;
        }
        JSONObject obj = JsonHelper.loadJSON(aStrNewVersion);
        aCheckNewVersionResponse.setCode(JsonHelper.getInt(obj, "Code"));
        aCheckNewVersionResponse.setResponseMsg(JsonHelper.getString(obj,
                "Response"));
        aCheckNewVersionResponse.setVersionCode(JsonHelper
                .getString(obj, "VersionNum"));
        aCheckNewVersionResponse.setVersionName(JsonHelper.getString(obj,
                "VersionName"));
        aCheckNewVersionResponse.setUrl(JsonHelper.getString(obj, "UpdateURL"));
        aCheckNewVersionResponse.setSize(JsonHelper.getInt(obj, "size"));
        fileSize = aCheckNewVersionResponse.getSize();
        mLatestVersion = String.valueOf(aCheckNewVersionResponse.getVersionCode());
        if ((mLatestVersion == null) || (mLatestVersion.length() <= 0)) {
            mLatestVersion = CURRENTVERSION;
        }
        APKURL = aCheckNewVersionResponse.getUrl();
        mForceUpdate = false;
        // Example: ".../files/shop_2.apk" gives APKNAME "shop_2.apk". A URL without "/" gives
        // lastIndexOf -1 and so the whole string.
        APKNAME = APKURL.substring(APKURL.lastIndexOf("/") + 1);
        startUpdate(aCheckNewVersionResponse.getVersionCode());
        return true;
    }

    /**
     * Public, so a caller can pass a version string directly. When no update is needed it reports
     * finish code 1 and shows a toast.
     */
    public void startUpdate(String aStrVersonCode) {
        if (isNeedUpdate(aStrVersonCode)) {
            if (mForceUpdate)
                showForceUpdateDialog();
            else
                showWarning2User();
        } else {
            if (mOnFinishListener != null) {
                mOnFinishListener.OnUpdateFinish(1);
            }
            Toast.makeText(mContext, "当前为最新版本！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A single button that only closes the dialog. The key listener consumes the search key so it
     * does nothing while the dialog is up.
     */
    protected void showConfirmDialog(String aMessage) {
        AlertDialog errorDialog = new AlertDialog.Builder(mContext)
                .setMessage(aMessage)
                .setPositiveButton(R.string.confirm_dialog_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 点击搜索键时屏蔽点击事件
                return KeyEvent.KEYCODE_SEARCH == keyCode;
            }
        });
        errorDialog.show();
    }

    /**
     * Flag 1 computes percent = copied * 100 / fileSize; e.g. 2,500,000 of 5,000,000 bytes gives
     * 50. It returns early when fileSize is 0 to avoid dividing by zero, and skips values over
     * 100. mContext must be a BaseActivity with a waiting dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        ((BaseActivity) mContext).getmWaitingDialog().setMessage(
                                fileSize + "%");
                    case 1:
                        if (fileSize == 0)
                            return;
                        result = downLoadFileSize * 100 / fileSize;
                        if (result <= 100)
                            ((BaseActivity) mContext).getmWaitingDialog().setMessage(
                                    result + "%");
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Update starts the download and cancel reports finish code 0; either way the dialog is
     * dismissed afterwards.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case (R.id.btnUpdate):
                    downloadNewApk();
                    break;
                case (R.id.btnCancel):
                    if (mOnFinishListener != null) {
                        mOnFinishListener.OnUpdateFinish(0);
                    }
                    break;
            }
            dismissupdateDialogDialog();
        }
    };
    private UpdateDialog updateDialog;

    private void showWarning2User() {
        showupdateDialog(mContext.getString(R.string.app_update_dialogInfor));
    }

    /**
     * Built once and reused while the field is non-null, so titleString applies only when the
     * dialog is created. It is not cancelable, so only its buttons close it.
     */
    private void showupdateDialog(String titleString) {
        if (updateDialog == null) {
            updateDialog = UpdateDialog.createDialog(mContext);
            updateDialog.setCancelable(false);
            updateDialog.setMessage(titleString);
            updateDialog.setBtnOnClickListener(onClickListener);
        }
        updateDialog.show();
    }

    /**
     * Clearing the field after dismissing means the next showupdateDialog builds a fresh dialog
     * with the new message. An IllegalArgumentException from dismiss is swallowed.
     */
    private void dismissupdateDialogDialog() {
        try {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * mForceUpdate is true to show Force Update dialog
     */
    private void showForceUpdateDialog() {
        // Its only button starts the download, and the key listener consumes back and search, so
        // the user can leave the dialog only by updating.
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setMessage(mContext
                .getString(R.string.app_update_force_dialogInfor));
        ab.setPositiveButton(R.string.app_update_dialogOkButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadNewApk();
                    }
                });
        AlertDialog dialog = ab.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 点击搜索键或者back键时屏蔽点击事件
                return KeyEvent.KEYCODE_SEARCH == keyCode
                        || KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        dialog.show();
    }

    /**
     * Show failed message to user
     */
    private void showFile2User() {
        // Shown after a failed download or install; its single button just closes it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        String titelStr = mContext.getResources().getString(
                R.string.app_update_dialogTitel);
        String inforStr = mContext.getResources().getString(
                R.string.app_update_failedInfor);
        String comfirmBtnTxt = mContext.getResources().getString(
                R.string.app_update_confirm);
        alertDialog.setTitle(titelStr);
        alertDialog.setMessage(inforStr);
        alertDialog.setNegativeButton(comfirmBtnTxt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alertDialog.show();
    }

    /**
     * OnEndDownload fires for either outcome. Success installs unless isCancelled is set; failure
     * shows the failure dialog and, in forced mode, saves FlowRateRecord and ends the process.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mOnFinishListener != null) {
                mOnFinishListener.OnEndDownload();
            }
            switch (msg.what) {
                case MSG_UPDATE_SUCCESS:
                    if (!isCancelled) {
                        if (!installApk()) {
                            showFile2User();
                        }
                    }
                    break;
                case MSG_UPDATE_FAILED:
                    showFile2User();
                    if (mForceUpdate) {
                        FlowRateRecord.save(mContext);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
