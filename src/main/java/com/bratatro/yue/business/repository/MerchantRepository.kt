/*
 * Gives screens one entry point for the merchant calls: login, SMS, password update, and listing
 * and editing sub-accounts. Nothing is cached here. Each method builds a fresh request object and
 * returns its Detailing, so two calls never share LiveData and a screen must observe the Detailing
 * it got back. Calls answered with a plain Result go through MerchantResultRequest, with the
 * MerchantService method passed as a lambda.
 */
package com.bratatro.yue.business.repository

import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.SubAccount
import com.bratatro.yue.business.data.remote.GetSubAccountListRequest
import com.bratatro.yue.business.data.remote.LoginRequest
import com.bratatro.yue.business.data.remote.MerchantResultRequest
import com.bratatro.yue.business.data.remote.UpdatePwdRequest
import com.bratatro.yue.business.request.Result

/**
 * Singleton like GoodsRepository; each call builds a new request with its own LiveData.
 */
class MerchantRepository private constructor() {

    companion object {
        @Volatile
        private var instance: MerchantRepository? = null

        fun getInstance(): MerchantRepository {
            // Double-checked locking: the @Volatile read skips the lock once the instance is set,
            // and the second check inside the lock keeps two threads from each building an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: MerchantRepository().also { instance = it }
            }
        }
    }

    fun login(params: Map<String, String>): Detailing<LoginResult> {
        return LoginRequest().requestLogin(params)
    }

    fun sendSms(params: Map<String, String>): Detailing<Result> {
        return MerchantResultRequest().request { sendSms(params) }
    }

    fun updatePwd(params: Map<String, String>): Detailing<Result> {
        return UpdatePwdRequest().requestUpdatePwd(params)
    }

    fun querySubAccountList(): Detailing<List<SubAccount>> {
        return GetSubAccountListRequest().querySubAccounts()
    }

    fun addSubAccount(params: Map<String, String>): Detailing<Result> {
        return MerchantResultRequest().request { addSubAccount(params) }
    }

    fun updateSubAccount(params: Map<String, String>): Detailing<Result> {
        return MerchantResultRequest().request { updateSubAccount(params) }
    }

    fun deleteSubAccount(userId: Int): Detailing<Result> {
        return MerchantResultRequest().request { deleteSubAccount(userId) }
    }
}
