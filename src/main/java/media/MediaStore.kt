package media

/**
 * The dynamic-screen SDK's media component; nothing reads from it yet.
 */
class MediaStore
