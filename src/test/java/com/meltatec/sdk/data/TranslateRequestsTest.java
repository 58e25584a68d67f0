/*
 * Seeds one translation on the server, keyed by language and source text. It checks that the
 * result comes back with its source and target language, and that a language with no entry fails
 * with the server's code.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;

import com.meltatec.sdk.open.bean.MTransLateResultBean;
import org.junit.Test;

/** The translate request (E38, a plain signed form) against the stand-in. */
public class TranslateRequestsTest extends DataTestCase {

    @Test
    public void translationComesBackOrFailsWithTheServersCode() {
        server.translations.put("fr:Good luck", "Bonne chance");
        MTransLateResultBean r = ok(cb -> data().translate("Good luck", "fr", null, cb));
        assertEquals("Bonne chance", r.getResult());
        assertEquals("Good luck", r.getSource());
        assertEquals("fr", r.getTargetLanguageCode());
        fails(50001, cb -> data().translate("Good luck", "de", null, cb));
    }
}
