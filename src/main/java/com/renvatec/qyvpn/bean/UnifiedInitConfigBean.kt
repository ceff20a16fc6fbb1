package com.renvatec.qyvpn.bean

/**
 * 统一 初始化加速参数
 */
data class UnifiedInitConfigBean (
    /**
     * 全局站点标签信息
     */
    var global_extra_attr : List<GlobalExtraAttr>?=null,
    /**
     * 全局路由信息
     */
    var global_route_file:GlobalRouteFile?=null,
    /**
     * 全局路由信息V3版本
     */
    var global_route_file_v3:GlobalRouteFile?=null,
    /**
     * 全局ACC进程黑名单信息
     */
    var process_black_file: ProcessBlackFile?=null,

    /**
     * 业务ID
     */
    var saas_app_id:String?=null,

    /**
     * 业务产品线
     */
    var saas_product_line: String?=null,

    /**
     * sdk频道
     */
    var sdk_channel_name: String?=null
) {
    /**
     * 路由配置信息
     */
    data class GlobalRouteFile(
        /**
         * 路由文件的md5
         */
        var md5:String?=null,
        /**
         * 可以下载路由配置地址
         */
        var url:String?=null,
        /**
         * 当前路由配置版本
         */
        var version:String?=null,
    )

    /**
     * 进程黑名单配置信息
     */
    data class ProcessBlackFile(
        /**
         * 进程黑名单文件的md5
         */
        var md5:String?=null,
        /**
         * 可以下载进程黑名单配置地址
         */
        var url:String?=null,
        /**
         * 当前进程黑名单配置版本
         */
        var version:String?=null,
    )

    /**
     * 全局站点标签信息
     */
    data class GlobalExtraAttr(
        /**
         * ##客户端渠道
         */
        var client_channel:String?=null,

        /**
         * ##客户端版本
         */
        var client_version:String?=null,

        /**
         * ##说明
         */
        var desc:String?=null,

        /**
         * ##数据标识
         */
        var key:String?=null,

        /**
         * 名称
         */
        var name:String?=null,

        /**
         * ##字段值
         */
        var value:String?=null
    )
}
