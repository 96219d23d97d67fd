package app.close_action

/**
 * How a page container closes: its activity stays, finishes, or finishes with its affinity.
 */
class CloseAction {
    enum class CloseActionBehaviour {
        NOTHING,
        FINISH,
        FINISH_AFFINITY
    }
}
