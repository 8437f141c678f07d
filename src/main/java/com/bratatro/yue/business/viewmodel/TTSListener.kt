/*
 * Implements the iFlytek SynthesizerListener by logging playback events under the "TTS" tag. The
 * buffer-progress and speak-progress callbacks do nothing.
 */
package com.bratatro.yue.business.viewmodel

import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SynthesizerListener

class TTSListener: SynthesizerListener {
    override fun onSpeakBegin() {

        Log.d("TTS","开始播放")
    }

    override fun onSpeakPaused() {
        Log.d("TTS","暂停播放")
    }

    override fun onSpeakResumed() {
        Log.d("TTS","继续播放")
    }

    override fun onCompleted(error: SpeechError?) {
        // A null error means playback finished normally. Otherwise the error's plain description
        // is logged.
        if (error == null) {
            Log.d("TTS","播放完成")
        } else {
            Log.d("TTS", error.getPlainDescription(true))
        }
    }

    override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
    }

    override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        // 21001: synthesized audio buffer event
        if (21001 == eventType) {
            // The synthesized audio bytes arrive under the "buffer" key of the event Bundle.
            val buf: ByteArray? = obj?.getByteArray("buffer")
            Log.e("TTS","buf is =" + buf!!)
        }
    }
}
