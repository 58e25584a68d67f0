/*
 * Shows the signed-in player's account screen and sends each row tap to another SDK screen.
 * onCreate binds the views, makes this activity the single click listener for every row, and
 * decides once, from the game config, which rows appear. onStart refills the id, name, password
 * row, verification status and feedback dot from the current user each time the screen becomes
 * visible, so changes made on screens opened from here show up on return. onClick handles the
 * hidden title-tap counter first, then drops rapid repeat taps, then requires a network for
 * everything except back.
 */
package com.meltatec.sdk.ui.person;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.widget.AceToast;

public class OMPersonActivity extends OMBaseActivity implements View.OnClickListener {
    public LinearLayout backLayout;
    public LinearLayout progressBarLayout;
    public LinearLayout contentLayout;
    public LinearLayout verifiedUserLayout;
    public LinearLayout accountBandLayout;
    public LinearLayout accountChangeLayout;
    public LinearLayout playerFeedbackLayout;
    public LinearLayout modifyPasswdLayout;
    public LinearLayout copyLayout;
    public TextView userIdText;
    public TextView userNameText;
    public TextView verifiedUserStatusText;
    public RelativeLayout personTitleLayout;
    public View feedbackRedView;

    /**
     * Uptime in milliseconds of the previous title tap; together with clickCount it forms the
     * hidden tap counter in onClick, and both start at zero so the first tap of a session counts
     * as a pause.
     */
    public long lastClickTime;
    public int clickCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_person);
        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        verifiedUserLayout = findViewById(R.id.verified_user_layout);
        accountBandLayout = findViewById(R.id.account_band_layout);
        accountChangeLayout = findViewById(R.id.account_change_layout);
        playerFeedbackLayout = findViewById(R.id.player_feedback_layout);
        modifyPasswdLayout = findViewById(R.id.modify_passwd_layout);
        copyLayout = findViewById(R.id.copy_layout);
        userIdText = findViewById(R.id.user_id_text);
        userNameText = findViewById(R.id.user_name_text);
        verifiedUserStatusText = findViewById(R.id.verified_user_status_text);
        personTitleLayout = findViewById(R.id.person_title_layout);
        feedbackRedView = findViewById(R.id.feedback_red_view);
        personTitleLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        accountChangeLayout.setOnClickListener(this);
        accountBandLayout.setOnClickListener(this);
        verifiedUserLayout.setOnClickListener(this);
        playerFeedbackLayout.setOnClickListener(this);
        modifyPasswdLayout.setOnClickListener(this);
        // The real-name verification row appears only when the game config enables anti-addiction;
        // otherwise it is removed from the layout entirely.
        boolean isAntiAddiction = OMGameConfig.getInstance().isAntiAddiction();
        if (isAntiAddiction) {
            verifiedUserLayout.setVisibility(View.VISIBLE);
        } else {
            verifiedUserLayout.setVisibility(View.GONE);
        }
        // Games using the invite-code login UI get no account-switch row; every other login UI
        // type shows it.
        if(OMGameConfig.getInstance().getLoginUIType()== MLoginUIType.INVITECODE){
            accountChangeLayout.setVisibility(View.GONE);
        }else{
            accountChangeLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Content is hidden and the spinner shown while the fields are refilled, then the two are
        // swapped back at the end of this method.
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        OMUserBean userBean = OMGameConfig.getInstance().getUser();
        // With no user, the text fields keep whatever they last showed and the password row keeps
        // its last visibility.
        if (null != userBean) {
            userIdText.setText(userBean.getUser_id());
            userNameText.setText(userBean.getNick_name());
            if (userBean.isAccount()) {
                //账号登录展示
                modifyPasswdLayout.setVisibility(View.VISIBLE);
            } else {
                //游客登录不展示
                modifyPasswdLayout.setVisibility(View.GONE);
            }
            // Only status 1 counts as verified; any other value, including unexpected ones, shows
            // the unverified text.
            if (userBean.getAuthentication_status() == 1) {
                //已实名认证
                verifiedUserStatusText.setText(R.string.m_verified_tip3);
            } else {
                //未实名认证
                verifiedUserStatusText.setText(R.string.m_verified_tip4);
            }
        }
        // The red dot appears only when a support service is registered and reports an update for
        // this device's unique id; with no service registered the dot is hidden.
        if (OMProvider.getInstance().getZendeskSupportService() != null && OMProvider.getInstance().getZendeskSupportService().checkUpdate(OMGameConfig.getInstance().getUniqueID())) {
            //显示消息红点
            feedbackRedView.setVisibility(View.VISIBLE);
        } else {
            //不显示消息红点
            feedbackRedView.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.person_title_layout) {
            // seven quick taps on the title open the test page
            long clickTime = SystemClock.uptimeMillis();
            // A tap within 600 ms of the previous one adds one, and a longer gap resets the count
            // to zero. The first tap of a burst only resets and records its time, so the counts go
            // 0, 1, 2 … 7 over the follow-up taps, and at 7 the test page opens and this screen
            // finishes.
            if (clickTime - lastClickTime < 600) {
                clickCount++;
                if (7 == clickCount) {
                    OMRouterHelper.startTest(this);
                    finish();
                }
            } else {
                clickCount = 0;
            }
            // Recorded on every tap, so each gap is measured from the immediately preceding tap,
            // not from the start of the burst.
            lastClickTime = clickTime;
            return;
        }
        // The title counter is handled above this check so its quick taps are not thrown away as
        // repeats; every other row goes through it.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        // Back needs no network, so it is handled before the connectivity check.
        if (v.getId() == R.id.back_layout) {
            finish();
        } else {
            // Every remaining row opens a screen that needs the network; without one the tap is
            // only logged.
            if (!isNetworkAvailable()) {
                OMLog.log("网络异常");
                return;
            }
            if (v.getId() == R.id.account_change_layout) {
                OMUserBean userBean = OMGameConfig.getInstance().getUser();
                // A guest is asked to bind an account instead of switching, and the dialog's
                // confirm button opens the bind screen; a null user or an account user goes
                // straight to login.
                if (null != userBean && userBean.isYk()) {
                    OMLog.log("当前用户类型为游客");
                    AceDialogHelper.showAccountBindDialog(OMPersonActivity.this, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                            OMRouterHelper.startAccountBind(OMPersonActivity.this);
                        }
                    }, null);
                } else {
                    OMRouterHelper.startLogin(OMPersonActivity.this, true);
                }
            } else if (v.getId() == R.id.account_band_layout) {
                OMRouterHelper.startAccountBind(OMPersonActivity.this);
            } else if (v.getId() == R.id.copy_layout) {
                OMUserBean userBean = OMGameConfig.getInstance().getUser();
                // With nobody signed in there is no id to copy.
                if (null == userBean) {
                    return;
                }
                //复制到系统剪贴板
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The user id is placed on the clipboard as plain text under the fixed label
                // "Label".
                ClipData clipData = ClipData.newPlainText("Label", userBean.getUser_id());
                cm.setPrimaryClip(clipData);
                AceToast.show(R.string.m_copy_success);
            } else if (v.getId() == R.id.modify_passwd_layout) {
                OMLog.log("修改密码");
                OMRouterHelper.startModifyPasswd(OMPersonActivity.this);
            } else if (v.getId() == R.id.player_feedback_layout) {
                OMRouterHelper.startFeedback(OMPersonActivity.this);
            } else if (v.getId() == R.id.verified_user_layout) {
                OMUserBean userBean = OMGameConfig.getInstance().getUser();
                // With nobody signed in there is no one to verify.
                if (null == userBean) {
                    return;
                }
                // Same rule as onStart: only status 1 counts as verified, so any other status
                // opens the verification screen.
                boolean authStatus = userBean.getAuthentication_status() == 1;
                if (authStatus) {
                    //已经实名认证，界面不响应
                    return;
                }
                OMRouterHelper.startVerifiedUser(OMPersonActivity.this);
            }
        }
    }
}
