/*
 * Drives the person centre (OMPersonActivity) and the binding screens it leads to, opened from the
 * example game's button against the shared server. signIn makes either a fresh guest on this
 * device or a newly registered e-mail account through OMDataManager, stores it with setUser and
 * records its id in mine, so forgetAccounts drops those accounts after each test. Helpers build
 * each started screen from its recorded intent, tap views with ClickUtils' tap records cleared,
 * and advance the main looper's clock for timed behaviour; returnTo gives a finished screen's
 * result back to the bind list. Tests check view text, visibility, toasts, the clipboard and which
 * screen starts next.
 */
package com.meltatec.sdk.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J11 person centre and J12 binding, opened from the example game's "Person centre" button against the stand-in. */
public class PersonCentreTest extends SdkTestCase {
    private MainActivity main;

    /**
     * Ids of the accounts signed in by the current test.
     */
    private final List<String> mine = new ArrayList<>();

    /** The shared stand-in forgets the accounts made here, so other tests meet none of their bindings. */
    @After
    public void forgetAccounts() {
        server.accounts.keySet().removeAll(mine);
    }

    /** Signs in as the SDK stores it after a login: the stand-in's answer to the data manager's call, kept by setUser. */
    private OMUserBean signIn(String email) {
        AtomicReference<OMUserBean> user = new AtomicReference<>();
        if (email == null) {
            String device = DeviceUtils.getUniqueID();
            server.accounts.values().removeIf(a -> device.equals(a.binds.get("yk"))); // a new guest on this device
            OMDataManager.getInstance().loginByVisitor("", "", callback(user::set));
        } else {
            // A name, an identity number and the password secret1; such an account shows as
            // verified (m_verified_tip3), unlike a guest.
            OMDataManager.getInstance().registerByEmail("Wang Wei", "11010519491231002X", email, "secret1",
                    callback((OMLoginUserBean b) -> user.set(b.getData())));
        }
        waitFor("sign-in", () -> user.get() != null);
        // Stored as the SDK does after a login, before any screen is opened.
        OMGameConfig.getInstance().setUser(user.get());
        mine.add(user.get().getUser_id());
        return user.get();
    }

    private static <T> OMHttpResponseCallback<T> callback(java.util.function.Consumer<T> success) {
        return new OMHttpResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                success.accept(result);
            }

