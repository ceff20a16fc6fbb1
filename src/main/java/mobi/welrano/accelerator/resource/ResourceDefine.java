/*
 * Holds fixed user-facing Chinese prompt texts as constants: a notice prefix, a wait message, and
 * messages for missing storage permission, low space, failed decompression, a corrupted package
 * and failed installs. They are kept together so the wording is shared.
 */
package mobi.welrano.accelerator.resource;

public class ResourceDefine {

    /**
     * Notice prefix meant to come before the other messages.
     */
    public static final String RESOURCE_STRING_NOTICE                                                     = "海豚提示：";
    public static final String RESOURCE_STRING_NOTICE_WAIT                                                = "请稍等！";
    public static final String RESOURCE_STRING_NOTICE_NO_SD_PERMISSION                                    = "请开通sd卡存储权限，否则无法正常安装游戏。";
    public static final String RESOURCE_STRING_NOTICE_NO_ENOUGH_SPACE                                     = "您手机空间可能不足，请系统清理后再次安装。";
    public static final String RESOURCE_STRING_NOTICE_DECOMPRESS_FAILED_MAY_NO_ENOUGH_SPACE                = "解压失败！\n您手机空间可能不足，请系统清理后再次安装。";
    public static final String RESOURCE_STRING_NOTICE_DECOMPRESS_FAILED_BAD_FILE                           = "解压失败！\n下载游戏过程中文件被损坏，请重新下载。";
    public static final String RESOURCE_STRING_NOTICE_DECOMPRESSING                                        = "正在解压游戏文件，请勿做其他操作...";
    public static final String RESOURCE_STRING_NOTICE_PACKAGE_DOWNLOAD_BAD                                 = "安装包在下载过程中被损坏，请重新下载。";
    public static final String RESOURCE_STRING_NOTICE_INSTALL_FAILED_RESTRAT_APP                          = "安装失败，请重启客户端后重试。";
    /**
     * Same text as the install-failure toast that DownloadReceiver shows when ApkTool.installApk
     * returns false.
     */
    public static final String RESOURCE_STRING_NOTICE_INSTALL_FAILED                                      = "安装失败，请重启客户端重试。";

}
