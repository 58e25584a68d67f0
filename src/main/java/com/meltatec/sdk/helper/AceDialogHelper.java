/*
 * Static methods that each build and show one preset dialog for account state, login failures,
 * anti-addiction and real-name prompts, privacy consent, image preview, and payment or order
 * errors. Most build a GarnoNorDialog through a fluent chain: title or icon, message, then ok and
 * cancel buttons with optional AceDialogCallback handlers. Many then add a build callback that
 * receives the dialog and adjusts its content text view or root view before show(). Texts come
 * from string resources through StringUtils, some formatted with an argument such as an error
 * code, an email resource, the app name or an order id. No state is kept between calls; every
 * method creates a new dialog on the Activity it is given.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.SpanUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.dialog.AceImagePreviewDialog;
import com.meltatec.sdk.ui.dialog.AcePrivacyDialog;

/**
 * 创建预构建的对话框
 */
public class AceDialogHelper {

    /**
     * The m_login_fail_tip5 resource is used when msg is null or empty; the button labels and
     * handlers are passed through from the caller.
     */
    public static void showAccountSuspendedDialog(Activity activity, String msg,
                                                  String okText,
                                                  String cancelText,
                                                  AceDialogCallback onOk,
                                                  AceDialogCallback onCancel) {
        new GarnoNorDialog(activity)
                .message(StringUtils.isEmpty(msg) ? StringUtils.getString(R.string.m_login_fail_tip5) : msg)
                .okButton(okText, onOk)
                .cancelButton(cancelText, onCancel)
                .setDialogBuildCallback(dialog -> {
                    // Both settings go in the build callback because they need the dialog
                    // instance; the message text is centred horizontally.
                    dialog.setClickDismiss(false);
                    dialog.getContentTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                }).show();
    }

