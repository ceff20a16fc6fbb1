/*
 * Binds the views of the game detail content layout to typed final fields, so callers reach them
 * without repeated id lookups. Callers either call inflate, which builds the view tree and passes
 * its root to bind, or call bind directly on a tree they already have. bind looks up each child by
 * id in a fixed order, stops at the first one that is absent and throws with that id's resource
 * name. Otherwise it hands every found view to the private constructor in one step. Instances hold
 * no other state and do not change after construction.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stx.xhb.androidx.XBanner;

import mobi.welrano.accelerator.R;

/**
 * Typed handles to the views of R.layout.fragment_game_detail_content, whose root must be a
 * NestedScrollView. Every field is set once in the constructor and is never null, because bind
 * builds no instance while any of the eighteen child views is absent.
 */
public final class FragmentGameDetailContentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView scrollRoot;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final RecyclerView recyclerScreenshots;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final XBanner bannerHeader;

  @NonNull
  public final LinearLayout layoutExtra;

  @NonNull
  public final RecyclerView recyclerRelated;

  @NonNull
  public final RelativeLayout relativeFooter;

  @NonNull
  public final TextView textCreator;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSize;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textCategory;

  @NonNull
  public final TextView textDeveloper;

  @NonNull
  public final TextView textUpdateTime;

  @NonNull
  public final TextView textDownloads;

  /**
   * Private, so an instance can only come from bind, which has already found every argument in the
   * layout.
   */
  private FragmentGameDetailContentBinding(@NonNull NestedScrollView scrollRoot,
      @NonNull CardView cardContainer, @NonNull LinearLayout layoutHeader,
      @NonNull RecyclerView recyclerScreenshots, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout layoutActions, @NonNull XBanner bannerHeader,
      @NonNull LinearLayout layoutExtra, @NonNull RecyclerView recyclerRelated,
      @NonNull RelativeLayout relativeFooter, @NonNull TextView textCreator,
      @NonNull TextView textName,
      @NonNull TextView textSize, @NonNull TextView textVersion,
      @NonNull TextView textDescription, @NonNull TextView textCategory,
      @NonNull TextView textDeveloper, @NonNull TextView textUpdateTime,
      @NonNull TextView textDownloads) {
    this.scrollRoot = scrollRoot;
    this.cardContainer = cardContainer;
    this.layoutHeader = layoutHeader;
    this.recyclerScreenshots = recyclerScreenshots;
    this.layoutInfo = layoutInfo;
    this.layoutActions = layoutActions;
    this.bannerHeader = bannerHeader;
    this.layoutExtra = layoutExtra;
    this.recyclerRelated = recyclerRelated;
    this.relativeFooter = relativeFooter;
    this.textCreator = textCreator;
    this.textName = textName;
    this.textSize = textSize;
    this.textVersion = textVersion;
    this.textDescription = textDescription;
    this.textCategory = textCategory;
    this.textDeveloper = textDeveloper;
    this.textUpdateTime = textUpdateTime;
    this.textDownloads = textDownloads;
  }

  /**
   * Returns the view that bind received, cast to NestedScrollView, so it is the same object as the
   * inflated root.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return scrollRoot;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentGameDetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to LayoutInflater with attach set to false, so the root's layout params are
   * built from the parent's attributes; it is then attached separately, only when asked. A true
   * attachToParent with a null parent fails at addView, so callers that attach must supply a
   * parent.
   */
  @NonNull
  public static FragmentGameDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_game_detail_content, parent, false);
    // Attaching after inflation keeps root as the view handed to bind; inflating with attach set
    // to true would make LayoutInflater return the parent instead of the layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a NestedScrollView holding children with these ids,
   * whether it came from inflate or from elsewhere. For example, if cardContainer and layoutHeader
   * are found but recyclerScreenshots is absent, id still holds R.id.recyclerScreenshots when the
   * block is left. The exception then names that entry, and no later view is looked up.
   */
  @NonNull
  public static FragmentGameDetailContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup, so on a break it names the view whose lookup just
      // returned null.
      id = R.id.cardContainer;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.recyclerScreenshots;
      RecyclerView recyclerScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (recyclerScreenshots == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.bannerHeader;
      XBanner bannerHeader = ViewBindings.findChildViewById(rootView, id);
      if (bannerHeader == null) {
        break missingId;
      }

      id = R.id.layoutExtra;
      LinearLayout layoutExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtra == null) {
        break missingId;
      }

      id = R.id.recyclerRelated;
      RecyclerView recyclerRelated = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRelated == null) {
        break missingId;
      }

      id = R.id.relativeFooter;
      RelativeLayout relativeFooter = ViewBindings.findChildViewById(rootView, id);
      if (relativeFooter == null) {
        break missingId;
      }

      id = R.id.textCreator;
      TextView textCreator = ViewBindings.findChildViewById(rootView, id);
      if (textCreator == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textSize;
      TextView textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textCategory;
      TextView textCategory = ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.textDeveloper;
      TextView textDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (textDeveloper == null) {
        break missingId;
      }

      id = R.id.textUpdateTime;
      TextView textUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateTime == null) {
        break missingId;
      }

      id = R.id.textDownloads;
      TextView textDownloads = ViewBindings.findChildViewById(rootView, id);
      if (textDownloads == null) {
        break missingId;
      }

      // rootView is cast only after all children are found, so a root of the wrong type surfaces
      // as a ClassCastException here rather than as a missing-view error.
      return new FragmentGameDetailContentBinding((NestedScrollView) rootView, cardContainer,
          layoutHeader, recyclerScreenshots, layoutInfo, layoutActions, bannerHeader, layoutExtra,
          recyclerRelated, relativeFooter, textCreator, textName, textSize, textVersion, textDescription,
          textCategory, textDeveloper, textUpdateTime, textDownloads);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message. This line is reached only through a break, since the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
