package layout

/**
 * The dynamic-screen SDK's layout component; nothing reads from it yet.
 */
class LayoutStore
