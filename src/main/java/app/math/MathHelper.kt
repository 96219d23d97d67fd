/*
 * Empty class; its private constructor prevents creating instances elsewhere.
 */
package app.math

internal class MathHelper private constructor()