    /**
     * Fully resource-driven confirm dialog; the caller only supplies the two handlers.
     */
    public static void showAccountBindDialog(Activity activity, AceDialogCallback onOk, AceDialogCallback onCancel) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_pay_unbind_tip))
                .okButton(StringUtils.getString(R.string.m_pay_unbind_tip_ok), onOk)
                .cancelButton(StringUtils.getString(R.string.m_pay_unbind_tip_cancel), onCancel)
                .show();
    }

    /**
     * The code is formatted into m_token_error_tip_code, so a code of 401 appears in the message
     * text. cancelButton() is called with no label or handler.
     */
    public static void showAccountReLoginDialog(Activity activity, int code, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_token_error_tip_code, code))
                .okButton(StringUtils.getString(R.string.m_quick_login_relogin), okCallback)
                .cancelButton()
                .show();
    }

    /**
     * Only the ok button gets a handler; cancelButton receives null.
     */
    public static void showAccountLoginFailDialog(Activity activity, int code, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_quick_login_fail_tip, code))
                .okButton(StringUtils.getString(R.string.m_quick_login_try), okCallback)
                .cancelButton(null)
                .show();
    }

    /**
     * This overload labels the cancel button with m_quick_login_relogin and attaches
     * cancelCallback, so the second button offers re-login rather than a plain cancel.
     */
    public static void showAccountLoginFailDialog(Activity activity, int code, AceDialogCallback okCallback, AceDialogCallback cancelCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_quick_login_fail_tip, code))
                .okButton(StringUtils.getString(R.string.m_quick_login_try), okCallback)
                .cancelButton(StringUtils.getString(R.string.m_quick_login_relogin), cancelCallback)
                .show();
    }


    /**
     * The cancel button gets a label but no handler.
     */
    public static void showAccountUnBindDialog(Activity activity, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_unbind_tip))
                .okButton(StringUtils.getString(R.string.m_dialog_button_ok), okCallback)
                .cancelButton(StringUtils.getString(R.string.m_dialog_button_cancel))
                .show();
    }

    /**
     * The message is m_login_fail_tip4 formatted with the m_kf_email string resource.
     */
    public static void showAccountErrorDialog(Activity activity, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_login_fail_tip4, StringUtils.getString(R.string.m_kf_email)))
                .okButton(StringUtils.getString(R.string.m_confirm_ok_text), okCallback)
                .cancelButton(null)
                .setDialogBuildCallback(dialog -> {
                    // The root view's layout params are read, changed and set back. The
                    // setLayoutParams call is what makes the view lay out again with the new
                    // width; editing lp alone does not. 385dp is converted to pixels first, for
                    // example 1155px at density 3.
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(385);
                    dialog.getRootView().setLayoutParams(lp);
                })
                .show();
    }

    /**
     * No message() is set. The content is set in the callback instead, as HTML parsed from
     * m_verified_tip12.
     */
    public static void showAntiAddictionTipDialog(Activity activity, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .okButton(StringUtils.getString(R.string.m_verified_tip13), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> {
                    dialog.getContentTextView().setText(Html.fromHtml(StringUtils.getString(R.string.m_verified_tip12)));
                    // A scrolling movement method lets text longer than the view scroll inside it.
                    dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    // The height is the screen height minus 48dp at both top and bottom. For
                    // example, a 1080px-tall screen at density 3 gives 1080 - 144*2 = 792px.
                    lp.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(48) * 2;
                    dialog.getRootView().setLayoutParams(lp);
                }).show();
    }


    /**
     * Shows msg as HTML, or m_verified_tip18 when msg is null or empty. The cancel button uses a
     * fixed literal label rather than a resource and is tied to cancelCallback.
     */
    public static void showAntiAddictionDialog(Activity activity,
                                               String msg,
                                               AceDialogCallback okCallback,
                                               AceDialogCallback cancelCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_verified_tip15))
                .okButton(StringUtils.getString(R.string.m_verified_tip13), okCallback)
                .cancelButton("切换账号", cancelCallback)
                .setDialogBuildCallback(dialog -> {
                    dialog.getContentTextView().setText(Html.fromHtml(StringUtils.isEmpty(msg) ? StringUtils.getString(R.string.m_verified_tip18) : msg));
                    dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    // The root view is widened to 400dp, using the same read, edit and set-back
                    // pattern as the other dialogs.
                    lp.width = ConvertUtils.dp2px(400);
                    dialog.getRootView().setLayoutParams(lp);
                })
                .show();
    }


    /**
     * The content comes from the HTML resource m_verified_tip7 and scrolls; the two buttons carry
     * okCallback and cancelCallback.
     */
    public static void showBindRealNameDialog(Activity activity,
                                              AceDialogCallback okCallback,
                                              AceDialogCallback cancelCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .okButton(StringUtils.getString(R.string.m_verified_tip9), okCallback)
                .cancelButton(StringUtils.getString(R.string.m_verified_tip17), cancelCallback)
                .setDialogBuildCallback(dialog -> {
                    dialog.getContentTextView().setText(Html.fromHtml(StringUtils.getString(R.string.m_verified_tip7)));
                    dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(400);
                    dialog.getRootView().setLayoutParams(lp);
                }).show();
    }


    /**
     * Uses AcePrivacyDialog instead of GarnoNorDialog. Its message is m_privacy_protection_content
     * formatted with the app name.
     */
    public static void showPrivacyProtectionDialog(Activity activity, AceDialogCallback onOk, AceDialogCallback onCancel) {
        new AcePrivacyDialog(activity).title(StringUtils.getString(R.string.m_privacy_protection))
                .message(StringUtils.getString(R.string.m_privacy_protection_content, AppUtils.getAppName()))
                .okButton(StringUtils.getString(R.string.m_privacy_use), onOk)
                .cancelButton(StringUtils.getString(R.string.m_privacy_not_in_use), onCancel)
                .show();
    }


    /**
     * The dialog needs an Activity, so any other Context, such as the application context, is
     * ignored and nothing is shown.
     */
    public static void showImagePreviewDialog(Context context, ImageView imageView, String filePath) {
        if (context instanceof Activity) {
            new AceImagePreviewDialog((Activity) context, imageView, filePath).show();
        }
    }

    /**
     * 显示订单创建失败弹窗
     */
    public static void showOrderCreateErrorDialog(Activity activity,
                                                  String content,
                                                  String okText,
                                                  AceDialogCallback okCallback) {
        // The caller supplies both the content and the ok label, shown as given and centred
        // horizontally.
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(content)
                .okButton(okText, okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> dialog.getContentTextView().setGravity(Gravity.CENTER_HORIZONTAL))
                .show();
    }

    /**
     * Resource-only message with an ok handler, and the root view narrowed to 360dp.
     */
    public static void showAppVerifyFailDialog(Activity activity, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_sign_tip))
                .okButton(StringUtils.getString(R.string.m_confirm_ok_text), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> {
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(360);
                    dialog.getRootView().setLayoutParams(lp);
                })
                .show();
    }

    /**
     * Uses the same 360dp layout as showAppVerifyFailDialog, but with the
     * m_pay_success_tip_message text and ok label.
     */
    public static void showOrderErrorDialog(Activity activity, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_pay_success_tip_message))
                .okButton(StringUtils.getString(R.string.m_pay_success_verify_fail_ok), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> {
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(360);
                    dialog.getRootView().setLayoutParams(lp);
                })
                .show();
    }

    /**
     * Two choices: the ok button, labelled m_pay_verify_cancel_wait, runs okCallback; the cancel
     * button, labelled m_pay_verify_cancel_confirm, runs cancelCallback.
     */
    public static void showPayCancelDialog(Activity activity,
                                           AceDialogCallback okCallback,
                                           AceDialogCallback cancelCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_confirm_title))
                .message(StringUtils.getString(R.string.m_pay_verify_cancel_tip))
                .okButton(StringUtils.getString(R.string.m_pay_verify_cancel_wait), okCallback)
                .cancelButton(StringUtils.getString(R.string.m_pay_verify_cancel_confirm), cancelCallback)
                .setDialogBuildCallback(dialog -> {
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(360);
                    dialog.getRootView().setLayoutParams(lp);
                })
                .show();
    }


    /**
     * No message() is set. The content is built in the callback from the goods title, price and
     * order id, and click dismissal is turned off.
     */
    public static void showH5PayVerifyFailDialog(Activity activity,
                                                 String goodsTitle,
                                                 String price,
                                                 String orderId,
                                                 AceDialogCallback okCallback,
                                                 AceDialogCallback cancelCallback) {
        new GarnoNorDialog(activity).title(StringUtils.getString(R.string.m_pay_verify_title))
                .okButton(StringUtils.getString(R.string.m_pay_verify_ok), okCallback)
                .cancelButton(StringUtils.getString(R.string.m_pay_verify_cancel), cancelCallback)
                .setDialogBuildCallback(dialog -> {
                    // SpanUtils applies each style setter to the span appended just before it. So
                    // setForegroundColor after appendLine(price) colours only the price line red,
                    // and each setLineHeight(34dp) applies to its own line. create() writes the
                    // result into the content text view.
                    SpanUtils.with(dialog.getContentTextView())
                            .append("商品名称：").appendLine(goodsTitle).setLineHeight(ConvertUtils.dp2px(34f))
                            .append("商品价格：").appendLine(price).setForegroundColor(Color.RED)
                            .setLineHeight(ConvertUtils.dp2px(34f))
                            .append("订单编号：").append(orderId)
                            .setLineHeight(ConvertUtils.dp2px(34f))
                            .create();

                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(400);
                    dialog.getRootView().setLayoutParams(lp);
                    // Set after the layout change, inside the same callback, since it needs the
                    // dialog instance.
                    dialog.setClickDismiss(false);
                }).show();
    }

    /**
     * Shows a drawable icon in place of a title. The order id is formatted into
     * m_pay_verify_fail_info, and the message is centred in a 400dp-wide root.
     */
    public static void showPayVerifyFailDialog(Activity activity, String orderId, AceDialogCallback okCallback) {
        new GarnoNorDialog(activity).icon(ResourceUtils.getDrawable(R.drawable.m_icon_pay_verify_fail))
                .message(StringUtils.getString(R.string.m_pay_verify_fail_info, orderId))
                .okButton(StringUtils.getString(R.string.m_save_order), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> {
                    dialog.getContentTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    ViewGroup.LayoutParams lp = dialog.getRootView().getLayoutParams();
                    lp.width = ConvertUtils.dp2px(400);
                    dialog.getRootView().setLayoutParams(lp);
                }).show();
    }

}
