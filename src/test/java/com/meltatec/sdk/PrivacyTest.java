/*
 * Checks the privacy consent flow from two entry points: the example MainActivity's Privacy
 * control and a permission splash. The agreeing tests set sdkShowPrivacyProtection to true and
 * clear MeltatecGameSdk.instance, so SDK init is held until the user agrees and isInited starts
 * false. The dialog is found through ShadowDialog, one of its buttons is clicked, and the outcome
 * is read from the stored consent, the game's status text, the SDK's init flag and the splash's
 * next activity.
 */
package com.meltatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.splash.MSplashPermissionActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** J2: the example game's privacy button opens the SDK's consent dialog; with the prompt configured, init waits for it. */
public class PrivacyTest extends SdkTestCase {
    /**
     * Kept so a test can read the activity's status text once the dialog's callback has run.
     */
    private MainActivity main;

    private Dialog openConsent() {
        // Builds MainActivity through setup, clicks Privacy, and waits until ShadowDialog reports
        // a dialog, taken to be the consent dialog.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Privacy");
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingStoresConsentAndLetsTheDeferredInitRun() {
        AppConfig.saveSdkConfig("sdkShowPrivacyProtection", "true");
        // Clearing the singleton makes getInstance build a new SDK, so isInited reflects only this
        // test's calls.
        MeltatecGameSdk.instance = null;
        MeltatecSdKApi.applicationOnCreate(RuntimeEnvironment.getApplication());
        assertFalse("init waits for consent", MeltatecGameSdk.getInstance().isInited());

        Dialog dialog = openConsent();
        dialog.findViewById(R.id.ace_btn_positive).performClick();
        waitFor("the game's callback", () -> "Privacy agreed".equals(main.status.getText().toString()));
        assertTrue(MeltatecSdKApi.isAgreedPrivacyProtection(main));
        // After consent, a second applicationOnCreate completes the init that was held back.
        MeltatecSdKApi.applicationOnCreate(RuntimeEnvironment.getApplication());
        assertTrue(MeltatecGameSdk.getInstance().isInited());
    }

    /** A game's permission splash: with the prompt configured it asks for consent first, then inits and goes home. */
    public static class PermissionSplash extends MSplashPermissionActivity {
        @Override
        public String[] getPermissions() {
            // An empty list leaves nothing to request, so consent is the only step before going
            // home.
            return new String[0];
        }
    }

    @Test
    public void permissionSplashAsksConsentThenGoesHome() {
        AppConfig.saveSdkConfig("sdkShowPrivacyProtection", "true");
        MeltatecGameSdk.instance = null;
        PermissionSplash splash = Robolectric.buildActivity(PermissionSplash.class).setup().get();
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertFalse(MeltatecGameSdk.getInstance().isInited());
        ShadowDialog.getLatestDialog().findViewById(R.id.ace_btn_positive).performClick();
        // peek waits without consuming the intent; getNextStartedActivity then takes it to check
        // its target.
        waitFor("the home activity", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MeltatecGameSdk.getInstance().isInited());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningStoresRefusal() {
        // Refusal is stored as well: isAgreedPrivacyProtection reads false once the game reports
        // "Privacy declined".
        openConsent().findViewById(R.id.ace_btn_negative).performClick();
        waitFor("the game's callback", () -> "Privacy declined".equals(main.status.getText().toString()));
        assertFalse(MeltatecSdKApi.isAgreedPrivacyProtection(main));
    }
}
