package com.telvilio.selectlab.subjects

import com.telvilio.selectlab.contracts.Domain
import com.telvilio.selectlab.contracts.SubjectSpec

/** Subjects grouped by domain. */
data class DomainGroup(
    val domain: Domain,
    val subjects: List<SubjectSpec>,
)
