/*
 * Uploads a list of files as one multipart call through CommonService and exposes the returned URL
 * list as LiveData. requestUpload remembers the type and files, builds one part per file, sets
 * LOADING, runs the call on an IO thread, then posts LOADED and the URLs, or an error state. Every
 * call returns the same Detailing, whose retry resends the last files with the last type.
 */
package com.bratatro.yue.business.data.remote

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.bratatro.yue.business.api.CommonService
import com.bratatro.yue.business.repository.Detailing
import com.bratatro.yue.business.repository.NetworkState
import com.bratatro.yue.business.utilitie.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadRequest {

    companion object {

        const val FILE_TYPE_IMAGE = "image"
        const val FILE_TYPE_VIDEO = "video"
    }

    private val fileUrl = MutableLiveData<List<String>>()

    private val networkState = MutableLiveData<NetworkState>()

    private var files: List<File>? = null

    /**
     * Defaults to FILE_TYPE_IMAGE and becomes the form field name of every part.
     */
    private var fileType: String = FILE_TYPE_IMAGE

    var detailing = Detailing(fileUrl, networkState) {
        files?.let { requestUpload(fileType, it) }
    }

    @SuppressLint("CheckResult")
    fun requestUpload(fileType: String, files: List<File>): Detailing<List<String>> {
        this.files = files
        this.fileType = fileType
        val parts = ArrayList<MultipartBody.Part>()
        // Two files a.jpg and b.jpg with type image give two parts, both named image and carrying
        // their own file names. An empty list still sends a call with no parts.
        for (i in files.indices) {
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files[i])
            parts.add(MultipartBody.Part.createFormData(fileType, files[i].name, requestBody))
        }

        networkState.postValue(NetworkState.LOADING)
        RetrofitManager.retrofit.create(CommonService::class.java)
            .uploadFile(parts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    networkState.postValue(NetworkState.LOADED)
                    fileUrl.postValue(it)
                },
                {
                    networkState.postValue(NetworkState.error(it))
                }
            )

        return detailing
    }
}
