/*
 * Opens this app's store page in a preferred app market, or falls back to a download URL in a
 * browser. openMarket asks isMarketInstalled about two known markets. Each check builds a
 * candidate list from apps declaring the market category plus two fixed packages. It then matches
 * that list against installed packages and refills the static installedMarkets list. With both
 * markets present, the saved choice decides, or a MarketPopupDialog listing installedMarkets lets
 * the user pick. With one present its details page opens, and with none the browser is used.
 */
package com.evrovan.oschinese.uitl;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.AppInfo;
import com.evrovan.oschinese.ui.MarketPopupDialog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketUtil {
    /**
     * Filled as a side effect of filterInstalledPackages and handed to MarketPopupDialog; it is
     * rebuilt from empty on every check.
     */
    public static List<AppInfo> installedMarkets;

    //过滤出已安装的市场
    private static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String>
            allMarkets) {
        if (installedMarkets == null) {
            installedMarkets = new ArrayList<>();
        }
        // Clearing first means the list reflects only the latest call; openMarket checks twice, so
        // the popup sees the result of the second check.
        installedMarkets.clear();
        ArrayList<String> installedMarketsPackages = new ArrayList<>();
        // Null or empty input returns an empty result, and the shared list has already been
        // cleared.
        if (context == null || allMarkets == null || allMarkets.size() == 0) {
            return installedMarketsPackages;
        }

        List<PackageInfo> installedPackageInfos = context.getPackageManager().getInstalledPackages(0);
        int installedPackageCount = installedPackageInfos.size();
        int customMarketCount = allMarkets.size();
        // For each candidate, the inner loop scans installed packages and stops at the first
        // match, so a candidate adds at most one entry.
        for (int i = 0; i < customMarketCount; i++) {
            for (int j = 0; j < installedPackageCount; j++) {
                String aMarketPackage = allMarkets.get(i);
                String aInstalledPackage = "";
                PackageInfo info = installedPackageInfos.get(j);
                try {
                    aInstalledPackage = info.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(aInstalledPackage) && aInstalledPackage.equals
                        (aMarketPackage)) {
                    // Non-system market apps are kept; the two known packages get a bundled icon,
                    // and any other one gets no icon here.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        //过滤出非系统应用
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppName(info.applicationInfo.loadLabel
                                (context.getPackageManager()).toString());
                        if ("com.huawei.appmarket".equals(info.packageName)) {
                            appInfo.setIcon(ContextCompat.getDrawable(context, R.drawable.appmarket_huawei));
                        } else if ("com.tencent.android.qqdownloader".equals(info.packageName)) {
                            appInfo.setIcon(ContextCompat.getDrawable(context, R.drawable.appmarket_yyb));
                        }
                        appInfo.setPackageName(info.packageName);
                        appInfo.setVersionCode(info.versionCode);
                        appInfo.setVersionName(info.versionName);
                        installedMarkets.add(appInfo);
                        installedMarketsPackages.add(aInstalledPackage);
                        Log.i("市场信息", appInfo.toString());
                    } else {
                        // Among system apps only the Huawei market is kept, with its icon loaded
                        // from the package, so a preinstalled Huawei store counts as installed but
                        // any other preinstalled store does not.
                        if ("com.huawei.appmarket".equals(info.packageName)) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.setAppName(info.applicationInfo.loadLabel
                                    (context.getPackageManager()).toString());
                            appInfo.setIcon(info.applicationInfo.loadIcon(context.getPackageManager()));
                            appInfo.setPackageName(info.packageName);
                            appInfo.setVersionCode(info.versionCode);
                            appInfo.setVersionName(info.versionName);
                            installedMarkets.add(appInfo);
                            installedMarketsPackages.add(aInstalledPackage);
                        }
                    }
                    break;
                }
            }
        }

        return installedMarketsPackages;
    }

    //查询应用市场
    private static ArrayList<String> listMarketPackages(Context context) {
        // The two fixed packages are candidates even when no app declares the market category.
        ArrayList<String> customMarketPackages = new ArrayList<>();
        customMarketPackages.add("com.tencent.android.qqdownloader");
        customMarketPackages.add("com.huawei.appmarket");
        ArrayList<String> defaultMarketPackages = new ArrayList<>();

        // Without a context only the fixed pair is returned.
        if (context == null) {
            return customMarketPackages;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);

        List<ResolveInfo> markets = context.getPackageManager().queryIntentActivities(intent, 0);
        if (markets == null || markets.size() == 0)
            return customMarketPackages;
        int marketCount = markets.size();
        for (int i = 0; i < marketCount; i++) {
            String aDefaultMarketPackage = "";
            try {
                aDefaultMarketPackage = markets.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(aDefaultMarketPackage))
                defaultMarketPackages.add(aDefaultMarketPackage);
        }

        // Example: if the query finds com.huawei.appmarket and pkg.x, the fixed list drops Huawei
        // and the result is [com.huawei.appmarket, pkg.x, com.tencent.android.qqdownloader], with
        // queried packages first and no duplicates.
        customMarketPackages.removeAll(defaultMarketPackages);//去掉已有的
        defaultMarketPackages.addAll(customMarketPackages);//添加自定义的市场包名
        return defaultMarketPackages;
    }

    private static boolean isMarketInstalled(Context context, String marketPkgName) {
        boolean isInstalled = false;
        // Each call repeats the full market query and installed-package scan.
        ArrayList<String> defaultMarketPackages = listMarketPackages(context);
        ArrayList<String> installedMarketPackage = filterInstalledPackages(context,
                defaultMarketPackages);
        if (installedMarketPackage.contains(marketPkgName))
            isInstalled = true;
        return isInstalled;
    }

    public static void openMarketDetail(Context context, String marketId, String marketPackage) {
        // An empty id opens nothing.
        if (TextUtils.isEmpty(marketId))
            return;
        try {
            Uri uri = Uri.parse("market://details?id=" + marketId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Setting the package sends the details URI to that store alone; without it, Android
            // resolves the URI to any matching handler.
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JLog.i("MarketUtil", "ActivityNotFoundException " + e.getMessage());
        }
    }

    /**
     * If no activity can open the URL, the exception is only logged. NEW_TASK lets a non-Activity
     * context start it.
     */
    private static void openBrowser(Context context, String downloadUrl) {
        // go to default browser download
        try {
            // The literal action string equals Intent.ACTION_VIEW.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JLog.i("MarketUtil", "ActivityNotFoundException " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openMarket(Context context, String downloadUrl) {
        // Each check refills installedMarkets, so after these two calls the list holds the second
        // check's result.
        boolean isInstalledYyb = isMarketInstalled(context, "com.tencent.android.qqdownloader");
        boolean isInstalledHuawei = isMarketInstalled(context, "com.huawei.appmarket");
        if (isInstalledYyb && isInstalledHuawei) {
            Log.i("MarketUtil", "二个应用市场同时存在");
            // An empty saved choice shows the chooser with the markets found; otherwise the saved
            // package is opened directly.
            if (TextUtils.isEmpty(SharedPrefUtil.getAwaysOpenMarket(context))) {
                //弹窗
                final MarketPopupDialog marketPopupDialog = new MarketPopupDialog(context, installedMarkets);
                if (!marketPopupDialog.isShowing()) {
                    marketPopupDialog.show();
                }
            } else {
                // A saved value naming neither package matches no branch, and nothing opens.
                if ("com.tencent.android.qqdownloader".equals(SharedPrefUtil.getAwaysOpenMarket
                        (context)))
                    openMarketDetail(context, "com.evrovan.oschinese", "com.tencent.android.qqdownloader");
                else if ("com.huawei.appmarket".equals(SharedPrefUtil.getAwaysOpenMarket
                        (context)))
                    openMarketDetail(context, "com.evrovan.oschinese", "com.huawei.appmarket");
            }
        } else if (isInstalledYyb) {
            Log.i("MarketUtil", "只存在yyb");
            // The details page requested is the one for this app's own package id.
            openMarketDetail(context, "com.evrovan.oschinese", "com.tencent.android.qqdownloader");
        } else if (isInstalledHuawei) {
            Log.i("MarketUtil", "只存在huawei");
            openMarketDetail(context, "com.evrovan.oschinese", "com.huawei.appmarket");
        } else {
            Log.i("MarketUtil", "二者都不存在");
            // With neither store installed, the download URL goes to the default browser.
            openBrowser(context, downloadUrl);
        }
    }
}
