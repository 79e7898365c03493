/*
 * Keeps the agree-clause value as a long in the private "app_info" SharedPreferences file.
 */
package prefs

import android.content.Context

/**
 * 类描述: 应用信息，存于 SharedPreferences
 */
class InfoPre private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("app_info", Context.MODE_PRIVATE)

    /**
     * Returns 0 when nothing has been stored yet.
     */
    fun getAgreeClause(): Long = preferences.getLong(AGREE_CLAUSE, 0L)

    fun setAgreeClause(agreeClause: Long) {
        // apply writes in the background: the value can be read back at once, but it reaches disk
        // later.
        preferences.edit().putLong(AGREE_CLAUSE, agreeClause).apply()
    }

    companion object {
        private const val AGREE_CLAUSE = "agree_clause"

        /**
         * Each call makes a new wrapper, and all wrappers share the same preferences file.
         */
        fun getInstance(context: Context) = InfoPre(context)
    }
}
