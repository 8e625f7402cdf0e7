package com.appdata.model

/** Rings of a column or of a search, one page. */
class ColumnListResponse(var data: MutableList<Data>? = null) {
    /**
     * Every parameter has a default, so Kotlin gives a no-arg constructor and Gson keeps these
     * values for fields the JSON lacks.
     */
    class Data(
        var id: String? = null,
        var title: String? = null,
        var singer: String? = null,
        var imgurl: String? = null,
        var audiourl: String? = null,
        var isPlaying: Boolean = false
    )
}

/** The sub-columns of a ring column. */
class ColumnSubResponse(var data: Data? = null) {
    /**
     * Fields that the JSON leaves out stay null here too.
     */
    class Data(var cols: MutableList<Col>? = null) {
        class Col(var id: String? = null, var name: String? = null, var selected: Boolean = false)
    }
}

/** The sub-columns of a video column; a column may hold columns of its own. */
class VideoSubResponse(var data: DataDTO? = null) {
    /**
     * cols nests the same type, so a column tree can be any depth.
     */
    class DataDTO(var cols: List<ColsDTO>? = null) {
        class ColsDTO(
            var id: String? = null,
            var name: String? = null,
            var selected: Boolean = false,
            var cols: List<ColsDTO>? = null
        )
    }
}
