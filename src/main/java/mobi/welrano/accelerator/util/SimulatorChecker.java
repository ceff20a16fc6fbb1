/*
 * Decides whether the app runs in an emulator by trying configured signals from ConfigsManager in
 * order: package names, then file paths, then indexed probe paths, then a scan of launcher
 * activities. Each stage runs only if the earlier stages found nothing. The result holds whatever
 * matched: package names, file paths, path indexes as strings, or one fixed label. Two static
 * fields are set as side effects during the package and file stages, so their getters are
 * meaningful only after isSimulator has run. getSimulatorInfo then maps a result list to a
 * configured brand bean by substring.
 */
package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.model.Bean.SimulatorConfigBean;
import mobi.welrano.accelerator.model.core.ConfigsManager;

import org.json.JSONArray;

public class SimulatorChecker {
    private static String mSimulatorMainEvent = "other_simulator";
    private static String mSimulatorNAME = "";

    /**
     * Any exception is caught, and the list built so far is returned, so callers always get a
     * non-null list.
     */
    public static List<String> isSimulator(Context context) {
        List<String> simulatorCondition = new ArrayList<>();
        try {

            JSONArray sim_paths = ConfigsManager.getInstance().getSimulator_paths_array();

            simulatorCondition = getInstalledSimulatorPackages(context);

            // This stage adds index strings, not paths. For example, "0" means the first path is
            // missing and "2" means the third path exists.
            if (simulatorCondition.size() == 0 && sim_paths != null) {
                String path;
                for (int i = 0; i < sim_paths.length(); i++) {
                    path = sim_paths.get(i).toString();
                    // the first configured path signals an emulator when it is missing
                    if (i == 0) {
                        if (!new File(path).exists())
                            simulatorCondition.add(i + "");
                    } else {
                        if (new File(path).exists())
                            simulatorCondition.add(i + "");
                    }
                }
            }

            if (simulatorCondition.size() == 0) {
                // This result replaces the empty list, and it holds at most one entry.
                simulatorCondition = loadApps(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simulatorCondition;
    }

    /**
     * Returns null when the configuration list is null or empty, when result is null, or when no
     * entry contains any brand. The break leaves only the inner loop, so when two brands match,
     * the later one in configBeans wins.
     */
    public static SimulatorConfigBean getSimulatorInfo(List<String> result) {
        ArrayList<SimulatorConfigBean> configBeans = ConfigsManager.getInstance()
                .getSimulatorConfigBeanArrayList();
        SimulatorConfigBean simulatorConfigBean = null;

        if (null != configBeans && configBeans.size() > 0) {
            if (null != result) {
                for (SimulatorConfigBean configBean : configBeans) {
                    for (String simu : result) {
                        if (simu.contains(configBean.getBrand())) {
                            simulatorConfigBean = configBean;
                            break;
                        }

                    }
                }
            }
        }
        if (simulatorConfigBean != null) {
            ApiLogUtils.e("模拟器识别", "识别到配置文件中有匹配的厂商" + simulatorConfigBean.getBrand());
        } else {
            ApiLogUtils.e("模拟器识别", "未识别到配置文件中有匹配的厂商");
        }
        return simulatorConfigBean;
    }


    /**
     * The package stage stops at the first installed package. The file stage, which runs only when
     * no package matched, adds every file that exists.
     */
    private static List getInstalledSimulatorPackages(Context context) {
        List<String> simulatorPkgInfos = new ArrayList<>();

        JSONArray pkg_names = ConfigsManager.getInstance().getSimulator_pkgName_array();
        JSONArray files = ConfigsManager.getInstance().getSimulator_files_array();
        try {

            // A null pkg_names skips the package check, and the file check still runs.
            for (int p = 0; pkg_names != null && p < pkg_names.length(); p++) {
                String pkg = pkg_names.get(p).toString();
                try {
                    // A package that is not installed throws NameNotFoundException, which is
                    // swallowed so the loop moves on to the next name.
                    String version = UIUtils.getPackageManager().getPackageInfo(pkg,
                            PackageManager.GET_ACTIVITIES).versionName;
                    ApiLogUtils.e("模拟器识别", "通过包PKG_NAMES别到" + pkg + "\t版本号:" + version);
                    simulatorPkgInfos.add(pkg);
                    break;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            if (simulatorPkgInfos.size() == 0 && files != null) {
                String path;
                for (int f = 0; f < files.length(); f++) {
                    path = files.get(f).toString();
                    if (new File(path).exists()) {
                        ApiLogUtils.e("模拟器识别", "通过FILES识别到" + path);
                        simulatorPkgInfos.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mSimulatorNAME is set on every call, and to "" when nothing matched. It is classified
        // only from this method's results, never from the later path or activity stages.
        mSimulatorNAME = getSimulatorEvent(simulatorPkgInfos);
        return simulatorPkgInfos;
    }


    private static List<String> loadApps(Context context) {
        List<String> appList = new ArrayList<String>();
        List<ResolveInfo> mAllApps = UIUtils.queryIntentActivities();
        for (int k = 0; k < mAllApps.size(); k++) {
            ResolveInfo info = mAllApps.get(k);
            // The scan stops at the first activity whose package name contains the literal, and
            // adds that fixed label once.
            String packageName = info.activityInfo.packageName;
            String activityName = info.activityInfo.name;
            info.activityInfo.loadLabel(UIUtils.getPackageManager());
            if (!TextUtils.isEmpty(packageName) && packageName.contains("bluestacks")) {
                appList.add("bluestacks");
                ApiLogUtils.e("模拟器识别", "识别到蓝叠bluestacks");
                break;
            }
        }
        return appList;
    }

    /**
     * Only the first entry is classified. The order of the checks matters because the substrings
     * overlap, so longer literals are tested before shorter ones such as "blue" or "emu". Index
     * strings such as "0" usually match nothing and give "".
     */
    private static String getSimulatorEvent(List<String> simulatorCondition) {
        if (simulatorCondition.size() == 0) {
            return "";
        }
        String pkg = simulatorCondition.get(0);
        if (pkg.contains("mumu")) {
            return "mumu";
        } else if (pkg.contains("ami")) {
            return "AMIDuOS";
        } else if (pkg.contains("bluestacks")) {
            return "蓝叠";
        } else if (pkg.contains("kaopu001") || pkg.contains("tiantian")) {
            return "天天";
        } else if (pkg.contains("kpzs")) {
            return "靠谱助手";
        } else if (pkg.contains("genymotion")) {
            // Build.MODEL separates two variants whose package names share the same substring.
            if (Build.MODEL.contains("iTools")) {//单独判断iTools
                return "iTools";
            } else if (Build.MODEL.contains("ChangWan")) {//单独判断畅玩
                return "畅玩";
            } else {
                return "genymotion";
            }
        } else if (pkg.contains("uc")) {
            return "uc";
        } else if (pkg.contains("blue")) {
            return "blue";
        } else if (pkg.contains("microvirt")) {
            return "逍遥";
        } else if (pkg.contains("itools")) {
            return "itools";
        } else if (pkg.contains("syd")) {
            return "syd";
        } else if (pkg.contains("bignox")) {
            // Only this branch and one other change mSimulatorMainEvent, and nothing resets it, so
            // its value lasts until a later match overwrites it.
            mSimulatorMainEvent = "yeshen_simulator";
            return "夜神";
        } else if (pkg.contains("haimawan")) {
            return "海马玩";
        } else if (pkg.contains("windroy")) {
            return "windroy";
        } else if (pkg.contains("flysilkworm")) {
            mSimulatorMainEvent = "leidian_simulator";
            return "雷电";
        } else if (pkg.contains("emu")) {
            return "emu";
        } else if (pkg.contains("le8")) {
            return "le8";
        } else if (pkg.contains("vphone")) {
            return "vphone";
        } else if (pkg.contains("duoyi")) {
            return "多益";
        }
        return "";
    }

    public static String getmSimulatorMainEvent() {
        return mSimulatorMainEvent;
    }

    public static String getmSimulatorNAME() {
        return mSimulatorNAME;
    }


}
