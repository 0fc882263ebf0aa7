package com.zalvitro.szzj.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.NewVersionBean;
import com.zalvitro.szzj.dialog.MyProgressDialog;

/**
 * 应用更新
 */
public class AppUpdate {

    private Context context;
    private Dialog dialog;
    private AppApplication app;
    public static String url;

    public AppUpdate(Context context) {
        this.context = context;
        dialog = MyProgressDialog.createLoadingDialog(context, "正在检测新版本...");
        app = AppApplication.getApp();
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }
    private void processData(String json, int count) {
        NewVersionBean newVersionBean = GsonUtils.json2Bean(json, NewVersionBean.class);
        if (newVersionBean.code.equals("200") && newVersionBean.datas != null){
            String realVersion = newVersionBean.datas.get(0).version;
            if (realVersion != null){
                if (realVersion.equals(getVersion())){
                    // 版本相同
                    if (count != 1){
                        ToastUtils.showToast(context,"您使用的是最新版本");
                    }
                }else{
                    // 版本不同
                    showDialog(newVersionBean.datas.get(0).instruction);
                    url = newVersionBean.datas.get(0).appstore;
                }
            }
        }
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    public String getVersion() {
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            ToastUtils.showToast(context, "获取应用版本号异常");
        }
        return version;
    }
    /**
     * 弹出版本更新提示对话框
     */
    private void showDialog(String instruction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        builder.setCancelable(false);
        builder.setTitle("版本更新提示");
        builder.setMessage(instruction);
        builder.setPositiveButton("立即更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        app.setDownload(true);
                        startDownLoad();
                    }
                });
        builder.setNeutralButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 开启服务下载
     */
    private void startDownLoad() {
        // 绑定下载服务
        if (app.isDownload() == true) {
            Intent it = new Intent(context, DownloadService.class);
            context.bindService(it, conn, Context.BIND_AUTO_CREATE);
        }

    }

    // 取消service
    public void cancledService(){
        if (isBinded)
            context.unbindService(conn);
        if (binder != null) {
            if (binder.isCanceled()) {
                System.out.println(" onDestroy  stopservice");
                Intent it = new Intent(context, DownloadService.class);
                context.stopService(it);
            }
        }
    }

    private boolean isBinded;
    private DownloadService.DownloadBinder binder;
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            binder = (DownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");

            isBinded = true;

            binder.addCallback(callback);
            binder.start();

        }
    };

    private NotificationUpdateActivity.ICallbackResult callback = new NotificationUpdateActivity.ICallbackResult() {

        @Override
        public void OnBackResult(Object s) {
            if ("finish".equals(s)) {

            }
        }

    };

    /**
     * 检测是否有新版本，count为1时不提示已是最新版本
     */
    public void hasNewVersion(final int count) {

        String urlPath = "http://bbs.forum.example/app/tagsapi/api.php?mod=version&ac=check&anchor=android";

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, urlPath, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processData(responseInfo.result, count);
            }
        });

    }

}
