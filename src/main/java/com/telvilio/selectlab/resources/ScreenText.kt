/*
 * Looks up a phase's screen in SpecRepository and answers element queries about it, giving null,
 * an empty list, false or "" when the phase or element is absent. content passes declared text
 * through resolve, which fills shared values from system and copy data.
 */
package com.telvilio.selectlab.resources

/**
 * Looks up declared screen elements and their display text.
 */
object ScreenText {

    /**
     * With duplicate ids the first declared element wins; null if the phase or element is missing.
     */
    fun element(phase: String, id: String): ElementSpec? =
        SpecRepository.screenOf(phase)?.elements?.firstOrNull { it.id == id }

    /**
     * Keeps declaration order and any duplicate ids.
     */
    fun ids(phase: String): List<String> =
        SpecRepository.screenOf(phase)?.elements?.map { it.id } ?: emptyList()

    /**
     * Comparing with true turns a missing screen's null into false.
     */
    fun has(phase: String, id: String): Boolean =
        SpecRepository.screenOf(phase)?.has(id) == true

    /**
     * An element's `visibleWhen` value, or "" when it has none.
     */
    fun visibleWhen(phase: String, id: String): String = element(phase, id)?.visibleWhen ?: ""

    /**
     * The element's content as a display string, with the shared values substituted
     * in. An element with no declaration resolves to "".
     */
    fun content(phase: String, id: String): String = resolve(element(phase, id)?.content ?: "")

    /** Substitutes the shared values into a raw declared string. */
    fun resolve(raw: String): String {
        // Empty input skips substitution and the repository reads below.
        if (raw.isEmpty()) return raw
        // Placeholder keys include the dotted names, each mapped to a system or copy value.
        return renderTemplate(
            raw,
            "examineeSubjectCount" to SpecRepository.system.examineeSubjectCount.toString(),
            "GradeLineCatalog.honesty" to SpecRepository.copy.honesty.gradeStatement,
            "QualityGate.honestyStatement" to SpecRepository.copy.honesty.statement,
        )
    }

    /** Fills a template from the examinee subject count plus the given pairs. */
    fun render(template: String, vararg pairs: Pair<String, String>): String =
        renderTemplate(
            template,
            "examineeSubjectCount" to SpecRepository.system.examineeSubjectCount.toString(),
            *pairs,
        )
}
