/*
 * An answer whose data holds one flag, have_time.
 */
package com.fensatia.gamesdk.net.bean;

public class OnlineBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean have_time;

        public boolean isHave_time() {
            return have_time;
        }
    }
}
