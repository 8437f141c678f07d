/*
 * Models the common response envelope of code, message and server time, which the response
 * converter parses first, with helpers that decide whether a code counts as success.
 */
package com.bratatro.yue.business.request;

public class Result {
    public static int REQUEST_SUCCESS = 200;
    public static int USER_TOKEN_ERROR = 400;
    public static int FUTILITY_DATA_ERROR = 399;

    public int resultCode;
    public String resultMessage;
    public long systemTime;

    /**
     * Code 200 always succeeds, and extra codes passed in also count, e.g. isSuccess(399) accepts
     * 399.
     */
    public boolean isSuccess(int... codes) {
        return resultCode == REQUEST_SUCCESS ||
                isContains(codes);
    }

    public boolean isContains(int... codes) {
        if (codes == null) {
            return false;
        }
        for (int code : codes) {
            if (resultCode == code) {
                return true;
            }
        }
        return false;
    }

    public Result getResult() {
        return this;
    }
}
