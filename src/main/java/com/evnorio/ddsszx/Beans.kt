package com.evnorio.ddsszx

/** Pets of a class: the envelope of ApiService.byclassList. */
data class ByclassListResult(val msg: String, val result: Result1, val status: Int)

/** One pet of a class list. */
data class PetData(val name: String, val pic: String)

/** The current solar term of Result. */
data class Now(val jieqiid: Int, val name: String, val time: String)

/** What getFeedResult sends. */
class FeedbackRequest(var content: String? = null, var contact: String? = null)
