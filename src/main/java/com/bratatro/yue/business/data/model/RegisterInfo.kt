/*
 * Adds phone, password and SMS code fields to everything Merchant holds.
 */
package com.bratatro.yue.business.data.model

@Suppress("unused")
class RegisterInfo : Merchant() {
    var phone: String? = null
    var passWord: String? = null
    var smsCode: String? = null
}
