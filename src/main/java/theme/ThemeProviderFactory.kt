/*
 * Makes a new, empty ThemeProvider on each create call.
 */
package theme

class ThemeProviderFactory {
    fun create(): ThemeProvider = ThemeProvider()
}
