/*
 * Builds lists of installed apps from the Android package manager, keeps a cached copy for later
 * lookups, and holds several start-time values. getAllAppsExcludeFiltered scans every installed
 * package and drops each one that isPackageInFiltered rejects. It then replaces the contents of
 * the cache my_all_appinfos_ while holding the instance lock. getMyAllAppInfosInGameList and
 * getAppInfosInGameList read that cache and run the scan first when it is empty. getMarketApps
 * keeps only packages named in the configured market list and does not touch the cache.
 */
package mobi.welrano.accelerator.model.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.JWildcard;

public class AppManager {
	/**
	 * Non-static inner class, so each AppInfo holds a reference to its AppManager. The scan in
	 * getAllAppsExcludeFiltered never sets app_icon; only getMarketApps does.
	 */
	public class AppInfo {
		public String package_name;
		public String app_name;
		public Drawable app_icon;
		public String version;
	}

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static AppManager app_manager_ = null;

	/**
	 * Cached result of the last scan. It is null before the first scan, or after a failed one
	 * reached through getMyAllAppInfosInGameList. Every read and write of it here happens inside
	 * synchronized(this).
	 */
	private ArrayList<AppInfo> my_all_appinfos_;

	/**
	 * These start times are plain fields with no locking. Each holds whatever its setter was last
	 * given, or 0 if it was never set.
	 */
	private long appLaunchStartTime = 0;

	private long queryIPStartTime = 0;

	private long openVPNStartTime = 0;

	private final HashMap<Integer, Long> gameDownloadStartTimeMap = new HashMap<>();

	/**
	 * The second null check inside the class lock stops two threads that both saw null from
	 * creating two instances.
	 */
	public static AppManager getInstance() {
		if (app_manager_ == null) {
			synchronized (AppManager.class) {
				if (app_manager_ == null) {
					app_manager_ = new AppManager();
				}
			}
		}
		return app_manager_;
	}

	/**
	 * Returns null when the package manager reports no packages. Returns an empty list when the
	 * market list is null or nothing matches. Each installed package is compared with every market
	 * entry, so a name listed twice in the market list yields two AppInfo entries.
	 */
	public ArrayList<AppInfo> getMarketApps() {
		PackageManager pm = AccelerateApplication.mContext.getPackageManager();
		List<PackageInfo> packlist = pm.getInstalledPackages(0);
		if (null == packlist || packlist.size() <= 0) {
			return null;
		}

		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		ArrayList<String> pkgList = ConfigsManager.getInstance()
				.getMarketList();

		for (int i = 0; i < packlist.size(); i++) {
			PackageInfo packageInfo = packlist.get(i);
			// A null market list skips every package, so the loop finishes with an empty list
			// rather than null.
			if (pkgList == null) {
				continue;
			}

			for (int j = 0; j < pkgList.size(); j++) {
				// compareTo equal to 0 means exact, case-sensitive equality.
				if (packageInfo.packageName.compareTo(pkgList.get(j)) == 0) {
					AppInfo _appInfo = new AppInfo();

					// Set Package Name
					_appInfo.package_name = packageInfo.packageName;

					// Set App Name
					_appInfo.app_name = packageInfo.applicationInfo.loadLabel(
							AccelerateApplication.mContext.getPackageManager())
							.toString();

					// Set App Icon
					_appInfo.app_icon = packageInfo.applicationInfo.loadIcon(AccelerateApplication.mContext
							.getPackageManager());

					// Set Version
					_appInfo.version = ApkTool.getVersion(_appInfo.package_name);
					list.add(_appInfo);
				}
			}

		}

		return list;
	}

	/**
	 * Returns null when there are no packages or when any exception is thrown during the scan. On
	 * success the cache holds the same entries as the returned list, but the two are separate list
	 * objects.
	 */
	public ArrayList<AppInfo> getAllAppsExcludeFiltered() {
        try {
			PackageManager pm = AccelerateApplication.mContext
					.getPackageManager();
			List<PackageInfo> packlist = pm.getInstalledPackages(0);
			if (null == packlist || packlist.size() <= 0) {
				return null;
			}

			ArrayList<AppInfo> list = new ArrayList<AppInfo>();

			for (int i = 0; i < packlist.size(); i++) {
				PackageInfo packageInfo = packlist.get(i);

				if (isPackageInFiltered(packageInfo)) {
					continue;
				}

				AppInfo _appInfo = new AppInfo();

				// Set Package Name
				_appInfo.package_name = packageInfo.packageName;

				// Set App Name
				_appInfo.app_name = packageInfo.applicationInfo.loadLabel(
						AccelerateApplication.mContext.getPackageManager())
						.toString();

				// Set Version
				_appInfo.version = ApkTool.getVersion(_appInfo.package_name);

				list.add(_appInfo);
			}

			// The scan runs outside the lock and only the swap of the cache contents is locked, so
			// a reader waiting on the same lock sees either the whole old list or the whole new
			// one.
			synchronized (this) {
				if (null == my_all_appinfos_) {
					my_all_appinfos_ = new ArrayList<AppInfo>();
				} else {
					my_all_appinfos_.clear();
				}

				my_all_appinfos_.addAll(list);
			}
			return list;
        } catch (Exception e) {
			e.printStackTrace();
        }
		return null;
	}

