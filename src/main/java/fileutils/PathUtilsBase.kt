/*
 * Empty open base class, root of the PathUtils class chain.
 */
package fileutils

open class PathUtilsBase
