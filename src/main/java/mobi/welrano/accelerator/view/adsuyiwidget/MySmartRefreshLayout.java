/*
 * Configures a SmartRefreshLayout once at construction with half-rate drag damping, over-scroll
 * bounce and drag, a classic header and footer, and a content list that stays usable during
 * refresh and load. Callers end either operation through finish, choosing which one with
 * TYPE_FRESH or TYPE_LOAD_MORE.
 */
package mobi.welrano.accelerator.view.adsuyiwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class MySmartRefreshLayout extends SmartRefreshLayout {

    public static final int TYPE_FRESH = 0; //refresh
    public static final int TYPE_LOAD_MORE = 1; //load

    public MySmartRefreshLayout(Context context) {
        this(context, null);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        setEnableOverScrollBounce(true);//是否启用越界回弹
        setReboundDuration(300);//回弹动画时长（毫秒）
        setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）

        setRefreshHeader(new ClassicsHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));

        setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
    }


    /**
     * A type other than the two constants does nothing. The 0 passed to finishLoadMore is a delay
     * in milliseconds, so the footer closes at once.
     */
    public void finish(int type, boolean isSuccess, boolean isNoData){
        if(TYPE_FRESH == type){
            finishRefresh(isSuccess);
        }else if(TYPE_LOAD_MORE == type){
            finishLoadMore(0, isSuccess, isNoData);
        }
    }


}
