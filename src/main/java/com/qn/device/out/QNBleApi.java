/*
 * Serves as the one entry object through which an app authorises the SDK, scans for scales,
 * connects to them and receives their data. initSdk reads a licence file from a path, a URI or a
 * string, decrypts it and checks the app id and package name against it. It may refresh the file
 * from a remote config at most once per 30 minutes, and it sets the static sdkReady flag that
 * scanning, connecting, disconnecting, buildUser and buildDevice check first. Listener setters
 * register broadcast receivers, and the connect methods store the current device and user in those
 * receivers before starting the matching scale service. Every result goes to a QNResultCallback,
 * usually through the shared static status.
 */
package com.qn.device.out;

import qn.sdk.internal.config.ConfigManager;
import qn.sdk.internal.config.UnitUtils;
import qn.sdk.internal.receiver.BleStateReceiver;
import qn.sdk.internal.receiver.ConnectionReceiver;
import qn.sdk.internal.receiver.DiscoveryReceiver;
import qn.sdk.internal.util.AlgorithmMatcher;
import qn.sdk.internal.util.AsyncLoadTask;
import qn.sdk.internal.util.CoordinateUtils;
import qn.sdk.internal.util.DateUtils;
import qn.sdk.internal.util.FileDataParser;
import qn.sdk.internal.util.FileUtils;
import qn.sdk.internal.util.RemoteConfigClient;
import qn.sdk.internal.util.RequestTimeStore;
import qn.sdk.internal.util.ScaleChecker;
import qn.sdk.internal.util.SdkInfo;
import qn.sdk.internal.util.UnitConverter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案商接入的sdk接口入口类
 */
public class QNBleApi implements QNUnit {

    /**
     * Application context taken in the constructor. Every receiver registration, file access and
     * service start uses it, so the singleton holds no Activity.
     */
    private Context appContext;
    /**
     * Used for the 200 ms delayed result in disconnectByMac and passed to DiscoveryReceiver.
     * Handler's no-argument constructor binds it to the Looper of the thread that first called
     * getInstance.
     */
    private ContextHandler handler;
    /**
     * 记录配置文件的请求时间
     */
    private RequestTimeStore requestTimeStore;
    /**
     * 保存当前的状态码
     */
    static CheckStatus status = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * 校验结果标志
     */
    static boolean sdkReady;
    /**
     * App id from the last initSdk call. The decrypted file's app id and SdkInfo.appId are
     * compared with it, and fetchRemoteConfig uses it as the key for its request time.
     */
    private String appId;
    /**
     * Filled by decodeFileData by splitting the file's package field on commas. An empty list lets
     * checkAppId accept any package.
     */
    private List<String> packageNames = new ArrayList<>();
    /**
     * 初始化的回调
     */
    private QNResultCallback initCallback;

    /**
     * The scale-event and data receivers are created together by setDataListener and removed
     * together when it gets null. connectDevice, connectWspDevice and buildProtocolHandler refuse
     * to run while either is null.
     */
    private ScaleEventReceiver scaleEventReceiver;
    private DataEventReceiver dataEventReceiver;
    /**
     * Created by setKitchenDataListener. connectBleKitchenDevice requires it and hands it the
     * kitchen device.
     */
    private KitchenDataReceiver kitchenEventReceiver;

    /**
     * Registered on the app context rather than on LocalBroadcastManager, because adapter state
     * changes are system broadcasts. Either registerReceivers or setBleStateListener creates it.
     */
    private BleStateReceiver bleStateReceiver;

    /**
     * Created only in registerReceivers during initSdk. It also carries the WiFi config that
     * connectDeviceSetWiFi stores and that connectDevice reads for type 140 devices.
     */
    private ConnectionReceiver connectionReceiver;

    /**
     * Replaced each time a non-null discovery listener is set. When null is passed, the scan is
     * stopped and the field is cleared.
     */
    private DiscoveryReceiver discoveryReceiver;

    /**
     * 正在连接的用户
     */
    private QNUser user;

    /**
     * 当前正在连接的设备
     */
    private QNBleDevice device;

    /**
     * 当前正在连接的厨房秤设备
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * 正在配网的WiFi信息
     */
    private WSPWiFIInfo wspWifiInfo;

    /**
     * Set only by setBleDeviceDiscoveryListener with a non-null listener. stopBleDeviceDiscovery
     * uses it to report onStopScan while a device is stored.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * MACs handed to WifiRegisterTask. A MAC already in this list makes registerWiFiBleDevice
     * answer OK without a new request.
     */
    private List<String> registeredMacs = new ArrayList<>();

    /**
     * @param context 用户上下文
     */
    private QNBleApi(Context context) {
        // SingletonHolder builds this object only on the first getInstance call. That call is
        // therefore where ConfigManager's config is replaced with a default QNConfig.
        appContext = context.getApplicationContext();
        handler = new ContextHandler(context.getApplicationContext());
        // Holds the time of the last remote request per app id. fetchRemoteConfig uses it for its
        // 30-minute limit.
        requestTimeStore = RequestTimeStore.getInstance(context.getApplicationContext());
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    public static QNBleApi getInstance(Context context) {
        // Any context may be passed, since only its application context is forwarded. Calls after
        // the first return the existing instance and ignore their argument.
        SingletonHolder.create(context.getApplicationContext());
        return SingletonHolder.instance;
    }

    /**
     * 注册接收器
     */
    private void registerReceivers() {

        // SDK services report connection events as local broadcasts. This receiver is therefore
        // registered on LocalBroadcastManager for all five connection actions.
        connectionReceiver = new ConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.qingniu.ble.DEVICE_READY");
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intentFilter);

        // Every initSdk call ends here, so each call creates and registers a new pair of
        // receivers, and the fields point to the newest ones.
        bleStateReceiver = new BleStateReceiver();
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        appContext.registerReceiver(bleStateReceiver, btFilter);

    }

    /**
     * 注册跟数据有关的接收器
     */
    private void registerDataReceivers() {
        // Registers whatever dataEventReceiver holds at call time, so setDataListener assigns the
        // field first. The filter covers connection state together with real-time weight,
        // real-time data, stored data and battery broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataEventReceiver, filter);
    }

    /**
     * 注册跟秤事件有关的接收器
     */
    private void registerScaleReceivers() {
        // Registers scaleEventReceiver for user register, delete, defined-delete and visit events,
        // sync completion, the two bow actions and connection state. The field must be assigned
        // before this runs, as setDataListener does.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleEventReceiver, filter);
    }

