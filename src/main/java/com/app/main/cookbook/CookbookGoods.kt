/*
 * Holds one ingredient row: a name, a count text, and a selection flag.
 */
package com.app.main.cookbook

class CookbookGoods(
    var name: String = "",
    var count: String = "",
    var isChoose: Boolean = false
)
