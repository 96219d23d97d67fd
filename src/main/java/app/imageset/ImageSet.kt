package app.imageset

/**
 * The screen densities an image set gives URLs for; Default is the URL for any density.
 */
object ImageSet {
    enum class Density { Default, Mdpi, Hdpi, Xhdpi, Xxhdpi, Xxxhdpi }
}
