/*
 * Runs an Android VpnService that hosts several acceleration sessions at once, each keyed by an
 * accFlag string (a profile's accModeName) in profileMap and callbacks. A start intent queues
 * startVpnProfile on the single command thread. That method creates one shared
 * QyProxyClientAdapter for all sessions, queues routes and stores the profile. The public setters
 * collect addresses, DNS, MTU and routes, which openNetCardTunPort2 consumes and then clears when
 * it builds and establishes the tun. Other processes drive sessions through ServiceStub, whose
 * calls forward here. A stop goes through stopVpn and a 2.5 s timer into stopServiceSelf, and the
 * last session to leave triggers resetVpnState. Status and log lines go back through the session's
 * registered callback, or as a package-scoped broadcast when there is no callback or the call
 * fails.
 */
package com.renvatec.qyproxy.core;

import com.qy.library.common.AccMode;
import com.qy.library.common.model.CertificateGateImpl;
import com.qy.library.common.model.VpnProfile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.OsConstants;
import android.text.TextUtils;

import com.renvatec.qyvpn.IQyVPNServiceCallback;
import com.renvatec.qyvpn.NotificationListener;
import com.qy.app.secguard.NativeUtil;
import com.qy.library.common.QyConnectionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qyproxy.vpn.VpnEvent;

import unnamed.AcceleratorUtils;
import unnamed.IpRoute;
import unnamed.JsonUtils;
import unnamed.LogThrottle;
import unnamed.QyProxyClientAdapter;
import unnamed.RouteTable;
import unnamed.RouteTable.Route;
import unnamed.ServiceLocator;
import unnamed.SdkHost;
import unnamed.SpUtils;

