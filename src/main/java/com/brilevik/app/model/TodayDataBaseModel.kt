/*
 * Holds three mutable strings; data-class equality and hashing compare all three.
 */
package com.brilevik.app.model

data class TodayDataBaseModel(

    var captionText: String,
    var specificValue: String,
    var itemTag: String
)
