package density

class DensityFactory {
    fun create(): Density = Density()
}
