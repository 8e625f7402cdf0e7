/*
 * Holds one saved cookbook entry, which CookbookRepository matches by id.
 */
package com.app.main.cookbook

class CookbookItem(
    var id: Int = 0,
    var time: String? = "",
    var title: String? = "",
    var goods: MutableList<CookbookGoods>? = null
)