public class QyProxyService
    extends VpnService
    implements NotificationListener {

    static {
        // Loaded once when the class is initialized, before any instance exists; if the library
        // cannot be found, class initialization fails with UnsatisfiedLinkError and the service
        // cannot be created.
        System.loadLibrary("qyproxy-lib");
    }

    /**
     * A null or empty pattern falls back to a second-precision pattern. A new SimpleDateFormat is
     * built on each call, so callers on different threads share no formatter state. The result
     * uses the default time zone and locale; for example, formatTime(0, null) under UTC gives
     * 1970-01-01 00:00:00.
     */
    public static String formatTime(long ms, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(ms));
    }

    /**
     * Holds one daemon Timer per accFlag. stopVpn creates or reuses the timer, and stopServiceSelf
     * or cancelStopTimers cancels it. A concurrent map is used because binder threads, the command
     * thread and timer threads all reach these maps.
     */
    public Map<String /*accFlag*/, Timer /*stopTimer*/> stopTimers = new ConcurrentHashMap<String /*accFlag*/, Timer /*stopTimer*/>();

    /**
     * Holds the last profile seen by onStartCommand or startVpnProfile. logMessage falls back to
     * it when it is given no profile, so early log lines still carry a session tag.
     */
    public VpnProfile currentProfile = null; //update on the start
    /**
     * Lists the active sessions by accFlag. startVpnProfile adds a key just before the client
     * starts the session, and stopServiceSelf or onDestroy removes it. Once the map becomes empty
     * the whole service state is reset.
     */
    public Map<String /*accFlag*/, VpnProfile /*proxyProfile*/> profileMap = new ConcurrentHashMap<String /*accFlag*/, VpnProfile /*proxyProfile*/>();
    /**
     * Holds remote callbacks by accFlag, set through registerCallback. triggerCallBack and
     * logMessage fall back to broadcasts when an entry is missing or its call throws.
     */
    public Map<String /*accFlag*/, IQyVPNServiceCallback /*callBack*/> callbacks = new ConcurrentHashMap<String /*accFlag*/, IQyVPNServiceCallback /*callBack*/>();
    /**
     * Uses one worker thread, so queued starts and stops run strictly in submission order.
     * onDestroy shuts it down last, after which executeCommand only logs a rejection.
     */
    public final ExecutorService commandExecutor = Executors.newSingleThreadExecutor(run -> new Thread(run, "QyProxyService-Cmd"));

    /**
     * Holds the current tun from establish(). openNetCardTunPort2 closes and replaces it, and
     * closeTunDescriptor closes it during teardown.
     */
    public ParcelFileDescriptor tunDescriptor;
    /**
     * Holds one adapter shared by all sessions. It is created on the first start and nulled by
     * releaseClientThread before its release runs.
     */
    public QyProxyClientAdapter clientThread;

    /** Configuration parsing and management **/
    public Builder builder;
    /**
     * Holds the accFlag of the most recent stop request; stopServiceSelf uses it when it is called
     * with an empty flag.
     */
    public String lastAccFlag = null;
    /**
     * These pending tun settings are filled through the setters below. openNetCardTunPort2 reads
     * them and then clears the addresses, DNS, routes and search domain, so each build needs them
     * pushed again; mtu is cleared only by resetFields.
     */
    public IpRoute ipv4Address;
    public String ipv6Address = null;
    /**
     * Order matters here: only the first entry is checked for the brand-specific DNS route added
     * in openNetCardTunPort2.
     */
    public final Vector<String /*dns*/> dnsServers = new Vector<String>();
    public final RouteTable ipv4Routes = new RouteTable();
    public final RouteTable ipv6Routes = new RouteTable();
    /**
     * The first value wins; setSearchDomain ignores later values until openNetCardTunPort2 or
     * resetFields sets this back to null.
     */
    public String searchDomain = null;
    public int mtu;
    /**
     * Set once triggerCallBack has issued its own stop while the main process is gone, so later
     * stop-worthy statuses are only logged.
     */
    public boolean repeatStopSent = false;

    /**
     * Holds the mobile network chosen by monitorMobileNetwork; protectNetworkSocket binds sockets
     * to it. It is null whenever monitoring is off.
     */
    public Network network;
    public ConnectivityManager.NetworkCallback networkCallback;

    /***LOG STUFF**/
    public File logFile = null;
    /**
     * Looked up in onCreate; it supplies broadcast action and extra key names and string resource
     * ids. It stays null when onCreate returns early, which is why many call sites test it.
     */
    public SdkHost moduleService = null;//接口回调类

    public StopReceiver stopReceiver = null;//接受停止广播事件
    /**
     * Makes resetVpnState run only once per client; startVpnProfile clears it when it creates a
     * new client.
     */
    public boolean stopping = false;
    /**
     * Set after the first foreground notification is posted, so startForegroundNotification posts
     * at most once per service instance; nothing here resets it.
     */
    public boolean startupForegroundShown = false;

    /**防刷日志，过滤重复的日志*/
    public final LogThrottle logger = new LogThrottle();

    /**
     * There are two binders. serviceBinder answers the custom START_SERVICE action and vpnBinder
     * answers the platform VpnService interface. resetVpnState releases both, and onBind creates
     * them again when they are next needed.
     */
    public VpnBinder vpnBinder;
    public ServiceStub serviceBinder = new ServiceStub(this);

    /**
     * Returns the first non-QyPure profile in the map's iteration order, or null when only pure
     * sessions exist or none at all. ConcurrentHashMap does not keep insertion order, so with two
     * non-pure sessions the start order does not decide which one is returned. The tun build and
     * socket binding both take their profile from here.
     */
    public final VpnProfile findActiveProfile() {
        VpnProfile seedVal = null;
        for (String k : profileMap.keySet()) {
            if (seedVal == null && !AccMode.QyPure.name().equals(k))//返回第一个非纯加速的配置
            {
                seedVal = profileMap.get(k);
            }
        }
        return seedVal;
    }

    /**
     * Returns without posting when a notification was already shown or the profile is pure
     * acceleration. A null profile produces a notification with the helper's default title and
     * content, tagged QyProxyServiceStartupForeground.
     */
    public final void startForegroundNotification(final VpnProfile proxyProfile) {
        if (startupForegroundShown || (proxyProfile != null && isPureAccelerate(proxyProfile.accModeName))) {
            return;
        }

        // Also skipped when the session is already running, so a repeated start for the same
        // accFlag does not post again.
        if (proxyProfile != null && profileMap.get(proxyProfile.accModeName) != null) {
            return;
        }

        Context context = getApplicationContext();
        String notificationTitle = proxyProfile != null ? proxyProfile.notificationTitle : null;
        String notificationContent = proxyProfile != null ? proxyProfile.notificationContent : null;
        // The helper builds the notification and hands every channel setting to
        // refreshNotification, which creates the channel and calls startForeground. The flag is
        // set only after that call returns without a RemoteException.
        AcceleratorUtils.getInstance().generateFirstStartNotification(context, notificationTitle, notificationContent,
            (notification, notificationId, channelId, channelName, importance, channelDescription, bypassDnd, allowBubbles, showBadge) -> {
                try {
                    refreshNotification(proxyProfile == null ? "QyProxyServiceStartupForeground" : proxyProfile.accModeName,
                        notification, notificationId, channelId, channelName, importance, channelDescription, bypassDnd, allowBubbles, showBadge);
                    startupForegroundShown = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            });
    }

    /**
     * Does nothing for pure sessions. Otherwise it cancels every notification of this app, not
     * only this session's, and then leaves the foreground with its notification removed. Each step
     * has its own try, so a failure in the first does not skip the second.
     */
    public void stopForegroundNotification(String accFlag) {
        if (isPureAccelerate(accFlag)) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any name starting with tun, for the literal (null), or for vpnservice-tun,
     * and false for null. For example, tun0 gives true and wlan0 gives false. Route code uses it
     * to decide whether a gateway interface is the tunnel.
     */
    public final boolean isTunName(final String query) {
        return query != null && (query.startsWith("tun") || "(null)".equals(query) || "vpnservice-tun".equals(query));
    }

    /**
     * Binder returned for the platform VpnService action. It holds the service weakly so a
     * lingering remote reference does not keep a destroyed service alive. After release, every
     * transaction finds null and does nothing.
     */
    public static final class VpnBinder
        extends Binder {
        public final WeakReference<QyProxyService> serviceRef;

        public VpnBinder(final QyProxyService svc) {
            this.serviceRef = new WeakReference<QyProxyService>(svc);
        }

        public final void release() {
            this.serviceRef.clear();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The platform revokes a VpnService by sending LAST_CALL_TRANSACTION to its binder,
            // and that call is mapped to onRevoke. Any other code returns false, meaning the
            // transaction was not handled.
            if (code == IBinder.LAST_CALL_TRANSACTION) {
                final QyProxyService svc = this.serviceRef.get();
                if (svc != null) {
                    svc.onRevoke();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * AIDL stub handed to clients that bind with START_SERVICE. Each method forwards to the
     * service through a weak reference. Once the service is collected or release has run, each
     * method does nothing and returns null or false where a value is expected.
     */
    public static final class ServiceStub
        extends NotificationListener.Stub {
        public final WeakReference<QyProxyService> serviceRef;

        public ServiceStub(final QyProxyService svc) {
            this.serviceRef = new WeakReference<QyProxyService>(svc);
        }

        @Override
        public void registerCallback(final String accFlag, final IQyVPNServiceCallback callback) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.registerCallback(accFlag, callback);
            }
        }

        @Override
        public String getGw4Address(String accFlag) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                return svc.getGw4Address(accFlag);
            }
            return null;
        }

        @Override
        public void stop(String accFlag, boolean isSendVPNExiting, String stopAccForReason) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.stop(accFlag, isSendVPNExiting, stopAccForReason);
            }
        }

        @Override
        public void resume(String accFlag, String curIpAddress) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.resume(accFlag, curIpAddress);
            }
        }

        @Override
        public void pause(String accFlag) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.pause(accFlag);
            }
        }

        public final void release() {
            this.serviceRef.clear();
        }

        @Override
        public void setConfigProcessing(String accFlag, String msg) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.setConfigProcessing(accFlag, msg);
            }
        }

        @Override
        public void monitorNetwork(String accFlag, final boolean isIpV6, final String stopAccForReason) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.monitorNetwork(accFlag, isIpV6, stopAccForReason);
            }
        }

        @Override
        public void stopServiceSelf(String accFlag, boolean isSendVPNExiting, String stopAccForReason, boolean isTimeOut) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.stopServiceSelf(accFlag, isSendVPNExiting, stopAccForReason, isTimeOut);
            }
        }

        @Override
        public void clearAccFlag(String accFlag) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.clearAccFlag(accFlag);
            }
        }

        @Override
        public String getVpnGw4Address(String accFlag) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                return svc.getVpnGw4Address(accFlag);
            }
            return null;
        }

        @Override
        public void refreshNotification(String accFlag, Notification notification, int notificationId, String channelID, String channelName, int channelImportance, String channelDescription,
                                        boolean setBypassDnd, boolean setAllowBubbles, boolean setShowBadge) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                svc.refreshNotification(accFlag, notification, notificationId, channelID, channelName, channelImportance, channelDescription, setBypassDnd, setAllowBubbles, setShowBadge);
            }
        }

        @Override
        public boolean protectSocket(String accFlag, int socketFD, boolean isProtectAndBind) throws RemoteException {
            final QyProxyService svc = this.serviceRef.get();
            if (svc != null) {
                return svc.protectSocket(accFlag, socketFD, isProtectAndBind);
            }
            return false;
        }
    }

    /**
     * An inner, non-static class so onReceive can reach profileMap and stopServiceSelf. onCreate
     * registers it and onDestroy unregisters it through unregisterStopReceiver.
     */
    public class StopReceiver
        extends BroadcastReceiver {

        static {
            // Runs when the class is first loaded, before onReceive.
            NativeUtil.classes3Init0(11);
        }

        /**
         * "com.renvatec.libsdk.qyproxy.STOP_SERVICE", sent by QyAccToolUtils.killVpnProcesses when a
         * VPN service of an earlier run is still alive: every acceleration of this service stops
         * and the service ends. (In the protected app this body was in the protector's native
         * library; it is written here from its sender.)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Iterates over a copy of the keys because stopServiceSelf removes entries from
            // profileMap during the loop. Passing isTimeOut false makes each exit report read
            // VPN_CLOSE.
            for (String accFlag : new java.util.ArrayList<>(profileMap.keySet())) {
                stopServiceSelf(accFlag, true, "STOP_SERVICE", false);
            }
            // Called directly as well, so the service ends even when no session was active and
            // stopServiceSelf never reached its own stopSelf.
            stopSelf();
        }
    }

    /**
     * Both hotspot modes, VPN and proxy, count here; only these modes get the extra /32 tun
     * addresses in openNetCardTunPort2.
     */
    public boolean isHotSpot(String accFlag) {
        return AccMode.QyHotSpotVpn.name().equals(accFlag) || AccMode.QyHotSpotProxy.name().equals(accFlag);
    }

    /**
     * Safe to call twice: the field is nulled in finally, so neither a second call nor a failed
     * unregister tries again.
     */
    public final void unregisterStopReceiver() {
        if (stopReceiver == null) {
            return;
        }

        try {
            // 注销停止广播接收器
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopReceiver = null;
        }
    }

    /**
     * QyPure sessions skip routes, mobile monitoring, foreground notifications and revoke
     * handling, and findActiveProfile never returns one.
     */
    public boolean isPureAccelerate(String accFlag) {
        return AccMode.QyPure.name().equals(accFlag);
    }

    /**
     * Unregisters the current mobile-network callback through AcceleratorUtils and forwards its
     * log lines to logMessage. The completion lambda clears network and networkCallback, so later
     * socket binding has no network to use.
     */
    public final void registerNetworkCallback() {
        AcceleratorUtils.getInstance().unregisterMobileNetwork(this, networkCallback, (msg) -> {
            logMessage(null, msg);
            return null;
        }, () -> {
            network = null;
            networkCallback = null;
            return null;
        });
    }

    /**
     * Stores the active flags as a comma-terminated list in map iteration order. For example, keys
     * QyPure and QyHotSpotVpn give QyPure,QyHotSpotVpn, and an empty map stores an empty string.
     * It is called after each add or remove so the stored value tracks profileMap, and the logged
     * read-back shows what was actually persisted.
     */
    public final void updateAccFlags() {
        StringBuffer sb = new StringBuffer();
        Set<String> accFlags = profileMap.keySet();
        for (String accFlag : accFlags) {
            sb.append(accFlag).append(",");
        }
        try {
            SpUtils.putString(getApplicationContext(), SpUtils.ACC_FLAGS_KEY, sb.toString());
            logMessage(null, "updateQyProxyAccFlags(" + getApplicationContext() + "):" + SpUtils.getString(getApplicationContext(), SpUtils.ACC_FLAGS_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field before calling release, so during teardown no other caller can reach the
     * adapter through the service. A null adapter makes this a no-op.
     */
    public final void releaseClientThread(String accFlag) {
        final QyProxyClientAdapter cli = this.clientThread;
        this.clientThread = null;
        if (cli == null) {
            return;
        }
        cli.release(accFlag);
    }

    /**
     * Full teardown, run once per client because the stopping flag turns repeat calls into no-ops
     * until startVpnProfile creates a new client. The order matters. Pending stop timers are
     * cancelled first so none fires into cleared state. Then mobile monitoring is dropped, the tun
     * is closed and the client released. Sessions, callbacks, tun settings, the log file and both
     * binders are cleared last.
     */
    public final void resetVpnState(String accFlag) {
        if (this.stopping) {
            return;
        }
        this.stopping = true;
        cancelStopTimers();
        registerNetworkCallback();
        closeTunDescriptor();
        releaseClientThread(accFlag);
        this.profileMap.clear();
        this.callbacks.clear();
        resetFields();
        this.currentProfile = null;
        this.lastAccFlag = null;
        this.logFile = null;
        releaseServiceBinder();
        releaseVpnBinder();
    }

    /**
     * Each cancel is wrapped on its own, so one failing timer does not leave the rest running; the
     * map is emptied afterwards.
     */
    public final void cancelStopTimers() {
        Collection<Timer> collection = this.stopTimers.values();
        for (Timer timer : collection) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.stopTimers.clear();
    }

    /**
     * After release, any process still holding the old stub only gets no-op calls; onBind creates
     * a fresh stub on the next START_SERVICE bind.
     */
    public final void releaseServiceBinder() {
        if (this.serviceBinder != null) {
            this.serviceBinder.release();
            this.serviceBinder = null;
        }
    }

    public final void releaseVpnBinder() {
        if (this.vpnBinder != null) {
            this.vpnBinder.release();
            this.vpnBinder = null;
        }
    }

    /**
     * Clears every pending tun setting and the monitored network. Unlike the cleanup in
     * openNetCardTunPort2, it also resets mtu to 0 and drops the builder.
     */
    public final void resetFields() {
        this.builder = null;
        this.ipv4Address = null;
        this.ipv6Address = null;
        this.mtu = 0;
        this.dnsServers.clear();
        this.ipv4Routes.clear();
        this.ipv6Routes.clear();
        this.searchDomain = null;
        this.network = null;
        this.networkCallback = null;
    }

    /**
     * Chooses a binder by action. START_SERVICE gets the ServiceStub and the platform VpnService
     * action gets VpnBinder, each recreated if an earlier teardown released it. Any other action,
     * or a null intent, gets null, so that bind receives no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String action;
        action = intent != null ? intent.getAction() : null;
        logMessage(null, "Service onBind:" + action);

        if ("com.renvatec.libsdk.qyproxy.START_SERVICE".equals(action)) {
            if (this.serviceBinder == null) {
                this.serviceBinder = new ServiceStub(this);
            }
            return this.serviceBinder;
        } else if (SERVICE_INTERFACE.equals(action)) {
            if (this.vpnBinder == null) {
                this.vpnBinder = new VpnBinder(this);
            }
            return this.vpnBinder;
        }
        return null;
    }

    /**
     * Required by NotificationListener; it returns the current stub, which is null after
     * releaseServiceBinder.
     */
    @Override
    public IBinder asBinder() {
        return this.serviceBinder;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onCreate() {
        // A false persisted alive flag means the start did not come from the app; the log calls it
        // a system restart and the service kills itself. In that case moduleService and
        // stopReceiver stay null and super.onCreate is skipped, which is why later code checks
        // moduleService for null.
        final boolean hasToRegister = SpUtils.getBoolean(getApplicationContext(), SpUtils.SERVICE_ALIVE_KEY);
        logMessage(null, "Service onCreate:" + hasToRegister);
        if (!hasToRegister) {
            logMessage(null, "Service 被系统自动重启-自杀");
            stopSelf();
            return;
        }
        // The host implementation must be registered in ServiceLocator before the service starts;
        // otherwise creation fails here with NullPointerException.
        this.moduleService = (SdkHost) ServiceLocator.get(ServiceLocator.moduleServiceKey);
        if (moduleService == null) {
            throw new NullPointerException("iModuleService is empty, Please check whether the implementation class existence!");
        }

        this.stopReceiver = new StopReceiver();
        final IntentFilter stopFilter = new IntentFilter("com.renvatec.libsdk.qyproxy.STOP_SERVICE");
        // The stop receiver is registered as not exported, so broadcasts from other apps cannot
        // reach it (below API 33 through the app's own signature permission).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.stopReceiver, stopFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            androidx.core.content.ContextCompat.registerReceiver(this, this.stopReceiver, stopFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        super.onCreate();
    }

    /**
     * Stops every remaining session on the client, removes its notification, profile and callback,
     * and persists the now empty flag list. It then runs resetVpnState with the last profile's
     * flag, or lastAccFlag if there was none. The stop receiver is unregistered and
     * super.onDestroy runs. The command executor is shut down last; shutdown does not cancel
     * commands already queued, so those may still run afterwards.
     */
    @Override
    public void onDestroy() {
        try {
            String accFlag = null;
            VpnProfile proxyProfile = null;
            // Iterates over an array copy because entries are removed inside the loop.
            for (String item : profileMap.keySet().toArray(new String[0])) {
                accFlag = item;
                proxyProfile = profileMap.get(accFlag);
                if (clientThread != null) {
                    clientThread.stop(accFlag);
                }
                stopForegroundNotification(accFlag);
                logMessage(proxyProfile, "onDestroy,accFlag:" + accFlag);
                profileMap.remove(accFlag);
                callbacks.remove(accFlag);
            }
            updateAccFlags();

            // Teardown happens only if the map is empty at this point; the loop above normally
            // leaves it so.
            if (profileMap.isEmpty()) {
                resetVpnState(proxyProfile != null ? proxyProfile.accModeName : lastAccFlag);
                if (proxyProfile != null) {
                    logMessage(proxyProfile, "onDestroy,clear");
                }
            }

            unregisterStopReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        commandExecutor.shutdown();
    }

    @Override
    public void onLowMemory() {
        logMessage(null, "Service onLowMemory()");
        super.onLowMemory();
    }

    /**
     * For each non-pure session, sets the forced-offline preference to YES (failures are ignored),
     * removes the notification and reports LEVEL_VPN_SYS_REVOKE. Sessions stay in profileMap here,
     * and pure sessions are only logged.
     */
    @Override
    public void onRevoke() {
        try {
            Set<String> accFlags = this.profileMap.keySet();
            for (String accFlag : accFlags) {
                logMessage(this.profileMap.get(accFlag), "====>" + accFlag + " onRevoke:" + getApplicationContext());
                if (isPureAccelerate(accFlag)) {
                    continue;
                }
                try {
                    SpUtils.putString(getApplicationContext(), SpUtils.FORCE_OFFLINE_KEY, "YES");
                } catch (Exception e) {
                }
                stopForegroundNotification(accFlag);
                triggerCallBack(profileMap.get(accFlag), QyConnectionStatus.LEVEL_VPN_SYS_REVOKE, 0, 0, "VPN_REVOKE", 0, "VPN_REVOKE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null intent, as in a sticky restart, or an intent without a serializable profile still
     * posts the startup notification. The method then stops only this start id and returns
     * START_NOT_STICKY, so the system does not restart the service for it. A valid profile is
     * queued on the command thread, and START_STICKY lets the system restart the service later;
     * onCreate then checks the alive flag.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        logMessage(null, "Service onStartCommand, intent:" + intent + ", flags:" + flags + ", startId:" + startId);

        if (intent == null) {
            startForegroundNotification(null);
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        final VpnProfile proxyProfile = (VpnProfile) intent.getSerializableExtra("profile");
        if (proxyProfile == null) {
            startForegroundNotification(null);
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        this.currentProfile = proxyProfile;
        startForegroundNotification(proxyProfile);
        // The work runs on the command thread, so the intent callback returns at once and starts
        // are handled strictly one after another.
        this.executeCommand("startVpn-" + proxyProfile.accModeName, () -> this.startVpnProfile(proxyProfile));
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logMessage(null, "Service onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * Reports a config failure on the session's callback or broadcast, using the same string as
     * both the message and the event name.
     */
    public void configOrInitFailed(VpnProfile proxyProfile) {
        logMessage(proxyProfile, "configOrInitFailed, trigger VPN_CONFIG_FAIL event");
        triggerCallBack(proxyProfile, QyConnectionStatus.LEVEL_VPN_CONFIG_FAIL, 0, 0, "CONFIG_OR_INIT_FAILED", 0, "CONFIG_OR_INIT_FAILED");
    }

    public void onVpnEvent(String accFlag, QyConnectionStatus status, VpnEvent event) {
        String message = event.getMessage();
        switch (status) {
            case LEVEL_VPN_FORCE_OFFLINE:
                try {
                    SpUtils.putString(getApplicationContext(), isPureAccelerate(accFlag) ? SpUtils.PURE_FORCE_OFFLINE_KEY : SpUtils.FORCE_OFFLINE_KEY, "YES");
                } catch (Exception e) {
                }
                break;
            case LEVEL_VPN_MULTI_AREA_TRYACC_EVENT:
            case LEVEL_VPN_MULTI_AREA_QUALITY_EVENT:
                // Without a server IP the message is passed unchanged, with no $$ prefix.
                message = (!TextUtils.isEmpty(event.getServerIp()) ? event.getServerIp() + "$$" : "") + event.getMessage();
                break;
            case LEVEL_VPN_SESSION_INFO_UPLOAD:
                // 会话信息写入文件，广播只传提示
                if (AcceleratorUtils.getInstance().writeToFile(new File(AcceleratorUtils.getInstance().getSessionInfoFilePath(getApplicationContext())),
                    message, Charset.forName("UTF-8"), Boolean.FALSE)) {
                    message = "会话信息已用文件中转,避免广播传递过多导致异常";
                }
                break;
            default:
                break;
        }
        // The core's mode and event numbers are passed as errno and sn, which triggerCallBack does
        // not forward.
        triggerCallBack(profileMap.get(accFlag), status, event.getMode(), event.getEvent(), message, event.getErrorCode(), event.getEventName());
    }

    /**
     * Delivers a status to the main process through the session's callback if one is registered.
     * It falls back to a broadcast when there is no callback or the call throws. When the app's
     * main process is not running, nothing is sent and some status ordinals make the service act
     * on its own. Ordinals 4 to 10, 14 and 41 trigger one stop of the session, guarded by
     * repeatStopSent, and clear the forced-offline key. Ordinal 42 ends the session at once
     * through stopServiceSelf. All other statuses are dropped.
     */
    public final void triggerCallBack(VpnProfile proxyProfile, QyConnectionStatus action, long errno, long sn, String errstr, final long errorCode, String name) {
        if (!AcceleratorUtils.getInstance().isProcessRunning(this.getApplicationContext(), this.getApplicationContext().getPackageName())) {
            logMessage(proxyProfile, "triggerCallBack:主进程已死，放弃发送，自己处理！");
            // status ordinals handled by the service itself
            switch (action.ordinal()) {
                // These cases match enum ordinals, so reordering QyConnectionStatus changes which
                // statuses reach each branch.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 14:
                case 41:
                    if (!this.repeatStopSent) {
                        try {
                            this.repeatStopSent = true;
                            // stop only queues stopVpn on the command thread, so the preference
                            // key below is removed before that stop actually runs.
                            this.stop(proxyProfile.accModeName, false, "主进程已死，放弃发送，自己处理！");
                            SpUtils.remove(getApplicationContext(), SpUtils.FORCE_OFFLINE_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        logMessage(proxyProfile, "triggerCallBack:Skip repeat stop event");
                    }
                    return;
                case 42:
                    stopServiceSelf(proxyProfile.accModeName, false, "主进程已死，放弃发送，自己处理！", false);
                    return;
                default:
                    return;
            }
        }

        IQyVPNServiceCallback callback = callbacks.get(proxyProfile.accModeName);
        if (callback != null) {
            try {
                // The ordinal is sent rather than the enum, so both processes must share the same
                // QyConnectionStatus ordering.
                callback.reportStatusDetailed(proxyProfile.accModeName, isPureAccelerate(proxyProfile.accModeName), action.ordinal(), name, errorCode, errstr);
            } catch (Exception e) {
                logMessage(proxyProfile, "onCallbackVpnActionErr:" + e.getMessage());
                sendStatusBroadcast(proxyProfile, action, errstr, errorCode, name);
            }
        } else {
            sendStatusBroadcast(proxyProfile, action, errstr, errorCode, name);
        }


    }

    /**
     * The action and extra key names come from moduleService and become empty strings without it.
     * setPackage limits delivery to receivers inside this app's package.
     */
    public final void sendStatusBroadcast(VpnProfile proxyProfile, QyConnectionStatus action, String errstr, final long errorCode, String name) {
        Intent broadcast = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastVpnAction") : "");
        broadcast.setPackage(getPackageName());
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("IsPureAccelerate") : "", isPureAccelerate(proxyProfile.accModeName));
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumIndexKey") : "", action.ordinal());
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumNameKey") : "", name);
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumCodeKey") : "", errorCode);
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumExtraKey") : "", errstr);
        sendBroadcast(broadcast);
    }

    /**
     * LogThrottle may suppress repeated lines, and a null result means the line is dropped. Only
     * this broadcast path is throttled; callback delivery in logMessage is not.
     */
    public final void sendLogBroadcast(VpnProfile proxyProfile, String logCatString) {
        String unionLog = logger.throttle(logCatString, System.currentTimeMillis());
        if (unionLog == null) {
            return;
        }

        Intent broadcast = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastLogAction") : "");
        broadcast.setPackage(getPackageName());
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("IsPureAccelerate") : "", isPureAccelerate(proxyProfile.accModeName));
        broadcast.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnLogNameKey") : "", unionLog);
        sendBroadcast(broadcast);
    }

    /**
     * Applies only to non-pure profiles with autoDualChannel. It always unregisters the current
     * callback first. In the completion it clears the network state and, when isListenIn is true,
     * registers a new callback and stores both that callback and the network it reports. Passing
     * false therefore just stops monitoring. The log line is written before the null check, so a
     * null profile is still logged.
     */
    public final void monitorMobileNetwork(VpnProfile profile, boolean isListenIn) {
        logMessage(profile, "execMobileNetworkMonitor isListenIn:" + isListenIn);
        if (profile == null) {
            return;
        }

        if (!profile.autoDualChannel) {
            return;
        }
        if (isPureAccelerate(profile.accModeName)) {
            return;
        }

        // Registering inside the unregister completion keeps at most one callback active, because
        // a new one is added only after the old one is gone.
        AcceleratorUtils.getInstance().unregisterMobileNetwork(this, networkCallback, (msg) -> {
            logMessage(profile, msg);
            return null;

        }, () -> {
            this.network = null;
            this.networkCallback = null;
            if (isListenIn) {
                AcceleratorUtils.getInstance().registerMobileNetwork(this, false, (msg) -> {
                    logMessage(profile, msg);
                    return null;
                }, (callback) -> {
                    this.networkCallback = callback;
                    return null;
                }, (network) -> {
                    this.network = network;
                    return null;
                });
            }

            return null;
        });
    }

    /**
     * Runs the task on the single command thread and logs any exception from it with the command
     * name. A submission rejected after shutdown is logged as reject and never runs.
     */
    public final void executeCommand(final String name,
                                     final Runnable run) {
        try {
            this.commandExecutor.execute(() -> {
                try {
                    run.run();
                } catch (final Exception ex) {
                    logMessage(null, "executeProxyCommand " + name + " error:" + ex.getMessage());
                    ex.printStackTrace();
                }
            });
        } catch (final Exception ex) {
            logMessage(null, "executeProxyCommand " + name + " reject:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /// vpn actions
    public final void stopVpn(String accFlag, final boolean isSendVPNExiting, final String stopAccForReason) {
        // Asks the client to stop the session and removes the notification. It then schedules
        // stopServiceSelf 2500 ms later with isTimeOut true, so any exit report reads
        // VPN_CLOSE_TIMEOUT. stopServiceSelf cancels this timer, so if another path reaches it
        // first the delayed run never happens.
        logMessage(profileMap.get(accFlag), "stopVpn isSendVpnExiting:" + isSendVPNExiting + ", stopAccForReason:" + stopAccForReason);

        if (this.clientThread != null) {
            this.clientThread.stop(accFlag);
        }

        stopForegroundNotification(accFlag);
        Timer timer = stopTimers.get(accFlag);
        if (timer == null) {
            // An existing timer for the flag is reused, so repeated stops queue repeated tasks on
            // the same daemon thread.
            timer = new Timer("QyProxyStop-" + accFlag, true/* is daemon */);
            stopTimers.put(accFlag, timer);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    stopServiceSelf(accFlag, isSendVPNExiting, stopAccForReason, true/* 仅仅是定时器的运行timeout*/);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2500L);
    }

    /**
     * Runs on the command thread. One client adapter is created and shared by all sessions. For a
     * new non-pure session, routes are queued and network monitoring starts before the client
     * starts. The profile is stored before startVpn: the core sets up the tun and reports its
     * events on its own thread, which look the session up in profileMap. A repeated start for the
     * same accFlag is only logged.
     */
    public final void startVpnProfile(final VpnProfile proxyProfile) {
        this.currentProfile = proxyProfile;
        prepareLogFile(proxyProfile);
        logMessage(proxyProfile, "===init " + proxyProfile.accModeName
            + " info:" + proxyProfile.gameName + "（" + proxyProfile.zoneId + "）"
            + "【" + proxyProfile.accModeName + "】" + proxyProfile.addrIp);

        // stopping is cleared only when a new client is created, which arms resetVpnState again
        // for the next teardown.
        if (this.clientThread == null) {
            logMessage(proxyProfile, "====>初始化ClientThread模块中...");
            stopping = false;
            this.clientThread = new QyProxyClientAdapter(this);//传入自身的service
            // The adapter is a Runnable started on its own thread, and the field is set first so
            // every later session reuses it.
            new Thread(this.clientThread).start();
        } else {
            logMessage(proxyProfile, "====>已经初始化ClientThread模块了:" + this.clientThread);
        }

        // Routes and monitoring are set up only for new non-pure sessions; pure sessions go
        // straight to the client.
        if (profileMap.get(proxyProfile.accModeName) == null) {
            if (!isPureAccelerate(proxyProfile.accModeName)) {
                logMessage(proxyProfile, "addRoute()");
                this.addRoutes(proxyProfile);
                logMessage(proxyProfile, "runVpn()");
                monitorMobileNetwork(proxyProfile, true);
            }
            profileMap.put(proxyProfile.accModeName, proxyProfile);
            clientThread.startVpn(proxyProfile);
        } else {
            logMessage(proxyProfile, "====>已经启动" + proxyProfile.accModeName + "加速了");
        }
        // Runs for repeated starts too, so the stored flag list is refreshed either way.
        updateAccFlags();
    }

    public final void addRoutes(VpnProfile profile) {//全局模式和非全局模式
        if (profile.whiteList != null && !profile.whiteList.isEmpty()) {
            for (CertificateGateImpl route : profile.whiteList) {
                addRoute2(new IpRoute(route.getAddress(), route.getMask()), true);
            }
        } else {
            addRoute2(new IpRoute("0.0.0.0", "0.0.0.0"), true);
            for (CertificateGateImpl route : profile.blackList) {
                addRoute2(new IpRoute(route.getAddress(), route.getMask()), false);
            }
        }
    }

    /**
     * The same package list has opposite meanings depending on mode. With globalProxy the listed
     * packages are kept out of the VPN; otherwise only they use it. A package the builder rejects,
     * such as one that is not installed, is logged and skipped.
     */
    @TargetApi(21)
    public final void applyAllowedApps(VpnProfile profile, Builder builder) {
        if (profile.allowedPackageNames != null && !profile.allowedPackageNames.isEmpty()) {
            logMessage(profile, "updateAllowedVpnPackages=====>isGlobalProxy:" + profile.globalProxy + "=====>" + (profile.globalProxy ? "disAllowed" : "allowed") + "AppPkgs:" + JsonUtils.INSTANCE.join(profile.allowedPackageNames, o -> null));

            for (String pkg : profile.allowedPackageNames) {
                try {
                    if (profile.globalProxy) {
                        builder.addDisallowedApplication(pkg);
                    } else {
                        builder.addAllowedApplication(pkg);
                    }
                } catch (Exception err) {
                    logMessage(profile, "updateAllowedVpnPackages===[" + pkg + "]==>errMsg:" + err.getMessage());
                }
            }
        }
    }

    /**
     * Allows both address families, so traffic of a family the tun has no address or route for is
     * let through instead of being blocked.
     */
    @TargetApi(21)
    public final void allowFamilies(Builder builder) {
        builder.allowFamily(OsConstants.AF_INET);
        builder.allowFamily(OsConstants.AF_INET6);
    }

    /**
     * Builds and establishes the tun from the pending settings, for the profile that
     * findActiveProfile picks. Any previous tun is closed first. It returns null when there is no
     * active profile, when neither address is set, or when an address is rejected; rejected DNS
     * servers and routes are logged and skipped. After the build the pending settings are cleared,
     * and establish is tried up to 10 times.
     */
    public ParcelFileDescriptor openNetCardTunPort2() {
        VpnProfile profile = findActiveProfile();
        if (profile == null) {
            logMessage(null, "openNetCardTunPort() mProfile is empty");
            return null;
        }

        // The old tun is closed before the new one is built. If the close throws, the field keeps
        // the old descriptor until a later assignment replaces it.
        if (this.tunDescriptor != null) {
            try {
                this.tunDescriptor.close();
                this.tunDescriptor = null;
            } catch (final Exception e) {
                logMessage(profile, "openNetCardTunPort() close tun error:" + e.getMessage());
                e.printStackTrace();
            }
        }

        builder = new Builder();
        allowFamilies(builder);

        // Checked after the old tun is closed and the builder replaced, so returning here leaves
        // the service with no open tun.
        if (this.ipv4Address == null && this.ipv6Address == null) {
            logMessage(profile, "openNetCardTunPort() iPv4/iPV6:" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
            return null;
        }

        String release = Build.VERSION.RELEASE;

        // mtu comes from setMtu and is not cleared after the build, so a later rebuild reuses it.
        builder.setMtu(this.mtu);
        if (this.ipv4Address != null) {
            try {
                builder.addAddress(this.ipv4Address.address, this.ipv4Address.prefix);

                if (isHotSpot(profile.accModeName)) {
                    String[] shIp = new String[]{"6.6.6.6", "101.110.56.10", "1.33.185.23", "211.129.166.175",
                        "61.125.150.9", "121.152.230.19", "24.159.20.23", "38.88.1.5", "38.116.155.12",
                        "64.13.10.30", "45.32.11.23", "203.127.145.156", "115.42.222.246", "119.73.157.211",
                        "195.146.52.55", "212.57.142.11", "62.105.71.60", "178.161.125.10", "193.169.30.122",
                        "188.18.50.20", "134.75.12.20", "211.115.19.22", "63.105.204.16", "61.153.80.7",
                        "61.139.46.56", "120.78.171.226", "219.141.13.11", "202.106.195.15", "218.85.150.11",
                        "219.147.190.215", "218.30.18.44", "122.154.13.246", "58.137.128.24", "113.53.247.14",
                        "118.174.146.13", "119.192.235.12", "140.143.85.90"};
                    for (String ipAddress : shIp) {
                        if (!ipAddress.equals("0.0.0.0")) {
                            builder.addAddress(ipAddress, 32);
                        }
                    }
                    if (!(profile.hotspotIpMap == null || profile.hotspotIpMap.isEmpty())) {
                        for (String val : profile.hotspotIpMap.keySet()) {
                            if (!TextUtils.isEmpty(val) && !val.equals("0.0.0.0")) {
                                builder.addAddress(val, 32);
                            }
                        }
                    }
                    if (!(profile.hotspotHostMap == null || profile.hotspotHostMap.isEmpty())) {
                        for (String val : profile.hotspotHostMap.keySet()) {
                            if (!TextUtils.isEmpty(val) && !val.equals("0.0.0.0")) {
                                builder.addAddress(val, 32);
                            }
                        }
                    }
                    if (!(profile.hotspotIpList == null || profile.hotspotIpList.isEmpty())) {
                        for (String val : profile.hotspotIpList) {
                            if (!TextUtils.isEmpty(val) && !val.equals("0.0.0.0")) {
                                builder.addAddress(val, 32);
                            }
                        }
                    }
                    if (!(profile.hotspotExtraIpMap == null || profile.hotspotExtraIpMap.isEmpty())) {
                        for (String val : profile.hotspotExtraIpMap.keySet()) {
                            if (!TextUtils.isEmpty(val) && !val.equals("0.0.0.0")) {
                                builder.addAddress(val, 32);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(profile.hotSpotVirtualIp) && !profile.hotSpotVirtualIp.equals("0.0.0.0")) {
                        builder.addAddress(profile.hotSpotVirtualIp, 32);
                    }
                }
            } catch (Exception e) {
                logMessage(profile, "openNetCardTunPort() iPv4:" + e.getMessage() + "<=>" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
                return null;
            }
        }
        if (this.ipv6Address != null) {
            // ipv6Address is expected as address/prefix, so fd00::2/64 gives fd00::2 with prefix
            // 64. A missing prefix or a bad number lands in the catch and returns null.
            String[] ipv6Parts = this.ipv6Address.split("/");
            try {
                builder.addAddress(ipv6Parts[0], Integer.parseInt(ipv6Parts[1]));
            } catch (Exception e) {
                logMessage(profile, "openNetCardTunPort() iPv6:" + e.getMessage() + "<=>" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
                return null;
            }
        }

        if (this.searchDomain != null) {
            builder.addSearchDomain(this.searchDomain);
        }

        for (String dns : this.dnsServers) {
            try {
                builder.addDnsServer(dns);
            } catch (Exception e) {
                logMessage(profile, "openNetCardTunPort() addDns:" + String.format(getString(moduleService != null ? moduleService.getResourceStr("dns_add_error") : -1),
                    dns, e.getMessage()));
            }
        }
        final Collection<Route> routesv4 = this.ipv4Routes.routes();
        Collection<Route> routesv6 = this.ipv6Routes.routes();
        // On devices of the brand checked here, if no IPv4 route overlaps the first DNS server, a
        // /32 route to that server is added to the tunnel routes, as the logged warning explains.
        // An IPv6 DNS address cannot be parsed as an IPv4 route. In that case the catch logs the
        // error but skips the parse-error line, because the address contains a colon.
        if ("samsung".equals(Build.BRAND)) {
            if (this.dnsServers.size() >= 1) {
                try {
                    final Route sammyRoute = new Route(new IpRoute(this.dnsServers.get(0), 32), true);
                    boolean found = false;
                    for (final Route r : routesv4) {
                        if (r.overlaps(sammyRoute)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        logMessage(profile,
                            String.format("Warning Samsung Android 5.0+ devices ignore DNS servers outside the VPN range. To enable DNS resolution a route to your DNS Server (%s) has been added.",
                                this.dnsServers.get(0)));
                        routesv4.add(sammyRoute);
                    }
                } catch (final Exception e) {
                    logMessage(profile, "openNetCardTunPort() samSung:" + e.getMessage());
                    if (!dnsServers.get(0).contains(":")) {
                        logMessage(profile, "openNetCardTunPort() Error parsing DNS Server IP: " + this.dnsServers.get(0));
                    }
                }
            }
        }
        Route multicastRoute = new Route(new IpRoute("224.0.0.0", 3), true);

        for (Route route : routesv4) {
            try {
                if (multicastRoute.overlaps(route)) {
                    logMessage(profile, "openNetCardTunPort() iPv4Routes:" + String.format(getString(moduleService != null ? moduleService.getResourceStr("ignore_broadcast_route") : -1), route.toString()));
                    continue;
                }
                builder.addRoute(route.getIpv4Address(), route.prefixLength);
            } catch (final Exception e) {
                logMessage(profile, "openNetCardTunPort() iPv4RoutesErr:" + getString(moduleService != null ? moduleService.getResourceStr("route_rejected") : -1) + route + " " + e.getMessage());
            }
        }
        for (Route route : routesv6) {
            try {
                builder.addRoute(route.getIpv6Address(), route.prefixLength);
            } catch (final Exception e) {
                logMessage(profile, "openNetCardTunPort() iPv6RoutesErr:" + getString(moduleService != null ? moduleService.getResourceStr("route_rejected") : -1) + route + " " + e.getMessage());
            }
        }
        applyAllowedApps(profile, builder);

        // Null underlying networks means the VPN follows the system's default network.
        builder.setUnderlyingNetworks(null);
        // Pending settings are cleared before establish, so another build needs them pushed again;
        // mtu and the builder itself are kept.
        this.dnsServers.clear();
        this.ipv4Routes.clear();
        this.ipv6Routes.clear();
        this.ipv4Address = null;
        this.ipv6Address = null;
        this.searchDomain = null;

        ParcelFileDescriptor pfdOut = null;
        try {
            // Makes at most 10 establish attempts. The first has no wait and each retry sleeps one
            // second, for at most about 9 s in total. tunDescriptor is overwritten with each
            // result, so it is null if every attempt fails; an interrupted sleep lands in the
            // catch and returns null.
            int curCount = 0;
            do {
                if (curCount > 0) {
                    logMessage(profile, "openNetCardTunPort() Android establish() wait sleep, current count:" + curCount);
                    Thread.sleep(1000);
                }
                pfdOut = establishTun(profile, curCount);
                this.tunDescriptor = pfdOut;
                curCount++;
            } while ((pfdOut == null) && (curCount < 10));
            if (pfdOut == null) {
                logMessage(profile, "openNetCardTunPort() Android establish() method returned null (Really broken network configuration?)");
            }
            return this.tunDescriptor;
        } catch (Exception e) {
            logMessage(profile, "openNetCardTunPort() Android establish() method returned error:" + e.getMessage());
            return null;
        }
    }

    /**
     * Makes one establish attempt. establish returns null when the app is not prepared as a VPN,
     * and exceptions from a rejected configuration are also turned into null. Either way the
     * caller just retries.
     */
    public final ParcelFileDescriptor establishTun(VpnProfile profile, int count) {
        try {
            logMessage(profile, "execEstablishTun() Android establish() executing, tun:" + (moduleService != null && moduleService.isVpnPortConnected()) + " curCount:" + count);
            ParcelFileDescriptor pfdOut = builder.establish();
            if (pfdOut == null) {
                logMessage(profile, "execEstablishTun() Android establish() method returned null (Really broken network configuration?), tun:" + (moduleService != null && moduleService.isVpnPortConnected()) + " curCount:" + count);
            }
            return pfdOut;
        } catch (Exception e) {
            logMessage(profile, "execEstablishTun() Android establish() method returned error:" + e.getMessage() + ", curCount:" + count);
            return null;
        }
    }

    /**
     * Returns the client's getVpnIpv4Address for the session, not getVpnGw4Address, which the
     * method below uses. The result is null only when no client exists.
     */
    @Override
    public String getGw4Address(String accFlag) throws RemoteException {
        logMessage(profileMap.get(accFlag), "getGw4Address,accFlag:" + accFlag);
        return this.clientThread != null ?
            this.clientThread.get_connect_info(accFlag).getVpnIpv4Address() :
            null;
    }

    public void setIpv4Address(IpRoute address) {
        this.ipv4Address = address;
    }

    public void setIpv6Address(String address) {
        this.ipv6Address = address;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void addDnsServer(String address) {
        this.dnsServers.add(address);
    }

    public void setSearchDomain(String searchDomain) {
        if (this.searchDomain == null) {
            this.searchDomain = searchDomain;
        }
    }

    /**
     * Feeds the IPv4 table applied by openNetCardTunPort2; included false marks a range to be left
     * out.
     */
    public void addRoute2(IpRoute route, boolean included) {
        this.ipv4Routes.add(route, included);
    }

    /**
     * The gateway's interface name decides inclusion; for example, gw tun0 includes the route and
     * wlan0 does not.
     */
    public void addIpv6RouteFor(final String ipv6_addr, final String gw) {
        final boolean gwIsTun = this.isTunName(gw);
        this.addIpv6RouteFromHost(ipv6_addr, gwIsTun);
    }

    /**
     * Expects input in addr/prefix form, such as 2001:db8::/32. Only UnknownHostException is
     * swallowed. A missing prefix or a non-IPv6 result throws out of this method.
     */
    public void addIpv6RouteFromHost(final String ipv6_addr, final boolean gwIsTun) {
        //当路由为IPv6地址时,segs[0]形式为  AAAA:BBBB:CCCC:DDDD:EEEE:FFFF:GGGG:HHHH
        final String[] segs = ipv6_addr.split("/");
        // Resolving an IPv6 literal makes no network lookup; the first result is cast to
        // Inet6Address.
        try {
            final Inet6Address route6 = (Inet6Address) InetAddress.getAllByName(segs[0])[0];
            final int prefix = Integer.parseInt(segs[1]);
            this.ipv6Routes.addIpv6(route6, prefix, gwIsTun);
        } catch (final UnknownHostException e) {
            // Do nothing
        }
    }

    /**
     * Decides whether a host-reported IPv4 route goes into the tunnel. It is included when its
     * interface is a tun name, when the tunnel's own route overlaps the gateway's /32, or when the
     * gateway is 255.255.255.255. Nothing is added until ipv4Address is set, because the overlap
     * test needs it. The route is normalized before it is added.
     */
    public void addIpv4RouteFromHost(String route_addr, String route_mask, String gw, String gw_net) {
        final IpRoute route = new IpRoute(route_addr, route_mask);
        boolean included = this.isTunName(gw_net);
        final Route r2gw = new Route(new IpRoute(gw, 32), false);
        if (this.ipv4Address == null) {
            return;
        }
        final Route tunnel = new Route(this.ipv4Address, true);
        if (tunnel.overlaps(r2gw)) {
            included = true;
        }
        if (gw != null && gw.equals("255.255.255.255")) {
            included = true;
        }
        if (route.prefix == 32 && !route_mask.equals("255.255.255.255")) {
            // host route with a non-host mask; nothing is done here
        }

        route.normalize();
        this.ipv4Routes.add(route, included);
    }

    /**
     * Binds the socket to the monitored mobile network through AcceleratorUtils; it returns false
     * without trying when there is no non-pure session.
     */
    public boolean protectNetworkSocket(final int socketFD) {
        VpnProfile proxyProfile = findActiveProfile();
        if (proxyProfile == null) {
            return false;
        }

        return AcceleratorUtils.getInstance().bindMobileNetworkSocket(this.network, socketFD, (msg) -> {
            logMessage(proxyProfile, msg);
            return null;
        });
    }

    /**
     * Passes the string straight to the client, so a client must already exist.
     */
    @Override
    public void setConfigProcessing(String accFlag, String str) throws RemoteException {
        logMessage(profileMap.get(accFlag), "setConfigProcessing,accFlag:" + accFlag);
        this.clientThread.setConfigProcessing(str, accFlag);
    }

    /**
     * Replaces any earlier callback for the flag; stopServiceSelf and onDestroy remove the entry
     * when the session ends.
     */
    @Override
    public void registerCallback(String accFlag, final IQyVPNServiceCallback callback) throws RemoteException {
        callbacks.put(accFlag, callback);
    }

    /**
     * Each line is prefixed with a timestamp and a session tag, such as
     * QyHotSpotVpnService===>pause. It is appended to the session log file, which is created on
     * demand. It is then sent to the session callback, or broadcast when there is no callback or
     * the call fails. With no profile at all, given or current, the line goes to logcat through
     * printLongLog instead.
     */
    public void logMessage(VpnProfile proxyProfile, String logString) {
        if (proxyProfile == null) {
            proxyProfile = currentProfile;
        }

        String msg = (proxyProfile == null ? "[UnknowProfile]" : proxyProfile.accModeName) + "Service===>" + logString;
        String message = String.format("%s %s", formatTime(new Date().getTime(), null), msg);

        prepareLogFile(proxyProfile);
        appendLogToFile(message);

        if (proxyProfile == null) {
            AcceleratorUtils.getInstance().printLongLog("[mProfileIsNull]message:" + message);
            return;
        }

        IQyVPNServiceCallback cb = this.callbacks.get(proxyProfile.accModeName);
        if (cb != null) {
            try {
                cb.reportMessage(proxyProfile.accModeName, message);
            } catch (Exception e) {
                // Writes straight to the file instead of calling logMessage, which would call the
                // failing callback again.
                appendLogToFile("onCallbackLogActionErr:" + e.getMessage());
                sendLogBroadcast(proxyProfile, message);
            }
        } else {
            sendLogBroadcast(proxyProfile, message);
        }
    }

    /**
     * Final step in stopping one session. An empty flag falls back to lastAccFlag, and the flag's
     * pending timer is cancelled and removed. For an unknown session, state is reset only if no
     * session remains. Otherwise it can report LEVEL_VPN_EXITING, stops mobile monitoring, removes
     * the profile and callback and persists the flag list. The last session to leave resets
     * everything and stops the service.
     */
    @Override
    public void stopServiceSelf(String accFlag, final boolean isSendVPNExiting, final String stopAccForReason, final boolean isTimeOut) {
        String curAccFlag = null;
        if (TextUtils.isEmpty(accFlag)) {
            curAccFlag = lastAccFlag;
        } else {
            curAccFlag = accFlag;
        }
        Timer timer = TextUtils.isEmpty(curAccFlag) ? null : this.stopTimers.get(curAccFlag);
        logMessage(null, "stopServiceSelf curAccFlag:" + accFlag + ";accFlag:" + curAccFlag);
        if (timer != null) {
            timer.cancel();
            this.stopTimers.remove(curAccFlag);
        }
        VpnProfile proxyProfile = TextUtils.isEmpty(curAccFlag) ? null : profileMap.get(curAccFlag);

        if (proxyProfile == null) {
            logMessage(null, "stopServiceSelf mProfile is empty, accFlag:" + curAccFlag);
            if (profileMap.isEmpty()) {
                resetVpnState(curAccFlag);
            }
            return;
        }

        logMessage(proxyProfile, "stopServiceSelf isSendVpnExiting:" + isSendVPNExiting + "," +
            "mStopAccTimer:" + timer + "," +
            "isTimeOut:" + isTimeOut + "," +
            "mProxyProfileMapSize:" + profileMap.size() + "," +
            "stopAccForReason:" + stopAccForReason);

        if (isSendVPNExiting) {
            String errno = "VPN_CLOSE";
            if (isTimeOut) {
                errno = "VPN_CLOSE_TIMEOUT";
            }
            // Reported before the callback is removed below, so it can still go through the
            // session's own callback.
            triggerCallBack(proxyProfile, QyConnectionStatus.LEVEL_VPN_EXITING, 0, 0, errno, 0, errno);
        }
        monitorMobileNetwork(proxyProfile, false);
        profileMap.remove(curAccFlag);
        callbacks.remove(curAccFlag);
        updateAccFlags();

        if (profileMap.isEmpty()) {
            logMessage(proxyProfile, "stopServiceSelf " + curAccFlag + " execStopService");
            resetVpnState(curAccFlag);
            this.stopSelf();
        } else {
            logMessage(proxyProfile, "stopServiceSelf " + curAccFlag + " notStopService");
        }
    }

    // returns true only if the log file already existed
    public final boolean prepareLogFile(final VpnProfile proxyProfile) {
        if (proxyProfile == null) {
            return false;
        }

        // Once logFile exists it is reused for every later profile, so all sessions write to the
        // first profile's file until resetVpnState clears the field.
        boolean fileExist = logFile != null && logFile.exists();
        if (fileExist) {
            return true;
        }

        // Without an external cache directory no file is set, and appendLogToFile silently drops
        // lines.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            return false;
        }

        // Gives the path <externalCache>/<logFolder>/<logFileName>.txt, so folder logs and name
        // run give .../logs/run.txt. mkdirs and createNewFile failures are not fatal: the field is
        // set anyway and appendLogToFile checks that the file exists.
        File dir = new File(cacheDir.getPath() + File.separator + proxyProfile.logFolder);
        this.logFile = new File(dir.getAbsolutePath(), proxyProfile.logFileName + ".txt");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            logFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the file in append mode for every line and closes it right away, encoding with the
     * platform default charset. If the file is missing the line is dropped.
     */
    public final void appendLogToFile(String message) {
        if (this.logFile == null || !this.logFile.exists()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.logFile, true);
            fos.write((message + "\n").getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The field is cleared in finally, so a failing close still leaves no stale descriptor behind.
     */
    public final void closeTunDescriptor() {
        if (this.tunDescriptor == null) {
            return;
        }
        try {
            this.tunDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.tunDescriptor = null;
        }
    }

    /**
     * Records the flag synchronously, before queuing stopVpn, so a later stopServiceSelf with an
     * empty flag targets this session.
     */
    @Override
    public void stop(String accFlag, final boolean isSendVPNExiting, final String stopAccForReason) throws RemoteException {
        this.lastAccFlag = accFlag;
        this.executeCommand("stopVpn-" + accFlag, () -> this.stopVpn(accFlag, isSendVPNExiting, stopAccForReason));
    }

    @Override
    public void clearAccFlag(String accFlag) {
    }

    /**
     * Logs the request and forwards it to the client, which must already exist.
     */
    @Override
    public void resume(String accFlag, String curIpAddress) throws RemoteException {
        logMessage(profileMap.get(accFlag), "resume, accFlag:" + accFlag + ", curIpAddress:" + curIpAddress);
        clientThread.resume(accFlag, curIpAddress);
    }

    @Override
    public void pause(String accFlag) throws RemoteException {
        logMessage(profileMap.get(accFlag), "pause, accFlag:" + accFlag);
        clientThread.pause(accFlag);
    }

    /**
     * Posts the notification and makes the service foreground with it; pure sessions are skipped.
     * On API 26 and later a channel is created first, with fallbacks. An empty id or name becomes
     * the class name plus ChannelId or ChannelName, importance -1 or lower becomes
     * IMPORTANCE_DEFAULT, and bubbles are set only on API 29 and later. The id used is saved under
     * lastQyProxyNotifyId, and any error is logged rather than thrown.
     */
    @Override
    @SuppressLint("ForegroundServiceType")
    public void refreshNotification(String accFlag, Notification notification, int notificationId, String channelID, String channelName, int channelImportance, String channelDescription,
                                    boolean setBypassDnd, boolean setAllowBubbles, boolean setShowBadge) throws RemoteException {
        if (isPureAccelerate(accFlag)) {
            return;
        }
        try {
            // 8.0 notification可见
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                String tempChannelID;
                String tempChannelName;
                int tempChannelImportance;
                if (TextUtils.isEmpty(channelID)) {
                    tempChannelID = this.getClass().getSimpleName() + "ChannelId";
                } else {
                    tempChannelID = channelID;
                }

                if (TextUtils.isEmpty(channelName)) {
                    tempChannelName = this.getClass().getSimpleName() + "ChannelName";
                } else {
                    tempChannelName = channelName;
                }

                tempChannelImportance = channelImportance;
                if (channelImportance <= -1)//-1等价于不设置，使用默认重要性
                {
                    tempChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                }

                NotificationChannel notificationChannel = new NotificationChannel(tempChannelID, tempChannelName, tempChannelImportance);
                if (!TextUtils.isEmpty(channelDescription)) {
                    notificationChannel.setDescription(channelDescription);
                }
                notificationChannel.setBypassDnd(setBypassDnd);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    notificationChannel.setAllowBubbles(setAllowBubbles);
                }
                notificationChannel.setShowBadge(setShowBadge);

                int tempNotificationId;
                // A non-positive id is replaced by the channel's hashCode, so notificationId 0
                // gives channel.hashCode(); below API 26 the notification's hashCode is used
                // instead.
                if (notificationId <= 0) {
                    tempNotificationId = notificationChannel.hashCode();
                } else {
                    tempNotificationId = notificationId;
                }

                // For an id that already exists, the platform keeps most of the channel's current
                // settings, so a changed importance or flag may not take effect.
                notificationManager.createNotificationChannel(notificationChannel);

                try {
                    notificationManager.notify(tempNotificationId, notification);
                } catch (final Exception e) {
                    logMessage(null, "refreshNotificationBar notify err:" + e.getMessage());
                }

                // Runs even when notify failed, so the service still tries to enter the foreground
                // with this notification.
                startForeground(tempNotificationId, notification);
                SpUtils.putInt(getApplicationContext(), "lastQyProxyNotifyId", tempNotificationId);
            } else {
                int tempNotificationId;
                if (notificationId <= 0) {
                    tempNotificationId = notification.hashCode();
                } else {
                    tempNotificationId = notificationId;
                }
                try {
                    NotificationManager notificationErr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationErr.notify(tempNotificationId, notification);
                } catch (final Exception e) {
                    logMessage(null, "refreshNotificationBar notify err:" + e.getMessage());
                }

                startForeground(tempNotificationId, notification);
                SpUtils.putInt(getApplicationContext(), "lastQyProxyNotifyId", tempNotificationId);
            }
        } catch (Exception e) {
            logMessage(null, "refreshNotificationBar error:" + e.getMessage());
        }
    }

    /**
     * Returns the client's gateway address for the session, or null when no client exists.
     */
    @Override
    public String getVpnGw4Address(String accFlag) throws RemoteException {
        logMessage(profileMap.get(accFlag), "getVpnGw4Address,accFlag:" + accFlag);
        return this.clientThread != null ?
            this.clientThread.get_connect_info(accFlag).getVpnGw4Address() :
            null;
    }

    /**
     * Restarts mobile monitoring for the session; for an unknown flag the null profile makes
     * monitorMobileNetwork return after logging.
     */
    @Override
    public void monitorNetwork(String accFlag, final boolean isIpV6, final String stopAccForReason) throws RemoteException {
        monitorMobileNetwork(profileMap.get(accFlag), true);
    }

    /**
     * With bind requested, binding to the mobile network is tried first and protect runs only if
     * it succeeds, because && short-circuits. For example, a failed bind returns false and protect
     * is never called. Without bind, the socket is only protected from the VPN.
     */
    @Override
    public boolean protectSocket(String accFlag, int socketFD, boolean isProtectAndBind) throws RemoteException {
        boolean isRet = true;
        if (isProtectAndBind) {
            isRet = this.protectNetworkSocket(socketFD) && this.protect(socketFD);
        } else {
            isRet = this.protect(socketFD);
        }
        logMessage(profileMap.get(accFlag), "execSocketProtect,isBind:" + isProtectAndBind + ";isRet:" + isRet);
        return isRet;
    }
}
