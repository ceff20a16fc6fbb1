package mobi.welrano.accelerator.jacoco.net;

import com.qy.net.requester.thirdparty.okhttp3.MultipartBody;
import com.qy.net.requester.thirdparty.okhttp3.RequestBody;
import com.qy.net.requester.thirdparty.okhttp3.ResponseBody;
import com.qy.net.requester.thirdparty.retrofit2.Call;
import com.qy.net.requester.thirdparty.retrofit2.http.Header;
import com.qy.net.requester.thirdparty.retrofit2.http.Multipart;
import com.qy.net.requester.thirdparty.retrofit2.http.POST;
import com.qy.net.requester.thirdparty.retrofit2.http.Part;
import com.qy.net.requester.thirdparty.retrofit2.http.PartMap;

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
