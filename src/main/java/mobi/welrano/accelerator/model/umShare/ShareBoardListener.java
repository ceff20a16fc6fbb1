/*
 * Builds and launches a share through the Umeng social SDK when a share-board item is clicked. If
 * the SDK passes no SHARE_MEDIA, the platform keyword picks one of five targets, and a web card is
 * built from the share settings in ConfigsManager. Otherwise a plain text share goes to the given
 * platform. Both paths report to the ShareListener given through setShareListener, so it has to be
 * set before a click for callbacks to arrive. The context must be an Activity, because onclick
 * casts it.
 */
package mobi.welrano.accelerator.model.umShare;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import mobi.welrano.accelerator.model.core.ConfigsManager;

public class ShareBoardListener implements ShareBoardlistener {

    /**
     * Cast to Activity on every click, so a non-Activity context fails with ClassCastException
     * when the board is used.
     */
    public Context mContext;

    /**
     * Passed to setCallback on each share; it stays null until setShareListener is called.
     */
    public ShareListener shareListener;

    public ShareBoardListener(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        UMWeb web = null;
        SHARE_MEDIA mShareMedia = null;

        // A null media means a custom board entry, so the keyword alone chooses the platform and
        // the share becomes a web card.
        if(share_media == null){

            // Keywords are compared exactly and case-sensitively; a null mKeyword throws before
            // any branch runs.
            if (snsPlatform.mKeyword.equals("QQ")) {
                String content = ConfigsManager.getInstance().getShareDescription();
                String img = ConfigsManager.getInstance().getShareThumbUrl();
                String title = ConfigsManager.getInstance().getShareTitle();
                String url = ConfigsManager.getInstance().getShareUrl();
                // The thumbnail is built from the configured thumb URL, and the same four config
                // values are read again in each branch.
                UMImage umImage = new UMImage(mContext, img);
                web = new UMWeb(url);
                web.setTitle("ahha"+title);//标题
                web.setDescription(content);//描述
                web.setThumb(umImage);
                mShareMedia = SHARE_MEDIA.QQ;
            } else if (snsPlatform.mKeyword.equals("Qzone")) {
                String content = ConfigsManager.getInstance().getShareDescription();
                String img = ConfigsManager.getInstance().getShareThumbUrl();
                String title = ConfigsManager.getInstance().getShareTitle();
                String url = ConfigsManager.getInstance().getShareUrl();
                UMImage umImage = new UMImage(mContext, img);

                web = new UMWeb(url);
                web.setTitle("ahha"+title);//标题
                web.setDescription(content);//描述
                web.setThumb(umImage);
                mShareMedia = SHARE_MEDIA.QZONE;
            } else if (snsPlatform.mKeyword.equals("WeiXin")) {
                String content = ConfigsManager.getInstance().getShareDescription();
                String img = ConfigsManager.getInstance().getShareThumbUrl();
                String title = ConfigsManager.getInstance().getShareTitle();
                String url = ConfigsManager.getInstance().getShareUrl();
                UMImage umImage = new UMImage(mContext, img);

                web = new UMWeb(url);
                web.setTitle("ahha"+title);
                web.setDescription(content);
                web.setThumb(umImage);
                mShareMedia = SHARE_MEDIA.WEIXIN;
            } else if (snsPlatform.mKeyword.equals("WeiXinCircle")) {
                String content = ConfigsManager.getInstance().getShareDescription();
                String img = ConfigsManager.getInstance().getShareThumbUrl();
                String title = ConfigsManager.getInstance().getShareTitle();
                String url = ConfigsManager.getInstance().getShareUrl();
                UMImage umImage = new UMImage(mContext, img);
                web = new UMWeb(url);
                web.setTitle("ahha"+title);//标题
                web.setDescription(content);//描述
                web.setThumb(umImage);
                mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (snsPlatform.mKeyword.equals("SINA")) {
                String content = ConfigsManager.getInstance().getShareDescription();
                String img = ConfigsManager.getInstance().getShareThumbUrl();
                String title = ConfigsManager.getInstance().getShareTitle();
                String url = ConfigsManager.getInstance().getShareUrl();
                UMImage umImage = new UMImage(mContext, img);
                web = new UMWeb(url);
                web.setTitle("ahha"+title);//标题
                web.setDescription(content);//描述
                web.setThumb(umImage);
                mShareMedia = SHARE_MEDIA.SINA;
            }

            // A keyword that matches none of the five branches leaves web and mShareMedia null,
            // and they are passed on unchanged.
            new ShareAction((Activity) mContext).setPlatform(mShareMedia)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        }else {
            // When the SDK supplies the platform, only fixed text is shared, with no title, link
            // or thumbnail.
            new ShareAction((Activity) mContext).setPlatform(share_media)
                    .setCallback(shareListener)
                    .withText("多平台分享").share();
        }
    }

    /**
     * Replaces the callback for later clicks; a share already started keeps the listener it was
     * given.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
