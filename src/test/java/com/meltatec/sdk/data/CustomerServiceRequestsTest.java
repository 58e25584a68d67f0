/*
 * Walks one customer-service question through the data layer. An FAQ added on the server is listed
 * last in its category, and a question with a picture is submitted, answered on the server and
 * followed up. Once the question is closed, it refuses further messages. The server's own maps are
 * read directly to check what arrived.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.standin.PlatformServer;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

/** Customer-service requests (E31, E34-E37) against the stand-in, with a picture upload. */
public class CustomerServiceRequestsTest extends DataTestCase {

    @Test
    public void questionWithPictureIsSubmittedAnsweredAndFollowedUp() throws Exception {
        signIn("gp");
        PlatformServer.Faq faq = server.addFaq(3, "Lost account " + System.nanoTime(), "Write to us.");
        List<OMFaqListBean.DataBean> faqs = ok(cb -> data().getQuestionListInfo(3, cb));
        // The new FAQ is expected last in category 3, with a web URL built from the server's host
        // and the FAQ id.
        OMFaqListBean.DataBean last = faqs.get(faqs.size() - 1);
        assertEquals(faq.title, last.getTitle());
        assertEquals("http://127.0.0.1:18080/faq/" + faq.id, last.getWeb_url());

        File pic = File.createTempFile("shot", ".png");
        // A small made-up file whose exact bytes are later compared with what the server stored.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2};
        Files.write(pic.toPath(), bytes);
        MSubmitQuestionBean submitted = ok(cb -> data().submitQuestion(2, "me@example.com", "Gems not received", pic, cb));
        int id = submitted.getData().getQiestionId();
        assertEquals("me@example.com", server.questions.get(id).contact);
        List<OMMyQuestionListBean.DataBean> mine = ok(cb -> data().getMyQuestion(cb));
        // Only one question is expected because signIn created a fresh account at the start of
        // this test.
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).getId());
        assertEquals("Gems not received", mine.get(0).getTitle());

        server.reply(id, "Sent again");
        ok(cb -> data().submitQuestionAgain(id, "Thanks", null, cb));
        List<OMQuestionInfoListBean.DataBean> thread = ok(cb -> data().getMyQuestionListInfo(id, cb));
        // Three messages: the submitted question with its picture, the server's reply with
        // message_type 1, and the follow-up with message_type 0.
        assertEquals(3, thread.size());
        String url = thread.get(0).getPics().get(0);
        // The stored picture is looked up by the last path segment of its URL.
        assertArrayEquals(bytes, server.pictures.get(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(1, thread.get(1).getMessage_type());
        assertEquals("Thanks", thread.get(2).getMessage());
        assertEquals(0, thread.get(2).getMessage_type());

        // Setting status 1 directly on the server's record closes the question, so the next
        // follow-up fails.
        server.questions.get(id).status = 1;
        fails(30002, cb -> data().submitQuestionAgain(id, "Hello?", null, cb));
    }
}
