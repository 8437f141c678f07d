/*
 * Carries income and order figures for one record, with date as epoch milliseconds. The dayTime
 * and month labels are built from date on first read and then cached. So date must be set before
 * either is read, and later changes to date do not update them.
 */
package com.bratatro.yue.business.data.model.finance

import com.github.carecluse.superutil.TimeUtils

import java.util.Calendar

class IncomeData{

    var incomeToday = 0.0 // 今日收益
    var incomeTotal = 0.0 // 总收益
    var content = "" // 收益详情
    var nickName = "" // 昵称
    var platformSubsidy = 0.0 // 平台补贴
    var orderTotal = 0 // 总订单
    var orderToday = 0 // 今日订单
    var type = 0

    var date: Long = 0 // 日期
    var dateTime: Long = 0 // 时间戳
    var amount = 0.0
    var buyCount = 0 // 消费笔数
    var consumeCount: Int = 0 // 消费人数
    var dayNewUserNum = 0 // 当日新用户数
    var groupOrderNum = 0 // 拼团订单数
    var monthNewUserNum = 0 //当月新用户数
    var singleOrderNum =0 //单购订单数
    var dayTime: String? = null
        get() {
            if (field == null) {
                // For example, a date on 5 March gives "03-05".
                field = TimeUtils.millis2String(date, "MM-dd")
            }
            return field
        }
        private set
    var month: String? = null
        get() {
            if (field == null) {
                val calendar = Calendar.getInstance()

                val now = Calendar.getInstance()
                now.timeInMillis = date
                // Compares the month and year of date with the current clock. A date in the
                // current month yields "本月", and any other, such as July of last year, yields
                // "07月". The label stays fixed after first read even if the month later rolls
                // over.
                field = if (now[Calendar.MONTH] == calendar[Calendar.MONTH]
                        && now[Calendar.YEAR] == calendar[Calendar.YEAR]
                ) {
                    "本月"
                } else {
                    TimeUtils.millis2String(date, "MM月")
                }
            }
            return field
        }
        private set

}
