/*
 * Runs the app's home screen with a bottom tab bar. Each of the five tabs owns a web fragment that
 * gets its start URL from API.url. A tab click restyles the tabs, hides the fragment on screen and
 * adds or shows the chosen one, tracking it in currentPosition. Clicking the tab already selected
 * reloads its page instead. A switchTab event from the EventBus returns to this activity and
 * clicks the tab whose URL matches. On creation the activity also asks the upgrade endpoint for a
 * newer build and may prompt, then download the APK or open the link externally.
 */
package com.dravalia.farmer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.qq.magapp.updateapp.config.UpdateConfiguration;
import com.qq.magapp.updateapp.listener.OnDownloadListener;
import com.qq.magapp.updateapp.manager.UpdateDownloadManager;
import com.dravalia.farmer.common.util.ApkUtil;
import com.dravalia.farmer.common.util.CacheUtils;
import com.dravalia.farmer.common.util.JwtUtil;
import com.dravalia.farmer.common.util.NetWorkType;
import com.dravalia.farmer.common.util.TimeStampUtil;
import com.dravalia.farmer.common.view.ActionSheet;
import com.dravalia.farmer.common.view.UpdateProgressDialog;
import com.dravalia.farmer.net.API;

import java.io.File;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.ActivityManager;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class IndexActivity extends IkunBaseActivity {

    /**
     * Icons for the selected state, indexed by tab position; icon_n holds the unselected icons at
     * the same positions. Both arrays, icon_name and fragment need an entry for every child of the
     * tab group, or the loops below index past their end.
     */
    int[] icon_s = {R.drawable.tab_icon_0_f, R.drawable.tab_icon_1_f, R.drawable.tab_icon_2_f,
            R.drawable.tab_icon_3_f,
            R.drawable.tab_icon_4_f};

    int[] icon_n = {R.drawable.tab_icon_0_n, R.drawable.tab_icon_1_n, R.drawable.tab_icon_2_n,
            R.drawable.tab_icon_3_n,
            R.drawable.tab_icon_4_n};

    String[] icon_name = {"首页", "商城", "口碑", "文旅", "我的"};


    /**
     * One fragment per tab, and index j pairs with tab child j and API.url[j]. The same instances
     * are reused on every switch, so a page keeps its state while its tab is hidden.
     */
    Fragment[] fragment = {new IndexWebFragment(), new IndexWebFragment(), new IndexWebFragment(), new IndexWebFragment(), new IndexWebFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        ViewGroup tabgroup = findViewById(R.id.tabgroup);

        for (int j = 0; j < tabgroup.getChildCount(); j++) {

            // Existing arguments are reused, and the url is put in before the fragment is ever
            // added, because the fragment reads it in onActivityCreated.
            Bundle data = fragment[j].getArguments();
            if (data == null) {
                data = new Bundle();
            }

            data.putString("url", API.url[j]);
            fragment[j].setArguments(data);

            ViewGroup tab = (ViewGroup) tabgroup.getChildAt(j);

            ImageView icon = tab.findViewById(R.id.tab_icon);
            TextView name = tab.findViewById(R.id.tab_name);
            icon.setImageResource(icon_n[j]);
            name.setText(icon_name[j]);

            // The target comes from the clicked view's index rather than j, so one listener body
            // serves real taps and the performClick calls below.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JwtUtil.checkToken();
                    int pos = tabgroup.indexOfChild(v);
                    // Every tab is restyled on each click, so exactly one shows the selected icon
                    // and accent color.
                    for (int i = 0; i < tabgroup.getChildCount(); i++) {
                        ViewGroup itemv = (ViewGroup) tabgroup.getChildAt(i);
                        boolean isCurrent = v == itemv;
                        ImageView icon = itemv.findViewById(R.id.tab_icon);
                        TextView name = itemv.findViewById(R.id.tab_name);

                        icon.setImageResource(isCurrent ? icon_s[i] : icon_n[i]);
                        name.setTextColor(Color.parseColor(isCurrent ? "#5C927E" : "#666666"));
                    }
                    // The old fragment is hidden rather than removed, which keeps its WebView
                    // loaded. On the first click currentPosition is -1, so nothing is hidden.
                    if (currentPosition != pos) {
                        FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        // Hide the current fragment
                        if (currentPosition > -1 && fragment[currentPosition].isAdded()) {
                            transaction.hide(fragment[currentPosition]);
                        }
                        // A fragment is added to content_frame the first time its tab is chosen
                        // and only shown after that. commitAllowingStateLoss lets the switch go
                        // through even after state has been saved.
                        if (!fragment[pos].isAdded()) {

                            transaction.add(R.id.content_frame, fragment[pos]).commitAllowingStateLoss();
                        } else {
                            transaction.show(fragment[pos]).commitAllowingStateLoss();
                        }
                        // This runs the transaction now, so isAdded() already reflects it when
                        // currentPosition moves and when the next click checks it.
                        getSupportFragmentManager().executePendingTransactions();
                        currentPosition = pos;
                    } else {
                        // Tapping the tab that is already selected reloads that tab's page.
                        IndexWebFragment webFragment = (IndexWebFragment) fragment[pos];
                        webFragment.refresh();
                    }
                }
            });

        }

        ((ViewGroup) tabgroup.getChildAt(0)).performClick();

        // The listener is keyed by the class name so that onDestroy can remove it. An event
        // carries the target URL, or part of it, as its first param.
        Ioc.get(EventBus.class).registerListener(API.Event.switchTab, getClass().getName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {

                // Closes the activities stacked above this one so the tab bar is visible again.
                Ioc.get(ActivityManager.class).popUntil(IndexActivity.class);
                String url = (String) event.getParams()[0];
                // Matching is by substring, so every tab whose URL contains the given text is
                // clicked in order. When several tabs match, the last one ends up selected.
                for (int i = 0; i < API.url.length; i++) {
                    if (API.url[i].contains(url)) {
                        tabgroup.getChildAt(i).performClick();
                    }
                }
                return super.doInUI(event);
            }
        });

        checkForUpdate();

    }

    /**
     * Sends the installed version code and client type to the upgrade endpoint with no progress
     * UI, then decides whether to prompt. Nothing happens on failure, when data is missing, or
     * when downloadUrl is empty.
     */
    public void checkForUpdate() {
        Net net = Net.url("https://api.example/api/nativeAppUpgrade");
        net.param("clientType", "ANDROID");
        net.param("versionNumber", ApkUtil.getVersionCode(IndexActivity.this));
        net.showProgress(false);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result res) {
                if (res.success()) {
                    JSONObject jo = res.getData();
                    if (jo == null) {
                        return;
                    }

                    int versionNumber = SafeJsonUtil.getInteger(jo, "versionNumber");
                    String downloadUrl = SafeJsonUtil.getString(jo, "downloadUrl");
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }

                    boolean forceUpdate = SafeJsonUtil.getBoolean(jo, "force");

                    // Only a server version above the installed one counts. android_new_code
                    // caches the version the user last dismissed. A forced update prompts whenever
                    // it is newer, a version newer than the dismissed one prompts, and the
                    // dismissed version itself prompts again only after the reminder period. E.g.
                    // installed 10, server 12: cached 11 prompts at once, cached 12 waits for
                    // judgeUpgradeTime, and cached 13 does nothing.
                    if (ApkUtil.getVersionCode(getActivity()) < versionNumber) {

                        int versionCode = CacheUtils.getInt(getActivity(), "android_new_code");

                        if (forceUpdate) {

                            showTipDialogForUpdate(jo, true);

                        } else if (versionNumber > versionCode) {

                            //非强制更新,且更新小版本，默认弹窗
                            showTipDialogForUpdate(jo, false);

                        } else if (versionNumber == versionCode) {

                            //非强制更新，更新小版本，用户选择了忽略提醒，则超过更新提醒周期默认弹窗
                            int reminderCycle = SafeJsonUtil.getInteger(jo, "reminderCycle", 24);
                            // A negative cycle from the server falls back to 24, the same value
                            // used when the field is absent.
                            if (reminderCycle < 0) {
                                reminderCycle = 24;
                            }
                            if (TimeStampUtil.judgeUpgradeTime(getActivity(), reminderCycle)) {
                                showTipDialogForUpdate(jo, false);
                            }

                        }

                    }

                }
            }
        });
    }

    /**
     * Created on the first download start callback and reused for later ones, so repeated starts
     * share one dialog.
     */
    UpdateProgressDialog updateProgressDialog;

    /**
     * Shows the upgrade prompt with the server's description. Confirm leads to the download path.
     * The other button exits the process when forceUpdate is set; otherwise it stores the
     * dismissed version and the current time, so checkForUpdate then waits out the reminder
     * period.
     */
    public void showTipDialogForUpdate(JSONObject jo, boolean forceUpdate) {
        // 显示是否更新的Dialog

        String title = SafeJsonUtil.getString(jo, "android_client_upgrade");
        String content = SafeJsonUtil.getString(jo, "description");

        String cancel = forceUpdate ? "" : "取消";
        IDialog iDialog = Ioc.get(IDialog.class);
        Dialog dialog = iDialog.showDialog(getActivity(), "更新提示", content, cancel, "确定", new DialogCallBack() {
            @Override
            public void onClick(int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    // Network type 2 first asks for confirmation in an action sheet, and type 1
                    // goes straight to clickUpgrade. Any other value closes the prompt without
                    // downloading.
                    if (NetWorkType.getNetWorkType(getActivity()) == 2) {
                        ActionSheet actionSheet = new ActionSheet(getActivity());
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                                .action_sheet_item_select_pic, null);
                        TextView name = view.findViewById(R.id.name);
                        name.setText("下载");
                        TextView des = view.findViewById(R.id.des);
                        des.setText("当前为非WiFi环境, 下载将使用数据流量");
                        view.setOnClickListener(actionSheet);
                        view.setTag("0");
                        actionSheet.addItemView(view);
                        actionSheet.setOnActionClickListener(new ActionSheet.OnActionClickListener<Integer>() {
                            @Override
                            public void onAction(Integer res) {
                                if (res == 0) {
                                    clickUpgrade(jo);
                                }
                            }
                        });
                        actionSheet.show(getActivity());
                    } else if (NetWorkType.getNetWorkType(getActivity()) == 1) {
                        clickUpgrade(jo);
                    }


                } else {
                    if (forceUpdate) {
                        //强制更新直接关闭app
                        System.exit(0);
                    } else {
                        //非强制更新
                        //本地缓存新版本号,下次不提示,
                        CacheUtils.putInt(getActivity(), "android_new_code",
                                SafeJsonUtil.getInteger(jo, "versionNumber"));

                        //缓存更新时间戳
                        CacheUtils.putLong(getActivity(), CacheUtils.UPGRADE_TIME, System.currentTimeMillis());

                    }
                }
            }
        });

        // A forced prompt can't be dismissed with back or an outside tap, so one of its buttons
        // has to be chosen.
        if (forceUpdate) {
            dialog.setCancelable(false);
        }
    }

    /**
     * A URL ending in "apk" is downloaded in-app to the external files directory and then handed
     * to the install page. Any other URL is opened with ACTION_VIEW, and this activity finishes.
     */
    private void clickUpgrade(JSONObject jo) {

        int upgradeResource = SafeJsonUtil.getString(jo, "downloadUrl").endsWith("apk") ? 2 : 1;
        if (upgradeResource == 2) {
            UpdateDownloadManager.getInstance().setApkName("appupdate.apk").setApkUrl(SafeJsonUtil.getString(jo, "downloadUrl")).setSmallIcon(R.drawable.icon_256x256).setDownloadPath(FileUtil.getExternalFilesDir() + "/AppUpdate").setAuthorities(getPackageName() + ".fileprovider").setConfiguration(new UpdateConfiguration().setOnDownloadListener(new OnDownloadListener() {
                // The last whole percent sent to the dialog. It starts at 0, so the first UI
                // update comes at 1%.
                int lastProgress;

                @Override
                public void start() {
                    // Download callbacks may arrive on a worker thread, so every change to the
                    // dialog is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null check keeps a later start from stacking a second dialog
                            // over the first.
                            if (updateProgressDialog == null) {
                                String updateInfo = SafeJsonUtil.getString(jo, "android_client_des");
                                updateProgressDialog = new UpdateProgressDialog(getActivity(), updateInfo);

                                updateProgressDialog.show();
                            }
                        }
                    });
                }

                @Override
                public void downloading(int max, int progress) {
                    // Integer percent done; e.g. max 2000 and progress 500 give 25. Only changes
                    // are posted, so a download causes at most about a hundred dialog updates
                    // rather than one per chunk.
                    int p = (int) ((progress / (double) max) * 100f);
                    if (p != lastProgress) {
                        lastProgress = p;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                                    updateProgressDialog.update(p);
                                }
                            }
                        });
                    }
                }

                @Override
                public void done(File apk) {
                    runOnUiThread(() -> {
                        // Closes the dialog on success. Installation is left to the download
                        // manager's jump to the install page.
                        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                            updateProgressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void cancel() {

                }

                @Override
                public void error(Exception e) {
                    runOnUiThread(() -> {
                        // On error the dialog is closed, just as on success.
                        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                            updateProgressDialog.dismiss();
                        }
                    });
                }
            }).setShowNotification(false).setJumpInstallPage(true)).download(getActivity());

        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(SafeJsonUtil.getString(jo, "downloadUrl"));
            intent.setData(content_url);

            // The viewer starts only if some activity can handle the URL, which avoids
            // ActivityNotFoundException; this activity finishes either way.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            }

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the switchTab listener under the same class-name key used to register it.
        Ioc.get(EventBus.class).unregisterListener(API.Event.switchTab, getClass().getName());
    }

    /**
     * Index of the tab fragment on screen. It is -1 until the first tab click, meaning there is
     * nothing to hide.
     */
    int currentPosition = -1;
}
