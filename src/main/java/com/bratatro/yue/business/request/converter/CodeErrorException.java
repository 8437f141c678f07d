/*
 * Unchecked exception carrying a server result code, message and time, thrown by the response
 * converter when the envelope code fails or the data field is empty.
 */
package com.bratatro.yue.business.request.converter;

import com.bratatro.yue.business.request.Result;

public class CodeErrorException extends RuntimeException {

    public int resultCode;
    public String resultMessage;
    public long systemTime;

    public CodeErrorException(int resultCode) {
        super("未知异常");
        this.resultCode = resultCode;
        this.resultMessage = getMessage();
        // No server time is available on this path, so the local clock is recorded.
        systemTime = System.currentTimeMillis();
    }

    public CodeErrorException(Result result) {
        super(result.resultMessage == null ? "未知异常" : result.resultMessage);
        this.resultCode = result.resultCode;
        this.resultMessage = result.resultMessage;
        this.systemTime = result.systemTime;
    }

}
