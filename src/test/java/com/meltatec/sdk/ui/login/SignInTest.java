/*
 * Runs the SDK's sign-in, registration, password and real-name flows under Robolectric, starting
 * from the example MainActivity's buttons or from MeltatecSdKApi calls. Each step follows the
 * launched activity with next() or signInScreen(). Fields are filled through MInputDialogActivity
 * with type(). The outcome is awaited on game.status, the latest toast or the latest dialog. The
 * inherited server object keeps accounts between tests, so mail() hands out unused addresses from
 * a static counter, and resetStandIn() puts back the server switches a test turned on. The helpers
 * take the Activity as a parameter, so the same steps drive the login, auto-device, phone, verify
 * and password screens.
 */
package com.meltatec.sdk.ui.login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.work.WorkManager;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.widget.MInputDialogActivity;
import com.meltatec.sdk.work.MUploadTokenWorker;
import com.meltatec.sdk.work.MWorkManager;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * J4-J10, J13: the sign-in jobs run from the example game's buttons (or the SDK call a game makes) through the SDK's
 * screens against the stand-in; then the screens' input checks and the server's error codes, grouped by screen.
 * Each sign-in screen's app-signature check refuses (no digest is shipped); the tests go on from the screen's own
 * method that the check leads to.
 */
public class SignInTest extends SdkTestCase {
    /**
     * The tests expect verification with ADULT to give isAge_status true and with MINOR to give
     * false (see j8 and verifyPageChangeAccountAndBack); the bad ID strings further down are built
     * by changing the length, first or last character of ADULT.
     */
    static final String ADULT = "110105199001011232", MINOR = "110105201506011238";
    /**
     * Static because JUnit makes a new test instance for each test while the server keeps its
     * accounts, so a per-instance counter would hand out an address that is already registered.
     */
    static int accounts;
    /**
     * A new example activity for each test; press() clicks its buttons, and status() and
     * signedIn() read its status TextView.
     */
    MainActivity game;

    /** A fresh e-mail address (the stand-in server keeps its accounts for all the tests). */
    static String mail(String name) {
        return name + ++accounts + "@example.com";
    }

