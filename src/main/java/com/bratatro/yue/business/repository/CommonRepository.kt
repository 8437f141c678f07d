/*
 * A process-wide singleton that gives access to agreement lookups and file uploads. getInstance
 * uses double-checked locking on a volatile field. Each method builds a new request object, so
 * every upload gets its own LiveData and retry.
 */
package com.bratatro.yue.business.repository

import com.bratatro.yue.business.data.model.Agreement
import com.bratatro.yue.business.data.remote.GetAgreementRequest
import com.bratatro.yue.business.data.remote.UploadRequest

import java.io.File

class CommonRepository private constructor() {

    companion object {
        @Volatile
        private var instance: CommonRepository? = null

        fun getInstance(): CommonRepository {
            return instance ?: synchronized(this) {
                instance ?: CommonRepository().also { instance = it }
            }
        }
    }

    fun requestAgreement(type: Int): Detailing<Agreement> {
        return GetAgreementRequest().getAgreement(type)
    }

    fun uploadFile(fileType: String, files: List<File>): Detailing<List<String>> {
        return UploadRequest().requestUpload(fileType, files)
    }
}
