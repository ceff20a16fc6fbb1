package mobi.welrano.accelerator.dolphinspace.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import app.space.VirtualSpaceConfig

/**
 * DolphinSpaceApiService — DolphinSpace 虚拟空间相关 API 接口
 *
 * 所有请求方法的返回值都是 [Call]<[ResponseBody]>。
 */
interface DolphinSpaceApiService {

    /**
     * 获取证书配置
     */
    @GET("/api/virtual_space_bff/v1/cert")
    fun getCert(
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

    /**
     * 获取渠道配置
     */
    @GET("/api/virtual_space_bff/v1/channel_config")
    fun getChannelConfig(
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

    /**
     * 获取游戏详情
     */
    @GET("/api/virtual_space_bff/v1/game/{game_id}/detail")
    fun getGameDetail(
        @Path("game_id") gameId: Long,
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

    /**
     * 获取游戏列表
     */
    @GET("/api/virtual_space_bff/v1/virtual_space/game/list")
    fun getGameList(
        @Query("tag") tag: String = "all",
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

    /**
     * 获取游戏标签列表
     */
    @GET("/api/virtual_space_bff/v1/virtual_space/game/tag_list")
    fun getGameTags(
        @Header("Virtual-System") virtualSystem: String
    ): Call<ResponseBody>

    /**
     * 获取游戏搜索结果
     */
    @GET("/api/virtual_space_bff/v1/game/search")
    fun searchGames(
        @Query("keyword") keyword: String,
        @Header("Virtual-System") virtualSystem: String
    ): Call<ResponseBody>

    /**
     * 获取热补丁配置
     */
    @GET("/api/virtual_space_bff/v1/lanvalio")
    fun getLanvalio(
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

    /**
     * 获取插件配置
     */
    @GET("/api/virtual_space_bff/v1/plugin_config")
    fun getPluginConfig(
        @Header("Virtual-System") virtualSystem: String = VirtualSpaceConfig.userAgent
    ): Call<ResponseBody>

}
