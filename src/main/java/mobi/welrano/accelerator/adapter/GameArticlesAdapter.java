/*
 * Static helpers that push values into views. They cover image loading through GlideUtil with
 * placeholders and corner radii, HTML-to-text rendering, background colors, and visibility toggles
 * driven by game state or by whether data is present. Each visibility helper catches and logs any
 * exception, so a failing check leaves the view's visibility unchanged.
 */
package mobi.welrano.accelerator.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.ArticleBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.StringHelper;

public class GameArticlesAdapter {

    public static void setImage(View view, String url) {
        // Uses the default article picture drawable as the placeholder.
        GlideUtil.showImage(view, url, R.drawable.default_game_article_pic);
    }

    public static void setImage2(View view, String url) {
        GlideUtil.showImage2(view, url);
    }

    public static void setGameIcon(View view, String url) {
        // Rounds corners with radius 13 and falls back to the default game icon drawable.
        GlideUtil.showRoundImage(view, url, 13, R.drawable.game_store_default_game_icon);
    }

    public static void setHtmlData(TextView textView, String htmlData) {
        // Strips the HTML to plain text and always applies the fixed color_a6b9e4 text color.
        textView.setText(StringHelper.Html2Text(htmlData));
        textView.setTextColor(AccelerateApplication.mContext.getResources().getColor(R.color.color_a6b9e4));
    }

    public static void setRoundImage(View view, String url) {
        GlideUtil.showRoundImageByUrl(view, url, 13, R.drawable.game_articles_top_holder);
    }

    public static void setGameTagIcon(View view, String url) {
        GlideUtil.showRoundImage(view, url, 6);
    }

    public static void setGameNewNewsIcon(View view, String url) {
        GlideUtil.showRoundImage(view, url, 6);
    }

    public static void setFreeIconVisibility(View view, GamesManager.GameInfo2 gameInfo2) {
        try {
            // The badge shows only when the web free-game check returns exactly 3; any other
            // result hides it.
            if (DolphinController.checkFreeGameByWeb(gameInfo2) == 3) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }

    public static void setAccIconVisibility(View view, GamesManager.GameInfo2 gameInfo2) {
        try {
            if (gameInfo2 != null) {
                // Visible only while AccelerateManager reports this game id as accelerating; a
                // null game hides the view.
                if (AccelerateManager.getInstance().isGameAccing(gameInfo2.id)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }

    /**
     * Shows the view for any non-null value. An argument whose static type is List binds to the
     * overload below instead, which also hides the view for an empty list.
     */
    public static <T> void setViewVisibility(View view, T t) {
        try {
            if (t != null) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }

    public static void setViewVisibility(View view, List list) {
        try {
            if (!ListUtil.isEmpty(list)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }

    /**
     * The inverse of setViewVisibility: the view hides when the article is present and shows when
     * it is null.
     */
    public static void setViewGone(View view, ArticleBean articleBean) {
        try {
            if (articleBean != null) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }


    public static void setXianMianIconVisibility(View view, GamesManager.GameInfo2 gameInfo2) {
        try {
            if (DolphinController.checkIsOnLimitFree(gameInfo2)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e("GameArticleAdapter", e.getMessage());
        }

    }

    public static void setBackGroundColor(View view, String color) {
        // A null or empty string falls back to the fixed dark background. A non-empty string must
        // be in a form Color.parseColor accepts, since its exception is not caught here.
        if (!TextUtils.isEmpty(color))
            view.setBackgroundColor(Color.parseColor(color));
        else
            view.setBackgroundColor(Color.parseColor("#171B26"));

    }
}