    @Before
    public void openGame() {
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and respond to performClick.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetStandIn() {
        // Runs after every test, pass or fail, so anti-addiction, a shortened minor play limit or
        // an H5 pay flag set by one test does not carry into the next.
        server.antiAddiction = false;
        server.minorDailyMinutes = 90;
        server.h5PayStatus = 0;
    }

    void press(String button) {
        // Clicks the game's button by its label, then idles the main looper so that activity
        // launches and callbacks posted by the click have run before the test inspects anything.
        click(game, button);
        ShadowLooper.idleMainLooper();
    }

    <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest launch from the shadow's queue, so two calls in a row see two different
        // launches, and the class check fails if the screen started something else first.
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Built from the real launch intent, so the new screen gets whatever extras the caller put
        // in it.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The sign-in screen the game opened, after its app-signature check refused. */
    <T extends Activity> T signInScreen(Class<T> cls) {
        T screen = next(game, cls);
        // dialog() asserts the exact m_sign_tip text, so this fails if the screen passed its check
        // or showed a different dialog; after the dismissal the caller invokes the screen method
        // the check leads to.
        dialog(text(R.string.m_sign_tip)).dismiss();
        return screen;
    }

    static Dialog dialog(String message) {
        // getLatestDialog can still return an earlier dialog that has already been dismissed, so
        // the wait also requires isShowing().
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // ace_tv_content is the message view of the SDK's dialog layout, and the comparison is
        // exact, including format arguments.
        assertEquals(message, ((TextView) d.findViewById(R.id.ace_tv_content)).getText().toString());
        return d;
    }

    static String text(int res, Object... args) {
        // With arguments the resource is formatted, e.g. text(R.string.m_quick_login_fail_tip,
        // 10012) puts 10012 into the string's placeholder; with none the plain string comes back.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    static void click(Activity a, int id) {
        // Cleared before every click so records left by earlier clicks in the same test cannot
        // change how ClickUtils treats this one.
        ClickUtils.records.clear();
        a.findViewById(id).performClick();
        // Idles the main looper for the same reason as press(): work posted by the click handler
        // must run before any assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the agreement box directly instead of clicking it, so it ends up ticked even if it was
     * already ticked; tests call tick again on pages they revisit, and a click would untick the
     * box.
     */
    static void tick(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    /** Taps the field, types into the SDK's input dialog (MInputDialogActivity) and hands its result to the screen. */
    static void type(Activity a, int id, String text) {
        // The field is not edited directly: clicking it starts MInputDialogActivity for a result,
        // and the text comes back through onActivityResult.
        click(a, id);
        ShadowActivity screen = Shadows.shadowOf(a);
        Intent req = screen.getNextStartedActivityForResult().intent;
        // The for-result launch is also recorded in the plain started-activity queue, so it is
        // popped here; otherwise a later next() on this screen would pick up the input dialog.
        screen.getNextStartedActivity();
        // Built from the screen's own request intent, so the dialog gets whatever the screen put
        // in it.
        MInputDialogActivity d = Robolectric.buildActivity(MInputDialogActivity.class, req).setup().get();
        d.inputEditText.setText(text);
        d.submitButton.performClick();
        // Passes the dialog's result code and data back to the screen as onActivityResult for the
        // request made by req.
        screen.receiveResult(req, Shadows.shadowOf(d).getResultCode(), Shadows.shadowOf(d).getResultIntent());
        assertEquals(text.trim(), ((TextView) a.findViewById(id)).getText().toString());
    }

    /** The latest toast shows this text (a string resource id or a server message). */
    static void toast(Object expected) {
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        // The SDK's toasts use a custom view whose text sits in tv_content; getText() on the Toast
        // itself would not give it.
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
        // An Integer is taken as a string resource id and resolved; anything else, such as a
        // message the server returned, is compared as it is.
        assertEquals(expected instanceof Integer ? text((Integer) expected) : expected, shown);
        // Reset so the next toast() or assertNull(getLatestToast()) sees only toasts raised after
        // this point.
        ShadowToast.reset();
    }

    void status(String expected) {
        // Tests that expect the same text again first blank game.status, so this wait sees a new
        // write and not the old text.
        waitFor(expected, () -> expected.contentEquals(game.status.getText()));
    }

    String signedIn(String prefix) {
        // The prefix tells a first sign-in ("Signed in: ") from a switch ("Switched to: ");
        // waiting on the prefix alone lets the id be read only after the callback has set it.
        waitFor(prefix, () -> game.status.getText().toString().startsWith(prefix));
        String id = MeltatecSdKApi.getCurrentUser().getId();
        // Ties the shown id to the SDK's current user, e.g. "Signed in: " +
        // getCurrentUser().getId().
        assertEquals(prefix + id, game.status.getText().toString());
        return id;
    }

    static String register(String email, String password) {
        AtomicReference<String> id = new AtomicReference<>();
        // Registers through the data layer without any screen, so accounts for sign-in tests exist
        // before a page is opened; the first two arguments are passed empty.
        OMDataManager.getInstance().registerByEmail("", "", email, password, new OMHttpResponseCallback<OMLoginUserBean>() {
            public void onSuccess(OMLoginUserBean r) { id.set(r.getData().getUser_id()); }
            // A refused registration fails the test with the server's code and message joined.
            public void onFail(int code, String msg) { throw new AssertionError(code + msg); }
        });
        // The callback may run later, so the AtomicReference lets the lambda hand the id out and
        // the wait polls until it is set.
        waitFor("registration", () -> id.get() != null);
        return id.get();
    }

    static void emailSignIn(Activity a, String email, String password) {
        // Ticked first: with the box unticked the login button only shakes the row and shows no
        // toast (see loginScreenChecksAndCodes).
        tick(a, R.id.cb_protocol_login);
        type(a, R.id.login_email_edittext, email);
        type(a, R.id.login_passwd_edittext, password);
        click(a, R.id.login_button);
    }

    static void registerOn(Activity a, String email, String password) {
        // Switches from the login form to the register form, which has its own agreement box,
        // cb_protocol_register.
        click(a, R.id.to_register_layout);
        tick(a, R.id.cb_protocol_register);
        type(a, R.id.register_email_edittext, email);
        type(a, R.id.register_passwd_edittext, password);
        click(a, R.id.register_button);
    }

    /** The login page of a first sign-in (no stored user) or of a switch. */
    OMLoginActivity loginPage(String button) {
        press(button);
        OMLoginActivity login = signInScreen(OMLoginActivity.class);
        // changeAccount means the page was opened to switch from a stored user, and showLoginView
        // goes straight to the form; with no stored user, startLogin also ends on the form, which
        // the next line asserts.
        if (login.changeAccount) login.showLoginView();
        else login.startLogin();
        assertTrue(login.loginLayout.isShown());
        return login;
    }

    String emailAccount(String email, String password) {
        // Registers through the data layer, then signs in through the UI, so the account is the
        // current user when this returns.
        register(email, password);
        emailSignIn(loginPage("Sign in"), email, password);
        return signedIn("Signed in: ");
    }

    @Test
    public void j4SignInByEmailGuestAndStoredToken() throws Exception {
        // annMail is computed first and used for both the registration and the sign-in.
        String annMail = mail("ann"), ann = register(annMail, "secret1");
        // With this flag the login-info update after sign-in turns isUserH5Pay on, which is
        // awaited below.
        server.h5PayStatus = 1;
        OMLoginActivity login = loginPage("Sign in");
        for (int id : new int[]{R.id.google_login_button, R.id.facebook_login_button, R.id.twitter_login_button, R.id.line_login_button, R.id.wx_login_button})
            assertEquals(View.GONE, login.findViewById(id).getVisibility());
        // The padding spaces check that the typed address is trimmed before it is sent.
        emailSignIn(login, " " + annMail + " ", "secret1");
        assertEquals(ann, signedIn("Signed in: "));
        assertTrue(login.isFinishing());
        assertTrue(MeltatecSdKApi.isLogin());
        waitFor("the login-info update", () -> OMGameConfig.getInstance().isUserH5Pay());
        // get() blocks on WorkManager's future; a non-empty list means sign-in queued the
        // upload-token worker.
        assertFalse(WorkManager.getInstance(game).getWorkInfosByTag(MUploadTokenWorker.class.getName()).get().isEmpty());

        // Blanked so signedIn() waits for the token sign-in to write the status again.
        game.status.setText("");
        press("Sign in");
        // With ann stored, startLogin signs in by token without showing the form, and the id must
        // stay ann's.
        signInScreen(OMLoginActivity.class).startLogin();
        assertEquals(ann, signedIn("Signed in: "));

        press("Log out");
        login = loginPage("Sign in");
        tick(login, R.id.cb_protocol_login);
        // A guest sign-in gives a new account whose user has isYk() true.
        click(login, R.id.visitor_login_button);
        assertNotEquals(ann, signedIn("Signed in: "));
        assertTrue(OMGameConfig.getInstance().getUser().isYk());
    }

    @Test
    public void j4SignInByDeviceIdTokenAndInviteCode() {
        // Opens the auto-device screen through the public API; the looper is idled so the launch
        // is queued before signInScreen looks for it.
        MeltatecSdKApi.startLogin(MLoginUIType.DEVICEIDAUTO);
        ShadowLooper.idleMainLooper();
        signInScreen(OMAutoDeviceLoginActivity.class).loginWithTokenOrDevice();
        String device = signedIn("Signed in: ");

        game.status.setText("");
        MeltatecSdKApi.startLogin(MLoginUIType.DEVICEIDAUTO);
        ShadowLooper.idleMainLooper();
        // A second auto-device sign-in on the same device must give back the same user id.
        signInScreen(OMAutoDeviceLoginActivity.class).loginWithTokenOrDevice();
        assertEquals(device, signedIn("Signed in: "));

        MeltatecSdKApi.startLogout();
        // Gets a fresh invite code from the server before the invite page is opened.
        String code = server.issueInviteCode();
        MeltatecSdKApi.startLogin(MLoginUIType.INVITECODE);
        ShadowLooper.idleMainLooper();
        OMLoginActivity login = signInScreen(OMLoginActivity.class);
        login.startLogin();
        // The invite page has its own agreement box, separate from the login and register boxes.
        tick(login, R.id.cb_protocol_invite);
        type(login, R.id.invite_code_edittext, code);
        click(login, R.id.invite_code_submit_button);
        // Redeeming the invite code gives an account other than the device one.
        assertNotEquals(device, signedIn("Signed in: "));
    }

    @Test
    public void j5RegisterOnBothScreens() {
        String annMail = mail("ann"), bobMail = mail("bob");
        OMLoginActivity login = loginPage("Sign in");
        // Registering on the login page signs in straight away, and the new user has isAccount()
        // true.
        registerOn(login, annMail, "secret1");
        String ann = signedIn("Signed in: ");
        assertTrue(OMGameConfig.getInstance().getUser().isAccount());
        assertEquals(ann, server.findByEmail(annMail).userId);

        game.status.setText("");
        MeltatecSdKApi.startLogin(MLoginUIType.DEVICEIDAUTO);
        ShadowLooper.idleMainLooper();
        OMAutoDeviceLoginActivity auto = signInScreen(OMAutoDeviceLoginActivity.class);
        // ann is stored, so the auto-device screen signs her in by token and closes itself.
        auto.loginWithTokenOrDevice();
        status("Signed in: " + ann);
        assertTrue(auto.isFinishing());
        // After startLogin(DEVICEIDAUTO), switching opens the auto-device screen rather than the
        // login page.
        press("Switch account");
        OMAutoDeviceLoginActivity device = signInScreen(OMAutoDeviceLoginActivity.class);
        device.showLoginListView();
        click(device, R.id.email_login_button);
        click(device, R.id.to_register_layout);
        // The register password field on this screen shows its text in plain view.
        assertTrue(device.registerPasswdEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // ann's address is already registered, so the attempt ends in the m_account_register_tip3
        // toast.
        registerOn(device, annMail, "secret2");
        toast(R.string.m_account_register_tip3);
        // Only the address is retyped; the tick and the "secret2" password from registerOn are
        // still on the form.
        type(device, R.id.register_email_edittext, bobMail);
        click(device, R.id.register_button);
        // "Switched to: " because ann was signed in when bob registered.
        String bob = signedIn("Switched to: ");
        assertEquals(server.findByEmail(bobMail).userId, bob);
        assertTrue(device.isFinishing());
    }

    @Test
    public void j6ForgottenPasswordOnBothScreens() {
        String annMail = mail("ann"), bobMail = mail("bob");
        register(annMail, "secret1");
        register(bobMail, "secret2");
        OMLoginActivity login = loginPage("Sign in");
        click(login, R.id.forget_passwd_text);
        // An address the server does not know gives tip1 and keeps the forgotten-password form
        // open.
        type(login, R.id.forget_email_edittext, "nobody@example.com");
        click(login, R.id.find_passwd_button);
        toast(R.string.m_account_find_passwd_tip1);
        assertTrue(login.forgetPasswdLayout.isShown());
        // A known address gives tip2 and returns to the login form.
        type(login, R.id.forget_email_edittext, annMail);
        click(login, R.id.find_passwd_button);
        toast(R.string.m_account_find_passwd_tip2);
        assertTrue(login.loginLayout.isShown());

        // Sets the UI type so "Switch account" opens the auto-device screen, where the same
        // forgotten-password flow is checked.
        OMGameConfig.getInstance().setLoginUIType(MLoginUIType.DEVICEIDAUTO);
        press("Switch account");
        OMAutoDeviceLoginActivity device = signInScreen(OMAutoDeviceLoginActivity.class);
        device.showLoginListView();
        click(device, R.id.email_login_button);
        click(device, R.id.forget_passwd_text);
        type(device, R.id.forget_email_edittext, bobMail);
        click(device, R.id.find_passwd_button);
        toast(R.string.m_account_find_passwd_tip2);
        assertTrue(device.loginLayout.isShown());
    }

    @Test
    public void j7PhoneSignInWithTheIssuedCode() {
        String first = null;
        // Two phone numbers give two accounts, and the second must differ from the first.
        for (String phone : new String[]{"13800138000", "13900139000"}) {
            OMLoginActivity login = loginPage("Sign in");
            click(login, R.id.phone_login_button);
            OMPhoneLoginActivity screen = next(login, OMPhoneLoginActivity.class);
            assertTrue(screen.contentLayout.isShown());
            type(screen, R.id.phone_edittext, phone);
            click(screen, R.id.send_phone_code_text);
            // The send button starts a countdown at 60 and cannot be clicked while it runs.
            waitFor("the countdown", () -> screen.sendCodeText.getText().toString().startsWith("60"));
            assertFalse(screen.sendCodeText.isClickable());
            tick(screen, R.id.cb_protocol_login);
            // The test reads the code the server sent to this number.
            String code = server.lastSmsCode(phone);
            if (first == null) {
                // Only on the first pass: whichever of "000000" and "000001" is not the issued
                // code, so it is always wrong and the server's "wrong SMS code" message must
                // appear.
                type(screen, R.id.code_edittext, code.equals("000000") ? "000001" : "000000");
                click(screen, R.id.login_button);
                toast("wrong SMS code");
            }
            type(screen, R.id.code_edittext, code);
            click(screen, R.id.login_button);
            waitFor("the phone screen's result", screen::isFinishing);
            // The phone screen has finished, so its result code is handed to the login page by
            // hand; a new intent for the phone class stands for the original request.
            Shadows.shadowOf(login).receiveResult(new Intent(login, OMPhoneLoginActivity.class), Shadows.shadowOf(screen).getResultCode(), null);
            String id = signedIn("Signed in: ");
            assertNotEquals(first, id);
            first = id;
            // Logging out lets the next pass open a first sign-in page, not a switch page.
            press("Log out");
        }
    }

    @Test
    public void j8RealNameVerificationAndAntiAddictionTimer() {
        String annMail = mail("ann"), bobMail = mail("bob");
        String ann = emailAccount(annMail, "secret1");
        server.antiAddiction = true;
        OMLoginActivity login = loginPage("Switch account"); // its system config (E16) turns the SDK's switch on
        assertTrue(OMGameConfig.getInstance().isAntiAddiction());
        click(login, R.id.close_image_layout);

        // With anti-addiction on and ann unverified, the check shows the m_verified_tip7 prompt,
        // whose positive button opens the verify screen.
        MWorkManager.getInstance().startAddiction();
        dialog(text(R.string.m_verified_tip7)).findViewById(R.id.ace_btn_positive).performClick();
        OMVerifiedUserActivity verify = next(game, OMVerifiedUserActivity.class);
        // Opened from the prompt, the verify screen has no back button; opened from the person
        // centre it has one (see verifiedUserScreenChecksAndCodes).
        assertEquals(View.GONE, verify.backLayout.getVisibility());
        type(verify, R.id.name_edittext, "Li Lei");
        type(verify, R.id.card_number_edittext, MINOR);
        click(verify, R.id.submit_button);
        waitFor("verified", verify::isFinishing);
        // MINOR gives authentication_status 1 but isAge_status false, so the minor play limits
        // below apply.
        assertEquals(1, OMGameConfig.getInstance().getUser().getAuthentication_status());
        assertFalse(OMGameConfig.getInstance().getUser().isAge_status());

        // With 5 minutes left the check only raises the m_verified_tip21 toast; with 0 it shows a
        // blocking dialog carrying the server's message.
        server.minorDailyMinutes = 5;
        MWorkManager.getInstance().startAddiction();
        toast(R.string.m_verified_tip21);
        server.minorDailyMinutes = 0;
        MWorkManager.getInstance().startAddiction();
        waitFor("the play-time dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals("today's play time for minors is used up", ((TextView) stop.findViewById(R.id.ace_tv_content)).getText().toString());
        stop.findViewById(R.id.ace_btn_negative).performClick();
        // Cancelled so the timer does not fire again during the later steps or the next tests.
        MWorkManager.getInstance().addictionTimer.cancel();

        // The dialog's negative button leads the game to open the login page again.
        OMLoginActivity again = signInScreen(OMLoginActivity.class);
        again.showLoginView();
        // The close button is INVISIBLE, so this page cannot be dismissed back into play.
        assertEquals(View.INVISIBLE, again.closeImageLayout.getVisibility());
        registerOn(again, bobMail, "secret2");
        // With anti-addiction on, the new account gets the verify form inline on the login page;
        // the field may be null until it is inflated.
        waitFor("the verify page", () -> again.verifiedLayout != null && again.verifiedLayout.isShown());
        type(again, R.id.verify_name_edittext, "Han Meimei");
        // Two digits shorter than ADULT, so the screen's own check gives m_verified_tip16 before
        // anything is sent.
        type(again, R.id.verify_card_number_edittext, "1101051990010112");
        click(again, R.id.verified_submit_button);
        toast(R.string.m_verified_tip16);
        type(again, R.id.verify_card_number_edittext, ADULT);
        click(again, R.id.verified_submit_button);
        String bob = signedIn("Switched to: ");
        assertNotEquals(ann, bob);
        assertTrue(OMGameConfig.getInstance().getUser().isAge_status());
        // The timer's first check writes playedDay for bob on the server; the test waits for it,
        // then cancels the timer.
        waitFor("the timer's first check", () -> server.accounts.get(bob).playedDay != null);
        MWorkManager.getInstance().addictionTimer.cancel();
    }

    /** The verify page's change-account button, then its close button back to verification, on both sign-in screens. */
    @Test
    public void verifyPageChangeAccountAndBack() {
        server.antiAddiction = true;
        OMLoginActivity login = loginPage("Sign in");
        registerOn(login, mail("cid"), "secret1");
        waitFor("the verify page", () -> login.verifiedLayout != null && login.verifiedLayout.isShown());
        // The change-account button opens the login form with its close button visible, and
        // closing it goes back to the verify form, not out of the page.
        click(login, R.id.verify_change_account_layout);
        assertEquals(View.VISIBLE, login.closeImageLayout.getVisibility());
        click(login, R.id.close_image_layout);
        assertTrue(login.verifiedLayout.isShown());

        OMGameConfig.getInstance().setLoginUIType(MLoginUIType.DEVICEIDAUTO);
        press("Sign in");
        OMAutoDeviceLoginActivity device = signInScreen(OMAutoDeviceLoginActivity.class);
        // With no stored user, the device sign-in makes a new account that must be verified before
        // it is signed in.
        device.loginWithTokenOrDevice();
        waitFor("the verify page", () -> device.verifiedLayout != null && device.verifiedLayout.isShown());
        click(device, R.id.verify_change_account_layout);
        click(device, R.id.close_image_layout);
        assertTrue(device.verifiedLayout.isShown());
        type(device, R.id.verify_name_edittext, "Li Lei");
        type(device, R.id.verify_card_number_edittext, ADULT);
        click(device, R.id.verified_submit_button);
        String cid = signedIn("Signed in: ");
        waitFor("the timer's first check", () -> server.accounts.get(cid).playedDay != null);
        MWorkManager.getInstance().addictionTimer.cancel();
    }

    @Test
    public void j9SwitchAccount() {
        String annMail = mail("ann"), bobMail = mail("bob");
        register(bobMail, "secret2");
        String ann = emailAccount(annMail, "secret1");
        OMLoginActivity login = loginPage("Switch account");
        // Closing a switch page keeps ann signed in and leaves the status text as it was.
        click(login, R.id.close_image_layout);
        assertTrue(login.isFinishing());
        assertEquals(ann, MeltatecSdKApi.getCurrentUser().getId());
        status("Signed in: " + ann);
        emailSignIn(loginPage("Switch account"), bobMail, "secret2");
        // Switching to bob's account shows "Switched to: " and a different id.
        assertNotEquals(ann, signedIn("Switched to: "));

        press("Log out");
        login = loginPage("Sign in");
        tick(login, R.id.cb_protocol_login);
        click(login, R.id.visitor_login_button);
        signedIn("Signed in: ");
        press("Switch account");
        // For a guest, "Switch account" first asks in an m_pay_unbind_tip dialog; its positive
        // button opens OMAccountBindActivity instead of a sign-in page.
        dialog(text(R.string.m_pay_unbind_tip)).findViewById(R.id.ace_btn_positive).performClick();
        assertEquals(OMAccountBindActivity.class.getName(), Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j10LogOut() {
        String annMail = mail("ann");
        emailAccount(annMail, "secret1");
        press("Log out");
        status("Logged out");
        assertFalse(MeltatecSdKApi.isLogin());
        assertNull(MeltatecSdKApi.getCurrentUser());
        // Logging out also removes M_USER_INFO from the USER store, so the next start has no
        // stored token.
        assertFalse(KVUtils.getInstance("USER").contains("M_USER_INFO"));
        OMLoginActivity login = loginPage("Sign in");
        tick(login, R.id.cb_protocol_login);
        click(login, R.id.visitor_login_button);
        signedIn("Signed in: ");
        press("Log out");
        status("Logged out");
        // Status blanked so the second log-out, with no user signed in, must write "Logged out"
        // again.
        game.status.setText("");
        press("Log out");
        status("Logged out");
    }

    @Test
    public void j13ChangePassword() {
        String annMail = mail("ann");
        String ann = emailAccount(annMail, "secret1");
        press("Person centre");
        OMPersonActivity person = next(game, OMPersonActivity.class);
        click(person, R.id.modify_passwd_layout);
        OMAccountModifyPasswdActivity modify = next(person, OMAccountModifyPasswdActivity.class);
        type(modify, R.id.old_passwd_edittext, "secret1");
        type(modify, R.id.new_passwd_edittext, "secret9");
        // The confirmation does not match the new password, so tip4 is shown and the page stays
        // open.
        type(modify, R.id.new_passwd_edittext_again, "secret8");
        click(modify, R.id.modify_button);
        toast(R.string.m_account_modify_tip4);
        type(modify, R.id.new_passwd_edittext_again, "secret9");
        click(modify, R.id.modify_button);
        toast(R.string.m_account_modify_tip5);
        assertTrue(modify.isFinishing());

        press("Log out");
        OMLoginActivity login = loginPage("Sign in");
        emailSignIn(login, annMail, "secret1");
        // After the change the old password gets the same m_login_fail_tip2 as any wrong password;
        // the tick and address stay, so only the password is retyped.
        toast(R.string.m_login_fail_tip2);
        type(login, R.id.login_passwd_edittext, "secret9");
        click(login, R.id.login_button);
        assertEquals(ann, signedIn("Signed in: "));
    }

    @Test
    public void loginScreenChecksAndCodes() {
        String annMail = mail("ann"), ann = register(annMail, "secret1");
        OMLoginActivity login = loginPage("Sign in");
        click(login, R.id.login_button);
        // There was no toast before, so null means the unticked click raised none.
        assertNull(ShadowToast.getLatestToast()); // unticked: the row only shakes
        assertTrue(login.loginLayout.isShown());
        tick(login, R.id.cb_protocol_login);
        click(login, R.id.login_button);
        toast(R.string.m_account_login_tip1);
        // The checks come in order: empty address gives tip1, an address with no password tip2,
        // "ann" with a password tip3, and a five-character password with a valid address tip4.
        type(login, R.id.login_email_edittext, "ann");
        click(login, R.id.login_button);
        toast(R.string.m_account_login_tip2);
        type(login, R.id.login_passwd_edittext, "secret1");
        click(login, R.id.login_button);
        toast(R.string.m_account_login_tip3);
        type(login, R.id.login_email_edittext, annMail);
        type(login, R.id.login_passwd_edittext, "12345");
        click(login, R.id.login_button);
        toast(R.string.m_account_login_tip4);
        // After tip4 the password field is emptied.
        assertEquals("", login.loginPasswdEdit.getText().toString());
        type(login, R.id.login_email_edittext, mail("nobody"));
        type(login, R.id.login_passwd_edittext, "secret1");
        click(login, R.id.login_button);
        toast(R.string.m_login_fail_tip1);
        assertTrue(login.loginLayout.isShown());
        type(login, R.id.login_email_edittext, annMail);
        type(login, R.id.login_passwd_edittext, "secret2");
        click(login, R.id.login_button);
        toast(R.string.m_login_fail_tip2);
        // Ban codes are set on the server account: 10012 makes the page show the server's own
        // message, while 10015 shows a dialog with the m_kf_email text formatted into
        // m_login_fail_tip4.
        server.accounts.get(ann).banCode = 10012;
        type(login, R.id.login_passwd_edittext, "secret1");
        click(login, R.id.login_button);
        toast("account closed");
        server.accounts.get(ann).banCode = 10015;
        click(login, R.id.login_button);
        dialog(text(R.string.m_login_fail_tip4, text(R.string.m_kf_email))).dismiss();
        server.accounts.get(ann).banCode = 0;

        click(login, R.id.to_register_layout);
        // As on the login form, an unticked register click shows no toast.
        click(login, R.id.register_button);
        assertNull(ShadowToast.getLatestToast());
        tick(login, R.id.cb_protocol_register);
        // "ann@example" fails the same address check as on the login form and gives
        // m_account_login_tip3.
        type(login, R.id.register_email_edittext, "ann@example");
        type(login, R.id.register_passwd_edittext, "secret1");
        click(login, R.id.register_button);
        toast(R.string.m_account_login_tip3);
        type(login, R.id.register_email_edittext, annMail);
        click(login, R.id.register_button);
        toast(R.string.m_account_register_tip3);
        assertTrue(login.registerLayout.isShown());

        click(login, R.id.to_login_layout);
        click(login, R.id.forget_passwd_text);
        click(login, R.id.find_passwd_button);
        // The forgotten-password form gives the same tip1 and tip3 for an empty and a malformed
        // address.
        toast(R.string.m_account_login_tip1);
        type(login, R.id.forget_email_edittext, "ann");
        click(login, R.id.find_passwd_button);
        toast(R.string.m_account_login_tip3);

        click(login, R.id.back_login_button);
        emailSignIn(login, annMail, "secret1");
        signedIn("Signed in: ");
        // Once ann's tokens are revoked, the stored-token sign-in gives m_token_error_tip, clears
        // the current user and shows the form.
        server.revokeTokens(ann);
        press("Sign in");
        login = signInScreen(OMLoginActivity.class);
        login.startLogin();
        toast(R.string.m_token_error_tip);
        assertNull(OMGameConfig.getInstance().getUser());
        assertTrue(login.loginLayout.isShown());

        MeltatecSdKApi.startLogin(MLoginUIType.INVITECODE);
        ShadowLooper.idleMainLooper();
        login = signInScreen(OMLoginActivity.class);
        login.startLogin();
        // Here too an unticked click shows no toast; ticked with no code it gives
        // m_invite_code_tip1, and an unknown code gives m_login_fail_tip1 with the invite page
        // still open.
        click(login, R.id.invite_code_submit_button);
        assertNull(ShadowToast.getLatestToast());
        tick(login, R.id.cb_protocol_invite);
        click(login, R.id.invite_code_submit_button);
        toast(R.string.m_invite_code_tip1);
        type(login, R.id.invite_code_edittext, "NOSUCHCODE");
        click(login, R.id.invite_code_submit_button);
        toast(R.string.m_login_fail_tip1);
        assertTrue(login.inviteCodeLayout.isShown());
    }

    @Test
    public void autoDeviceScreenCodes() {
        String annMail = mail("ann");
        String ann = emailAccount(annMail, "secret1");
        OMGameConfig.getInstance().setLoginUIType(MLoginUIType.DEVICEIDAUTO);
        server.accounts.get(ann).banCode = 10012;
        game.status.setText("");
        press("Sign in");
        OMAutoDeviceLoginActivity device = signInScreen(OMAutoDeviceLoginActivity.class);
        device.loginWithTokenOrDevice();
        // On the auto-device screen 10012 gives a retry dialog with the code formatted in; the ban
        // is lifted before the retry, so it succeeds.
        Dialog retry = dialog(text(R.string.m_quick_login_fail_tip, 10012));
        server.accounts.get(ann).banCode = 0;
        retry.findViewById(R.id.ace_btn_positive).performClick();
        assertEquals(ann, signedIn("Signed in: "));

        server.accounts.get(ann).banCode = 10015;
        press("Sign in");
        signInScreen(OMAutoDeviceLoginActivity.class).loginWithTokenOrDevice();
        dialog(text(R.string.m_login_fail_tip4, text(R.string.m_kf_email))).dismiss();
        server.accounts.get(ann).banCode = 0;

        server.revokeTokens(ann);
        press("Sign in");
        device = signInScreen(OMAutoDeviceLoginActivity.class);
        device.loginWithTokenOrDevice();
        // The revoked token gives a dialog with 402 formatted in, and its positive button leaves
        // no user signed in and shows the form.
        dialog(text(R.string.m_token_error_tip_code, 402)).findViewById(R.id.ace_btn_positive).performClick();
        assertFalse(MeltatecSdKApi.isLogin());
        assertTrue(device.loginLayout.isShown());
        for (int id : new int[]{R.id.google_login_button, R.id.facebook_login_button, R.id.twitter_login_button, R.id.line_login_button, R.id.wx_login_button})
            assertEquals(View.GONE, device.findViewById(id).getVisibility());
        click(device, R.id.email_login_button);
        // The email form on this screen reports an unknown address with m_login_fail_tip1 and
        // stays on loginEmailLayout.
        emailSignIn(device, mail("nobody"), "secret1");
        toast(R.string.m_login_fail_tip1);
        assertTrue(device.loginEmailLayout.isShown());
    }

    @Test
    public void phoneScreenChecks() {
        OMLoginActivity login = loginPage("Sign in");
        click(login, R.id.phone_login_button);
        OMPhoneLoginActivity phone = next(login, OMPhoneLoginActivity.class);
        click(phone, R.id.send_phone_code_text);
        // The checks come in order: empty number gives tip1; "12345" gives tip2 and clears the
        // field.
        toast(R.string.m_phone_login_phone_send_code_tip1);
        type(phone, R.id.phone_edittext, "12345");
        click(phone, R.id.send_phone_code_text);
        toast(R.string.m_phone_login_phone_send_code_tip2);
        assertEquals("", phone.phoneEdit.getText().toString());
        type(phone, R.id.phone_edittext, "13800138000");
        click(phone, R.id.login_button);
        assertNull(ShadowToast.getLatestToast()); // unticked protocol
        tick(phone, R.id.cb_protocol_login);
        click(phone, R.id.login_button);
        // Ticked, with a number but no code, the login button gives tip3.
        toast(R.string.m_phone_login_phone_send_code_tip3);
        click(phone, R.id.back_layout);
        assertTrue(phone.isFinishing());
        // Going back finishes the phone screen; the login page gets its result code and shows the
        // form again.
        Shadows.shadowOf(login).receiveResult(new Intent(login, OMPhoneLoginActivity.class), Shadows.shadowOf(phone).getResultCode(), null);
        assertTrue(login.loginLayout.isShown());
    }

    @Test
    public void verifiedUserScreenChecksAndCodes() {
        emailAccount(mail("ann"), "secret1");
        server.antiAddiction = true;
        click(loginPage("Switch account"), R.id.close_image_layout);
        press("Person centre");
        OMPersonActivity person = next(game, OMPersonActivity.class);
        // Opened from the person centre with anti-addiction on, the unverified status reads
        // m_verified_tip4, and after verifying it reads tip3.
        assertEquals(text(R.string.m_verified_tip4), person.verifiedUserStatusText.getText().toString());
        click(person, R.id.verified_user_layout);
        OMVerifiedUserActivity verify = next(person, OMVerifiedUserActivity.class);
        assertEquals(View.VISIBLE, verify.backLayout.getVisibility());
        click(verify, R.id.submit_button);
        toast(R.string.m_verified_tip1);
        type(verify, R.id.name_edittext, "Li Lei");
        click(verify, R.id.submit_button);
        toast(R.string.m_verified_tip2);
        // A 16-character number and one whose first character differs from ADULT's both fail the
        // screen's local check with tip16.
        for (String bad : new String[]{"1101051990010112", "010105199001011232"}) {
            type(verify, R.id.card_number_edittext, bad);
            click(verify, R.id.submit_button);
            toast(R.string.m_verified_tip16);
        }
        // Differs from ADULT only in its last character; it gets past the local check, but the
        // server refuses it and authentication_status stays 0.
        type(verify, R.id.card_number_edittext, "110105199001011231");
        click(verify, R.id.submit_button);
        toast("invalid name or ID number");
        assertEquals(0, OMGameConfig.getInstance().getUser().getAuthentication_status());
        type(verify, R.id.card_number_edittext, ADULT);
        click(verify, R.id.submit_button);
        waitFor("verified", verify::isFinishing);
        press("Person centre");
        person = next(game, OMPersonActivity.class);
        assertEquals(text(R.string.m_verified_tip3), person.verifiedUserStatusText.getText().toString());
    }

    @Test
    public void changePasswordScreenChecksAndCodes() {
        emailAccount(mail("ann"), "secret1");
        press("Person centre");
        OMPersonActivity person = next(game, OMPersonActivity.class);
        click(person, R.id.modify_passwd_layout);
        OMAccountModifyPasswdActivity modify = next(person, OMAccountModifyPasswdActivity.class);
        click(modify, R.id.modify_button);
        // The checks come in order: nothing typed gives tip1, only the old password tip2, no
        // confirmation tip3.
        toast(R.string.m_account_modify_tip1);
        type(modify, R.id.old_passwd_edittext, "secret");
        click(modify, R.id.modify_button);
        toast(R.string.m_account_modify_tip2);
        type(modify, R.id.new_passwd_edittext, "secret9");
        click(modify, R.id.modify_button);
        toast(R.string.m_account_modify_tip3);
        type(modify, R.id.new_passwd_edittext_again, "secret9");
        type(modify, R.id.old_passwd_edittext, "short");
        // The five-character old password "short" gives m_account_login_tip4, as on the login
        // page, and the old-password field is emptied.
        click(modify, R.id.modify_button);
        toast(R.string.m_account_login_tip4);
        assertEquals("", modify.oldPasswdEdit.getText().toString());
        type(modify, R.id.old_passwd_edittext, "secret2");
        click(modify, R.id.modify_button);
        // A wrong old password of valid length gives m_account_modify_tip7 and the page stays
        // open.
        toast(R.string.m_account_modify_tip7);
        assertTrue(modify.contentLayout.isShown());
    }
}
