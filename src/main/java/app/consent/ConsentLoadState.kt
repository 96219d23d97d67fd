package app.consent

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import java.util.concurrent.CountDownLatch

/**
 * Where GoogleUmpConsentManager is in loading the consent form; Loading releases its latch when
 * it is left.
 */
sealed class ConsentLoadState {
    object Idle : ConsentLoadState()
    class Loading(val latch: CountDownLatch) : ConsentLoadState()
    class Loaded(val form: ConsentForm) : ConsentLoadState()
    object Done : ConsentLoadState()
    class Error(val message: String) : ConsentLoadState() {
        constructor(error: FormError) : this(error.message)
    }
}
