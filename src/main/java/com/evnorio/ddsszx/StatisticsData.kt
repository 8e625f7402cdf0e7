/*
 * Holds statistics for one date range. It carries the range's total and its daily average as
 * strings, the income or expenditure code, and three breakdown lists: amounts per index, totals
 * per bill name and totals per tag. Every top-level field is nullable, so readers must null-check
 * each list and each element before use.
 */
package com.evnorio.ddsszx

/**
 * 统计
 */
class StatisticsData {
    /** 时间段内 总金额 */
    var totalAmount: String? = null

    /** 时间段内 平均每天 */
    var averageAmount: String? = null

    /** 收支类型（1：支出 2：收入） */
    var billType: Int? = null

    /** 时间段 开始时间（格式：yyyy-mm-dd） */
    var startDate: String? = null

    /** 时间段 结束时间（格式：yyyy-mm-dd） */
    var endDate: String? = null

    /** 统计数据列表 */
    var statisticsDataList: MutableList<StatisticsDataList?>? = null

    /** 分类统计列表 */
    var typeStatisticsList: MutableList<TypeStatisticsList?>? = null

    /** 标签统计列表 */
    var tagStatisticsList: MutableList<TagStatisticsList?>? = null

    /**
     * One point of the series, covering indexStartDate to indexEndDate under its index label.
     * statisticsAmount is "" rather than null when unset.
     */
    class StatisticsDataList {
        /**
         * 指数
         */
        var index: String? = null

        /**
         * index起始日期
         */
        var indexStartDate: String? = null

        /**
         * index结束日期
         */
        var indexEndDate: String? = null

        /**
         * 统计值
         */
        var statisticsAmount: String = ""
    }

    /**
     * ratio is a Double and percentage a string, both nullable. Nothing here keeps the two
     * consistent with each other.
     */
    class TypeStatisticsList {
        /**
         * 账单名称
         */
        var billName: String? = null

        /**
         * 统计金额
         */
        var totalAmount: String? = null

        /**
         * 比例
         */
        var ratio: Double? = null

        /**
         * 百分比
         */
        var percentage: String? = null
    }

    /**
     * Same shape as TypeStatisticsList, but keyed by tagName instead of billName.
     */
    class TagStatisticsList {
        /**
         * 标签
         */
        var tagName: String? = null

        /**
         * 统计金额
         */
        var totalAmount: String? = null

        /**
         * 比例
         */
        var ratio: Double? = null

        /**
         * 百分比
         */
        var percentage: String? = null
    }
}
