/*
 * Names the layers a page or its actions belong to.
 */
package app.pager

internal enum class PageLayer {
    MOVING,
    STATIC,
    FOREGROUND,
    BACKGROUND,
}
