/*
 * Empty final class extending PathGlobUtils, the last of its chain.
 */
package fileutils

class PathUtils : PathGlobUtils()
