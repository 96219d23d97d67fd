/*
 * Empty open class between PathUtilsBase and PathGlobUtils.
 */
package fileutils

open class PathUtilsCore : PathUtilsBase()
