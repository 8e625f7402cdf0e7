package com.evnorio.ddsszx

import java.io.Serializable
import java.math.BigDecimal

/**
 * 账单实体类
 */
class BillRecord : Serializable {
    /**
     * 账单类型 1：收入、2：支出
     */
    var billType: Int? = null

    /**
     * 账单ID
     */
    var id: Long = 0

    /**
     * 账单所属日账单ID
     */
    var dailyBillId: Long = 0

    /**
     * 金额
     */
    var billAmount: BigDecimal? = null

    /**
     * 账单日期（格式：yyyy-MM-dd）
     */
    var billDate: String? = ""

    /**
     * 账单名称
     */
    var billName: String? = ""

    /**
     * 备注
     */
    var remarks: String? = ""

    /**
     * 收支类型 1：支出 2：收入
     */
    var booksType: Int = 1

    /**
     * 账单类型 标签
     */
    var tagName: String? = ""

    /**
     * 所属月份（格式：yyyy-MM）
     */
    var chooseMonth: String? = ""

    /**
     * 账单类型名称
     */
    var billTypeName: String? = ""
}
