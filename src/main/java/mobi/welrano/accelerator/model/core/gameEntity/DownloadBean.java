/*
 * Describes one downloadable game package together with its download state while the download
 * runs. Fields marked with @SerializedName take their values from snake_case JSON keys. The
 * unannotated public fields match only keys that use their Java names, and callers otherwise set
 * them at run time. Several download sources sit side by side: a plain url, 32-bit and 64-bit
 * builds, OBB variants, an XAPK and a zip url. Sizes appear both as display strings and as
 * numbers, and nothing here keeps the related fields in agreement.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable with no transient fields. Java serialization therefore also carries
 * run-time state such as currentProcess, downloadStatue and currentDownloadSpeed.
 */
public class DownloadBean implements Serializable {
    /**
     * id
     */
    public int id;
    /**
     * 图标
     */
    public String icon;
    /**
     * icon 的 hash
     */
    public String iconHash;
    /**
     * versionCode 号
     */
    public String version;
    /**
     * 当前下载进度
     */
    public int currentProcess;
    /**
     * 组id
     */
    public int groupId;
    /**
     * 本地缓存文件 url
     */
    public String resUrl;
    /**
     * 本地缓存文件 url
     */
    public String resUrlObb;
    /**
     * 本地文件名称
     */
    public String packageFileName;
    /**
     * 本地临时文件名称
     */
    public String packageFileNameTmp;

    /**
     * obb 下载 dir
     */
    public String packageObbfileDir;

    /**
     * apk 包大小long型
     */
    public long packageSizeLong;
    /**
     * obb 大小long型
     */
    public long packageObbSizeLong;
    /**
     * obb 32位大小long型
     */
    public long packageObbSizeV7a;
    /**
     * obb 64位大小long型
     */
    public long packageObbSizeV8a;



    // 下载状态
    public int downloadStatue = 1;
    // 当前下载速度
    public String currentDownloadSpeed = "0MB/S";

    /**
     * cdn域名组串
     */
    @SerializedName(value = "cdn_string")
    private String cdnString;
    /**
     * 下载大小
     */
    @SerializedName(value = "download_size")
    private String downloadSize = "未知大小";
    /**
     * 下载类型
     */
    @SerializedName(value = "download_type")
    private int downloadType = -1;

    /**
     * obb 包大小
     */
    @SerializedName(value = "package_obb_size")
    private String packageObbSize = "0";

    /**
     * 是否启动cdn加速
     */
    @SerializedName(value = "enable_cdn")
    private Boolean enableCdn;
    /**
     * 是否启动代理
     */
    @SerializedName(value = "enable_proxy")
    private Boolean enableProxy;
    /**
     * apk 包大小
     */
    @SerializedName(value = "package_size")
    private long packageSize;
    /**
     * 32位包大小
     */
    @SerializedName(value = "package_size_v7a")
    private int packageSizeV7a;
    /**
     * 64位包大小
     */
    @SerializedName(value = "package_size_v8a")
    private int packageSizeV8a;
    /**
     * The three res_* strings have no default, so each is null when the JSON omits it.
     */
    @SerializedName(value = "res_from")
    private String resFrom;
    @SerializedName(value = "res_name")
    private String resName;
    @SerializedName(value = "res_package_name")
    private String resPackageName;
    /**
     * apk下载路径
     */
    @SerializedName(value = "url")
    private String url;
    /**
     * obb下载路径
     */
    @SerializedName(value = "url_obb")
    private String urlObb;
    /**
     * obb apk下载路径
     */
    @SerializedName(value = "url_obb_apk")
    private String urlObbApk;
    /**
     * obb 32位 下载路径
     */
    @SerializedName(value = "url_obb_v7a")
    private String urlObbV7a;
    /**
     * obb 64位 下载路径
     */
    @SerializedName(value = "url_obb_v8a")
    private String urlObbV8a;
    /**
     * xapk下载路径
     */
    @SerializedName(value = "url_xapk")
    private String urlXapk;
    /**
     * 32位包下载路径
     */
    @SerializedName(value = "url_v7a")
    private String urlV7a;
    /**
     * 64位包下载路径
     */
    @SerializedName(value = "url_v8a")
    private String urlV8a;
    /**
     * 小米下载路径
     */
    @SerializedName(value = "url_xiaomi")
    private String urlXiaoMi;
    /**
     * zip下载路径
     */
    @SerializedName(value = "url_zip")
    private String urlZip;
    /**
     * apkv版本
     */
    @SerializedName(value = "versioncode")
    private String versioncode;
    /**
     * obbv版本
     */
    @SerializedName(value = "versioncode_apkobb")
    private String versioncodeApkobb;
    /**
     * xapkv版本
     */
    @SerializedName(value = "versioncode_xapk")
    private String versioncodeXapk;
    @SerializedName(value = "versioncode_xiaomi")
    private String versioncodeXiaomi;


