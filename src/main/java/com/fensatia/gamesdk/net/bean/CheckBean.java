/*
 * An answer whose data holds a single status number.
 */
package com.fensatia.gamesdk.net.bean;

public class CheckBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        // 2 or 3: paid
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
