package mobileservice

<<<<<<< HEAD
/**
 * Mobile services the device runs on: Google's or Huawei's.
 */
enum class MobileServices {
    GMS,
    HMS,
}
=======
enum class MobileServices { GMS, HMS }
>>>>>>> issue-7