    /**
     * icon and iconHash are public fields matched by the keys icon and iconHash under Gson's
     * default naming. The accessors and direct field access reach the same value.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    /**
     * The per-build OBB sizes are unannotated longs that start at 0, so 0 is what callers see
     * until a value is set.
     */
    public long getPackageObbSizeV8a() {
        return packageObbSizeV8a;
    }

    public void setPackageObbSizeV8a(long packageObbSizeV8a) {
        this.packageObbSizeV8a = packageObbSizeV8a;
    }

    public long getPackageObbSizeV7a() {
        return packageObbSizeV7a;
    }

    public void setPackageObbSizeV7a(long packageObbSizeV7a) {
        this.packageObbSizeV7a = packageObbSizeV7a;
    }

    /**
     * urlObbV8a and urlObbV7a come from url_obb_v8a and url_obb_v7a. Nothing here picks between
     * them or falls back to urlObb when one is null.
     */
    public String getUrlObbV8a() {
        return urlObbV8a;
    }

    public void setUrlObbV8a(String urlObbV8a) {
        this.urlObbV8a = urlObbV8a;
    }

    public String getUrlObbV7a() {
        return urlObbV7a;
    }

    public void setUrlObbV7a(String urlObbV7a) {
        this.urlObbV7a = urlObbV7a;
    }

    public String getUrlXiaoMi() {
        return urlXiaoMi;
    }

    public void setUrlXiaoMi(String urlXiaoMi) {
        this.urlXiaoMi = urlXiaoMi;
    }

    public String getUrlZip() {
        return urlZip;
    }

    public void setUrlZip(String urlZip) {
        this.urlZip = urlZip;
    }

    /**
     * resUrl and resUrlObb are filled from JSON only under these exact camelCase keys, and both
     * are null until set.
     */
    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUrlObb() {
        return resUrlObb;
    }

    public void setResUrlObb(String resUrlObb) {
        this.resUrlObb = resUrlObb;
    }

    /**
     * version reads the key version and is separate from versioncode, which reads versioncode.
     * Both are strings, so comparing them as numbers needs parsing first.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageFileName() {
        return packageFileName;
    }

    public void setPackageFileName(String packageFileName) {
        this.packageFileName = packageFileName;
    }

    public String getPackageFileNameTmp() {
        return packageFileNameTmp;
    }

    public void setPackageFileNameTmp(String packageFileNameTmp) {
        this.packageFileNameTmp = packageFileNameTmp;
    }

    public String getPackageObbfileDir() {
        return packageObbfileDir;
    }

    public void setPackageObbfileDir(String packageObbfileDir) {
        this.packageObbfileDir = packageObbfileDir;
    }

    /**
     * packageSizeLong is separate from packageSize, which reads package_size. Setting one never
     * updates the other.
     */
    public long getPackageSizeLong() {
        return packageSizeLong;
    }

    public void setPackageSizeLong(long packageSizeLong) {
        this.packageSizeLong = packageSizeLong;
    }

    /**
     * packageObbSizeLong is numeric and independent of the string packageObbSize, which reads
     * package_obb_size. Converting between them is left to callers.
     */
    public long getPackageObbSizeLong() {
        return packageObbSizeLong;
    }

    public void setPackageObbSizeLong(long packageObbSizeLong) {
        this.packageObbSizeLong = packageObbSizeLong;
    }

    /**
     * Starts at 1 because Gson builds this class through its no-argument constructor, so a JSON
     * without downloadStatue keeps 1. No status values are defined in this class.
     */
    public int getDownloadStatue() {
        return downloadStatue;
    }

