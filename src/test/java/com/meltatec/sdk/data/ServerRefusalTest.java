package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.bean.OMUserBean;
import org.junit.Test;

/** The stand-in refuses a request signed with another secret, another http-token, or a revoked user-token. */
public class ServerRefusalTest extends DataTestCase {

    @Test
    public void badSignatureHttpTokenOrUserTokenIsRefused() {
        for (String[] c : new String[][]{{"sdkSecret", "10001"}, {"sdkToken", "10003"}}) {
            String kept = AppConfig.readStringConfig(c[0]);
            AppConfig.saveSdkConfig(c[0], kept + "-wrong");
            try {
                fails(Integer.parseInt(c[1]), cb -> data().findPasswd("someone@example.com", cb));
            } finally {
                AppConfig.saveSdkConfig(c[0], kept);
            }
        }
        OMUserBean u = signIn("gp");
        assertEquals(u.getUser_id(), DataTestCase.<OMUserBean>ok(cb -> data().loginByToken(cb)).getUser_id());
        server.revokeTokens(u.getUser_id());
        fails(402, cb -> data().loginByToken(cb));
    }
}
