package theme

/**
 * The dynamic-screen SDK's theme component; nothing reads from it yet.
 */
class ThemeProvider
