package com.evnorio.ddsszx

import android.net.Uri

/** Videos of a column, one page. */
class VideoListResponse(var data: List<DataDTO>? = null) {
    /**
     * The defaults give Gson a no-arg constructor, so fields the JSON lacks keep them;
     * HistoryAdapter counts a null isSelected as unticked.
     */
    class DataDTO(
        var id: String? = null,
        var nm: String? = null,
        var url: String? = null,
        var pvurl: String? = null,
        var song: SongDTO? = null,
        var isSelected: Boolean? = false
    ) {
        class SongDTO(var name: String? = null, var singer: String? = null)
    }
}

/** Hot search words. */
class RmsSearchResult(var data: List<String>? = null)

/** Where a phone number is registered. */
class PhoneAddressResponse(var data: Data? = null) {
    /**
     * Fields that the JSON leaves out stay null.
     */
    class Data(var province: String? = null, var city: String? = null, var sp: String? = null)
}

/** A video of the media store. */
class LocalVideoItem(var id: Long = 0, var duration: Int = 0, var contentUri: Uri? = null)
