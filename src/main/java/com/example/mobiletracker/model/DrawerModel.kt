/*
 * Holds one drawer entry's mutable name, image number and selection flag.
 */
package com.example.mobiletracker.model

class DrawerModel {
    var name: String? = null
    var image: Int = 0
    var isSelected: Boolean = false

}
