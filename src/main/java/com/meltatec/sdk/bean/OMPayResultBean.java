/*
 * Models the reply to pay verification. DataBean reports the payment state and the game delivery
 * state as two separate ints, plus two order numbers and a third-party name. An order can
 * therefore be paid (status 5) but not yet delivered (a game status other than 4).
 */
package com.meltatec.sdk.bean;

/**
 * Pay verification reply; paid = pay_status 5, delivered to the game = pay_game_status 4.
 */
public class OMPayResultBean extends OMBaseResult<OMPayResultBean.DataBean> {

    public static class DataBean {
        public int pay_status;
        public int pay_game_status;
        public String pay_order_number;
        public String order_number;
        public String third_name;

        public int getPay_status() {
            return pay_status;
        }

        public int getPay_game_status() {
            return pay_game_status;
        }

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getThird_name() {
            return third_name;
        }
    }
}
