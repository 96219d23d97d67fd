package density

/**
 * The dynamic-screen SDK's screen-density component; nothing reads from it yet.
 */
class Density
