/*
 * Update prompt dialog with two modes: forced and optional. The constructors build the view and
 * size the window by screen orientation, and start in forced mode. Callers then set the mode with
 * setUpdateStyle, and an update service later sends download state and progress through
 * setDownLoadStyle and setDownLoadProgress. Tapping the update button asks UpdateManager to start
 * the download. In forced mode the dialog stays open and shows an inline progress bar from a
 * ViewStub. In optional mode the dialog closes and a notification takes over. Once the state is
 * STATE_FINISHED, the same button runs ApkDownloader with the download path.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.UpdateManager;
import com.weldania.smsdk.service.UpdateVersionService;
import com.weldania.smsdk.utils.download.ApkDownloader;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.AppUtils2;

public class UpdateDialog1SDK extends BaseShowAndDissMisDialog {
    TextView title;
    TextView content;
    TextView ok;
    TextView cancel;
    private LinearLayout btnLl;
    private ProgressBar downloadProgressPb;
    private TextView downloadProgressTv;

    private ViewStub viewStub;

    /**
     * Accepted values for updateStyle. initView sets FORCE_UPDATE_STYLE by default until
     * setUpdateStyle is called.
     */
    public static final int FORCE_UPDATE_STYLE = 0x01;
    public static final int NOT_FORCE_UPDATE_STYLE = 0x02;
    private int updateStyle;


    /**
     * 1.设置按钮是否显示
     * 2.设置弹窗是否可取消
     */
    private void setWindowStyleByUpdateStyle() {
        // Both modes make the dialog non-cancelable; they differ only in whether cancel is
        // visible. Any other value leaves the current state unchanged.
        switch (updateStyle) {
            case FORCE_UPDATE_STYLE:
                cancel.setVisibility(View.GONE);
                setCancelable(false);
                break;
            case NOT_FORCE_UPDATE_STYLE:
                cancel.setVisibility(View.VISIBLE);
                setCancelable(false);
                break;
            default:
        }
    }

    /**
     * 设置窗口的宽度。是根据屏幕的稿进行判断设置不同的宽度的。
     *
     */
    private void setDialogWindow() {
        // Sizes the window from the screen size at construction time. For example, a 2400x1080
        // landscape screen gives a width of 1200 px and limits content to 4 lines. In portrait,
        // the width is the screen width minus 20 dp.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        int screenHeight = DisplayUtil.getScreenHeight();
        int screenWidth = DisplayUtil.getScreenWidth();

        if (screenWidth > screenHeight) {
            // 横屏
            lp.width = screenWidth / 2;
            lp.verticalMargin = AppContextHolder.dpToPx(10);
            content.setMaxLines(4);
        } else {
            // 竖屏
            lp.width = screenWidth - AppUtils2.dp2px(20);
        }

        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);

    }

    /**
     * 获取网络状态
     * 1.wifi
     * 2.流量
     * 3.没有网络
     */
    private String getNetTips() {
        // Builds the network suffix appended to the update button label in show(). Wi-Fi gets a
        // literal suffix; mobile data and no network get string resources.
        String netTips;
        if (NetworkUtils.isNetworkAvailable()) {
            // 有网
            if (NetworkUtils.isWifiConnected()) {
                // wifi
                netTips = "(wifi)";
            } else {
                // 流量
                netTips = AppContextHolder.getString(R.string.x7_traffic);
            }
        } else {
            netTips = AppContextHolder.getString(R.string.x7_no_network);
        }

        return netTips;
    }

    /**
     * Last state pushed through setDownLoadStyle. It is compared with
     * UpdateVersionService.STATE_FINISHED to decide what the update button does.
     */
    private int downloadState;

    /**
     * 更新弹窗的 样式，以及提示等。
     */
    private void updateWindowStyleByDownLoadStyle() {

        // Only the finished state changes the layout; every other state leaves it as it is.
        switch (downloadState) {
            case UpdateVersionService.STATE_FINISHED://完成
                cancel.setVisibility(View.GONE);
                // If the stub has already been inflated, ViewStub.setVisibility applies to the
                // inflated progress view, which hides the progress area.
                viewStub.setVisibility(View.GONE);
                ok.setVisibility(View.VISIBLE);
                // Shows the button row again, since forced mode hid it when the download started.
                btnLl.setVisibility(View.VISIBLE);
                ok.setText(R.string.x7_install);
                break;
            default:


        }

    }

    public UpdateDialog1SDK(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public UpdateDialog1SDK(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public UpdateDialog1SDK(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        setContentView(R.layout.x7_dialog_update);
        title = (TextView) findViewById(R.id.update_title_tv);
        content = (TextView) findViewById(R.id.update_content_tv);
        //可进行文字的滚動
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        ok = (TextView) findViewById(R.id.update_tv);
        cancel = (TextView) findViewById(R.id.cancel_tv);

        viewStub =  (ViewStub) findViewById(R.id.progress_view_stub);

        btnLl = (LinearLayout) findViewById(R.id.btn_ll);


        // Forced mode ends the host activity; optional mode returns to login. Both paths dismiss
        // the dialog first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (updateStyle == FORCE_UPDATE_STYLE) {
                    activity.finish();
                } else {
                    UpdateManager.getInstance().returnToLogin();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (downloadState == UpdateVersionService.STATE_FINISHED) {//完成 表示安装
                        ApkDownloader.getInstance().startDownload(AppContextHolder.getDownloadPath());
                    } else {
                        if (NetworkUtils.isNetworkAvailable()) {
                            switch (updateStyle) {
                                case FORCE_UPDATE_STYLE:
                                    // A ViewStub can be inflated only once. Hiding btnLl right
                                    // after keeps this button from being tapped again until the
                                    // finished state shows the row. A second inflate would throw
                                    // and be caught below.
                                    View rootView = viewStub.inflate();
                                    downloadProgressPb = (ProgressBar) rootView.findViewById(R.id.download_progress_pb);
                                    downloadProgressTv = (TextView) rootView.findViewById(R.id.download_progress_tv);
                                    btnLl.setVisibility(View.GONE);
                                    break;
                                case NOT_FORCE_UPDATE_STYLE:
                                    // In optional mode the dialog closes, the user returns to
                                    // login, and progress moves to a notification that starts at
                                    // "0".
                                    dismiss();
                                    UpdateManager.getInstance().returnToLogin();
                                    UpdateManager.getInstance().showDownloadNotification("0");

                                    break;
                                default:
                            }

                            // Runs for both modes, after the UI for that mode is in place.
                            UpdateManager.getInstance().requestDownload();
                        } else {
                            // With no network, a toast is shown and no download is requested.
                            ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_no_net_please_open_net));

                            return;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.report(LogUtils.getStackTraceString(e));
                }

            }
        });

        // Must run after content is bound, because landscape mode sets its maximum lines.
        setDialogWindow();

        updateStyle = FORCE_UPDATE_STYLE;

    }

    public TextView getContentTv() {
        return content;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * 由版本信息设置 样式。
     * 1.强制更新
     * 2.点击更新后，不能关闭弹窗
     */
    public void setUpdateStyle(int updateStyle) {
        // Call after construction. It reapplies cancel visibility and cancelability for the new
        // mode.
        this.updateStyle = updateStyle;

        setWindowStyleByUpdateStyle();


    }

    @Override
    public void show() {
        // Starts the update service on every show. It then rebuilds the button label with the
        // network suffix as of show time, which replaces any earlier text on the button.
        super.show();
        UpdateManager.getInstance().startUpdateService(AppUtils2.getContext(), UpdateVersionService.class);

        ok.setText(Html.fromHtml(String.format("%s<small><font color=\'#ffffff\'>%s</small></font>"
                , super.activity.getString(R.string.x7_update), getNetTips())));

    }

    /**
     * 设置下载进度
     */
    public void setDownLoadProgress(int progress) {
        // Until the forced-mode stub is inflated, both views are null and progress is dropped. For
        // example, 42 sets the bar to 42 and the text to "42%".
        if (downloadProgressPb == null
                || downloadProgressTv == null) {
            return;
        }

        downloadProgressPb.setProgress(progress);
        downloadProgressTv.setText(progress + "%");

    }

    /**
     * 设置下载状态
     */
    public void setDownLoadStyle(int downLoadStyle) {
        this.downloadState = downLoadStyle;

        updateWindowStyleByDownLoadStyle();

    }


}
