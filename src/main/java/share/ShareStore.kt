package share

/**
 * The dynamic-screen SDK's share component; nothing reads from it yet.
 */
class ShareStore
