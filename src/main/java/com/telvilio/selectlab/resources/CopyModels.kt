/*
 * Fills text templates by substituting named brace tokens.
 */
package com.telvilio.selectlab.resources

/**
 * Replaces all occurrences of the `{key}` token for each pair (keys and values are plain
 * strings, no regex). Tokens without a matching pair are left as-is.
 */
fun renderTemplate(template: String, vararg pairs: Pair<String, String>): String {
    var out = template
    // Pairs apply in order, so a value containing a later key's token gets substituted too;
    // repeated keys after the first match nothing.
    for ((k, v) in pairs) out = out.replace("{$k}", v)
    return out
}
