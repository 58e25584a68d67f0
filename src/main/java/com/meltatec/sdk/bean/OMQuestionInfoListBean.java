/*
 * A reply that lists the messages of one support question. Each DataBean row holds the text, an
 * int marking the side, and the picture address strings that go with it; any of these can be null.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Messages of one question; message_type 0 = user side, other = support side.
 */
public class OMQuestionInfoListBean extends OMBaseResult<List<OMQuestionInfoListBean.DataBean>> {

    public static class DataBean {
        public String message;
        public int message_type;
        public List<String> pics;

        public String getMessage() {
            return message;
        }

        public int getMessage_type() {
            return message_type;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
