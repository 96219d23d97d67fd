/*
 * Keeps verified transactions in SharedPreferences as a string set. Each entry is a transaction
 * serialized by the parser and then encoded by the cipher with the given key. Reads decode and
 * parse every stored string. add and remove read the set, copy it, change one entry and commit it.
 * Because the set holds encoded strings, remove only finds an entry whose serialization and
 * encoding reproduce the stored string exactly.
 */
package billing.validation

import android.annotation.SuppressLint
import android.content.SharedPreferences
import billing.validation.VerifiedTransactionRepository.VerifiedTransaction

/**
 * Simple repository used to cache items
 */
internal class SharedPreferencesRepository(
    private val sharedPreferences: SharedPreferences,
    private val xorKey: String,
    private val stringAddOn: StringCipher,
    private val verifiedTransactionParser: TransactionParser
) : VerifiedTransactionRepository {
    override val verifiedTransactions: List<VerifiedTransaction>
        get() {
            // A null set gives an empty list. Each read decodes and parses every entry again.
            val verifiedTransactionsEncoded = sharedPreferences.getStringSet(
                PREF_KEY_VERIFIED_SUBSCRIPTIONS, HashSet())
                ?: return emptyList()
            return verifiedTransactionsEncoded.map {
                verifiedTransactionParser.parse(stringAddOn.decode(it, xorKey))
            }
        }

    @SuppressLint("ApplySharedPref")
    override fun remove(verifiedTransaction: VerifiedTransaction) {
        var verifiedTransactions: MutableSet<String>? = sharedPreferences.getStringSet(
            PREF_KEY_VERIFIED_SUBSCRIPTIONS, LinkedHashSet())
        if (verifiedTransactions == null) {
            verifiedTransactions = LinkedHashSet()
        } else {
            // The set returned by getStringSet must not be changed in place, so a copy is edited
            // and written back.
            verifiedTransactions = verifiedTransactions.toMutableSet()
        }
        val json = verifiedTransactionParser.serialize(verifiedTransaction)
        verifiedTransactions.remove(stringAddOn.encode(json, xorKey))
        val edit = sharedPreferences.edit()
        edit.putStringSet(PREF_KEY_VERIFIED_SUBSCRIPTIONS, verifiedTransactions)
        // commit writes synchronously, so the change is persisted before the method returns. The
        // lint warning about this is suppressed.
        edit.commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun add(verifiedTransaction: VerifiedTransaction) {
        var verifiedTransactions: MutableSet<String>? = sharedPreferences.getStringSet(
            PREF_KEY_VERIFIED_SUBSCRIPTIONS, LinkedHashSet())
        if (verifiedTransactions == null) {
            verifiedTransactions = LinkedHashSet()
        } else {
            verifiedTransactions = verifiedTransactions.toMutableSet()
        }
        val json = verifiedTransactionParser.serialize(verifiedTransaction)
        // Adding a transaction whose encoded string is already stored leaves the set unchanged.
        verifiedTransactions.add(stringAddOn.encode(json, xorKey))
        val edit = sharedPreferences.edit()
        edit.putStringSet(PREF_KEY_VERIFIED_SUBSCRIPTIONS, verifiedTransactions)
        edit.commit()
    }

    /**
     * Cipher used to encrypt and decrypt cache. Should be used to do basic security in the cache.
     */
    interface StringCipher {
        fun encode(value: String, xorKey: String): String
        fun decode(value: String, xorKey: String): String
    }

    companion object {
        private const val PREF_KEY_VERIFIED_SUBSCRIPTIONS = "pref.key.verified_transactions_key"
    }
}
