/*
 * Runs the account requests through the data layer against the local test server and checks each
 * callback's bean or failure code with the base class's ok and fails helpers. Emails, open ids and
 * phone numbers get a System.nanoTime suffix, so accounts left by earlier tests or runs do not
 * clash. Requests that take no user argument, such as modifyPasswd, loginByToken, getBindList and
 * unBindUser, are sent only after OMGameConfig's stored user has been set.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import java.util.List;
import org.junit.Test;

/** Sign-in and account requests (E1-E12) through OMDataManager against the stand-in. */
public class AccountRequestsTest extends DataTestCase {

    @Test
    public void emailAccountRegistersSignsInAndChangesPassword() {
        // The nanoTime suffix makes the address new, so the first registration succeeds and its
        // bean reports isRegister.
        String email = "player" + System.nanoTime() + "@example.com";
        OMUserBean u = DataTestCase.<OMLoginUserBean>ok(cb -> data().registerByEmail(null, null, email, "secret1", cb)).getData();
        assertTrue(u.isRegister() && u.isAccount() && !u.isYk() && !u.getUser_token().isEmpty());
        // Registering the same address again fails whatever the password. The next two lines tell
        // a wrong password from an unknown address by their codes.
        fails(20003, cb -> data().registerByEmail(null, null, email, "secret9", cb));
        fails(20006, cb -> data().loginByEmail(null, null, email, "wrong", cb));
        fails(20005, cb -> data().loginByEmail(null, null, "nobody" + email, "secret1", cb));
        // Signing in to the existing account returns the registered user id but, unlike the
        // registration, isRegister is false.
        OMUserBean in = DataTestCase.<OMLoginUserBean>ok(cb -> data().loginByEmail(null, null, email, "secret1", cb)).getData();
        assertEquals(u.getUser_id(), in.getUser_id());
        assertFalse(in.isRegister());

        ok(cb -> data().findPasswd(email, cb));
        fails(20005, cb -> data().findPasswd("nobody" + email, cb));
        // modifyPasswd takes no address, so the signed-in user is stored first. A wrong old
        // password is refused, and the final login shows that the new password took effect.
        OMGameConfig.getInstance().setUser(in);
        fails(20006, cb -> data().modifyPasswd("wrong", "secret2", cb));
        ok(cb -> data().modifyPasswd("secret1", "secret2", cb));
        ok(cb -> data().loginByEmail(null, null, email, "secret2", cb));
    }

    @Test
    public void guestSignsInAgainByTokenAndBindsSignInMethods() {
        OMUserBean device = ok(cb -> data().loginByVisitor(null, null, cb));
        OMGameConfig.getInstance().setUser(device);
        // loginByToken, with and without an ad id, resolves to the guest account stored just
        // before.
        assertEquals(device.getUser_id(), DataTestCase.<OMUserBean>ok(cb -> data().loginByToken(cb)).getUser_id());
        assertEquals(device.getUser_id(), DataTestCase.<OMUserBean>ok(cb -> data().loginByToken("adid", cb)).getUser_id());

        // Both new device_id accounts are guests. signIn stores each one as it returns, and guest
        // is evaluated last, so guest is the stored user for the calls that follow; other is kept
        // to test ownership later.
        OMUserBean other = signIn("device_id"), guest = signIn("device_id");
        assertTrue(guest.isYk());
        String openId = "gp-" + System.nanoTime(), email = "bind" + System.nanoTime() + "@example.com";
        OMLoginUserBean bound = ok(cb -> data().bindUser(guest.getUser_id(), openId, "gp", cb));
        assertFalse(bound.getData().isYk());
        ok(cb -> data().ykSetAccount(guest.getUser_id(), email, "secret1", cb));
        List<OMBindStatusBean> list = ok(cb -> data().getBindList(cb));
        for (OMBindStatusBean b : list) {
            // Only the gp and account entries just bound should report status 1. The type name is
            // the assertion message, so a failure names the entry.
            assertEquals(b.getTypeName(), b.getTypeName().equals("gp") || b.getTypeName().equals("account") ? 1 : 0, b.getReportStatus());
        }
        // Unbinding a type that was never bound fails, while unbinding gp succeeds and returns the
        // same user.
        fails(20017, cb -> data().unBindUser("tw", cb));
        assertEquals(guest.getUser_id(), DataTestCase.<OMUserBean>ok(cb -> data().unBindUser("gp", cb)).getUser_id());

        OMGameConfig.getInstance().setUser(other);
        // The email now belongs to guest, so other cannot claim it. The gp open id was released by
        // the unbind, so other can bind it, and guest's later attempt to rebind it fails.
        fails(20025, cb -> data().ykSetAccount(other.getUser_id(), email, "secret1", cb));
        ok(cb -> data().bindUser(other.getUser_id(), openId, "gp", cb));
        OMGameConfig.getInstance().setUser(guest);
        fails(20009, cb -> data().bindUser(guest.getUser_id(), openId, "gp", cb));
    }

    @Test
    public void phoneSignsInWithTheSmsCodeAndGameAccountsByTheirIds() {
        // 139 plus the leading 8 digits of nanoTime gives an 11-digit number.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        ok(cb -> data().sendPhoneCode(phone, cb));
        // The code is read from the server's record of the last SMS sent to this number, because
        // the test cannot receive the message itself.
        String code = server.lastSmsCode(phone);
        // loginByPhone takes phone and code as one JSON string. A wrong code is refused before the
        // right one registers the number.
        fails(20012, cb -> data().loginByPhone(null, null, "{\"phone\":\"" + phone + "\",\"code\":\"x\"}", cb));
        OMLoginUserBean in = ok(cb -> data().loginByPhone(null, null, "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}", cb));
        assertTrue(in.getData().isRegister());

        String invite = server.issueInviteCode();
        // Appending a digit turns the issued invite code into one the server does not know.
        fails(20005, cb -> data().loginByInviteCode(invite + "0", cb));
        OMUserBean a = ok(cb -> data().loginByInviteCode(invite, cb));
        OMUserBean b = ok(cb -> data().loginByCode9("game-account-" + invite, "sing", cb));
        // The invite code and the game account id give two different users, and signing in with
        // the same game account id again returns the same user.
        assertNotEquals(a.getUser_id(), b.getUser_id());
        assertEquals(b.getUser_id(), DataTestCase.<OMUserBean>ok(cb -> data().loginByCode9("game-account-" + invite, "sing", cb)).getUser_id());
    }
}
