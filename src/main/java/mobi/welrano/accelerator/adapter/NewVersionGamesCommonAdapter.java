/*
 * Binds game records to grid or list rows in a RecyclerView through BaseQuickAdapter, showing for
 * each game one action state: accelerate, accelerating, install, download progress, paused, click
 * to install, unavailable, update, or book/booked. On each bind, convert looks up the current
 * record by id in GamesManager, adjusts spacing for the screen given by source, and fills tags,
 * zone, icon and title. checkItemStatus then picks a status and showFinalStatus applies it. The
 * download_enable and update_enable fields are refreshed in convert before the status is chosen,
 * and enterUndownloadStatus reads them. A broadcast receiver registered in the constructor calls
 * notifyItemChanged for rows whose download, install or uninstall state changed, which runs
 * convert again.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameGridViewHolder;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.GamesManager.GameInfo2;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.UIUtility;

/**
 * Rows are rebuilt from manager state on every bind, so a notifyItemChanged on a position is
 * enough to show changed download or acceleration state.
 */
public class NewVersionGamesCommonAdapter extends BaseQuickAdapter<GameInfo2, BaseGameGridViewHolder> {

    /**
     * Status codes chosen by the checkItemStatus path and handled by the switch in
     * showFinalStatus; each one fixes which action views are visible.
     */
    public static final int FINALSTATUS_TOACC = 0;
    public static final int FINALSTATUS_ACCING = 1;
    public static final int FINALSTATUS_TOINSTALL = 2;
    public static final int FINALSTATUS_DOWNLOADING = 3;
    public static final int FINALSTATUS_PAUSEDOWNLOAD = 4;
    public static final int FINALSTATUS_CLICKTOINSTALL = 5;
    public static final int FINALSTATUS_DOWNLOAD_DISABLE = 6;
    public static final int FINALSTATUS_UPDATE = 7;
    public static final int FINALSTATUS_BOOKED = 8;
    public static final int FINALSTATUS_BOOK = 9;
    /**
     * Screen tags passed in as source; of these, reSetItemLayout checks only THREERV and SINGLERV,
     * and every other value keeps the layout's own spacing.
     */
    public static final String HOSTGAMERV = "HOSTGAMERV";
    public static final String THREERV = "THREERV";
    public static final String SINGLERV = "SINGLERV";
    public static final String CLASSIFICATION_SINGLERV = "CLASSIFICATION_SINGLERV";
    public static final String FOREIGNGAME = "FOREIGNGAME";
    public static final String FREEGAME = "FREEGAME";
    public static final String SURPORTNEWGAME = "SURPORTNEWGAME";
    public static final String BANNERRV = "BANNERRV";
    public static final String SEARCHACT = "SEARCHACT";
    public static final String SEARCHLAYOUT = "SEARCHLAYOUT";
    public static final String ALLGAME = "ALLGAME";

    /**
     * Host games get their own view type, so they use host_game_store_subitem_view while all other
     * rows use the layout given to the constructor.
     */
    private static final int VIEW_TYPE_HOST_GAME = 0;
    private static final int VIEW_TYPE_NORMAL_GAME = 1;
    private static final String Tag = "NewVersionGamesCommonAdapter";
    private String source;
    private Activity activity;
    /**
     * Same list as the one handed to the base adapter; getItemViewType reads it directly to tell
     * host rows from the rest.
     */
    private final ArrayList<GameInfo2> data;
    private final int layoutResId;
    private int kTotalProgress = 10;

    /**
     * Written from ConfigUtil on each convert and read later in the same bind by
     * enterUndownloadStatus, so they hold the server switches as of the latest bind.
     */
    boolean download_enable;
    boolean update_enable;

    public String getSource() {
        return source;
    }

    /**
     * Field initializers run before the constructor body, so receiver already exists when it is
     * registered with the activity here.
     */
    public NewVersionGamesCommonAdapter(Activity activity, int layoutResId, ArrayList<GameInfo2> data, String source) {
        super(layoutResId, data);
        this.data = data;
        this.activity = activity;
        this.source = source;
        this.layoutResId = layoutResId;

        GameDownloadManager.registerReceiver(activity, receiver);
    }

