package mobileservice

enum class MobileServices { GMS, HMS }
