package rating;

/**
 * Three popup triggers, each with a readable label. RatingManager persists ordinals, so reordering
 * the constants changes the meaning of stored values.
 */
public enum PopupAction {
    AFTER_COLOR("After Color"),
    AFTER_WAVE("After Activate Wave"),
    AFTER_DOOPER("After Activate Dooper");

    private final String label;

    PopupAction(String str) {
        this.label = str;
    }
}
