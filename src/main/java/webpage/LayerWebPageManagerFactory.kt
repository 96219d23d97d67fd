package webpage

class LayerWebPageManagerFactory {
    fun create(): LayerWebPageManager = object : LayerWebPageManager {}
}