    /**
     * Scans getData() for the first entry with the same id and returns its index, or -1 when
     * nothing matches or an exception is thrown. Example: ids [5, 9, 12] and a game with id 9 give
     * 1. enterBookStatus uses the result to mark the first and last entries of the booking
     * timeline.
     */
    private int getPosition(GameInfo2 gameInfo2) {
        try {
            GamesManager.getInstance().printList(getData(), "预约时间线4");
            if (!ListUtil.isEmpty(getData())) {
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).id == gameInfo2.id) {
                        LogUtil.e("预约时间线3", getData().get(i).report_game_name + " " + i + "     size = " + getData().size());
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public BaseGameGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected BaseGameGridViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so a host-game row always inflates the host layout,
        // whatever layoutResId is.
        return createBaseViewHolder(parent, viewType == VIEW_TYPE_HOST_GAME ? R.layout.host_game_store_subitem_view : layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the held list, or an empty or null list, fall back to the base
        // adapter's view type.
        if (data != null && !data.isEmpty() && position < data.size()) {
            return data.get(position).isHostGame ? VIEW_TYPE_HOST_GAME : VIEW_TYPE_NORMAL_GAME;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void convert(BaseGameGridViewHolder helper, GameInfo2 item) {
        // item serves only as a key. The displayed data is the record GamesManager holds for the
        // same id, and when it has none the row is left as it is.
        if (item == null) return;
        GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(item.id);

        if (gameInfo2 == null) return;
        // Spacing is computed from the looked-up record before rebuildAccingMultiServerGame, whose
        // result replaces gameInfo2 for every later step.
        reSetItemLayout(helper, gameInfo2);
        gameInfo2 = GamesManager.getInstance().rebuildAccingMultiServerGame(gameInfo2);

        // Re-read on every bind so server switches take effect the next time a row is bound.
        download_enable = ConfigUtil.isDownloadEnableByWeb();

        update_enable = ConfigUtil.isUpdateEnableByWeb();

        // Different row layouts carry different views, so optional views are only touched when the
        // holder has them.
        if (helper.getView(R.id.game_style_tv) != null) {
            // Category tags show only for non-host games with a non-empty category array, passed
            // to JsonParser with a two-space separator.
            if (!gameInfo2.isHostGame && gameInfo2.game_category_array != null && gameInfo2.game_category_array.length() > 0) {
                String tags = JsonParser.parseArrayToString(gameInfo2.game_category_array, "  ");
                helper.setText(R.id.game_style_tv, tags);
                helper.setGone(R.id.game_style_tv, true);
            } else {
                helper.setGone(R.id.game_style_tv, false);
            }
        }
        // The zone and acceleration-type block appears only for host games. The zone text and
        // divider show only when the game has several servers.
        if (helper.getView(R.id.host_game_zone_and_acc_type_ly) != null) {
            if (gameInfo2.isHostGame) {
                if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                    helper.setText(R.id.game_zone_tv, gameInfo2.game_server_type);
                    helper.setGone(R.id.game_zone_tv, true);
                    helper.setGone(R.id.divider, true);
                } else {
                    helper.setGone(R.id.game_zone_tv, false);
                    helper.setGone(R.id.divider, false);
                }
                // The acceleration label comes from the adapter's own item rather than the
                // looked-up record: accType 1 picks the first label, any other value the second.
                helper.setText(R.id.acc_type_tv, item.accType == 1 ? "热点加速" : "WiFi加速");
                helper.setGone(R.id.host_game_zone_and_acc_type_ly, true);
            } else {
                helper.setGone(R.id.host_game_zone_and_acc_type_ly, false);
            }
        }

        // The web-configured free-game result drives both free-game image views through UIUtility.
        int freeGame = DolphinController.checkFreeGameByWeb(gameInfo2);
        UIUtility.setFreeGameIcon(freeGame, (ImageView) helper.getView(R.id.freegame_img), (ImageView) helper.getView(R.id.mianfei_sign_img));

        String game_icon_url;
        String gamename;
        // For multi-server games the variable gamename receives the multi-zone icon path and
        // game_icon_url the game type name. Otherwise they receive the plain icon and the name
        // with line breaks turned into spaces, so "Foo\nBar" shows as "Foo Bar".
        if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
            gamename = gameInfo2.multi_zone_game_icon;
            game_icon_url = gameInfo2.game_type_id_name;
        } else {
            gamename = gameInfo2.icon;
            game_icon_url = gameInfo2.name.replace("\n", " ");
        }

        helper.setText(R.id.gamename, game_icon_url);
        ((TextView) helper.getView(R.id.gamename)).setSelected(true);

        // The icon URL is the configured download base plus the icon path chosen above; 13 is
        // passed as the rounding value and the default drawable covers a failed load.
        GlideUtil.showRoundImage(helper.getView(R.id.gameicon),
                ConfigUtil.getIconDownloadUrl() + gamename,
                13, R.drawable.game_store_default_game_icon);
        // Must run after the title is set, because the accelerate status for a non-host multi-zone
        // game overwrites gamename with the type name.
        checkItemStatus(helper, gameInfo2);

        // Child clicks are registered for every action view the statuses can show, so the owner's
        // item-child click listener receives them for any state.
        helper.addOnClickListener(R.id.bt_download)
                .addOnClickListener(R.id.bt_install)
                .addOnClickListener(R.id.mask)
                .addOnClickListener(R.id.multi_zone_game_img)
                .addOnClickListener(R.id.progress_text)
                .addOnClickListener(R.id.relativeLayout_delete_bag)
                .addOnClickListener(R.id.gamename)
                .addOnClickListener(R.id.gameicon)
                .addOnClickListener(R.id.bt_book_game)
                .addOnClickListener(R.id.host_game_zone_and_acc_type_ly);
    }

    /**
     * The status starts at 1, which enterCommonStatus treats as not downloaded, and is replaced
     * only when a first download-info entry exists. Host games can only be accelerate or
     * accelerating. Other games go to the booking view while their booking window is open and to
     * the download path otherwise.
     */
    private void checkItemStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2) {
        int game_download_status = 1;
        if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
            // For multi-server games the record is fetched again by id, so download info comes
            // from the manager's stored entry and not from the rebuilt one.
            gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(gameInfo2.id);
        }
        // Only the first download-info entry decides the download status.
        if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null) {
            game_download_status = gameInfo2.game_download_infos.get(0).download_statue_;
        }
        if (gameInfo2 != null) {
            if (gameInfo2.isHostGame) {
                boolean isGameAccing = AccelerateManager.getInstance().isGameAccing(gameInfo2.id);
                showFinalStatus(helper, gameInfo2, isGameAccing ? FINALSTATUS_ACCING : FINALSTATUS_TOACC);
            } else {
                if (GamesManager.getInstance().checkBookGameTimeIsAvilable(gameInfo2)) {
                    // 可预约的游戏
                    enterBookStatus(helper, gameInfo2);
                } else {
                    // 正常未预约游戏状态
                    enterCommonStatus(helper, gameInfo2, game_download_status);
                }
            }
        }

    }

    /**
     * Lays out one entry of a booking timeline. With an online time, the entry at position 0 shows
     * the top placeholder and hides the connecting line, while every other position does the
     * reverse. Without an online time, the time row and all placeholders are hidden. A position
     * not found (-1) in a non-empty list counts as a middle entry.
     */
    private void enterBookStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2) {
        int bookPostion = getPosition(gameInfo2);
        if (!TextUtils.isEmpty(gameInfo2.game_online_time)) {
            if (bookPostion != 0) {
                helper.setGone(R.id.perch_top_ll, false);
                helper.setGone(R.id.top_line, true);
                helper.setGone(R.id.perch_ll, true);
            } else {
                helper.setGone(R.id.perch_top_ll, true);
                helper.setGone(R.id.top_line, false);
                helper.setGone(R.id.perch_ll, false);
            }
            helper.setGone(R.id.time_ll, true);
            helper.setText(R.id.dot_text_tv, gameInfo2.game_online_time);
        } else {
            helper.setGone(R.id.perch_top_ll, false);
            helper.setGone(R.id.time_ll, false);
            helper.setText(R.id.dot_text_tv, "");
            helper.setGone(R.id.top_line, false);
            helper.setGone(R.id.perch_ll, false);
        }
        // Only the last entry gets the bottom placeholder; for 4 items that is position 3.
        if (bookPostion == getData().size() - 1) {
            helper.setGone(R.id.perch_bottom_ll, true);
        } else {
            helper.setGone(R.id.perch_bottom_ll, false);
        }
        // is_book equal to 1 means already booked; any other value offers the book button.
        if (gameInfo2.is_book == 1) {
            showFinalStatus(helper, gameInfo2, FINALSTATUS_BOOKED);
        } else {
            showFinalStatus(helper, gameInfo2, FINALSTATUS_BOOK);
        }
    }

    /**
     * Download status codes: 1 not downloaded, 2 downloading, 4 paused, 3 finished. Other values
     * make no change to the row.
     */
    private void enterCommonStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2, int game_download_status) {
        switch (game_download_status) {
            case 1:
                enterUndownloadStatus(helper, gameInfo2);
                break;
            case 2:
            case 4:
                enterDownloadingStatus(helper, gameInfo2, game_download_status);
                break;
            case 3:
                enterFinishDownloadStatus(helper, gameInfo2);
                break;
            default:
                break;
        }
    }

    private void enterFinishDownloadStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2) {
        showFinalStatus(helper, gameInfo2, FINALSTATUS_CLICKTOINSTALL);
    }

    /**
     * Reached only for status 2 or 4; 2 shows live progress and 4 the paused label.
     */
    private void enterDownloadingStatus(BaseGameGridViewHolder helper,
                                        GameInfo2 gameInfo2, int game_download_status) {
        if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.get(0) != null) {
            if (game_download_status == 2) {
                showFinalStatus(helper, gameInfo2, FINALSTATUS_DOWNLOADING);
            } else {
                showFinalStatus(helper, gameInfo2, FINALSTATUS_PAUSEDOWNLOAD);
            }
        }
    }

    /**
     * Acceleration takes priority over everything else. With download info, a game not meant for
     * this download channel shows accelerate if installed, else unavailable. Otherwise an
     * installed game shows update when one exists and update_enable is set, else accelerate, and a
     * missing game shows install only when download_enable is set. Example: not accelerating, has
     * info, channel accepted, my_game_info null, download_enable false gives
     * FINALSTATUS_DOWNLOAD_DISABLE.
     */
    private void enterUndownloadStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2) {
        if (gameInfo2 == null) {
            return;
        }
        boolean isGameAccing = AccelerateManager.getInstance().isGameAccing(gameInfo2.id);
        if (isGameAccing) {
            showFinalStatus(helper, gameInfo2, FINALSTATUS_ACCING);
        } else {
            // Without download info a game can only be accelerated if installed; otherwise it is
            // shown as unavailable.
            if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null) {// 有下载信息
                if (!DolphinController.checkDownLoadChannel(gameInfo2)) {//该渠道无需下载游戏
                    TunnelLog.log("非对应下载渠道 屏蔽配置", "name:" + gameInfo2.name + "  download_enable:" + download_enable);
                    if (gameInfo2.my_game_info != null) {// 已安装
                        showFinalStatus(helper, gameInfo2, FINALSTATUS_TOACC);
                    } else {
                        showFinalStatus(helper, gameInfo2, FINALSTATUS_DOWNLOAD_DISABLE);
                    }
                } else {
                    if (gameInfo2.my_game_info != null) {// 已安装
                        if (DolphinController.checkHasUpdata(gameInfo2) && update_enable) {
                            showFinalStatus(helper, gameInfo2, FINALSTATUS_UPDATE);
                        } else {
                            showFinalStatus(helper, gameInfo2, FINALSTATUS_TOACC);
                        }
                    } else {
                        TunnelLog.log("屏蔽配置", "name:" + gameInfo2.name + "  download_enable:" + download_enable);
                        if (download_enable) {
                            showFinalStatus(helper, gameInfo2, FINALSTATUS_TOINSTALL);
                        } else {
                            showFinalStatus(helper, gameInfo2, FINALSTATUS_DOWNLOAD_DISABLE);
                        }
                    }
                }
            } else {
                if (gameInfo2.my_game_info != null) {// 已安装
                    showFinalStatus(helper, gameInfo2, FINALSTATUS_TOACC);
                } else {
                    showFinalStatus(helper, gameInfo2, FINALSTATUS_DOWNLOAD_DISABLE);
                }
            }
        }
    }

    /**
     * Holders are recycled, so every case sets the visibility of each action view explicitly and
     * the multi-zone badge is hidden first. A game counts as multi-zone when GamesManager returns
     * a non-empty server list for it.
     */
    private void showFinalStatus(BaseGameGridViewHolder helper, GameInfo2 gameInfo2, int finalStatus) {
        ArrayList<GameInfo2> multiServerGame = GamesManager.getInstance().getMultiServerGame(gameInfo2);
        boolean multiZoneGame = multiServerGame != null && multiServerGame.size() > 0;
        helper.setGone(R.id.multi_zone_game_img, false);
        switch (finalStatus) {
            case FINALSTATUS_TOACC:

                // Non-host multi-zone games show the type name as title, the badge, and the server
                // type cut to at most three characters on the mask, so "ABCDE" becomes "ABC".
                if (multiZoneGame && !gameInfo2.isHostGame) {
                    helper.setText(R.id.gamename, gameInfo2.game_type_id_name.replace("\n", " "));
                    helper.setGone(R.id.multi_zone_game_img, true);
                    String maskText = gameInfo2.game_server_type;
                    maskText = maskText.length() > 3 ? maskText.substring(0, 3) : maskText;
                    helper.setText(R.id.mask, maskText);
                } else {
                    helper.setText(R.id.mask, UIUtility.getTextResource(R.string.button_text_acc));
                    helper.setGone(R.id.multi_zone_game_img, false);
                }
                helper.setBackgroundRes(R.id.mask_ll, R.drawable.shape_login);
                helper.setGone(R.id.mask, true);
                helper.setGone(R.id.mask_ll, true);
                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            case FINALSTATUS_ACCING:
                // While accelerating, the badge shows for any multi-zone game, host games
                // included.
                if (multiZoneGame) {
                    helper.setGone(R.id.multi_zone_game_img, true);
                } else {
                    helper.setGone(R.id.multi_zone_game_img, false);
                }

                helper.setText(R.id.mask, UIUtility.getTextResource(R.string.button_text_accing));
                helper.setBackgroundRes(R.id.mask_ll, R.drawable.shape_login);
                helper.setGone(R.id.mask, true);
                helper.setGone(R.id.mask_ll, true);
                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                helper.setGone(R.id.game_book_num_tv, false);

                break;
            // Install uses the download button with the normal background;
            // FINALSTATUS_DOWNLOAD_DISABLE and FINALSTATUS_UPDATE reuse the same button with
            // different text and background.
            case FINALSTATUS_TOINSTALL:
                helper.setText(R.id.bt_download, UIUtility.getTextResource(R.string.button_text_install));
                helper.setBackgroundRes(R.id.bt_download, R.drawable.shape_login);
                helper.setGone(R.id.bt_download, true);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            case FINALSTATUS_DOWNLOADING:
                // A progress of 0 is shown as "0.1%" so an active download never reads zero, while
                // 42 shows as "42%"; the bar itself gets the raw value.
                int progress = GameDownloadManager.getInstance().getDownloadProgress(gameInfo2);
                helper.setProgress(R.id.download_pb, progress);
                helper.setText(R.id.progress_text, (progress == 0 ? "0.1" : progress) + "%");
                helper.setGone(R.id.relativeLayout_progress, true);
                helper.setGone(R.id.relativeLayout_delete_bag, true);

                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            // Paused downloads keep the bar at the current progress and replace the percentage
            // with the continue label.
            case FINALSTATUS_PAUSEDOWNLOAD:
                helper.setProgress(R.id.download_pb, GameDownloadManager.getInstance().getDownloadProgress(gameInfo2));
                helper.setText(R.id.progress_text, UIUtility.getTextResource(R.string.button_text_continue));
                helper.setGone(R.id.relativeLayout_progress, true);
                helper.setGone(R.id.relativeLayout_delete_bag, true);

                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            // Finished downloads show the install button with the delete-package control, and the
            // progress block is hidden.
            case FINALSTATUS_CLICKTOINSTALL:
                helper.setText(R.id.bt_install, UIUtility.getTextResource(R.string.button_text_click_to_install));
                helper.setGone(R.id.bt_install, true);
                helper.setGone(R.id.relativeLayout_delete_bag, true);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.game_book_num_tv, false);

                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                break;
            // The unavailable state reuses the download button with a separate background and the
            // uninstalled label.
            case FINALSTATUS_DOWNLOAD_DISABLE:
                helper.setText(R.id.bt_download, UIUtility.getTextResource(R.string.button_text_uninstall));
                helper.setBackgroundRes(R.id.bt_download, R.drawable.shape_btn_downloaddisable);
                helper.setGone(R.id.bt_download, true);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            case FINALSTATUS_UPDATE:
                helper.setText(R.id.bt_download, UIUtility.getTextResource(R.string.button_text_update));
                helper.setBackgroundRes(R.id.bt_download, R.drawable.shape_login);
                helper.setGone(R.id.bt_download, true);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.bt_book_game, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                helper.setGone(R.id.game_book_num_tv, false);
                break;
            // Booked and book differ only in button text; both show the booking count from
            // order_show_min_num.
            case FINALSTATUS_BOOKED:
                helper.setText(R.id.bt_book_game, UIUtility.getTextResource(R.string.button_text_booked));
                helper.setText(R.id.game_book_num_tv, "已有" + gameInfo2.order_show_min_num + "人预约");
                helper.setGone(R.id.bt_book_game, true);
                helper.setGone(R.id.game_book_num_tv, true);

                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                break;
            case FINALSTATUS_BOOK:
                helper.setText(R.id.bt_book_game, UIUtility.getTextResource(R.string.button_text_book));
                helper.setText(R.id.game_book_num_tv, "已有" + gameInfo2.order_show_min_num + "人预约");
                helper.setGone(R.id.bt_book_game, true);
                helper.setGone(R.id.game_book_num_tv, true);

                helper.setGone(R.id.bt_download, false);
                helper.setGone(R.id.mask, false);
                helper.setGone(R.id.mask_ll, false);
                helper.setGone(R.id.relativeLayout_progress, false);
                helper.setGone(R.id.bt_install, false);
                helper.setGone(R.id.relativeLayout_delete_bag, false);
                break;
        }
    }

    /**
     * Padding and margins are first reset to zero because recycled holders keep spacing set for
     * earlier positions. For THREERV lists with more than three items, positions 0 to 2 get an
     * 18dp left padding and the final group gets a 25dp right margin. Example: 7 items give
     * remainder 1 and count 2, so only position 6 (> 5) gets the margin; 9 items give positions 6
     * to 8 (> 5).
     */
    private void reSetItemLayout(BaseGameGridViewHolder helper, GameInfo2 item) {
        if (THREERV.equals(source)) {
            helper.setPeddings(R.id.container_ll, 0, 0, 0, 0);
            helper.setMargins(R.id.container_ll, 0, 0, 0, 0);
            // Lists of three or fewer items keep the zero spacing.
            if (getData() != null && !getData().isEmpty() && getData().size() > 3) {
                int position = getGamePosition(item, getData());
                int space = getData().size() % 3;
                int count = getData().size() / 3;
                if (position < 3) {
                    helper.setPeddings(R.id.container_ll, PixelUtils.dp2px(18), 0, 0, 0);
                } else {
                    if (space == 0) {
                        if (position > (count - 1) * 3 - 1) {
                            helper.setMargins(R.id.container_ll, 0, 0, PixelUtils.dp2px(25), 0);
                        }
                    } else {
                        if (position > count * 3 - 1) {
                            helper.setMargins(R.id.container_ll, 0, 0, PixelUtils.dp2px(25), 0);
                        }
                    }
                }
            }
        } else if (SINGLERV.equals(source)) {
            // For SINGLERV only the entry that indexOf finds at 0 gets an 8dp left margin; all
            // others are reset to none.
            helper.setMargins(R.id.container_ll, 0, 0, 0, 0);
            if (getData().indexOf(item) == 0) {
                helper.setMargins(R.id.container_ll, PixelUtils.dp2px(8), 0, 0, 0);
            }
        }
    }


    /**
     * Returns 0 for a null game or empty list. Without a server list it returns indexOf, which is
     * -1 when absent. Otherwise it walks the servers in order and returns the list index of the
     * first entry whose id matches any of them, or 0 if none does.
     */
    private int getGamePosition(GameInfo2 gameInfo2, List<GameInfo2> allGameList) {
        if (gameInfo2 == null || ListUtil.isEmpty(allGameList)) {
            return 0;
        }
        ArrayList<GameInfo2> mserverListOfGame = GamesManager.getInstance().getMultiServerGame(gameInfo2);
        if (ListUtil.isEmpty(mserverListOfGame)) {
            return allGameList.indexOf(gameInfo2);
        } else {
            for (GameInfo2 ms : mserverListOfGame) {
                for (int i = 0; i < allGameList.size(); i++) {
                    if (allGameList.get(i).id == ms.id) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    //监听下载状态通知
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each matched position is refreshed with notifyItemChanged, which runs convert again so
        // the row reads fresh state from the managers.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent != null) {
                String action = intent.getAction();
                if (GameDownloadManager.isDownloadAction(action)) {
                    // Download progress and state changes refresh only the row the intent maps to;
                    // -1 means the game is not in this list.
                    int refreshPosition = GameDownloadManager.getRefreshPositionByGameInfo2(intent, getData());
                    if (refreshPosition != -1) {
                        notifyItemChanged(refreshPosition);
                    }
                } else if (GameDownloadManager.isDeletePackageAction(action)) {
                    // Package deletion is only logged; no row is refreshed here.
                    LogUtil.e(Tag, "接收到删除游戏安装包广播");
                } else if (GameDownloadManager.isInstallAction(action)) {
                    LogUtil.e(Tag, "接收到安装游戏广播");
                    int position = GameDownloadManager.getRefreshPositionByGameInfo2(intent, NewVersionGamesCommonAdapter.this.getData());
                    if (position != -1) {
                        notifyItemChanged(position);
                    }
                } else if (GameDownloadManager.isUninstallAction(action)) {
                    LogUtil.e(Tag, "接收到卸载游戏广播");
                    // An uninstall intent can carry several game ids, and each id found in the
                    // list refreshes its own row.
                    ArrayList<Integer> gameidList = GameDownloadManager.getDownloadActionGameIDList(intent);
                    if (gameidList != null && gameidList.size() > 0) {
                        for (int j = 0; j < gameidList.size(); j++) {
                            int itemPosition = GameDownloadManager.getRefreshPositionByGameId(gameidList.get(j), NewVersionGamesCommonAdapter.this.getData());
                            if (itemPosition != -1) {
                                notifyItemChanged(itemPosition);
                            }
                        }
                    }
                }
            }
        }
    };
}
