package com.fensatia.gamesdk.entity;

/** The answer of order/pay for alipay: {code, data: {ali_url}}. */
public class AlipayInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ali_url;

        public String getAli_url() {
            return ali_url;
        }
    }
}