    /**
     * 从初始化文件解析数据
     *
     * @param online   数据是否来自在线
     * @param callback 结果回调
     */
    private void readInitFile(@NonNull String firstDataFilePath, boolean online, QNResultCallback callback) {
        // An invalid path fails with ERROR_FIRST_DATA_FILE_URI before any read. A null or empty
        // read below gets the same status, so the callback cannot tell these cases apart.
        if (!FileUtils.isValidPath(appContext, firstDataFilePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            //读取初始化文件
            String data = FileUtils.readFile(appContext, firstDataFilePath)
                    .replaceAll("\\n", "").trim();
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "initSdk--初始化文件读取数据:"
                    + data + "；" + "isLocal：" + online
            );
            // Newlines are stripped and the text trimmed first, so a file holding only blanks and
            // newlines counts as empty and ends like a missing file.
            if (data == null) {
                //firstDataFilePath 路径不对,没有文件
                QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "initSdk--初始化文件地址错误");
                status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(status.getCode(), status.getMsg());
            } else if (data.isEmpty()) {
                //读取文件为空
                QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "initSdk--初始化文件读取数据异常,数据为空");
                status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(status.getCode(), status.getMsg());
            } else {
                // Only non-empty text reaches decryption. The online flag is passed on unchanged
                // and decides whether a remote refresh may follow.
                decodeFileData(data, online, callback);
            }
        }
    }

    /**
     * 从初始化文件数据中解析出初始化对象
     *
     * @param fileData 初始化文件信息
     * @param online   是否联网
     * @param callback 初始化回调
     */
    private void decodeFileData(String fileData, boolean online, QNResultCallback callback) {
        // The stored text is encrypted, so it is decrypted before parsing. A null from
        // FileDataParser ends with ERROR_INIT_FILE and leaves SdkInfo unchanged.
        fileData = EncryptUtils.decrypt(fileData);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.7", "decodeFileData：" + fileData);
        FileData data = FileDataParser.parse(fileData);
        if (null == data) {
            //读取到的文件数据异常
            status = CheckStatus.ERROR_INIT_FILE;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "decodeFileData--解析出来的数据异常：" + fileData);
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.7", "decodeFileData--fileData："
                    + data);
            // online is true when the text came from the locally cached copy of a remote response.
            // If SdkInfo already holds a newer update timestamp than this file, or a different app
            // id, the file is not applied and verifyPackage judges the current SdkInfo instead.
            // For example, an SdkInfo timestamp of 200 against a file timestamp of 150 leaves the
            // file unused.
            if (online
                    && (SdkInfo.updateTimeStamp > data.getUpdateTimeStamp()
                    || !SdkInfo.appId.equals(data.getAppId()))) {
                verifyPackage(callback);
            } else {
                // This app id match ignores case. checkAppId later compares exactly against
                // SdkInfo.appId, after SdkInfo.update has copied the file's id.
                if (!appId.equalsIgnoreCase(data.getAppId())) {
                    //APPID错误
                    status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                // The containment test runs on the whole comma-separated field. The exact
                // per-entry match happens in checkAppId after the field is split below, and an
                // empty field accepts any package.
                if (!TextUtils.isEmpty(data.getPackageNameArray()) &&
                        !data.getPackageNameArray().contains(appContext.getPackageName())) {
                    //包名不匹配，没有列在范围内
                    status = CheckStatus.ERROR_PACKAGE_NAME;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                //更新SdkInfo
                SdkInfo.update(data);
                // A remote refresh is tried only when the file's server type is 0 and the text is
                // the caller's own file. readInitFile calls made from fetchRemoteConfig pass
                // online=true, which stops the refresh from repeating.
                boolean fetchRemote = data.getServerType() == 0 && !online;

                // The list is cleared so that entries from an earlier file do not survive. For
                // example, a field "p1,p2" becomes the entries "p1" and "p2".
                packageNames.clear();
                if (!TextUtils.isEmpty(data.getPackageNameArray())) {
                    packageNames.addAll(Arrays.asList(data.getPackageNameArray().split(",")));
                }
                //判断是否要联网更新配置文件
                if (fetchRemote) {
                    //本地用联网检查配置文件合法性
                    QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
                    // verifyPackage reports on the file just applied. fetchRemoteConfig then runs
                    // on the same thread and may read a fresher file and report again, so the
                    // callback can receive a result from each step.
                    verifyPackage(callback);
                    fetchRemoteConfig(appId, callback);

                } else {
                    // On the offline path the decrypted file is the only source, and verifyPackage
                    // gives the final result.
                    verifyPackage(callback);
                    QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
                }

            }
        }
    }

    /**
     * 包名判断是否符合要求
     */
    private void verifyPackage(QNResultCallback callback) {
        // checkAppId sets the static status. On OK, the scanner settings are reset and sdkReady
        // becomes true; otherwise sdkReady is false. A null callback is allowed here.
        checkAppId(appId);
        if (status.equals(CheckStatus.OK)) {
            // Scanner settings go back to the ScanConfig builder defaults on every successful
            // verification.
            ScanConfigManager.getInstance().setConfig(
                    ScanConfig.builder().build()
            );
            sdkReady = true;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "包名校验成功");
        } else {
            sdkReady = false;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "包名校验失败：" + status.getMsg());
        }
    }


    /**
     * 请求最新配置文件
     *
     * @param appId appId
     */
    private void fetchRemoteConfig(String appId, QNResultCallback callback) {
        //与上次请求时间间隔大于0.5小时，才会进行http请求
        if (System.currentTimeMillis() - requestTimeStore.getRequestTime(appId, 0L) < 30 * 60 * 1000) {
            // Requests are limited per app id to one per 30 minutes. For a stored time 10 minutes
            // old, 600,000 ms is below 1,800,000 ms, so the cached local file is read instead.
            // With no stored time the default 0 makes the gap exceed the limit and a request
            // follows.
            readInitFile(FileUtils.getLocalFilePath(appContext), true, callback);
            return;
        }
        // The network request, decryption, JSON parse and file write all run inside this try. Any
        // exception, including the two thrown below, falls back to the cached file or to
        // verifyPackage.
        try {
            //获取配置文件，是加密的
            String encryptedData = RemoteConfigClient.requestConfig(appId);
            String result = EncryptUtils.decrypt(encryptedData);
            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.7", "请求结果:", result);
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when "code" is absent, and that lands in the catch
            // block.
            String code = jsonObject.getString("code");
            //请求的AppId不对
            if (code.equalsIgnoreCase("50000")) {
                // Code "50000" ends with ERROR_INVALIDATE_APP_ID and saves no request time, so the
                // next call asks the server again.
                status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(status.getCode(), status.getMsg());

            } else if (code.equalsIgnoreCase("20001")) {//请求接口太过频繁导致故障
                // Code "20001" becomes an exception so that the catch block's fallback handles it.
                // No request time is saved in this case either.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");

            } else {
                //记录本次请求时间
                requestTimeStore.saveRequestTime(appId, System.currentTimeMillis());
                //写配置文件到本地
                boolean isWriteSuccess = FileUtils.writeLocalFile(appContext, encryptedData);
                // The request time was saved before the write. A failed write therefore still
                // blocks new requests for 30 minutes, while the catch block reads whatever local
                // file exists.
                if (isWriteSuccess) {
                    //从本地文件中读取配置信息,但是要校验配置信息的有效性
                    readInitFile(FileUtils.getLocalFilePath(appContext), true, callback);
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "写文件到本地时出错");
                    throw new Exception("写文件到本地时出错");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "请求异常" + e.getLocalizedMessage());
            // With no cached file, verifyPackage runs on the SdkInfo already taken from the
            // caller's file. With one, the cached copy is read with online=true.
            boolean hasLocalFile = FileUtils.hasLocalFile(appContext);
            if (!hasLocalFile) {
                QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                verifyPackage(callback);
            } else {

                readInitFile(FileUtils.getLocalFilePath(appContext), true, callback);
            }
        }
    }

    /**
     * 根据包名判断,是否是此款sdk合法有效的用户
     *
     * @param localAppId appid
     */
    private void checkAppId(String localAppId) {
        // Only verifyPackage sets sdkReady back to true, after an OK status from this check.
        sdkReady = false;

        // An exact, case-sensitive comparison with SdkInfo.appId, which decodeFileData and the
        // string initSdk fill from the file. A null appId fails here.
        if (localAppId == null || !localAppId.equals(SdkInfo.appId)) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // An empty list, as left by a file without package names, means no package restriction.
        if (packageNames.isEmpty()) {
            status = CheckStatus.OK;
            return;
        }
        String packageName = appContext.getPackageName();
        // Each comma-split entry is compared exactly. The first equal entry gives OK, and no match
        // gives ERROR_PACKAGE_NAME.
        for (String p : packageNames) {
            if (p.equals(packageName)) {
                status = CheckStatus.OK;
                return;
            }
        }
        status = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * 开始发送蓝牙广播
     *
     * @param config 蓝牙配置信息
     */
    private void startAdvertising(QNConfig config) {
        // Runs only on API 21 and above, where BLE advertising is available. The configured unit
        // is converted to the broadcast unit code before sending, and the status callbacks take no
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "发送增强广播");
            QNAdvertiseManager.getInstance(
                    new AdvertiseStatusCallback() {
                        @Override
                        public void onStartSuccess() {

                        }

                        @Override
                        public void onStartFailure() {

                        }
                    }
            ).advertise(
                    appContext,
                    "00:00:00:00:00:00",
                    "0000",
                    UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * 停止发送蓝牙广播
     */
    private void stopAdvertising() {
        // Uses the same API level guard as startAdvertising and calls stop on the manager obtained
        // with a fresh callback object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(
                    new AdvertiseStatusCallback() {
                        @Override
                        public void onStartSuccess() {

                        }

                        @Override
                        public void onStartFailure() {

                        }
                    }
            ).stop(appContext);
        }
    }


    /**
     * Checks in a fixed order: BLE support, adapter enabled, then location permission unless the
     * config sets notCheckGPS. Each failure sets status, calls the callback and returns false.
     * Success returns true without calling the callback, leaving the caller to report.
     */
    private boolean checkBle(@NonNull QNResultCallback callback) {
        //检查是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "checkBle--不支持蓝牙BLE");
            return false;
        }
        //蓝牙有没有关闭
        if (!BleUtils.isEnable(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "checkBle--没有开启蓝牙");
            return false;
        }
        //是否需要打开定位权限
        boolean notCheckGPS = false;
        // Without a config the location checks stay on.
        QNConfig config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            notCheckGPS = config.isNotCheckGPS();
        }
        if (!notCheckGPS) {

            if (!BleUtils.hasLocationPermission(appContext)) {
                status = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "checkBle--没有定位权限");
                return false;
            }

            // Location services being off is only logged, and the method still returns true.
            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * 根据mac地址断开蓝牙
     *
     * @param mac      蓝牙的mac
     * @param callback 结果回调
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {

        // The stored kitchen device's mac stops only the kitchen connection. kitchenDevice is not
        // cleared by this method, so later calls with that mac take this branch again.
        if (kitchenDevice != null && kitchenDevice.getMac().equals(mac)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager
                    .getInstance(appContext)
                    .stopConnect();
        } else if (device == null) {
            // With no stored device the call counts as done: OK is reported at once and no service
            // is stopped.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--还没有设置连接设备就调用断开连接");
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (!device.getMac().equals(mac)) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        } else {
            // The stop call depends on the stored device type. Types 120, 140 and 160 each stop
            // their own service. Any other type stops the BLE service, the broadcast service and
            // the foodiet connection together.
            if (device.getDeviceType() == 120) {
                ScaleBroadcastService.stop(appContext);
            } else if (device.getDeviceType() == 140) {
                ScaleWspBleService.stop(appContext);
            } else if (device.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager
                        .getInstance(appContext)
                        .stopConnect();
            }
        }
        // Both the kitchen branch and the device branch reach this point. The OK result is posted
        // 200 ms later on the handler, and device is cleared only inside that runnable, so the old
        // device stays stored until then.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice方法调用");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                device = null;
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
            }
        }, 200);
    }

    /**
     * Scan id passed to BleScanService.startScan for scans started by this class.
     */
    public static final String SCAN_ID = "qn-sdk-scan";


    /**
     * Holds the singleton together with its application context. The lint suppression covers the
     * static reference to an object that keeps a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static class SingletonHolder {
        private static QNBleApi instance;

        /**
         * Builds the instance only while none exists.
         */
        private static void create(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Keeps the context through a WeakReference so the handler does not hold it strongly.
     * handleMessage returns early once the context has been collected.
     */
    private static class ContextHandler extends Handler {
        final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
        }
    }

    /**
     * Runs readInitFile for the path-based initSdk variants through AsyncLoadTask, which holds the
     * QNBleApi target. query[0] is the file path, and the callback is read from the target's
     * initCallback.
     */
    private static class InitTask extends AsyncLoadTask<QNBleApi, String, Void> {

        public InitTask(QNBleApi weakTarget) {
            super(weakTarget);
        }

        @Override
        protected void onStart(QNBleApi target) {

        }

        @Override
        protected Void loadFileInBackground(QNBleApi target, String... query) {
            // An empty path or a missing initCallback ends with a log only, and the caller's
            // callback is not invoked in that case.
            if (TextUtils.isEmpty(query[0]) || target.initCallback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask",
                        "doInBackground中数据异常:" + query[0]);
                return null;
            }
            // online=false marks this as the caller's own file, which lets decodeFileData try a
            // remote refresh.
            target.readInitFile(query[0], false, target.initCallback);
            return null;
        }

        @Override
        protected void onFinish(QNBleApi target, Void result) {
            // Clearing the field after the load drops the reference to the caller's callback.
            target.initCallback = null;
        }
    }


    /*--------------------------API-------------------------*/

    /**
     * sdk初始化鉴权
     * 可支持数据文件本地加载,若数据文件有更新,自动联网更新
     *
     * @param appId            应用的appId
     * @param firstDataFileURI 初始化文件路径,需要含有文件名
     * @param callback         初始化回调
     */
    public void initSdk(@NonNull String appId, @NonNull String firstDataFileURI, @NonNull QNResultCallback callback) {
        // Validation runs in order: callback, appId, path, BLE support. Each failure before the
        // task starts reports through the callback, except a null callback, which is only logged.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFileURI == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--firstDataFile为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        //检查是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // Stored before the task runs, because decodeFileData and checkAppId read the field, not
        // the argument.
        this.appId = appId;
        try {
            this.initCallback = callback;
            // InitTask reads the file. The result reaches the callback through readInitFile and
            // the methods it calls, not from this method.
            new InitTask(this).execute(firstDataFileURI);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "读取文件数据异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }
        // Runs after the task is started, whether or not starting it threw, and again on every
        // initSdk call.
        registerReceivers();
    }

    /**
     * sdk初始化鉴权
     * 可支持数据文件本地加载,若数据文件有更新,自动联网更新
     *
     * @param appId            应用的appId
     * @param firstDataFileURI 初始化文件的URI
     * @param callback         初始化回调
     */
    public void initSdk(@NonNull String appId, @NonNull URI firstDataFileURI, @NonNull QNResultCallback callback) {
        // Runs the same checks as the path variant. The URI is turned into an absolute file path
        // before the task starts.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFileURI == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--uri为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        //检查是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        try {
            // new File(URI) accepts only absolute hierarchical file: URIs and throws
            // IllegalArgumentException for others. The catch below reports that as
            // ERROR_ILLEGAL_ARGUMENT; a content: URI, for example, fails here.
            String filePath = new File(firstDataFileURI).getAbsolutePath();
            this.initCallback = callback;
            new InitTask(this).execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "uri异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }
        registerReceivers();
    }

    /**
     * sdk初始化鉴权
     *
     * @param appId   应用的appId
     * @param fileStr 文件的字符串
     * @param online  未使用
     * @param result  初始化回调
     */
    public void initSdk(String appId, String fileStr, boolean online, QNResultCallback result) {
        // Decodes licence text passed in directly, on the calling thread, with no InitTask and no
        // remote refresh. packageNames is not refilled here, so checkAppId uses whatever list an
        // earlier decodeFileData left, which is empty by default.
        if (result == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            result.onResult(status.getCode(), status.getMsg());
            return;
        }

        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(fileStr)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "initSdk--fileContent为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            result.onResult(status.getCode(), status.getMsg());
            return;
        }

        //检查是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            result.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // initCallback is stored as in the file variants but is not cleared afterwards, because no
        // InitTask runs.
        this.appId = appId;
        this.initCallback = result;
        //读取初始化文件
        String data = EncryptUtils.decrypt(fileStr.replaceAll("\\n", "").trim());
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "decodeFileData：" + data);
        // Newlines are stripped and the text trimmed before decryption, the same treatment
        // readInitFile gives a file's content. A null parse result ends with ERROR_INIT_FILE.
        FileData fileData = FileDataParser.parse(data);
        if (null == fileData) {
            //读取到的文件数据异常
            status = CheckStatus.ERROR_INIT_FILE;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "decodeFileData--解析出来的数据异常：" + data);
            result.onResult(status.getCode(), status.getMsg());
            return;
        } else {
            // Applies the same app id and package checks as decodeFileData's offline branch, each
            // logged with the offending value.
            if (!appId.equalsIgnoreCase(fileData.getAppId())) {
                //APPID错误
                status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "decodeFileData--" + "APPID异常：" + fileData.getAppId());
                result.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (!TextUtils.isEmpty(fileData.getPackageNameArray()) &&
                    !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
                //包名不匹配，没有列在范围内
                status = CheckStatus.ERROR_PACKAGE_NAME;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "decodeFileData--" + "包名异常：");
                result.onResult(status.getCode(), status.getMsg());
                return;
            }
            //更新SdkInfo
            SdkInfo.update(fileData);
            // verifyPackage gives the final result. registerReceivers then runs whether
            // verification passed or not, but not after the earlier returns.
            verifyPackage(result);
        }
        registerReceivers();
    }

    /**
     * 开始扫描蓝牙设备
     *
     * @param callback 扫描结果说明
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        // Requires, in order: a callback, a ready SDK, a discovery listener with its receiver, and
        // a passing checkBle.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // A null listener clears discoveryReceiver but not discoveryListener. Because both are
        // required here, discovery is refused until a listener is set again.
        if (discoveryListener == null || discoveryReceiver == null) {
            status = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBle(callback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }

        boolean notCheckGPS = false;
        QNConfig config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            notCheckGPS = config.isNotCheckGPS();
            // With enhanced broadcast enabled, advertising starts before the scan.
            // stopBleDeviceDiscovery stops it under the same config flag.
            if (config.isEnhanceBleBroadcast()) {
                startAdvertising(config);
            }
        }
        // The three-argument startScan is used only when GPS checks are off; otherwise the
        // two-argument form is used.
        if (notCheckGPS) {
            BleScanService.startScan(
                    appContext,
                    SCAN_ID, notCheckGPS);
        } else {
            BleScanService.startScan(
                    appContext,
                    SCAN_ID);
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "startBleDeviceDiscovery--开始蓝牙扫描");
        //蓝牙扫描处理
        status = CheckStatus.OK;
        // OK means the scan service was asked to start. Scan start, scan failure and found devices
        // arrive later through DiscoveryReceiver.
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置蓝牙设备扫描监听
     *
     * @param listener 发现蓝牙设备后的监听器
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // The null case stops any running scan before unregistering the receiver. An unregister
        // failure is printed and ignored, and the field is still cleared.
        if (listener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        // The old receiver is unregistered so that only one discovery receiver gets the scan
        // broadcasts. The scan itself is not stopped when a listener is replaced.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = listener;
        // The receiver gets the handler and the app context along with the listener. It listens
        // for device-found, scan start, scan stop and scan failure actions.
        discoveryReceiver = new DiscoveryReceiver(listener, handler, appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, filter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * 停止扫描蓝牙设备
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Advertising is stopped first, whether or not the scan is stopped below.
        QNConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            stopAdvertising();
        }
        // While a device is stored, the scan keeps running. For stored types 124, 121, 120 and 123
        // the listener only hears onStopScan and the callback gets the current status. Any other
        // stored type returns with no callback.
        if (device != null) {
            if (discoveryListener != null) {
                if (device.getDeviceType() == 124 ||
                        device.getDeviceType() == 121 ||
                        device.getDeviceType() == 120 ||
                        device.getDeviceType() == 123) {
                    //如果已经连接,不会停止扫描蓝牙设备扫描
                    discoveryListener.onStopScan();
                    if (callback != null) {
                        callback.onResult(status.getCode(), status.getMsg());
                    }
                }
            }
            return;

        }
        // With no stored device the receiver stops the scan. The callback gets the current status,
        // which is whatever an earlier call left.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        //蓝牙扫描处理
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "stopBleDeviceDiscovery--callback==null");
        } else {
            callback.onResult(status.getCode(), status.getMsg());
        }


    }

    /**
     * 设置用户信息,连接蓝牙设备
     *
     * @param device   蓝牙设备,由QNBleDeviceDiscoveryListener提供
     * @param qnUser   传入的用户信息,由开发者提供用户信息
     * @param callback 连接回调
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser qnUser, @NonNull QNResultCallback callback) {

        // Checks run in order: callback, SDK ready, device with a mac, user (a default is built
        // when null), both data receivers, checkBle and gender conversion. The first failure
        // reports and returns.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice还未初始化就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--" + status.getMsg());
            return;
        } else if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--device==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return;
        } else if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--qnUser==null,构建默认user");
            // The default user has a fixed id, is 30 years old from today, 170 cm and male. It has
            // athlete type 0, no shape or goal, and zero clothes weight, index and secret.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            qnUser = new QNUser().build("123456789", 170, "male",
                    calendar.getTime(), 0, UserShape.SHAPE_NONE,
                    UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "构建用户:" + qnUser);
        }

        if (dataEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--mDataEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "connectDevice--mScaleEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }
        // toBleUser returns null for a gender it cannot map, which is reported as
        // ERROR_USER_GENDER.
        BleUser bleUser = qnUser.toBleUser(qnUser);
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            callback.onResult((status = CheckStatus.ERROR_USER_GENDER).getCode(), status.getMsg());
            return;
        }
        // The device and user are stored and pushed to the three receivers before the remaining
        // steps. Broadcasts from the service started below are then handled with this device and
        // user.
        this.device = device;
        this.user = qnUser;
        //连接的设备赋值到监听器中
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(this.device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(this.device);
            dataEventReceiver.setUser(this.user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(this.device);
            scaleEventReceiver.setUser(this.user);
        }


        // The configured unit, or 0 without a config, is converted and written into the shared
        // BleScaleConfig before any service starts.
        QNConfig config = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitUtils.convertUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        //根据用户类型设置算法
        int alg = AlgorithmMatcher.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        // matchAlgorithm returns -1 for a shape and goal pair it cannot match, and that is
        // reported as ERROR_USER_SHAPE_GOAL_TYPE.
        if (alg == -1) {
            //匹配算法失败;
            callback.onResult((status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--匹配算法失败:" + status.getMsg());
            return;
        }
        //如果方案商没有设置算法，则使用设备的算法
        if (alg == 0 || alg == 10) {
            // Any matched value other than 0 or 10 is used as it stands.
            alg = device.getDefaultAlgorithm();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--使用算法:" + alg);
        bleScale.setAlgorithm(alg);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        // The category is chosen by the first match. Type 120 gives 121 for weight-only scales and
        // 120 otherwise. Otherwise foodie gives 124, WiFi 130, eight-electrode BLE 127, and
        // anything else 100. For example, a type 100 device that supports WiFi gets 130.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--秤类型:" + device.getDeviceType());

        //设置秤类型
        if (device.getDeviceType() == 120) {
            if (device.isWeightOnlyScale()) {
                bleScale.setScaleCategory(121);
            } else {
                bleScale.setScaleCategory(120);
            }
        } else if (device.isFoodieScale()) {
            bleScale.setScaleCategory(124);

        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);

        } else if (device.isBleEightElectro()) {
            bleScale.setScaleCategory(127);
        } else {
            bleScale.setScaleCategory(100);

        }

        // Type 120 devices and foodie scales share the broadcast service. Type 140 and all other
        // devices go through the BLE services below.
        if (device.getDeviceType() == 120
                || device.isFoodieScale()) {
            //实现广播连接
            boolean notCheckGPS = false;
            QNConfig qnconfig = ConfigManager.getInstance().getConfig();
            if (qnconfig != null) {
                notCheckGPS = qnconfig.isNotCheckGPS();
                if (qnconfig.isEnhanceBleBroadcast()) {
                    startAdvertising(qnconfig);
                }
                // The shared config's duration is set to 0 before the broadcast service starts.
                // The notCheckGPS flag read from the same config is passed to the service.
                qnconfig.setDuration(0);
            }
            ScaleBroadcastService.start(
                    appContext,
                    bleScale,
                    bleUser,
                    notCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {
            //配网配置
            if (connectionReceiver != null) {
                // The WiFi config comes from connectionReceiver, where connectDeviceSetWiFi put
                // it, and without one the scale gets no WiFi info. The OTA address and encryption
                // key come from a default QNWspConfig.
                QNWiFiConfig qnWifiConfig = connectionReceiver.getWiFiConfig();
                if (qnWifiConfig != null) {
                    QNWspConfig defaultWspConfig = new QNWspConfig();
                    WSPWiFIInfo info = new WSPWiFIInfo();
                    info.setWifiName(qnWifiConfig.getSsid());
                    info.setWifiPassword(qnWifiConfig.getPwd());
                    info.setServerUrl(qnWifiConfig.getServeUrl());
                    info.setFotaUrl(defaultWspConfig.getOtaUrl());
                    info.setEncryptionKey(defaultWspConfig.getEncryption());
                    bleScale.setWspWiFIInfo(info);
                }
            }

            // Type 140 always gets category 131 here, overriding the category chosen above.
            bleScale.setScaleCategory(131);
            //实现蓝牙连接
            bleScale.setResistanceDisrupt(true);

            // The matched algorithm is converted to the wsp form using the athlete type. The
            // eight-electrode check below then overrides it with 7.
            bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), alg));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            if (device.isSupportEightElectrodes()) {
                //八电极设备使用算法7
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }

            ScaleWspBleService.start(
                    appContext,
                    bleScale,
                    bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--开启wsp蓝牙体脂秤连接服务");

        } else {
            // Scales flagged unsupported only produce a log, and no service is started for them.
            if (device.isUnsupportedScale()) {
                try {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
                } catch (Exception e) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--乐福秤连接服务不存在");
                }
            } else if (device.getDeviceType() == 160) {
                // Type 160 uses its own service, which disconnectByMac stops for this type.
                HeightScaleBleService.start(
                        appContext,
                        bleScale,
                        bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--开启身高一体机连接服务");
            } else {
                // Every remaining type uses ScaleBleService. disconnectByMac's default branch
                // stops it along with the broadcast service and the foodiet manager.
                ScaleBleService.start(
                        appContext,
                        bleScale,
                        bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--开启蓝牙体脂秤连接服务");
            }

        }
        // OK reports that a service was started, not that the device is connected. Connection
        // progress arrives through connectionReceiver's listener.
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * WSP体脂秤连接方法
     *
     * @param device   QNBleDevice
     * @param config   QNWspConfig需要用户手动配置
     * @param callback 连接状态
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {
        // Works like connectDevice but only for type 140 devices. The user, WiFi, bow location and
        // user-slot options are taken from QNWspConfig.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--callback==null");
            return;
        }

        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--还未初始化就调用了此方法");
            return;
        } else if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--device==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return;
        } else if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "QNWspConfig--config==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return;
        } else if (device.getDeviceType() != 140) {
            // ERROR_DEVICE_TYPE is reported without writing the static status, unlike the failures
            // above that assign it.
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        } else if (!config.isVisitor()) {
            // Outside visitor mode, change and register cannot both be set. Visitor mode skips
            // this check.
            if (config.isChange() && config.isRegist()) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
        }

        if (dataEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--mDataEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--mScaleEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // With no current user in the config, a placeholder user is used: index and key -1,
        // birthday now, no visitor mode and no user sync. Otherwise the config's user is
        // converted.
        BleUser bleUser;
        QNUser wspUser = config.getCurUser();
        if (wspUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            wspUser = new QNUser();
            wspUser.fromBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = wspUser.toBleUser(wspUser);
        }
        // Coordinates are only read for devices that support bow. An empty longitude or latitude
        // is logged and not sent in a reformatted form; a malformed one fails with
        // ERROR_ILLEGAL_ARGUMENT; valid pairs are normalised by CoordinateUtils and written back
        // to the caller's config.
        if (device.isSupportBow()) {
            String lon = config.getLongitude();
            String lat = config.getLatitude();

            if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (CoordinateUtils.isValid(lon) && CoordinateUtils.isValid(lat)) {
                    lon = CoordinateUtils.format(lon);
                    lat = CoordinateUtils.format(lat);
                    config.setLongitude(lon);
                    config.setLatitude(lat);
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
                    return;
                }
            }
        }
        // As in connectDevice, the device and user are stored and given to the receivers before
        // the checks that follow.
        this.device = device;
        this.user = wspUser;
        //连接的设备赋值到监听器中
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(this.device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(this.device);
            dataEventReceiver.setUser(this.user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(this.device);
            scaleEventReceiver.setUser(this.user);
        }
        // The configured unit, or 0 without a config, is converted and written into the shared
        // BleScaleConfig.
        QNConfig qnconfig = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitUtils.convertUnit(qnconfig == null ? 0 : qnconfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        //根据用户类型设置算法
        int alg = AlgorithmMatcher.matchAlgorithm(wspUser.getUserShape(), wspUser.getUserGoal());
        // A shape and goal pair without a matching algorithm ends here with
        // ERROR_USER_SHAPE_GOAL_TYPE.
        if (alg == -1) {
            //匹配算法失败;
            callback.onResult((status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--匹配算法失败:" + status.getMsg());
            return;
        }
        //如果方案商没有设置算法，则使用设备的算法
        if (alg == 0 || alg == 10) {
            alg = device.getDefaultAlgorithm();
        }

        bleScale.setAlgorithm(alg);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        //实现蓝牙连接
        bleScale.setResistanceDisrupt(true);
        // Bow support, the coordinates (possibly reformatted above), SN reading and delayed
        // screen-off are copied from the device and config onto the scale.
        bleScale.setSupportBow(device.isSupportBow());
        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        //是否支持读取设备信息版本号等信息
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--秤类型:" + device.getDeviceType());

        // wsp connections always use category 131.
        bleScale.setScaleCategory(131);

        //转化为wsp算法
        bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), alg));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--使用算法:" + alg + ", 转化后的wsp算法：" + bleUser.getAlgorithm());
        // The eight-electrode override replaces the converted wsp algorithm logged just above.
        if (device.isSupportEightElectrodes()) {
            //八电极设备使用算法7
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }


        // Each index in the config becomes a VisitUser with only its index set. An empty list
        // leaves the WspUserDeleteConfig as it was.
        List<VisitUser> deleteUsers = new ArrayList<>();
        if (!config.getDeleteUsers().isEmpty()) {
            for (Integer index : config.getDeleteUsers()) {
                VisitUser u = new VisitUser();
                u.setUserIndex(index);
                deleteUsers.add(u);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }


        // User-slot rules apply only when the config carries a user. Visitor mode turns on visitor
        // and sync. Register asks for a new slot (index -1) and needs a secret from 1 to 9999, so
        // 0 or 10000 fails with ERROR_WSP_USER_SECRET. Otherwise a non-visitor user needs an index
        // from 1 to 8, and isChange adds a user-info sync.
        if (config.getCurUser() != null) {
            //访客模式
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                //新用户注册
                bleUser.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    callback.onResult(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getMsg());
                    return;
                }

            } else {
                // A bleUser already in visitor mode skips the index range check.
                if (!bleUser.isVisitorMode()) {
                    if ( config.getCurUser().getIndex()<1|| config.getCurUser().getIndex()>8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                        callback.onResult(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getMsg());
                        return;
                    }
                    if (config.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }
        // WiFi setup requires, in order, an SSID, a server URL, an OTA URL and an encryption key
        // of exactly 16 characters. Any gap fails with ERROR_ILLEGAL_ARGUMENT. The password is
        // copied without a check.
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-wifi 配置名称为null");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-dataUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-otaUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-encryption 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            // The length is counted in Java chars, so a key of 15 or 17 characters fails.
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }


            // The WiFi info is kept in the wspWifiInfo field as well as on the scale.
            wspWifiInfo = new WSPWiFIInfo();
            wspWifiInfo.setEncryptionKey(config.getEncryption());
            wspWifiInfo.setFotaUrl(config.getOtaUrl());
            wspWifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wspWifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wspWifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-设置的WiFi信息为：" + wspWifiInfo);
            bleScale.setWspWiFIInfo(wspWifiInfo);
        } else {
            // Without a WiFi config, the scale's WiFi info is set to null explicitly.
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectWspDevice-配网信息为空");
        }

        // The service starts only after every check has passed, and OK then means the wsp service
        // was started.
        ScaleWspBleService.start(
                appContext,
                bleScale,
                bleUser
        );
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 断开蓝牙连接
     *
     * @param device   被设置要断开的蓝牙
     * @param callback 断开回调
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--callback==null");
            return;
        }

        // Both disconnect overloads need a ready SDK before disconnectByMac decides which
        // connection to stop.
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--未初始化就调用了此方法");
            callback.onResult((status = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), status.getMsg());
            return;
        } else if (device == null) {
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        // A null mac from the device is passed through as is; disconnectByMac matches it to no
        // stored device.
        disconnectByMac(device.getMac(), callback);

    }

    /**
     * 断开蓝牙连接
     *
     * @param mac      被设置要断开的蓝牙mac码
     * @param callback 断开回调
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "disconnectDevice--还未初始化就调用了此方法");
            return;
        } else if (TextUtils.isEmpty(mac)) {
            // Null and empty macs are rejected here, so disconnectByMac always gets text from this
            // overload.
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(mac, callback);

    }

    /**
     * 设置蓝牙连接状态的监听器,若通蓝牙连接过程中出现状态,会通过监听器传出
     *
     * @param listener 监听器
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // Returns with only a log when BLE is missing, the SDK is not ready or the listener is
        // null. An earlier listener stays in place in each of those cases.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleConnectionChangeListener--listener==null");
            return;
        }
        //连接状态结果处理
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleConnectionChangeListener--设置连接状态监听");

        // connectionReceiver exists only after initSdk. It also gets the stored device, which is
        // null before any connect.
        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            connectionReceiver.setDevice(device);
        }
    }

    /**
     * 设置蓝牙状态的监听器,若蓝牙状态出现变化,会通过监听器传出
     *
     * @param listener 监听器
     */
    public void setBleStateListener(QNBleStateListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        // The BLUETOOTH permission is checked after BLE support. Either failure reports a state to
        // a non-null listener and leaves any registered receiver untouched.
        if (!BleUtils.hasPermission(appContext, Manifest.permission.BLUETOOTH)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        // A null listener unregisters the system Bluetooth state receiver and clears the field.
        // Setting a listener again registers a new receiver.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setBleStateListener--listener==null");
            if (bleStateReceiver != null) {
                appContext.unregisterReceiver(bleStateReceiver);
                bleStateReceiver = null;
            }
        } else {

            // The receiver is created by initSdk, or here when there is none yet.
            if (bleStateReceiver == null) {
                bleStateReceiver = new BleStateReceiver();
                appContext.registerReceiver(bleStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
            }
            bleStateReceiver.setListener(listener);
        }
    }

    /**
     * 设置蓝牙连接数据的监听器,若蓝牙通信数据,会通过监听器传出
     *
     * @param listener 监听器
     */
    public void setDataListener(QNScaleDataListener listener) {
        // A null listener unregisters and clears both receivers. connectDevice, connectWspDevice
        // and buildProtocolHandler then fail with ERROR_MISS_DATA_LISTENER.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setDataListener--listener==null");
            if (dataEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataEventReceiver);
                dataEventReceiver = null;
            }
            if (scaleEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
                scaleEventReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "setDataListener--设置蓝牙数据监听");
        // Both receivers are built with the device and user stored at this moment; connect calls
        // update them later. The previous receiver objects are unregistered first.
        if (dataEventReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataEventReceiver);
        }
        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
        }
        dataEventReceiver = new DataEventReceiver(device, user, listener);
        // registerDataReceivers and registerScaleReceivers read the fields, so each receiver is
        // assigned before its register call.
        registerDataReceivers();
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "setDataListener--设置秤事件监听");
        scaleEventReceiver = new ScaleEventReceiver(device, user, listener);
        registerScaleReceivers();
    }

    /**
     * 设置厨房秤数据的监听器,若蓝牙通信数据,会通过监听器传出
     *
     * @param listener 监听器
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // Follows the same pattern as setDataListener: null unregisters and clears, and a new
        // listener replaces the old receiver.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setKitchenDataListener--listener==null");
            if (kitchenEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenEventReceiver);
                kitchenEventReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "setKitchenDataListener--设置蓝牙数据监听");
        if (kitchenEventReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenEventReceiver);
        }
        kitchenEventReceiver = new KitchenDataReceiver(listener);
        // The kitchen receiver listens for food-scale data plus connection-state and error
        // broadcasts.
        IntentFilter filter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenEventReceiver, filter);
    }


    /**
     * 获取配置信息的实例类
     */
    public QNConfig getConfig() {
        // Returns the shared config when there is one. Otherwise it returns a new default
        // QNConfig, which is not handed to ConfigManager here.
        QNConfig config = ConfigManager.getInstance().getConfig();
        if (config == null) {
            config = new QNConfig();
        }
        return config;
    }

    /**
     * 转换统一单位
     */
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // The public unit value goes through UnitUtils.convertUnit, the same mapping the connect
        // calls use for the scale unit, and is then formatted by UnitConverter.
        unit = UnitUtils.convertUnit(unit);
        return UnitConverter.formatWeight(weight, unit);
    }

    /**
     * @param id       方案商给用户的唯一ID，必填
     * @param height   身高，单位cm，如170，必填
     * @param gender   "male" 、 "female" 必填
     * @param birthDay 生日，必填
     * @return 返回QNUser
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, @NonNull QNResultCallback callback) {

        // The shorter overloads forward with defaults: athlete type 0, no shape, no goal, clothes
        // weight 0, index 0, secret 0 and no indicate config.
        return buildUser(id,height,gender,birthDay,0,UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE,0,0,0,callback);
    }

    /**
     * @param id          方案商给用户的唯一ID，必填
     * @param height      身高，单位cm，如170，必填
     * @param gender      "male" 、 "female" 必填
     * @param birthDay    生日，必填
     * @param athleteType 用户设置为运动员模式(管理员模式)
     * @return 返回QNUser
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull QNResultCallback callback) {

        // Keeps the given athlete type; the shape and goal are none and the numeric extras are 0.
        return buildUser(id,height,gender,birthDay,athleteType,UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE,0,0,0,callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {

        // Keeps the given shape and goal with athlete type 0.
        return buildUser(id,height,gender,birthDay,0,userShape,
                userGoal,0,0,0,callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {

        // Keeps athlete type, shape and goal; clothes weight, index and secret are 0.
        return buildUser(id,height,gender,birthDay,athleteType,userShape,
                userGoal,0,0,0,callback);
    }

    /**
     * @param id             方案商给用户的唯一ID，必填
     * @param height         身高，单位cm，如170，必填
     * @param gender         "male" 、 "female" 必填
     * @param birthDay       生日，必填
     * @param athleteType    1是运动员
     * @param userShape      {@link UserShape}  用户体型
     * @param userGoal       {@link UserGoal} 用户运动目标
     * @param clothesWeight  体重修正值 默认0.0
     * @return 返回QNUser
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback){

        // Adds clothes weight; index and secret are 0.
        return buildUser(id,height,gender,birthDay,athleteType,userShape,
                userGoal,clothesWeight,0,0,callback);
    }

    /**
     * @param id             方案商给用户的唯一ID，必填
     * @param height         身高，单位cm，如170，必填
     * @param gender         "male" 、 "female" 必填
     * @param birthDay       生日，必填
     * @param athleteType    1是运动员
     * @param userShape      {@link UserShape}  用户体型
     * @param userGoal       {@link UserGoal} 用户运动目标
     * @param clothesWeight  体重修正值 默认0.0
     * @param userIndex      用户在wsp秤中的序号，不可小于0
     * @param userSecret     用户在wsp秤中的密钥，不可小于0
     * @return 返回QNUser
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, double clothesWeight, int userIndex, int userSecret,
                            @NonNull QNResultCallback callback) {
        // Adds index and secret and passes no indicate config.
        return buildUser(id,height,gender,birthDay,athleteType,userShape,
                userGoal,clothesWeight,userIndex,userSecret,null,callback);
    }

    /**
     * @param id               方案商给用户的唯一ID，必填
     * @param height           身高，单位cm，如170，必填
     * @param gender           "male" 、 "female" 必填
     * @param birthDay         生日，必填
     * @param athleteType      1是运动员
     * @param userShape        {@link UserShape}  用户体型
     * @param userGoal         {@link UserGoal} 用户运动目标
     * @param clothesWeight    体重修正值 默认0.0
     * @param userIndex        用户在wsp秤中的序号，不可小于0
     * @param userSecret       用户在wsp秤中的密钥，不可小于0
     * @param qnIndicateConfig 指标显示配置
     * @return 返回QNUser
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, double clothesWeight, int userIndex, int userSecret,
                            QNIndicateConfig qnIndicateConfig,@NonNull QNResultCallback callback) {
        // Checks in order: callback, SDK ready, shape, goal, gender, id, birthday, day count,
        // athlete type, algorithm match, clothes weight, index and secret. The first failure sets
        // status, reports and returns null. Success reports OK without writing the static status.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--callback==null");
            return null;
        }

        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--还未初始化SDK就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--userShape==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--userGoal==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female" and case matters, so "Male" fails.
        if (gender == null || (!gender.equals("male") &&
                !gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--设置gender异常;gender:" + gender);
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Only null is rejected; an empty id passes.
        if (id == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--userId==null");
            status = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (birthDay == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--birthDay==null");
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        int day = DateUtils.getDays(birthDay);

        // A negative day count from DateUtils.getDays fails with ERROR_USER_BIRTHDAY, and the
        // birthday is formatted only for the log.
        if (day < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--设置birthDay异常;birthDay:" + DateUtils.format(birthDay));
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // Only 0 and 1 are accepted.
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--模式设置参数异常");
            status = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // An unmatched shape and goal pair never yields a user, so connectDevice's later match
        // sees only pairs that passed here.
        if (AlgorithmMatcher.matchAlgorithm(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (clothesWeight < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--clothesWeight小于0:" + clothesWeight);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // Index and secret may be 0 here. connectWspDevice applies the tighter 1 to 8 and 1 to
        // 9999 ranges when they are used.
        if (userIndex < 0 ){
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--index:" + userIndex);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if ( userSecret<0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildUser--secret:" + userSecret);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }


        QNUser user = new QNUser().build(id, height, gender, birthDay, athleteType, userShape,
                userGoal, clothesWeight, userIndex, userSecret, qnIndicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.7", "构建用户:" + user);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return user;
    }

    /**
     * buildDevice buildFlutterDevice buildBroadcastDevice buildKitchenDevice
     * 解析或填充设备
     *
     * @return 返回QNBleDevice
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        // Builds a QNBleDevice from a raw scan. A null from QNBleDevice.build is reported as
        // ERROR_ILLEGAL_ARGUMENT. Success returns the device without calling the callback.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildDevice--callback==null");
            return null;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildDevice--还未初始化就调用了此方法");
            callback.onResult((status = CheckStatus.ERROR_NOT_INIT_SDK)
                    .getCode(), status.getMsg());
            return null;
        }

        if (bluetoothDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildDevice--参数为null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT)
                    .getCode(), status.getMsg());
            return null;
        }
        QNBleDevice device = new QNBleDevice().build(bluetoothDevice, rssi, scanRecord);
        if (device == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildDevice--广播数据异常");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT)
                    .getCode(), status.getMsg());
            return null;
        }
        return device;
    }

    /**
     * 给flutter侧专门设计的构建方法
     */
    public QNBleDevice buildFlutterDevice(String mac, String scanRecord) {
        // Runs no SDK or argument checks and returns the result of QNBleDevice.build as it stands.
        return new QNBleDevice().build(mac, scanRecord);
    }

    /**
     * 解析广播秤设备
     *
     * @return 返回QNBleBroadcastDevice
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildDevice--还未初始化就调用了此方法");
            callback.onResult(
                    (status = CheckStatus.ERROR_NOT_INIT_SDK)
                            .getCode(), status.getMsg());
            return null;
        }
        // The raw advertisement is parsed into a ScanResult. Only scales that pass both the
        // ScaleBleUtils and ScaleChecker checks and whose type number is 120 or 121 are accepted.
        ScanRecord parsedRecord = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, parsedRecord, rssi);
        // The type number is computed before the scale checks but used only when they pass.
        int scaleTypeNo = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScaleChecker.isValidScale(scanResult)) {
            if (scaleTypeNo == 121
                    || scaleTypeNo == 120) {
                QNBleBroadcastDevice device = new QNBleBroadcastDevice();
                // buildData fills the device from the app context and the ScanResult, then the
                // callback gets OK and the device is returned.
                device.buildData(appContext, scanResult);
                callback.onResult((status = CheckStatus.OK)
                        .getCode(), status.getMsg());
                return device;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildBroadcastDevice--不是广播秤");
                callback.onResult((status = CheckStatus.ERROR_DEVICE_TYPE)
                        .getCode(), status.getMsg());
                return null;
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildBroadcastDevice--参数异常");
            callback.onResult(
                    (status = CheckStatus.ERROR_ILLEGAL_ARGUMENT)
                            .getCode(), status.getMsg());
            return null;
        }
    }

    /**
     * 解析厨房秤设备
     *
     * @return 返回QNBleKitchenDevice
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkReady) {
            callback.onResult(
                    (status = CheckStatus.ERROR_NOT_INIT_SDK)
                            .getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        // As with broadcast devices, the bytes are parsed and checked first. Type 123 builds with
        // false and type 101 with true.
        ScanRecord parsedRecord = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, parsedRecord, rssi);

        int scaleTypeNo = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScaleChecker.isValidScale(scanResult)) {
            if (scaleTypeNo == 123) {
                QNBleKitchenDevice device = new QNBleKitchenDevice();
                device.buildData(scanResult, false);
                callback.onResult(
                        (status = CheckStatus.OK)
                                .getCode(), status.getMsg());
                return device;
            } else if (scaleTypeNo == 101) {
                QNBleKitchenDevice device = new QNBleKitchenDevice();
                device.buildData(scanResult, true);
                callback.onResult(
                        (status = CheckStatus.OK)
                                .getCode(), status.getMsg());
                return device;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildKitchenDevice--不是厨房秤");
                callback.onResult(
                        (status = CheckStatus.ERROR_DEVICE_TYPE)
                                .getCode(), status.getMsg());
                return null;
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildKitchenDevice--参数异常");
            callback.onResult(
                    (status = CheckStatus.ERROR_ILLEGAL_ARGUMENT)
                            .getCode(), status.getMsg());
            return null;
        }
    }


    /**
     * 向服务器注册WiFi双模设备
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device,
                                      @NonNull QNResultCallback callback) {

        // Type 140 is rejected first. Only type 100 devices that report WiFi support go on to
        // registration, and any other combination gets ERROR_DEVICE_TYPE.
        if (device.getDeviceType() == 140) {

            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDeviceSetWiFi--设备异常，该方法不支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        //若没有支持WiFi ，则提示
        if (device.getDeviceType() == 100) {
            if (device.isSupportWifi()) {
                //判断重复请求

                if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
                    // A MAC already in registeredMacs gets OK at once without a new request.
                    status = CheckStatus.OK;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                try {

                    // The task receives appId, mac and model id as its parameters, plus this
                    // instance, the callback and the shared registeredMacs list. No sdkReady check
                    // happens, so appId is whatever the last initSdk stored.
                    new WifiRegisterTask(
                            this,
                            callback,
                            registeredMacs).execute(
                            appId,
                            device.getMac(),
                            device.getModeId());
                } catch (Exception e) {
                    e.printStackTrace();
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                    // Only a failure to start the task lands here, reported as
                    // ERROR_REGISTER_DEVICE.
                    status = CheckStatus.ERROR_REGISTER_DEVICE;
                    callback.onResult(status.getCode(), status.getMsg());
                }
            } else {
                callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "registerWiFiBleDevice--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());

            }
        } else {
            //抛出设备类型异常
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "registerWiFiBleDevice--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }

    }


    /**
     * 设置WiFi配置信息后连接双模设备
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig qnWifiConfig, QNResultCallback callback) {

        // A type 140 device needs the server address that its WiFi config carries.
        if (device.getDeviceType() == 140
                && !qnWifiConfig.checkServerVail()) {

            callback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + qnWifiConfig.getServeUrl());
            return;
        }

        // Non-WiFi devices get ERROR_DEVICE_TYPE. For WiFi devices, both the password and SSID
        // checks must pass before the config is stored and the rest of the flow runs through
        // connectDevice.
        if (device.isSupportWifi()) {
            if (qnWifiConfig.checkPWDVail() && qnWifiConfig.checkSSIDVail()) {
                // The stored config stays on connectionReceiver, and connectDevice's type 140
                // branch reads it from there.
                connectionReceiver.setWiFiConfig(qnWifiConfig);
                connectDevice(device, user, callback);
            } else {
                callback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDeviceSetWiFi--参数错误：" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            }
        } else {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectDeviceSetWiFi--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }

    }

    /**
     * 提供sdk内部日志的监听接口
     *
     * @param logListener 监听接口
     */
    public void setLogListener(QNLogListener logListener) {
        // Wraps the listener in a QNExternalLogListener that forwards each log line, with
        // maxFileSave fixed at 1. A null listener still installs the wrapper, which then drops
        // every line.
        QNExternalLogManager.getInstance()
                .setQnExternalLogListener(new QNExternalLogListener() {
                    @Override
                    public int maxFileSave() {
                        return 1;
                    }

                    @Override
                    public void onExternalLog(String info) {
                        if (logListener != null) {
                            logListener.onLog(info);
                        }

                    }
                });
    }

    /**
     * 通过该方法控制体测机，如果要获取数据，需要设置QNBleProtocolDelegate回调
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device,
                                                     QNUser qnUser,
                                                     QNBleProtocolDelegate qnBleProtocolDelegate,
                                                     @NonNull QNResultCallback callback) {
        // Runs the same checks as connectDevice but starts no service and returns a
        // QNBleProtocolHandler holding the scale, user, device and delegate. A null user is
        // rejected rather than replaced with a default.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler---------------");
        if (!sdkReady) {
            callback.onResult(
                    (status = CheckStatus.ERROR_NOT_INIT_SDK)
                            .getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        } else if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--device==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return null;
        } else if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--user==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return null;
        } else if (qnBleProtocolDelegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--delegate==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return null;
        } else if (dataEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--mDataEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return null;
        } else if (scaleEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--mScaleEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return null;
        }
        BleUser bleUser = qnUser.toBleUser(qnUser);
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--qnUser中的性别设置异常");
            callback.onResult((status = CheckStatus.ERROR_USER_GENDER).getCode(), status.getMsg());
            return null;
        }
        // The stored device and user replace what a connect call stored. The data and scale
        // receivers are updated, but connectionReceiver is not.
        this.device = device;
        this.user = qnUser;
        //连接的设备赋值到监听器中
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(this.device);
            dataEventReceiver.setUser(this.user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(this.device);
            scaleEventReceiver.setUser(this.user);
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitUtils.convertUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        //根据用户类型设置算法
        int alg = AlgorithmMatcher.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (alg == -1) {
            //匹配算法失败;
            callback.onResult((status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "buildProtocolHandler--匹配算法失败:" + status.getMsg());
            return null;
        }
        //如果方案商没有设置算法，则使用设备的算法
        if (alg == 0 || alg == 10) {
            alg = device.getDefaultAlgorithm();
        }
        bleScale.setAlgorithm(alg);
        bleScale.setMac(device.getMac());
        // Only categories 130 (WiFi) and 100 are chosen here, and the type-based categories of
        // connectDevice do not apply.
        if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }
        bleScale.setModelId(device.getModeId());
        // OK is reported just before the handler is constructed and returned.
        callback.onResult((status = CheckStatus.OK).getCode(), status.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, this.device,
                qnBleProtocolDelegate, appContext);
    }

    /**
     * 设置notification显示的信息
     *
     * @param title    主要标题
     * @param content  主要内容
     * @param callback 提示
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setNotificationInfo--callback==null");
            return;
        }
        // When the SDK is not ready, the callback gets the stored status unchanged; otherwise it
        // gets OK.
        if (!sdkReady) {
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "setNotificationInfo--" + status.getMsg());
            return;
        }
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 校验hmac中的测量数据后生成测量结果
     *
     * @param user      用户信息
     * @param modelId   型号id
     * @param weight    体重
     * @param imp       阻抗 ,体重秤没有传0
     * @param imp2      高频阻抗 ,体重秤没有传0
     * @param heartRate 心率 心率设备没有,传0
     * @param hmac      设备字段
     * @param date      测量时间
     * @return QNScaleData
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modelId, double weight, int imp, int imp2, int heartRate, String hmac, Date date) {
        // Decrypts hmac to JSON and checks that its model id, weight, measure time, both
        // resistances and heart rate match the arguments. Any mismatch, JSON error or null
        // decryption returns null. Only after all checks pass are the resistances derived and a
        // QNScaleData generated.
        QNScaleStoreData data = new QNScaleStoreData();
        String dataJson = EncryptUtils.decrypt(hmac);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "hmac 不合法，无法进行解析");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            String hModId = jsonObject.getString("model_id");
            double hWeight = jsonObject.getDouble("weight");
            // measure_time is read as a raw object because it may be text or a number. The branch
            // below formats date to match whichever form it has.
            Object hMeasureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");
            // Weight must match exactly; no tolerance is allowed.
            if (hWeight != weight) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            String measureTime;
            // For text, date is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
            // Otherwise it becomes whole seconds: getTime() of 12345678 ms gives "12345". The
            // string forms are then compared ignoring case.
            if (hMeasureTime instanceof String) {
                measureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            } else {
                measureTime = String.valueOf(date.getTime() / 1000);
            }
            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTime)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "上传时间不一致,measureTime=" + measureTime + ",hMeasureTime=" + hMeasureTime);
                return null;
            }
            if (TextUtils.isEmpty(hModId) || !hModId.equals(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModId + "modeId： " + modelId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so a difference above 0.5 means any difference of 1 or more,
            // and both resistances must match exactly.
            if (Math.abs(imp - hResistance50) > 0.5 || Math.abs(imp2 - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "阻抗不一致,resistance=" + imp + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "阻抗不一致,secResistance=" + imp2 + ",hResistance_500=" + hResistance500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device is rebuilt from the model id and the hmac.
        QNBleDevice device = new QNBleDevice().build(modelId, hmac);
        data.setUser(user);
        data.setWeight(weight);
        // The stored resistances are derived from the two inputs and rounded half up. With imp 500
        // and imp2 400, resistance50 is 400*3 - 500*1.5 = 450 and resistance500 is 500*1.5 - 400 =
        // 350. With imp 501, resistance50 is 448.5, rounded to 449. String.valueOf makes
        // BigDecimal round the printed double value.
        data.setResistance50(new BigDecimal(String.valueOf(imp2 * 3 - imp * 1.5)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        data.setResistance500(new BigDecimal(String.valueOf(imp * 1.5 - imp2)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        data.setHeartRate(heartRate);
        data.setDevice(device);


        return data.generateScaleData();
    }

    /**
     * 获取当前系统的蓝牙状态
     *
     * @return {@link QNBLEState} 的序号
     */
    public int getCurSystemBleState() {
        // Returns QNBLEState ordinals, so callers compare against ordinal() values. Adapter states
        // other than on and off, such as turning on or off, map to Unknown.
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }
        if (!BleUtils.hasPermission(appContext, Manifest.permission.BLUETOOTH)) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        int adapterState = BleUtils.getBluetoothAdapter(appContext).getState();
        if (adapterState == BluetoothAdapter.STATE_ON) {
            return QNBLEState.PoweredOn.ordinal();
        }
        if (adapterState == BluetoothAdapter.STATE_OFF) {
            return QNBLEState.PoweredOff.ordinal();
        }
        return QNBLEState.Unknown.ordinal();
    }

    /**
     * 连接厨房秤
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice kitchenDevice, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice--callback==null");
            return;
        }

        // Needs, in order, a callback, a ready SDK, a device with a mac, a kitchen listener from
        // setKitchenDataListener and a passing checkBle.
        if (!sdkReady) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice");
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice--" + status.getMsg());
            return;
        } else if (kitchenDevice == null || TextUtils.isEmpty(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice--device==null");
            callback.onResult((status = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), status.getMsg());
            return;
        }

        if (null == kitchenEventReceiver) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            callback.onResult((status = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), status.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }
        // The stored kitchen device makes disconnectByMac take its kitchen branch for its mac.
        this.kitchenDevice = kitchenDevice;
        kitchenEventReceiver.setDevice(kitchenDevice);
        // The kitchen scale gets category 101 and only its mac, and the foodiet manager starts the
        // connection instead of a service.
        BleScale bleScale = new BleScale();
        bleScale.setMac(kitchenDevice.getMac());
        bleScale.setScaleCategory(101);
        ScaleFoodietManager
                .getInstance(appContext)
                .startConnect(bleScale);
        // OK reports that the connection was started, not that it succeeded.
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.7", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 设置厨房秤配置
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig bleKitchenConfig) {
        // Runs no SDK check and hands the config straight to KitchenConfigManager.
        KitchenConfigManager.getInstance().setConfig(bleKitchenConfig);
    }

}
