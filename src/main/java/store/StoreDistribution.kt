package store

enum class StoreDistribution { GOOGLE, HUAWEI }
