/*
 * Holds one month of bills grouped by day. The outer object carries the month's income and
 * expenditure totals and the labels of the previous and next months. Each DailyBillDetail carries
 * one day's totals and its list of UserAccountBook entries, and each entry names its day through
 * dailyBillId. Every level implements Serializable, so any class nested here must stay
 * Serializable for the whole tree to serialize. Amounts are kept as strings defaulting to "0", so
 * callers must parse them before doing arithmetic.
 */
package com.evnorio.ddsszx

import java.io.Serializable

class DailyBillList : Serializable {
    /**
     * Both the list and its elements are nullable. A null list means none was set, which is not
     * the same as an empty one, so readers must handle both cases and also skip null days.
     */
    var dailyBillDetailList: MutableList<DailyBillDetail?>? = null

    /**
     * 月收入
     */
    var totalIncomeAmount: String = "0"

    /**
     * 月支出
     */
    var totalExpenditureAmount: String = "0"

    /**
     * 上一个月
     */
    var lastMonth: String = ""

    /**
     * 下一个月
     */
    var nextMonth: String = ""

    /**
     * One day's entry. Its totals and book list are held separately, and nothing here keeps the
     * totals in step with the amounts in userAccountBooks.
     */
    class DailyBillDetail : Serializable {
        /**
         * Stays 0L until assigned.
         */
        var id: Long = 0L

        /**
         * 用户ID
         */
        val userId: Int = 0

        /**
         * 包名/应用代码
         */
        val appSource: String = ""

        /**
         * 账单日期（格式：yyyy-MM-dd）
         */
        var billDate: String = ""

        /**
         * 周标识（格式：周+序数）
         */
        var weekFlag: String = ""

        /**
         * 收入金额
         */
        var incomeAmount: String = "0"

        /**
         * 支出金额
         */
        var expenditureAmount: String = "0"

        /**
         * 账单列表
         */
        var userAccountBooks: MutableList<UserAccountBook?>? = null

        /**
         * 创建时间
         */
        val createTime: String = ""

        /**
         * 更新时间
         */
        val updateTime: String = ""

        /**
         * A single bill. billType and booksType are separate fields with their own numbering, and
         * their comments give opposite codes for income and expenditure, so a value from one must
         * not be copied into the other.
         */
        class UserAccountBook : Serializable {
            /**
             * Stays 0 until assigned.
             */
            var id: Long = 0

            /**
             * 日账单ID
             */
            var dailyBillId: Long = 0

            /**
             * 用户ID
             */
            val userId: Int = 0

            /**
             * 包名/应用代码
             */
            val appSource: String = ""

            /**
             * 账单类型（1：收入、2：支出）
             */
            var billType: Int = 0

            /**
             * 账单金额
             */
            var billAmount: String = "0"

            /**
             * 账单日期（格式：yyyy-MM-dd）
             */
            var billDate: String = ""

            /**
             * 账单名称
             */
            var billName: String = ""

            /**
             * 账单类型名称
             */
            var billTypeName: String = ""

            /**
             * 备注
             */
            var remarks: String = ""

            /**
             * 收支类型 1：支出 2：收入
             */
            var booksType: Int = 1

            /**
             * 标签
             */
            var tagName: String = ""

            /**
             * 创建时间
             */
            val createTime: String = ""

            /**
             * 更新时间
             */
            val updateTime: String = ""

        }
    }

}
