package com.bratatro.yue.business.request;

import android.content.Context;
import android.widget.Toast;

import com.bratatro.yue.business.request.converter.CodeErrorException;

import java.io.IOException;

/**
 * Shows a failed request to the user: the server's message, a connection text for network
 * failures, else the throwable's own message. A null throwable or context shows nothing.
 */
public class NetworkError {

    private NetworkError() {
    }

    public static void error(Context context, Throwable throwable) {
        if (context == null || throwable == null) {
            return;
        }
        String message;
        if (throwable instanceof CodeErrorException) {
            message = ((CodeErrorException) throwable).resultMessage;
        } else if (throwable instanceof IOException) {
            // Also covers ConnectException and SocketTimeoutException.
            message = "网络连接失败，请检查网络后重试";
        } else {
            message = throwable.getMessage();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