    public void setDownloadStatue(int downloadStatue) {
        this.downloadStatue = downloadStatue;
    }

    /**
     * Defaults to the text 0MB/S. Speed is stored as display text, so callers format it before
     * calling the setter.
     */
    public String getCurrentDownloadSpeed() {
        return currentDownloadSpeed;
    }

    public void setCurrentDownloadSpeed(String currentDownloadSpeed) {
        this.currentDownloadSpeed = currentDownloadSpeed;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCdnString() {
        return cdnString;
    }

    public void setCdnString(String cdnString) {
        this.cdnString = cdnString;
    }

    /**
     * Defaults to a display label rather than a number, so any code that parses download_size as a
     * number must handle that label.
     */
    public String getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * Defaults to -1 when download_type is absent, which keeps a missing key apart from any value
     * the server sends.
     */
    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * enableCdn and enableProxy are boxed Booleans with no default, so they are null when their
     * keys are missing. Unboxing a null result in a condition throws NullPointerException.
     */
    public Boolean getEnableCdn() {
        return enableCdn;
    }

    public void setEnableCdn(Boolean enableCdn) {
        this.enableCdn = enableCdn;
    }

    public Boolean getEnableProxy() {
        return enableProxy;
    }

    public void setEnableProxy(Boolean enableProxy) {
        this.enableProxy = enableProxy;
    }

    /**
     * Defaults to the string "0", so a missing package_obb_size reads as the text 0 rather than
     * null.
     */
    public String getPackageObbSize() {
        return packageObbSize;
    }

    public void setPackageObbSize(String packageObbSize) {
        this.packageObbSize = packageObbSize;
    }

    /**
     * Holds package_size as a long and is 0 when the key is absent.
     */
    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * packageSizeV7a and packageSizeV8a are ints, so unlike packageSize they can hold at most
     * 2147483647.
     */
    public int getPackageSizeV7a() {
        return packageSizeV7a;
    }

    public void setPackageSizeV7a(int packageSizeV7a) {
        this.packageSizeV7a = packageSizeV7a;
    }

    public int getPackageSizeV8a() {
        return packageSizeV8a;
    }

    public void setPackageSizeV8a(int packageSizeV8a) {
        this.packageSizeV8a = packageSizeV8a;
    }

    /**
     * urlV8a and urlV7a come from url_v8a and url_v7a, and this class applies no fallback between
     * them and url.
     */
    public String getUrlV8a() {
        return urlV8a;
    }

    public void setUrlV8a(String urlV8a) {
        this.urlV8a = urlV8a;
    }

    public String getUrlV7a() {
        return urlV7a;
    }

    public void setUrlV7a(String urlV7a) {
        this.urlV7a = urlV7a;
    }

    public String getResFrom() {
        return resFrom;
    }

    public void setResFrom(String resFrom) {
        this.resFrom = resFrom;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResPackageName() {
        return resPackageName;
    }

    public void setResPackageName(String resPackageName) {
        this.resPackageName = resPackageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlObb() {
        return urlObb;
    }

    public void setUrlObb(String urlObb) {
        this.urlObb = urlObb;
    }

    public String getUrlObbApk() {
        return urlObbApk;
    }

    public void setUrlObbApk(String urlObbApk) {
        this.urlObbApk = urlObbApk;
    }

    public String getUrlXapk() {
        return urlXapk;
    }

    public void setUrlXapk(String urlXapk) {
        this.urlXapk = urlXapk;
    }

    /**
     * versioncode, versioncode_apkobb and versioncode_xapk are kept as text with no default. They
     * are null when absent and compare as strings unless parsed.
     */
    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersioncodeApkobb() {
        return versioncodeApkobb;
    }

    public void setVersioncodeApkobb(String versioncodeApkobb) {
        this.versioncodeApkobb = versioncodeApkobb;
    }

    public String getVersioncodeXapk() {
        return versioncodeXapk;
    }

    public void setVersioncodeXapk(String versioncodeXapk) {
        this.versioncodeXapk = versioncodeXapk;
    }

    public String getVersioncodeXiaomi() {
        return versioncodeXiaomi;
    }

    public void setVersioncodeXiaomi(String versioncodeXiaomi) {
        this.versioncodeXiaomi = versioncodeXiaomi;
    }
}
