/*
 * Keeps one ObservableField per name in insertion order, plus each name's type. shouldEnable is
 * recomputed whenever a field's text changes, a field is registered or the country code changes.
 * All fields share one change callback, so any edit revalidates the whole form.
 */
package com.briverex.uikit.validation

import android.util.Patterns
import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Holds a form's fields for two-way data binding and checks them: shouldEnable is true only
 * while every registered field is valid for its type ("email", "password", "phone"; any other
 * type just has to be filled in).
 */
class ValidationObserver : BaseObservable() {

    private val fields = LinkedHashMap<String, ObservableField<String>>()
    private val types = HashMap<String, String>()
    private val shouldEnable = ObservableBoolean(false)
    private var countryCode = DEFAULT_COUNTRY

    private val onFieldChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            validate()
        }
    }

    /**
     * The field for this name, made on the first call; later calls return the same field, so the
     * view and the code read and write one value. The type is the one the last call gives, so a
     * binding's type holds even when the code set the field's text first.
     */
    @JvmOverloads
    fun registerField(name: String, type: String = TEXT): ObservableField<String> {
        types[name] = type
        val field = fields.getOrPut(name) {
            // The callback is attached only when the field is created, so registering a name again
            // adds no second listener.
            ObservableField<String>("").also { it.addOnPropertyChangedCallback(onFieldChanged) }
        }
        validate()
        return field
    }

    fun getShouldEnable(): ObservableBoolean = shouldEnable

    fun setFieldText(name: String, text: String?) {
        // Keeps the type already registered, or TEXT for a new name. A null text is stored as an
        // empty string, which fails every type.
        registerField(name, types[name] ?: TEXT).set(text ?: "")
    }

    /** The region (for example "KW") that phone numbers are checked against. */
    fun setCountryCode(code: String) {
        countryCode = code
        validate()
    }

    fun isPhoneValid(phone: String): Boolean {
        val util = PhoneNumberUtil.getInstance()
        return try {
            // countryCode is the default region for numbers written without a leading +.
            // Unparseable input counts as invalid instead of throwing.
            util.isValidNumber(util.parse(phone, countryCode))
        } catch (e: NumberParseException) {
            false
        }
    }

    fun isValid(name: String): Boolean {
        // An unregistered name reads as empty with no type, so it falls to the blank check and is
        // invalid.
        val value = fields[name]?.get().orEmpty()
        return when (types[name]) {
            // Trimmed first, so surrounding spaces do not fail an address.
            EMAIL -> Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()
            // Length only: "abcdefgh" (8 characters) passes and "abcdefg" fails.
            PASSWORD -> value.length >= MIN_PASSWORD_LENGTH
            PHONE -> isPhoneValid(value)
            else -> value.isNotBlank()
        }
    }

    private fun validate() {
        // With no fields registered, all() is true, so an empty form enables once validate has
        // run.
        shouldEnable.set(fields.keys.all { isValid(it) })
    }

    companion object {
        const val TEXT = "text"
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val PHONE = "phone"
        const val MIN_PASSWORD_LENGTH = 8
        const val DEFAULT_COUNTRY = "KW"
    }
}
