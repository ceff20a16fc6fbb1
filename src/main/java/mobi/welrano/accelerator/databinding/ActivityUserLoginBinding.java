/*
 * Binds the activity_user_login layout to typed fields for a login form: a login button, two
 * labels, hint and help texts, a forgot-password text, a footer container and a shaped form
 * container. It also holds seven nested bindings: an account input, two password inputs, a phone
 * input, a verify-code input, a protocol check and the title bar. inflate creates the layout and
 * passes its root to bind. bind looks up each child in a fixed order, wraps each included
 * sub-layout in its own binding right after finding it, and throws with the first missing id. Only
 * when every child is found does the private constructor store them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ActivityUserLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final LayoutUserInputAccountBinding accountInput;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final RecShapeRelativeLayout formLayout;

  /**
   * confirmPasswordInput and passwordInput share the type LayoutUserInputPasswordBinding. They
   * differ only in the view they wrap: container_tip2 and container_tip respectively.
   */
  @NonNull
  public final LayoutUserInputPasswordBinding confirmPasswordInput;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RecShapeTextView loginButton;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final LayoutUserInputPhoneNumBinding phoneInput;

  @NonNull
  public final LayoutUserInputPasswordBinding passwordInput;

  @NonNull
  public final LayoutUserProtocolCheckUiBinding protocolCheck;

  @NonNull
  public final LayoutUserInputVerifyCodeBinding verifyCodeInput;

  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  @NonNull
  public final TextView forgetPasswordText;

  /**
   * Parameter names do not match the fields they fill, and the assignments below are the real
   * mapping. For example, containerTip1 becomes phoneInput, containerTip3 becomes verifyCodeInput,
   * tvOr becomes helpText and llThirdLoginContainer becomes footerLayout. Two parameters share the
   * password binding type, so swapping them in bind would still compile and bind the wrong
   * sub-layout.
   */
  private ActivityUserLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RecShapeTextView btnLogin, @NonNull TextView titleLabel,
      @NonNull TextView titleLabel1, @NonNull LayoutUserInputAccountBinding accountFrameLayout,
      @NonNull LayoutUserInputPasswordBinding containerTip,
      @NonNull LayoutUserInputPhoneNumBinding containerTip1,
      @NonNull LayoutUserInputPasswordBinding containerTip2,
      @NonNull LayoutUserInputVerifyCodeBinding containerTip3,
      @NonNull LayoutUserProtocolCheckUiBinding layoutProtocolCheck,
      @NonNull ViewCommonTitleBarBinding titleUserLogin, @NonNull TextView tvHint,
      @NonNull TextView tvOr, @NonNull LinearLayout llThirdLoginContainer,
      @NonNull RecShapeRelativeLayout userLoginContainer, @NonNull TextView forgetPasswordText) {
    // forgetPasswordText comes last in the parameter list but is assigned first. The order of
    // these assignments has no effect because each field is set exactly once.
    this.forgetPasswordText = forgetPasswordText;
    this.rootView = rootView;
    this.loginButton = btnLogin;
    this.accountLabel = titleLabel;
    this.passwordLabel = titleLabel1;
    this.accountInput = accountFrameLayout;
    this.passwordInput = containerTip;
    this.phoneInput = containerTip1;
    this.confirmPasswordInput = containerTip2;
    this.verifyCodeInput = containerTip3;
    this.protocolCheck = layoutProtocolCheck;
    this.titleBar = titleUserLogin;
    this.hintText = tvHint;
    this.helpText = tvOr;
    this.footerLayout = llThirdLoginContainer;
    this.formLayout = userLoginContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. The root is attached by hand when attachToParent is
    // true, and a null parent then throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_login;
      RecShapeTextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.title_label1;
      TextView titleLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel1 == null) {
        break missingId;
      }

      // Each included sub-layout is found as a plain View and immediately passed to its own
      // binding's bind. Anything such a bind throws surfaces here, before the remaining ids are
      // checked.
      id = R.id.account_form_layout;
      View accountFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountFormLayout == null) {
        break missingId;
      }
      LayoutUserInputAccountBinding binding_accountFormLayout =
          LayoutUserInputAccountBinding.bind(accountFormLayout);

      id = R.id.container_tip;
      View containerTipView = ViewBindings.findChildViewById(rootView, id);
      if (containerTipView == null) {
        break missingId;
      }
      // container_tip is wrapped as a password input binding. The same binding class also wraps
      // container_tip2 below, which ends up in confirmPasswordInput.
      LayoutUserInputPasswordBinding binding_containerTip =
          LayoutUserInputPasswordBinding.bind(containerTipView);

      id = R.id.container_tip1;
      View containerTipView1 = ViewBindings.findChildViewById(rootView, id);
      if (containerTipView1 == null) {
        break missingId;
      }
      LayoutUserInputPhoneNumBinding binding_containerTip1 =
          LayoutUserInputPhoneNumBinding.bind(containerTipView1);

      id = R.id.container_tip2;
      View containerTipView2 = ViewBindings.findChildViewById(rootView, id);
      if (containerTipView2 == null) {
        break missingId;
      }
      LayoutUserInputPasswordBinding binding_containerTip2 =
          LayoutUserInputPasswordBinding.bind(containerTipView2);

      id = R.id.container_tip3;
      View containerTipView3 = ViewBindings.findChildViewById(rootView, id);
      if (containerTipView3 == null) {
        break missingId;
      }
      LayoutUserInputVerifyCodeBinding binding_containerTip3 =
          LayoutUserInputVerifyCodeBinding.bind(containerTipView3);

      id = R.id.layout_protocol_check;
      View layoutProtocolCheckView = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtocolCheckView == null) {
        break missingId;
      }
      LayoutUserProtocolCheckUiBinding binding_layoutProtocolCheck =
          LayoutUserProtocolCheckUiBinding.bind(layoutProtocolCheckView);

      // The title bar is looked up by title_bar_2, the same id that ActivityUserInfoBinding uses,
      // so both layouts must declare that id on their title bar include.
      id = R.id.title_bar_2;
      View titleUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (titleUserLogin == null) {
        break missingId;
      }
      ViewCommonTitleBarBinding binding_titleUserLogin = ViewCommonTitleBarBinding.bind(titleUserLogin);

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_or;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.ll_third_login_container;
      LinearLayout llThirdLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (llThirdLoginContainer == null) {
        break missingId;
      }

      id = R.id.user_login_container;
      RecShapeRelativeLayout userLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (userLoginContainer == null) {
        break missingId;
      }

      // tv_forget_password is the last lookup, so if it and any earlier id are both missing, the
      // earlier one is reported.
      id = R.id.tv_forget_password;
      TextView forgetPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The cast to RelativeLayout runs only
      // once every lookup has passed, so a layout with another root type fails here with
      // ClassCastException.
      return new ActivityUserLoginBinding((RelativeLayout) rootView, btnLogin, titleLabel,
          titleLabel1, binding_accountFormLayout, binding_containerTip, binding_containerTip1,
          binding_containerTip2, binding_containerTip3, binding_layoutProtocolCheck,
          binding_titleUserLogin, tvHint, tvOr, llThirdLoginContainer, userLoginContainer, forgetPasswordText);
    }
    // getResourceName yields the full name, for example mobi.welrano.accelerator:id/tv_hint, which
    // is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
