package mobi.welrano.accelerator.jacoco.net;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import java.util.Map;

/**
 * 文件上传服务接口
 * */
public interface FileUploadService {

    /**
     * 上传测试覆盖率Ec文件
     * @param params 请求参数
     * @param file 文件
     * @param token header 参数 auth-token
     * @return 请求
     */
    @Multipart
    @POST("/api/guide_dog/cov/upload/android_upload/")
    Call<ResponseBody> uploadEcFile(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file,
            @Header("auth-token") String token
    );
}
