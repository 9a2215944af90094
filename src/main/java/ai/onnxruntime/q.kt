/*
 * The project's own text helper (under a library package name, as the build left it): closes a
 * started StringBuilder with a text and a last character and returns the whole, as PackageCache's
 * toString builds "<name>".
 */
package ai.onnxruntime

object q {
    @JvmStatic
    fun d(builder: StringBuilder, text: String, last: Char): String = builder.append(text).append(last).toString()
}
