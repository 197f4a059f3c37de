/*
 * Hosts one WebView that loads a hash-routed page and exposes this activity to page scripts as
 * "$android", so the page can ask for camera or album photos, a push registration ID, a liveness
 * check and several payment flows. Each bridge method answers later by posting a javascript: URL
 * onto the WebView, which calls a page function with an object holding success and data fields;
 * most take the function name as fnName, while the liveness and pay flows always call backSilent
 * and payBack. Bridge calls arrive on a WebView background thread, so some steps are moved with
 * runOnUiThread, and page callbacks go through webView.post. The liveness flow comes back through
 * onActivityResult with request code 0, and the pay flow comes back through mHandler from a worker
 * thread.
 */
package net.alnono.jyf.app.lc.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.nanchen.compresshelper.CompressHelper;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.alnono.jyf.app.lc.R;
import net.alnono.jyf.app.lc.ThirdPart.Alipay.PayResult;
import net.alnono.jyf.app.lc.ThirdPart.SilentLiveness.SilentLivenessActivity;
import net.alnono.jyf.app.lc.ThirdPart.SilentLiveness.util.SimpleImageStore;
import net.alnono.jyf.app.lc.Util.AndroidBug54971Workaround;
import net.alnono.jyf.app.lc.Util.ImageUtil;
import net.alnono.jyf.app.lc.Util.PermissionUtil;

public class HybridActivity extends AppCompatActivity {

    /**
     * Serves both as the page host and as the only channel back to the page; it is assigned in
     * onCreate before the bridge is registered, so no bridge method can run while it is null.
     */
    private WebView webView;
    /**
     * Hidden, and the WebView made visible, each time a page finishes loading.
     */
    private ImageView imgSplash;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        webView = findViewById(R.id.webView);
        imgSplash = findViewById(R.id.imgSplash);