	/**
	 * Never returns null. It returns a fresh copy, so callers can change the list without touching
	 * the cache.
	 */
	public ArrayList<AppInfo> getMyAllAppInfosInGameList() {
		ArrayList<AppInfo> infoList = new ArrayList<AppInfo>();
		synchronized (this) {
			if (null == my_all_appinfos_ || my_all_appinfos_.size() == 0) {
				// The call already refills the cache, and this assignment then replaces it with
				// the returned list. A failed scan leaves null here, so the next call scans again.
				my_all_appinfos_ = getAllAppsExcludeFiltered();
			}

			// copy to new list
			if (my_all_appinfos_ == null || my_all_appinfos_.size() <= 0) {
				return infoList;
			}
			infoList.addAll(my_all_appinfos_);
			return infoList;
		}
	}

	/**
	 * Matches package names ignoring case. The lock is reentrant, so the nested call to
	 * getMyAllAppInfosInGameList does not block.
	 */
	public AppInfo getAppInfosInGameList(String package_name) {
		synchronized (this) {
			ArrayList<AppInfo> list = AppManager.getInstance()
					.getMyAllAppInfosInGameList();
			if (null == list || list.size() == 0) {
				return null;
			}

			for (int i = 0; i < list.size(); i++) {
				if (null == list.get(i)) {
					continue;
				}

				if (list.get(i).package_name
						.compareToIgnoreCase(package_name) == 0) {
					// Returns a new AppInfo so that edits to the result do not alter the cached
					// entry. The Drawable is shared, not copied, and it is null for entries that
					// came from the scan.
					AppInfo _appInfo = new AppInfo();
					_appInfo.package_name = list.get(i).package_name;
					_appInfo.app_name = list.get(i).app_name;
					_appInfo.app_icon = list.get(i).app_icon;
					_appInfo.version = list.get(i).version;

					return _appInfo;
				}
			}

			return null;
		}
	}

    /**
     *		Determine whether a package is filtered
     *		@return true:The package information is in the specified filter range
     *				false:The package information  is not in the plan filter range
     */
	public boolean isPackageInFiltered(PackageInfo packageInfo) {
		
		// System apps are always filtered, whatever the configured list says.
		if ((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }

        // With a null or empty filter list, only system apps are excluded.
        ArrayList<String> filteredList = ConfigsManager.getInstance().getPackagesListInFiltered();
		if (filteredList == null || filteredList.size() <= 0) {
			return false;
		}

        for (int j = 0; j < filteredList.size(); j++) {

            // The configured entry goes in the first argument. The loop stops at the first entry
            // that matches.
            if (JWildcard
                    .matches(filteredList.get(j), packageInfo.packageName)) {
                return true;
            }

        }

		return false;
	}
	
	/**
	 * Each call runs a full rescan, which also refreshes the cache, and then returns the first
	 * match in scan order.
	 */
	public AppInfo getMyAppInfoWithPackageName(String packageName){
		
	    ArrayList<AppInfo> appinfos = getAllAppsExcludeFiltered();
	    synchronized (this) {
	    	
	    	// get my app info failed.
	    	if(null == appinfos || appinfos.size() <= 0){
	    		return null;
	    	}
	    	
	    	for (int i = 0; i < appinfos.size(); i++) {
	    	    // The installed package name goes in the first argument, which is the position the
	    	    // filter entry takes in isPackageInFiltered.
	    	    if(JWildcard.matches(appinfos.get(i).package_name, packageName)){
	    	    	return appinfos.get(i);
	    	    }
	        }
	    	
	    	// not found
	    	return null;
	    }
	}

	public long getAppLaunchStartTime() {
		return appLaunchStartTime;
	}

	public void setAppLaunchStartTime(long appLaunchStartTime) {
		this.appLaunchStartTime = appLaunchStartTime;
	}

	public long getQueryIPStartTime() {
		return queryIPStartTime;
	}

	public void setQueryIPStartTime(long queryIPStartTime) {
		this.queryIPStartTime = queryIPStartTime;
	}

	public long getOpenVPNStartTime() {
		return openVPNStartTime;
	}

	public void setOpenVPNStartTime(long openVPNStartTime) {
		this.openVPNStartTime = openVPNStartTime;
	}

	/**
	 * Returns the live map itself, so changes made through it show up here.
	 */
	public HashMap<Integer, Long> getGameDownloadStartTimeMap() {
		return gameDownloadStartTimeMap;
	}

    /**
     * Overwrites any time already stored under the same key.
     */
    public void setGameDownloadStartTimeMap(int key, long time) {
        gameDownloadStartTimeMap.put(key, time);
    }
}
