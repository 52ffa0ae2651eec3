package com.dalsalia.tangomobilecommon.login.utils

import android.content.Context
import android.util.Patterns
import com.dalsalia.tangomobilecommon.login.R
import com.google.android.material.textfield.TextInputLayout

object TextInputLayoutValidator {

    /**
     * Every added field must be filled, and the e-mail field must hold a well formed address.
     * Each refused field shows its error; a valid one has it cleared.
     */
    class Builder(private val context: Context) {

        private var email: TextInputLayout? = null
        private val fields = mutableListOf<TextInputLayout>()

        fun setEmail(layout: TextInputLayout) = apply { email = layout }

        fun add(layout: TextInputLayout) = apply { fields.add(layout) }

        fun validate(): Boolean {
            val emailValid = email?.let {
                check(it, if (Patterns.EMAIL_ADDRESS.matcher(text(it)).matches()) null else R.string.validator_invalid_email)
            } ?: true
            return fields.map { check(it, null) }.all { it } && emailValid
        }

        private fun text(layout: TextInputLayout) = layout.editText?.text?.toString()?.trim() ?: ""

        private fun check(layout: TextInputLayout, error: Int?): Boolean {
            val message = if (text(layout).isEmpty()) R.string.validator_required_field else error
            layout.error = message?.let { context.getString(it) }
            return message == null
        }
    }
}
