package com.evnorio.ddsszx

/**
 * app配置
 */

class AppConfig {
    /**
     * 包名/应用代码
     */
    var appSource: String? = null

    /**
     * 渠道名
     */
    var channelName: String? = null

    /**
     * App配置key
     * 隐私政策=agreement_url、第三方信息共享清单=third_party_lis_url、个人信息采集及使用清单=information_list_url、SDK清单=SDK_list_url
     */
    var configKey: String? = null
}
