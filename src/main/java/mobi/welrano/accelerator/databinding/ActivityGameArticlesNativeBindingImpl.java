/*
 * Binds a game-article screen's views to two inputs: a game record and an article response. Each
 * setter stores its value, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then
 * takes and clears those bits and recomputes only the view groups whose bits are set: header text
 * and icon, badge icons, and article content. The first two news entries are shown in two
 * clickable cards. Their clicks come back through _internalCallbackOnClick, which reads the
 * current listener and response at click time and reports the tapped list and index.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.welrano.accelerator.R;

/**
 * Implements OnClickListener.Listener so the two card click listeners created in the constructor
 * can route clicks back here by source id, 1 or 2.
 */
public class ActivityGameArticlesNativeBindingImpl extends ActivityGameArticlesNativeBinding implements mobi.welrano.accelerator.generated.callback.OnClickListener.Listener {

    /**
     * Always null, so mapBindings treats this layout as having no included layouts that need their
     * own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression, so mapBindings can find them by id; every other slot is filled from the layout's
     * binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_rl, 62);
        sViewsWithIds.put(R.id.iv_back, 63);
        sViewsWithIds.put(R.id.tvmessage_cust_progressbar, 66);
        sViewsWithIds.put(R.id.game_top_video, 35);
        sViewsWithIds.put(R.id.game_icon_rl, 36);
        sViewsWithIds.put(R.id.game_tag_rv, 37);
        sViewsWithIds.put(R.id.tv1, 38);
        sViewsWithIds.put(R.id.helper_banner, 39);
        sViewsWithIds.put(R.id.helper_notice_tv, 40);
        sViewsWithIds.put(R.id.tv2, 41);
        sViewsWithIds.put(R.id.tv5, 42);
        sViewsWithIds.put(R.id.new_news_banner, 43);
        sViewsWithIds.put(R.id.tv6, 44);
        sViewsWithIds.put(R.id.game1_rl, 45);
        sViewsWithIds.put(R.id.game2_rl, 46);
        sViewsWithIds.put(R.id.tv3, 47);
        sViewsWithIds.put(R.id.game_img_rv, 48);
        sViewsWithIds.put(R.id.line2, 49);
        sViewsWithIds.put(R.id.tv4, 50);
        sViewsWithIds.put(R.id.favor_game_rv, 51);
        sViewsWithIds.put(R.id.accgame_rl, 52);
        sViewsWithIds.put(R.id.mask_ll, 53);
        sViewsWithIds.put(R.id.mask, 54);
        sViewsWithIds.put(R.id.multi_zone_game_img, 55);
        sViewsWithIds.put(R.id.bt_download, 56);
        sViewsWithIds.put(R.id.relativeLayout_progress, 57);
        sViewsWithIds.put(R.id.download_pb, 58);
        sViewsWithIds.put(R.id.progress_text, 59);
        sViewsWithIds.put(R.id.bt_install, 60);
        sViewsWithIds.put(R.id.bt_book_game, 61);
        sViewsWithIds.put(R.id.loading_ll, 64);
        sViewsWithIds.put(R.id.loading_img, 65);
    }
    /**
     * Bit set of pending work: 0x1 game info, 0x2 listener, 0x8 response, 0x10 everything. The
     * constructor's invalidateAll replaces the starting -1 with 0x10 before any binding runs.
     * Higher bits are only ever set on the local copy inside executeBindings, to steer which news
     * fields get read.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.RelativeLayout mboundView16;
    @NonNull
    private final android.widget.ImageView mboundView17;
    @NonNull
    private final android.widget.RelativeLayout mboundView21;
    @NonNull
    private final android.widget.ImageView mboundView22;
    @NonNull
    private final android.widget.RelativeLayout mboundView26;
    @NonNull
    private final android.widget.LinearLayout mboundView27;
    @NonNull
    private final android.widget.RelativeLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Click listeners for the first (id 1) and second (id 2) news cards. They are attached once,
     * on a full rebind only.
     */
    private final android.view.View.OnClickListener mCallback1;

    public ActivityGameArticlesNativeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for an array of 67 slots (indices 0 to 66, the highest used being 66),
        // filled from the root view's tagged children and the sViewsWithIds table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 67, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot of the bindings array to the view type the superclass expects. Slot indices
     * must match the layout's tags and the sViewsWithIds table, or a cast fails or the wrong view
     * is bound.
     */
    private ActivityGameArticlesNativeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.Button) bindings[61]
            , (android.widget.Button) bindings[56]
            , (android.widget.Button) bindings[60]
            , (android.widget.ProgressBar) bindings[58]
            , (androidx.recyclerview.widget.RecyclerView) bindings[51]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[48]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[37]
            , (android.widget.ImageView) bindings[3]
            , (xyz.doikki.videoplayer.player.VideoView) bindings[35]
            , (com.youth.banner.Banner) bindings[39]
            , (android.widget.ViewFlipper) bindings[40]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.TextView) bindings[54]
            , (android.widget.RelativeLayout) bindings[53]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[55]
            , (com.youth.banner.Banner) bindings[43]
            , (android.widget.TextView) bindings[31]
            , (android.widget.Button) bindings[59]
            , (android.widget.RelativeLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[34]
            , (android.widget.RelativeLayout) bindings[62]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            );
        // Clears the binding tags that mapBindings used to locate expression-bound views, so the
        // tags don't linger on the views.
        this.barRl.setTag(null);
        this.bgTv.setTag(null);
        this.freegameImg.setTag(null);
        this.game1AddTimeTv.setTag(null);
        this.game1ContextTv.setTag(null);
        this.game1TitleTv.setTag(null);
        this.game2AddTimeTv.setTag(null);
        this.game2ContextTv.setTag(null);
        this.game2TitleTv.setTag(null);
        this.gameAccingSignImg.setTag(null);
        this.gameDetailNoInfoTv.setTag(null);
        this.gameDetailTv.setTag(null);
        this.gameIconImg.setTag(null);
        this.gameNameTv.setTag(null);
        this.gameTopPicImg.setTag(null);
        this.line1.setTag(null);
        // Views bound by expressions that the superclass doesn't expose are kept here under their
        // slot index, for executeBindings to update.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.RelativeLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView21 = (android.widget.RelativeLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.ImageView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView26 = (android.widget.RelativeLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.LinearLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mianfeiSignImg.setTag(null);
        this.packageSizeTv.setTag(null);
        this.rootLl.setTag(null);
        this.scrollView.setTag(null);
        this.showMoreIntroduceTv.setTag(null);
        this.systemVerisonTv.setTag(null);
        this.titleTv.setTag(null);
        this.updateDataTv.setTag(null);
        this.versionCodeTv.setTag(null);
        // Marks the root view as owned by this binding before the listeners are created and the
        // first full rebind is scheduled.
        setRootTag(root);
        // listeners
        mCallback2 = new mobi.welrano.accelerator.generated.callback.OnClickListener(this, 2);
        mCallback1 = new mobi.welrano.accelerator.generated.callback.OnClickListener(this, 1);
        // Forces the first executeBindings to treat every input as changed, so all views get their
        // initial values even while every variable is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any bits already pending with the single
                // "everything" bit 0x10, which every guard in executeBindings includes.
                mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings; requestRebind batches repeated calls into one pass.
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is still set, whether it came from a setter or
     * from invalidateAll, and is not yet consumed by executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable by its numeric binding id to the matching typed setter; the cast
     * throws ClassCastException if the object has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setGameInfo2((mobi.welrano.accelerator.model.core.GamesManager.GameInfo2) variable);
        }
        else if (5 == variableId) {
            setGameNewListener((mobi.welrano.accelerator.adapter.listener.GameNewsListener) variable);
        }
        else if (11 == variableId) {
            setViewmodel((mobi.welrano.accelerator.viewmodel.GameArticlesNativeViewModel) variable);
        }
        else if (9 == variableId) {
            setRootData((mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp) variable);
        }
        else {
            // An unknown id leaves every field and flag untouched and returns false so the caller
            // knows nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The new game record only affects groups guarded by 0x1: the header texts and icon and the
     * three badge icons. Article-derived views are not recomputed when this is the only change.
     */
    @Override
    public void setGameInfo2(@Nullable mobi.welrano.accelerator.model.core.GamesManager.GameInfo2 GameInfo2) {
        this.mGameInfo2 = GameInfo2;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the property changed, then schedules the rebind
        // that consumes bit 0x1.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setGameNewListener(@Nullable mobi.welrano.accelerator.adapter.listener.GameNewsListener GameNewListener) {
        this.mGameNewListener = GameNewListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Only stores the view model: no dirty bit is set, no rebind is requested, and executeBindings
     * never reads it.
     */
    @Override
    public void setViewmodel(@Nullable mobi.welrano.accelerator.viewmodel.GameArticlesNativeViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }
    @Override
    public void setRootData(@Nullable mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp RootData) {
        // Bit 0x8 drives both the header group (0x19) and every article-derived view (0x18), so
        // replacing the response refreshes nearly the whole screen.
        this.mRootData = RootData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * No observable objects are registered, so a change from an observed field never marks
     * anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs on rebind. It works from a snapshot of the dirty bits and of the variables. Missing
     * data at any level (null response, null article, null or short news list) leaves locals at
     * their null, empty or zero defaults instead of throwing.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during binding
        // adds a fresh bit and its own rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        mobi.welrano.accelerator.model.core.GamesManager.GameInfo2 gameInfo2 = mGameInfo2;
        mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp rootData = mRootData;
        mobi.welrano.accelerator.apiplus.api.response.ArticleBean articleBean = null;
        java.util.List<mobi.welrano.accelerator.apiplus.api.response.GameNewsBean> gameNewsList = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperBean helperBean = null;
        java.util.List<mobi.welrano.accelerator.apiplus.api.response.NewNewsBean> newNewsList = null;
        java.util.List helperNoticeList = null;
        mobi.welrano.accelerator.apiplus.api.response.HelperNoticeBean helperNotice0 = null;
        java.lang.String helperNoticeTitle = null;
        java.lang.String detailBgColor = null;
        java.lang.String bannerImage = null;
        java.lang.String gameDetails = null;
        java.lang.String navigationBgColor = null;
        java.util.List<java.lang.String> images = null;
        java.lang.String iconString = null;
        java.lang.String gameName = null;
        java.lang.String versionText = null;
        java.lang.String updateDateText = null;
        java.lang.String systemLevelText = null;
        java.lang.String packageSizeText = null;
        int gameNewsCount = 0;
        boolean hasGame1 = false;
        boolean hasGame2 = false;
        mobi.welrano.accelerator.apiplus.api.response.GameNewsBean gameNewsBean0 = null;
        mobi.welrano.accelerator.apiplus.api.response.GameNewsBean gameNewsBean1 = null;
        java.lang.String addtime0 = null;
        java.lang.String content0 = null;
        java.lang.String title0 = null;
        java.lang.String image0 = null;
        java.lang.String addtime1 = null;
        java.lang.String content1 = null;
        java.lang.String title1 = null;
        java.lang.String image1 = null;
        mobi.welrano.accelerator.apiplus.api.response.GameNewsBean game1Bean = null;
        mobi.welrano.accelerator.apiplus.api.response.GameNewsBean game2Bean = null;
        java.lang.String game1AddTime = null;
        java.lang.String game1Content = null;
        java.lang.String game1Title = null;
        java.lang.String game1Image = null;
        java.lang.String game2AddTime = null;
        java.lang.String game2Content = null;
        java.lang.String game2Title = null;
        java.lang.String game2Image = null;

        // Header group: runs when the game info (0x1), the response (0x8) or everything (0x10)
        // changed. UIUtility picks each value from the game info or the response.
        if ((dirtyFlags & 0x19L) != 0) {
            // header values may come from the game info or the article response
            java.lang.String systemLevel = mobi.welrano.accelerator.util.UIUtility.getSystem(gameInfo2, rootData);
            gameName = mobi.welrano.accelerator.util.UIUtility.getGameNameString(gameInfo2, rootData);
            java.lang.String version = mobi.welrano.accelerator.util.UIUtility.getVersion(gameInfo2, rootData);
            iconString = mobi.welrano.accelerator.util.UIUtility.getIconString(gameInfo2, rootData);
            java.lang.String packageSize = mobi.welrano.accelerator.util.UIUtility.getPackageSize(gameInfo2, rootData);
            java.lang.String updateDate = mobi.welrano.accelerator.util.UIUtility.getUpdataDate(gameInfo2, rootData);
            // Each value is inserted into a formatted string resource. For example, a version
            // value becomes the R.string.version text with that value as its argument.
            systemLevelText = systemVerisonTv.getResources().getString(R.string.system_level, systemLevel);
            versionText = versionCodeTv.getResources().getString(R.string.version, version);
            packageSizeText = packageSizeTv.getResources().getString(R.string.package_size, packageSize);
            updateDateText = updateDataTv.getResources().getString(R.string.update_date, updateDate);

            // The article block needs the response or a full rebind. When only the game info
            // changed, these locals stay at their defaults, but the views they feed are written
            // only under the same 0x18 guard, so they keep their previous contents.
            if ((dirtyFlags & 0x18L) != 0) {
                if (rootData != null) {
                    // read rootData.getArticle()
                    articleBean = rootData.getArticle();
                }
                if (articleBean != null) {
                    gameNewsList = articleBean.getGameNewsList();
                    helperBean = articleBean.getHelper();
                    newNewsList = articleBean.getNewNewsList();
                    detailBgColor = articleBean.getDetailBgColor();
                    bannerImage = articleBean.getBannerImage();
                    gameDetails = articleBean.getGameDetails();
                    navigationBgColor = articleBean.getNavigationBgColor();
                    images = articleBean.getImages();
                }
                // gameNewsCount stays 0 if any link of response, article or news list is null.
                // Both hasGame flags are then false and neither card's fields are read.
                if (gameNewsList != null) {
                    // read rootData.getArticle().getGameNewsList().size()
                    gameNewsCount = gameNewsList.size();
                }
                if (helperBean != null) {
                    helperNoticeList = helperBean.getHelperNotice();
                }
                // Example: a list of size 1 gives hasGame1 true and hasGame2 false; size 2 or more
                // makes both true; size 0 makes both false.
                hasGame2 = gameNewsCount > 1;
                hasGame1 = gameNewsCount > 0;
                // The high bits pick which branch of the later ternaries is used. The 0x40 to
                // 0x40000 set enables reading entry 1, and it is only added when the list has at
                // least two entries.
                if (hasGame2) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        // These bits match no later guard, so with fewer than two entries the
                        // block reading entry 1 is skipped and the second card's values fall back
                        // to empty strings and a null bean.
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                }
                // Bits 0x1000 to 0x1000000 enable reading entry 0; they are only added when the
                // list has at least one entry.
                if (hasGame1) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                }
                // Only the first helper notice is used. Its title decides line1's visibility, and
                // an empty or null notice list leaves the title null.
                if (helperNoticeList != null && !helperNoticeList.isEmpty()) {
                    helperNotice0 = (mobi.welrano.accelerator.apiplus.api.response.HelperNoticeBean) helperNoticeList.get(0);
                }
                if (helperNotice0 != null) {
                    helperNoticeTitle = helperNotice0.getTitle();
                }
            }
        }
        // Runs only when hasGame2 added its bits, so get(1) is reached only when the list has more
        // than one entry.
        if ((dirtyFlags & 0x44540L) != 0) {
            if (gameNewsList != null) {
                // read rootData.getArticle().getGameNewsList().get(1)
                gameNewsBean1 = gameNewsList.get(1);
            }
            // Each field is read only if its own branch bit is set and the entry is non-null, so a
            // null entry yields null fields instead of a NullPointerException.
            addtime1 = ((dirtyFlags & 0x400L) != 0 && gameNewsBean1 != null) ? gameNewsBean1.getAddTime() : null;
            image1 = ((dirtyFlags & 0x40000L) != 0 && gameNewsBean1 != null) ? gameNewsBean1.getImages() : null;
            title1 = ((dirtyFlags & 0x4000L) != 0 && gameNewsBean1 != null) ? gameNewsBean1.getTitle() : null;
            content1 = ((dirtyFlags & 0x100L) != 0 && gameNewsBean1 != null) ? gameNewsBean1.getContent() : null;
        }
        // Runs only when hasGame1 added its bits, so get(0) is reached only for a non-empty list.
        if ((dirtyFlags & 0x1511000L) != 0) {
            if (gameNewsList != null) {
                // read rootData.getArticle().getGameNewsList().get(0)
                gameNewsBean0 = gameNewsList.get(0);
            }
            title0 = ((dirtyFlags & 0x100000L) != 0 && gameNewsBean0 != null) ? gameNewsBean0.getTitle() : null;
            content0 = ((dirtyFlags & 0x1000L) != 0 && gameNewsBean0 != null) ? gameNewsBean0.getContent() : null;
            image0 = ((dirtyFlags & 0x400000L) != 0 && gameNewsBean0 != null) ? gameNewsBean0.getImages() : null;
            addtime0 = ((dirtyFlags & 0x10000L) != 0 && gameNewsBean0 != null) ? gameNewsBean0.getAddTime() : null;
        }
        // Chooses each card's displayed values. A missing card gets empty strings and a null bean;
        // with the example list of size 1, the second card's title, content, time and image are
        // all empty.
        if ((dirtyFlags & 0x18L) != 0) {
                game2Content = ((hasGame2) ? (content1) : (""));
                game2AddTime = ((hasGame2) ? (addtime1) : (""));
                game1Content = ((hasGame1) ? (content0) : (""));
                game2Image = ((hasGame2) ? (image1) : (""));
                // The chosen beans are passed to setViewVisibility below for the two cards, so a
                // card's visibility follows whether its entry exists.
                game2Bean = ((hasGame2) ? (gameNewsBean1) : (null));
                game1AddTime = ((hasGame1) ? (addtime0) : (""));
                game2Title = ((hasGame2) ? (title1) : (""));
                game1Image = ((hasGame1) ? (image0) : (""));
                game1Bean = ((hasGame1) ? (gameNewsBean0) : (null));
                game1Title = ((hasGame1) ? (title0) : (""));
        }
        // The three badge icons depend only on the game info, so they refresh on bit 0x1 or a full
        // rebind, not when only the response changes.
        if ((dirtyFlags & 0x11L) != 0) {
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setXianMianIconVisibility(freegameImg, gameInfo2);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setAccIconVisibility(gameAccingSignImg, gameInfo2);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setFreeIconVisibility(mianfeiSignImg, gameInfo2);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setGameIcon(gameIconImg, iconString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(gameNameTv, gameName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(packageSizeTv, packageSizeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(systemVerisonTv, systemLevelText);
            // The toolbar title and the name field both show the same gameName value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleTv, gameName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(updateDataTv, updateDateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(versionCodeTv, versionText);
        }
        // The listeners don't change between rebinds, so they are attached only on a full rebind
        // (0x10), which the constructor guarantees happens first.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView16.setOnClickListener(mCallback1);
            this.mboundView21.setOnClickListener(mCallback2);
        }
        // Article views are written on any response change or full rebind. When the response or
        // article is null, every argument here is null, empty or the default, and the adapters
        // receive those values.
        if ((dirtyFlags & 0x18L) != 0) {
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setBackGroundColor(this.barRl, navigationBgColor);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setBackGroundColor(this.bgTv, navigationBgColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1AddTimeTv, game1AddTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1ContextTv, game1Content);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game1TitleTv, game1Title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game2AddTimeTv, game2AddTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game2ContextTv, game2Content);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game2TitleTv, game2Title);
            // The "no info" text and the detail text are both keyed on the article bean: one
            // through setViewGone and the other through setViewVisibility.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewGone(this.gameDetailNoInfoTv, articleBean);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setHtmlData(this.gameDetailTv, gameDetails);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.gameDetailTv, articleBean);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setImage(this.gameTopPicImg, bannerImage);
            // The divider's visibility follows the first helper notice's title, not the helper
            // bean itself.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.line1, helperNoticeTitle);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView14, newNewsList);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView15, gameNewsList);
            // The first card, mboundView16, gets its visibility from game1Bean and its image from
            // game1Image. This is the view that mCallback1 is attached to.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView16, game1Bean);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.mboundView17, game1Image);
            // The second card, mboundView21, is driven by game2Bean and game2Image and carries
            // mCallback2.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView21, game2Bean);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setRoundImage(this.mboundView22, game2Image);
            // The image section's visibility follows the article's image list. The helper section
            // below, mboundView9, follows the helper bean.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView26, images);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView27, articleBean);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.mboundView9, helperBean);
            // The detail background color is applied to both the root layout and the scroll view,
            // while the navigation color was applied to barRl and bgTv.
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setBackGroundColor(this.rootLl, detailBgColor);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setBackGroundColor(this.scrollView, detailBgColor);
            mobi.welrano.accelerator.adapter.GameArticlesAdapter.setViewVisibility(this.showMoreIntroduceTv, articleBean);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Handles clicks from both news cards. It re-reads the current listener and response at
        // click time instead of using values from the last rebind.
        boolean canHandleClick = false;
        boolean rootDataNotNull = false;
        boolean listenerNotNull = false;
        mobi.welrano.accelerator.adapter.listener.GameNewsListener gameNewListener1 = null;

        mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp rootData1 = null;

        boolean hasEnoughNews = false;

        mobi.welrano.accelerator.apiplus.api.response.ArticleBean article1 = null;

        java.util.List<mobi.welrano.accelerator.apiplus.api.response.GameNewsBean> gameNewsList1 = null;

        mobi.welrano.accelerator.apiplus.api.response.ArticleBean article0 = null;

        java.util.List<mobi.welrano.accelerator.apiplus.api.response.GameNewsBean> gameNewsList0 = null;
        // The source id is the one given to each OnClickListener in the constructor: 1 for the
        // first card, 2 for the second.
        switch(sourceId) {
            // Second card: reports index 1.
            case 2: {
                // second news item
                gameNewListener1 = mGameNewListener;
                rootData1 = mRootData;
                listenerNotNull = (gameNewListener1) != (null);
                rootDataNotNull = (rootData1) != (null);
                // If either the listener or the response is null, article1 stays null, so
                // gameNewsList1 stays null and the listener is never called; this is why the calls
                // below can use gameNewListener1 without a null check.
                canHandleClick = (listenerNotNull) && (rootDataNotNull);
                if(canHandleClick) {
                    // read rootData.getArticle()
                    article1 = rootData1.getArticle();
                }
                if(article1 != null) {
                    // read rootData.getArticle().getGameNewsList()
                    gameNewsList1 = article1.getGameNewsList();
                }
                if(gameNewsList1 != null) {
                    // Index 1 exists only when the list has more than one entry. Otherwise the
                    // listener still gets the index, but with a null list.
                    hasEnoughNews = (gameNewsList1.size()) > (1);
                    if(hasEnoughNews) {
                        gameNewListener1.onGameNewsClick(gameNewsList1, 1);
                    }else {
                        // Example: a list of size 1 makes this call with a null list and index 1,
                        // so the listener must accept a null list.
                        gameNewListener1.onGameNewsClick(null, 1);
                    }
                }
                break;
            }
            // First card: same steps as case 2, reporting index 0.
            case 1: {
                // first news item
                gameNewListener1 = mGameNewListener;
                rootData1 = mRootData;
                listenerNotNull = (gameNewListener1) != (null);
                rootDataNotNull = (rootData1) != (null);
                canHandleClick = (listenerNotNull) && (rootDataNotNull);
                if(canHandleClick) {
                    // read rootData.getArticle()
                    article0 = rootData1.getArticle();
                }
                if(article0 != null) {
                    // read rootData.getArticle().getGameNewsList()
                    gameNewsList0 = article0.getGameNewsList();
                }
                if(gameNewsList0 != null) {
                    // A non-empty list is passed with index 0. An empty but non-null list produces
                    // a call with a null list, and a null list produces no call.
                    hasEnoughNews = (gameNewsList0.size()) > (0);
                    if(hasEnoughNews) {
                        gameNewListener1.onGameNewsClick(gameNewsList0, 0);
                    }else {
                        gameNewListener1.onGameNewsClick(null, 0);
                    }
                }
                break;
            }
        }
    }
}
