package mobileservice

/**
 * Mobile services the device runs on: Google's or Huawei's.
 */
enum class MobileServices {
    GMS,
    HMS,
}
