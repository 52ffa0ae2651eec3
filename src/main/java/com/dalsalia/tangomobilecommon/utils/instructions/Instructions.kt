/*
 * Builds and runs JavaScript in a WebView. Builder collects snippets in call order, either raw
 * strings or ones read from string resources. build wraps them in a jQuery document-ready handler
 * that ends by calling axNexo.iMobile.init when that object is not null. Actions runs single
 * scripts from string resources on a given WebView, and only getNexoApplicationTitle reads a
 * result back.
 */
package com.dalsalia.tangomobilecommon.utils.instructions

import android.content.Context
import android.webkit.WebView
import com.dalsalia.tangomobilecommon.R

object Instructions {

    class Builder(private val context: Context) {

        /**
         * The list keeps insertion order and duplicates, so calling a method twice emits its
         * snippet twice.
         */
        private val list: MutableList<String> by lazy { mutableListOf() }

        fun add(string: String): Builder {
            list.add(string)
            return this
        }

        fun hideNexoHeader(): Builder {
            list.add(context.getString(R.string.js_header))
            return this
        }

        fun preventBackToNexo(): Builder {
            list.add(context.getString(R.string.js_prevent_back_to_nexo))
            return this
        }

        fun prevenCloseSearchFromWeb(): Builder {
            list.add(context.getString(R.string.js_prevent_close_search_from_web))
            return this
        }

        fun addMarginBottom(): Builder {
            list.add(context.getString(R.string.js_add_margin_bottom))
            return this
        }

        fun hideUserOptions(): Builder {
            list.add(context.getString(R.string.js_hide_user_options))
            return this
        }

        fun build(): String {
            // Snippets are joined with single spaces, not newlines, so each must end its own
            // statement. With no snippets, the handler only runs the init line.
            val instructions = list.joinToString(" ")
            return """
            $(document).ready(() => {
                $instructions
                if(axNexo.iMobile != null) axNexo.iMobile.init();
            });
        """.trimIndent()
        }
    }

    /**
     * Like any WebView call, these methods must be made on the UI thread. The scripts run
     * asynchronously, so the methods return before the scripts finish.
     */
    class Actions(private val view: WebView) {

        fun getNexoApplicationTitle(callback: (String?) -> Unit) {
            // evaluateJavascript returns a JSON-encoded value, so string results arrive wrapped in
            // quotes, which are stripped; null and undefined arrive as the bare word null.
            view.evaluateJavascript(view.context.getString(R.string.js_action_nexo_app_title)) { value ->
                val result = value.replace("\"", "")
                // For example, a title Home arrives as "Home" with its quotes and is passed on as
                // Home. An empty string arrives as a pair of quotes, becomes blank and yields
                // null.
                if (value == "null" || result.isBlank()) callback(null)
                else callback(result)
            }
        }

        fun scrollToTop() {
            // The null callback discards whatever the script returns, as it does in the two toggle
            // methods below.
            view.evaluateJavascript(view.context.getString(R.string.js_action_scroll_to_top), null)
        }

        fun toggleSearchBar() = view.evaluateJavascript(view.context.getString(R.string.js_action_toggle_search), null)

        fun toggleMenu() = view.evaluateJavascript(view.context.getString(R.string.js_action_toggle_menu), null)
    }

}