        //支持缓存
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, stored under the app's private cache
        // directory set just below.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);

        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webView.getSettings().setJavaScriptEnabled(true); // 是否允许执行JS，默认为false。设置true时，会提醒可能造成XSS漏洞
        // Page scripts reach this activity as window.$android; only the methods marked
        // @JavascriptInterface below can be called through it.
        webView.addJavascriptInterface(this, "$android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的本站新网页在当前界面显示,其他网页交给浏览器
                if ("app.example".equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true in both branches means WebView never loads the URL on its own;
                // in-site URLs are loaded by the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, back navigation included; later calls just set the
                // same visibility again.
                imgSplash.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        Intent intent = getIntent();

        // Without the extra the route stays empty, giving "#/?channelId=1&clientId=1&ts=..."; if
        // the extra exists but holds null, concatenation inserts the text null into the route.
        String pageUrl = "";
        if (intent != null) {
            if (intent.hasExtra("pageUrl")){
                pageUrl = intent.getStringExtra("pageUrl");
            }

        }

        // For pageUrl "order" the hash part becomes "#/order?channelId=1&clientId=1&ts=" followed
        // by the current epoch milliseconds, so every launch builds a different URL.
        webView.loadUrl("http://app.example/#/" + pageUrl + "?channelId=1&clientId=1&ts=" + new Date().getTime());

        //开启沙箱环境调试功能
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history, and asks before finishing only when there is none;
        // both branches return true, so the default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("确认退出？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            // Left empty: the dialog dismisses itself and the activity stays open.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return true;
            }

        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The unchecked cast holds because pay() is the only sender and always puts the Map
            // from payV2 into msg.obj.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only resultStatus decides success; the page gets the whole PayResult as its
                // string form in data either way.
                webView.post(() -> webView.loadUrl("javascript: payBack({success:true, paytype:'alipay', data: '"+ payResult +"'})"));
            } else {
                webView.post(() -> webView.loadUrl("javascript: payBack({success:false, paytype:'alipay', data: '"+ payResult +"'})"));
            }
        }
    };

    @JavascriptInterface
    public void takePhoto(String fnName){
        // Photos from the camera use a least compress size of 50, against 200 for the album.
        CompressConfig config = new CompressConfig.Builder()
                .setFocusAlpha(false)
                .setLeastCompressSize(50)
                .create();

        UTakePhoto.with(this)
                .openCamera()
                .setCompressConfig(config)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> images) {

                        // Only the first returned image is used; it becomes a data URL with a jpg
                        // prefix that the page can use as an image source.
                        String imgBase64 = "data:image/jpg;base64," + ImageUtil.uriToBase64(HybridActivity.this, images.get(0));
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:true, data: '"+ imgBase64 +"'})"));
                    }

                    @Override
                    public void takeFailure(TakeException exception) {
                        // Failure and cancel send the fixed texts 'fail' and 'cancel', so the page
                        // can tell the two apart by data.
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, data: 'fail'})"));
                    }

                    @Override
                    public void takeCancel() {
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, data: 'cancel'})"));
                    }
                });
    }

    @JavascriptInterface
    public void openAlbum(String fnName){

        // Same flow as takePhoto but picking from the album, with a least compress size of 200.
        CompressConfig config = new CompressConfig.Builder()
                .setFocusAlpha(false)
                .setLeastCompressSize(200)
                .create();

        UTakePhoto.with(this)
                .openAlbum()
                .setCompressConfig(config)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> images) {
                        String imgBase64 = "data:image/jpg;base64," + ImageUtil.uriToBase64(HybridActivity.this, images.get(0));
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:true, data: '"+ imgBase64 +"'})"));
                    }

                    @Override
                    public void takeFailure(TakeException exception) {
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, data: 'fail'})"));
                    }

                    @Override
                    public void takeCancel() {
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, data: 'cancel'})"));
                    }
                });

    }

    @JavascriptInterface
    public void getJPushId(String fnName){
        // The permission check and its callbacks run on the UI thread, not on the bridge thread
        // that delivered the call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PermissionUtil.checkPermissions (HybridActivity.this, "jpush", new PermissionUtil.CheckPermissionsEventListener() {

                    @Override
                    public void Resolve() {
                        // Read only after the "jpush" permission group is granted; on rejection
                        // the page gets data 'reject' instead.
                        String jpushID = JPushInterface.getRegistrationID(getApplicationContext());
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:true, data: '"+ jpushID +"'})"));
                    }

                    @Override
                    public void Reject() {
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, data: 'reject'})"));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getSilent(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PermissionUtil.checkPermissions (HybridActivity.this, "slient", new PermissionUtil.CheckPermissionsEventListener() {

                    @Override
                    public void Resolve() {
                        // Request code 0 is the value onActivityResult checks to tell this result
                        // apart from others.
                        HybridActivity.this.startActivityForResult(new Intent(getApplicationContext(), SilentLivenessActivity.class), 0);
                    }

                    @Override
                    public void Reject() {
                        HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: backSilent({success:false, data: 'reject'})"));
                    }
                });
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In these cases, and when data is null or carries result_deal_error_inner as true, the
        // method returns without calling backSilent at all.
        if (requestCode != 0 // 不是刷脸
                || resultCode == RESULT_CANCELED // 刷脸取消
                || resultCode == 257) {
            return;
        }
        if (null != data && !data.getBooleanExtra("result_deal_error_inner", false)) {
            try {
                String resultImgKey = data.getStringExtra("result_image_key"); // 图片数据结果的key值
                // The bitmap is held in SimpleImageStore rather than in the result intent; the
                // intent carries only its lookup key.
                Bitmap bestImage = SimpleImageStore.getInstance().get(resultImgKey); // 请求返回的best图
                String rootPath = null;
                // From API 29 the file goes to the app's own external Pictures directory; earlier
                // versions use the shared public Pictures directory.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){  // 判断api版本：10
                    rootPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                }else {
                    rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                }
                // The best image is first written to a file by ImageUtil.bitmapToFile;
                // CompressHelper then limits it to 400 px wide at JPEG quality 30, saves it under
                // rootPath with a random UUID name, and returns a Bitmap that is encoded to base64
                // below.
                Bitmap compressedImg = new CompressHelper.Builder(this)
                        .setMaxWidth(400)  // 最大宽度
                        .setQuality(30)     // 压缩质量
                        .setFileName(UUID.randomUUID().toString())  // 文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)  // 文件格式
                        .setDestinationDirectoryPath(rootPath)  // 根目录
                        .build()
                        .compressToBitmap(ImageUtil.bitmapToFile(this, bestImage)); // 压缩
                String imgBase64 = "data:image/jpg;base64," + ImageUtil.bitmapToBase64(compressedImg);

                webView.post(() -> webView.loadUrl("javascript: backSilent({success:true, data: '"+ imgBase64 +"'})"));

            } catch (Exception e) {
                e.toString();
                webView.post(() -> webView.loadUrl("javascript: backSilent({success:false, data: 'fail'})"));
            }
        }
    }

    @JavascriptInterface
    public void payCcbUnion(String params, String fnName) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CcbPayPlatform cppl = new CcbPayPlatform.Builder()
                        .setActivity(HybridActivity.this)
                        .setListener(new CcbPayResultListener() {

                            @Override
                            public void onSuccess(Map<String, String> successMapParams) {
                                HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:true, paytype:'unionpay', data: '支付成功'})"));
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, paytype:'unionpay',  data: '"+errorMsg+"'})"));
                            }

                        })
                        .setParams(params)
                        .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                        .build();

                cppl.pay();
            }
        });
    }


    @JavascriptInterface
    public void payCcbAlipay(String params, String fnName) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CcbPayAliPlatform ali = new CcbPayAliPlatform.Builder()
                        .setActivity(HybridActivity.this)
                        .setListener(new CcbPayResultListener() {

                            @Override
                            public void onSuccess(Map<String, String> successMapParams) {
                                HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:true, paytype:'alipay', data: '支付成功'})"));
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                HybridActivity.this.webView.post(() -> HybridActivity.this.webView.loadUrl("javascript: "+ fnName + "({success:false, paytype:'alipay', data: '"+errorMsg+"'})"));
                            }

                        })
                        .setParams(params)
                        .build();

                ali.pay();
            }
        });
    }

    @JavascriptInterface
    public void pay(String params, String orderInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.checkPermissions (HybridActivity.this, "alipay", new PermissionUtil.CheckPermissionsEventListener() {

                    @Override
                    public void Resolve() {
                        // payV2 blocks until payment ends, so it runs on a new thread rather than
                        // on the UI thread this callback runs on.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {

                                PayTask alipay = new PayTask(HybridActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                // The raw result map is the message object; mHandler wraps it in
                                // PayResult on the main thread.
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void Reject() {
                        // On rejection only a toast is shown; the page gets no payBack call.
                        Toast.makeText(getApplicationContext(), "无权限", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }
}
