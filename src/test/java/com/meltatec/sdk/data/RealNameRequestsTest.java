/*
 * Checks real-name verification and play-time limits. Anti-addiction is switched on at the server
 * before each test and off after it. Identity numbers for an adult and a minor are built from
 * today's date, so their ages hold on any day. Each test follows one account from unverified
 * through verification to what it may buy and how long it may play.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Real-name and anti-addiction requests (E13, E15, E16, and the order refusal of E25) against the stand-in. */
public class RealNameRequestsTest extends DataTestCase {
    /**
     * Dates of birth 40 and 12 years before today, fixed when the class loads.
     */
    static final String ADULT = idNumber(40), MINOR = idNumber(12);

    /** A resident ID number (checksum included) of someone born this many years ago. */
    static String idNumber(int age) {
        String s = "110105" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "002";
        int sum = 0;
        // Each of the first 17 digits is multiplied by the weight for its position. The sum is
        // taken mod 11, and the remainder indexes the check-character string; for example, a
        // remainder of 2 gives X.
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    @Before
    public void antiAddictionOn() {
        server.antiAddiction = true;
    }

    @After
    public void antiAddictionOff() {
        // minorDailyMinutes goes back to 90 because the minor test lowers it and the server
        // outlives each test.
        server.antiAddiction = false;
        server.minorDailyMinutes = 90;
    }

    @Test
    public void unverifiedPlayerIsStoppedUntilVerified() {
        assertEquals(1, DataTestCase.<OMSystemConfigBean>ok(cb -> data().getSystemConfig(cb)).getData().getAutiAddictionStatus());
        signIn("gp");
        // Before verification the time check still succeeds but carries code 40010, and an order
        // is refused with 40009.
        assertEquals(40010, DataTestCase.<OMAddictionTimeBean>ok(cb -> data().addictionTime(0, cb)).getCode());
        fails(40009, cb -> data().createOrder("s1", "r1", "Gems", "gem100", "googlepay", "0.99", "USD", null, cb));
        // Only the final check character is changed, swapping 1 and 2, so it always differs. The
        // number then fails the checksum and verification is refused.
        fails(40001, cb -> data().verifyPerson(ADULT.substring(0, 17) + (ADULT.endsWith("1") ? "2" : "1"), "Li Lei", cb));

        OMVerifiedBean v = ok(cb -> data().verifyPerson(ADULT, "Li Lei", cb));
        assertTrue(v.getData().isAgeStatus());
        OMAddictionTimeBean t = ok(cb -> data().addictionTime(0, cb));
        assertEquals(1, t.getCode());
        assertTrue(t.getServerTime() > 0);
        ok(cb -> data().createOrder("s1", "r1", "Gems", "gem100", "googlepay", "0.99", "USD", null, cb));
    }

    @Test
    public void minorIsWarnedThenStoppedWhenPlayTimeRunsOut() {
        signIn("gp");
        assertFalse(DataTestCase.<OMVerifiedBean>ok(cb -> data().verifyPerson(MINOR, "Han Meimei", cb)).getData().isAgeStatus());
        fails(30024, cb -> data().createOrder("s1", "r1", "Gems", "gem500", "googlepay", "120", "CNY", null, cb));
        // With 5 minutes left, the check returns the warning code 40014 with a message. At 0
        // minutes, passing the server time from that answer returns 40008.
        server.minorDailyMinutes = 5;
        OMAddictionTimeBean t = ok(cb -> data().addictionTime(0, cb));
        assertEquals(40014, t.getCode());
        assertTrue(t.getMessage(), t.getServerTime() > 0);
        server.minorDailyMinutes = 0;
        assertEquals(40008, DataTestCase.<OMAddictionTimeBean>ok(cb -> data().addictionTime(t.getServerTime(), cb)).getCode());
    }
}
