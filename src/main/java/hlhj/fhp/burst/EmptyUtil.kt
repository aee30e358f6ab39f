/*
 * Treats null and zero-length strings alike as empty, while whitespace counts as content.
 */
package hlhj.fhp.burst

object EmptyUtil {

    fun isStringNull(str: String?): Boolean {
        return str == null || str.length == 0
    }
}