            @Override
            public void onFail(int code, String message) {
                // Any failed call fails the test with its code and message.
                throw new AssertionError(code + " " + message);
            }
        };
    }

    private OMPersonActivity openPersonCentre() {
        // A fresh game activity on each call, so main always refers to the newest one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Person centre");
        return open(main, OMPersonActivity.class);
    }

    /** The next screen the activity started, built and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, using null when nothing started, so a missing screen fails as a
        // plain mismatch rather than a null dereference.
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void startedNext(Activity from, Class<?> cls) {
        ShadowLooper.idleMainLooper();
        // Checks the class only; the intent is used up and no screen is built.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The SDK's toast has its own view; the text is in tv_content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A tap, as a player's, well after the last one (the screens drop taps under 500 ms apart). */
    private static void click(Activity a, int id) {
        // With the records cleared, the tap counts however soon it follows the last one.
        ClickUtils.records.clear();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void later(long ms) {
        // Moves the main looper's clock forward by ms, running anything that falls due; the
        // title-tap checks use it to space taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private OMAccountBindActivity openBindList() {
        OMPersonActivity person = openPersonCentre();
        click(person, R.id.account_band_layout);
        OMAccountBindActivity bind = open(person, OMAccountBindActivity.class);
        // The list is shown only once its bind data has loaded.
        waitFor("the bind list", () -> bind.bindListLayout.getVisibility() == View.VISIBLE);
        return bind;
    }

    /** Hands the finished screen's result back to the bind list as Android does. */
    private static void returnTo(OMAccountBindActivity bind, Activity done) {
        assertTrue(done.isFinishing());
        // Delivers the finished screen's own intent and result code, with no data.
        shadowOf(bind).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
        waitFor("the bind list", () -> bind.bindListLayout.getVisibility() == View.VISIBLE);
    }

    private String sendCode(OMPhoneLoginActivity phone, String number) {
        ((TextView) phone.findViewById(R.id.phone_edittext)).setText(number);
        click(phone, R.id.send_phone_code_text);
        // The server keeps the last SMS code per number, so a code there means the send request
        // arrived.
        waitFor("the SMS code", () -> server.lastSmsCode(number) != null);
        return server.lastSmsCode(number);
    }

    @Test
    public void personCentreShowsThePlayerAndLeadsOn() {
        OMUserBean guest = signIn(null);
        OMPersonActivity person = openPersonCentre();
        assertEquals(guest.getUser_id(), text(person, R.id.user_id_text));
        assertEquals(guest.getNick_name(), text(person, R.id.user_name_text));
        // A guest shows the unverified text, and the password row is hidden.
        assertEquals(str(R.string.m_verified_tip4), text(person, R.id.verified_user_status_text));
        assertEquals(View.GONE, person.modifyPasswdLayout.getVisibility());
        assertEquals("anti-addiction off", View.GONE, person.verifiedUserLayout.getVisibility());

        click(person, R.id.copy_layout);
        ClipboardManager cm = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(guest.getUser_id(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.m_copy_success), toast());
        click(person, R.id.account_band_layout);
        startedNext(person, OMAccountBindActivity.class);
        click(person, R.id.player_feedback_layout);
        startedNext(person, OMQuestionActivity.class);
        click(person, R.id.account_change_layout);
        // For a guest, account change opens a prompt whose positive button leads to the bind list,
        // not the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ace_btn_positive).performClick();
        startedNext(person, OMAccountBindActivity.class);

        // eight quick taps on the title (appDebug is on in the example's config)
        later(1000);
        for (int i = 0; i < 8; i++) {
            assertNull(shadowOf(person).peekNextStartedActivity());
            person.findViewById(R.id.person_title_layout).performClick();
            later(100);
        }
        open(person, MTestActivity.class);
        assertTrue(person.isFinishing());

        OMUserBean account = signIn("player" + System.nanoTime() + "@example.com");
        person = openPersonCentre();
        assertEquals(account.getUser_id(), text(person, R.id.user_id_text));
        // A registered account shows the verified text, and its rows lead to password change and
        // the login screen.
        assertEquals(str(R.string.m_verified_tip3), text(person, R.id.verified_user_status_text));
        click(person, R.id.modify_passwd_layout);
        startedNext(person, OMAccountModifyPasswdActivity.class);
        click(person, R.id.account_change_layout);
        startedNext(person, OMLoginActivity.class);
    }

    @Test
    public void personCentreRules() {
        // With anti-addiction on, the verification row leads to OMVerifiedUserActivity for a
        // signed-in guest.
        OMGameConfig.getInstance().setIsAntiAddiction(true);
        // nobody signed in: the id and verification rows do nothing
        OMPersonActivity nobody = openPersonCentre();
        click(nobody, R.id.copy_layout);
        click(nobody, R.id.verified_user_layout);
        assertNull(shadowOf(nobody).peekNextStartedActivity());
        signIn(null);
        OMPersonActivity person = openPersonCentre();
        click(person, R.id.verified_user_layout);
        startedNext(person, OMVerifiedUserActivity.class);
        // a guest's bind prompt closes with the screen
        ActivityController<OMPersonActivity> screen = Robolectric.buildActivity(OMPersonActivity.class).setup();
        click(screen.get(), R.id.account_change_layout);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(screen.get(), R.id.back_layout);
        screen.pause().stop().destroy();
        assertFalse(prompt.isShowing());
        // a pause longer than 600 ms starts the count again
        later(1000);
        for (int i = 0; i < 8; i++) {
            person.findViewById(R.id.person_title_layout).performClick();
            later(i == 4 ? 700 : 100);
        }
        assertNull(shadowOf(person).peekNextStartedActivity());

        signIn("verified" + System.nanoTime() + "@example.com");
        person = openPersonCentre();
        assertEquals(View.VISIBLE, person.modifyPasswdLayout.getVisibility());
        click(person, R.id.verified_user_layout);
        // An account that is already verified gets nothing from this row.
        assertNull("already verified", shadowOf(person).peekNextStartedActivity());
    }

    @Test
    public void guestBindsEmailAndPhone() {
        OMUserBean guest = signIn(null);
        assertTrue(guest.isYk());
        OMAccountBindActivity bind = openBindList();
        for (View row : new View[]{bind.googleBindItemLayout, bind.facebookBindItemLayout, bind.twitterBindItemLayout,
                bind.lineBindItemLayout, bind.wxBindItemLayout}) {
            assertEquals("no provider module", View.GONE, row.getVisibility());
        }
        // An unbound guest shows m_unbind_status on the e-mail row.
        assertEquals(str(R.string.m_unbind_status), text(bind, R.id.account_bind_status_text));

        click(bind, R.id.account_bind_item_layout);
        OMSetAccountActivity set = open(bind, OMSetAccountActivity.class);
        String email = "guest" + System.nanoTime() + "@example.com";
        ((TextView) set.findViewById(R.id.email_edittext)).setText(email);
        ((TextView) set.findViewById(R.id.passwd_edittext)).setText("secret1");
        click(set, R.id.set_account_button);
        waitFor("the bind", set::isFinishing);
        assertEquals(str(R.string.m_account_set_tip1), toast());
        returnTo(bind, set);
        // The bind is reported to the game with the same user id, and the stored user stops being
        // a guest.
        assertEquals("Bound: " + guest.getUser_id(), main.status.getText().toString());
        assertFalse(OMGameConfig.getInstance().getUser().isYk());
        assertEquals(email, server.accounts.get(guest.getUser_id()).email);
        assertEquals(email.substring(0, 3) + "****.com", text(bind, R.id.account_bind_status_text));

        main.status.setText("");
        click(bind, R.id.phone_item_layout);
        OMPhoneLoginActivity phone = open(bind, OMPhoneLoginActivity.class);
        assertEquals(str(R.string.m_phone_bind_title), text(phone, R.id.title_text));
        ((TextView) phone.findViewById(R.id.code_edittext)).setText(sendCode(phone, "13800138000"));
        click(phone, R.id.login_button);
        waitFor("the bind", phone::isFinishing);
        returnTo(bind, phone);
        assertEquals("Bound: " + guest.getUser_id(), main.status.getText().toString());
        // The phone number keeps its first three and last four digits: 13800138000 gives
        // 138****8000.
        assertEquals("138****8000", text(bind, R.id.aliyun_phone_bind_status_text));
    }

    @Test
    public void bindChecksAndCodes() {
        String taken = "taken" + System.nanoTime() + "@example.com";
        OMUserBean other = signIn(taken);
        // This account already has an e-mail and a phone bound, so both rows answer with a toast.
        server.accounts.get(other.getUser_id()).binds.put("phone_code", "13900139000");
        OMAccountBindActivity bind = openBindList();
        click(bind, R.id.account_bind_item_layout);
        assertEquals(str(R.string.m_account_set_tip4), toast());
        click(bind, R.id.phone_item_layout);
        assertEquals(str(R.string.m_phone_unbind_tip), toast());

        signIn(null);
        bind = openBindList();
        click(bind, R.id.account_bind_item_layout);
        OMSetAccountActivity set = open(bind, OMSetAccountActivity.class);
        TextView email = set.findViewById(R.id.email_edittext), passwd = set.findViewById(R.id.passwd_edittext);
        // e-mail, password typed; the code's answer; the fields after it
        String[][] cases = {{"", "secret1", "m_account_login_tip1", "/secret1"}, {"a@b.com", " ", "m_account_login_tip2", "a@b.com/ "},
                {"not-an-email", "secret1", "m_account_login_tip3", "/secret1"}, {"a@b.com", "12345", "m_account_login_tip4", "a@b.com/"},
                {taken, "secret1", "m_account_set_tip3", taken + "/secret1"}};
        for (String[] c : cases) {
            email.setText(c[0]);
            passwd.setText(c[1]);
            click(set, R.id.set_account_button);
            // Looks up the tip's string resource id from its name at run time.
            int tip = set.getResources().getIdentifier(c[2], "string", set.getPackageName());
            waitFor(c[2], () -> str(tip).equals(toast()));
            // The form must be showing again before the fields are read and the next case is
            // typed.
            waitFor("the form", () -> set.contentLayout.getVisibility() == View.VISIBLE);
            assertEquals(c[3], email.getText() + "/" + passwd.getText());
        }
        assertFalse(set.isFinishing());
        // Closed by hand since no case succeeded, and returnTo requires a finishing screen.
        set.finish();
        returnTo(bind, set);

        click(bind, R.id.phone_item_layout);
        OMPhoneLoginActivity phone = open(bind, OMPhoneLoginActivity.class);
        sendCode(phone, "13900139000");
        // Pressing bind before a code is typed only shows a toast.
        click(phone, R.id.login_button);
        assertEquals(str(R.string.m_phone_login_phone_send_code_tip3), toast());
        ((TextView) phone.findViewById(R.id.code_edittext)).setText(server.lastSmsCode("13900139000"));
        click(phone, R.id.login_button);
        // The number is already bound to the other account, so the server refuses the bind with
        // 20009 and the screen stays open.
        waitFor("20009", () -> str(R.string.m_bind_user_exist_fail).equals(toast()));
        assertFalse(phone.isFinishing());
    }
}
