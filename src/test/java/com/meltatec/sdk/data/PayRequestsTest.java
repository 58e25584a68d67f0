/*
 * Follows one order through the pay requests: the two pay lists, order creation, verification
 * while unpaid, a failure report, and verification after payment. The test itself writes payStatus
 * and payGameStatus into the server's stored order between the two verifications, and reads that
 * record to see what each request stored.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.standin.PlatformServer;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

/** Pay requests (E23-E29) against the stand-in: orders stay unpaid until the test pays them. */
public class PayRequestsTest extends DataTestCase {

    @Test
    public void orderIsCreatedVerifiedUnpaidAndPaidOnlyByTheTest() {
        signIn("gp");
        List<OMOpenPayBean.DataBean> types = ok(cb -> data().getPayList(cb));
        // The returned types must match the server's configured payTypes, in the same order.
        assertEquals(server.payTypes, types.stream().map(OMOpenPayBean.DataBean::getType).collect(Collectors.toList()));
        List<OMPayItemBean> h5 = ok(cb -> data().getH5PayList(cb));
        assertTrue(h5.get(0).getType().startsWith("h5_") && h5.get(0).getIcon().startsWith("http://127.0.0.1:18080/"));

        OMPayOrderBean.DataBean order = ok(cb -> data().createOrder("s1", "role7", "Gems", "gem100", "wx(app)", "6", "CNY", "ext", cb));
        String no = order.getPay_order_number();
        // An amount of "6" in the request comes back as "600" in the third-party parameters, so
        // that amount is counted in hundredths.
        assertEquals("600", order.getThird_send_params().getAmount());
        PlatformServer.Order stored = server.orders.get(no);
        assertEquals("role7", stored.gamePlayId);

        // Verifying with a transaction number fails before payment. The H5 check still succeeds
        // but reports a status other than 5.
        fails(30003, cb -> data().payVerify(no, "wx-4200001", "6", "CNY", cb));
        OMPayResultBean.DataBean unpaid = ok(cb -> data().payH5VerifyV2(no, cb));
        assertNotEquals(5, unpaid.getPay_status());
        // payResult has no callback, so the test polls the stored order until the failure type and
        // message arrive.
        data().payResult(no, 9, "declined");
        waitFor("the failure report", () -> "9".equals(stored.failType) && "declined".equals(stored.errMessage));
        // Only after the order is marked paid on the server does payVerify succeed, and it records
        // the real amount on the order.
        stored.payStatus = 5;
        stored.payGameStatus = 4;
        OMPayResultBean.DataBean verified = ok(cb -> data().payVerify(no, "wx-4200001", "6", "CNY", cb));
        assertEquals(5, verified.getPay_status());
        assertEquals("6", stored.payRealAmount);
        OMPayResultBean.DataBean paid = ok(cb -> data().payH5VerifyV2(no, cb));
        assertEquals(5, paid.getPay_status());
        assertEquals(4, paid.getPay_game_status());
        assertEquals("wx-4200001", paid.getOrder_number());

        // An order number the server does not know fails, here through the shorter payVerify
        // overload.
        fails(30001, cb -> data().payVerify(no + "0", "x", cb));
    }
}
