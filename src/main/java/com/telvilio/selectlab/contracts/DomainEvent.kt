/*
 * Defines the closed set of events a run emits: its start, each subject's outcome, the final
 * scorecard, and erasure requests.
 */
package com.telvilio.selectlab.contracts

/**
 * Domain events emitted as a run progresses.
 */
sealed interface DomainEvent {
    /** A run is starting for the given candidate. */
    data class AssessmentStarted(val candidate: CandidateRef) : DomainEvent

    /** A subject finished with the given outcome. */
    data class SubjectCompleted(val subjectId: String, val outcome: SubjectOutcome) : DomainEvent

    /** A run finished and produced its scorecard. */
    data class AssessmentCompleted(val scorecard: Scorecard) : DomainEvent

    /** Erasure of the candidate's data was requested. */
    data class DataErasureRequested(val candidateId: String) : DomainEvent

    /**
     * Gives each event a camelCase tag that the event bus puts at the front of its log lines;
     * because the interface is sealed, a new subtype will not compile until it has a branch here.
     */
    val name: String get() = when (this) {
        is AssessmentStarted -> "assessmentStarted"
        is SubjectCompleted -> "subjectCompleted"
        is AssessmentCompleted -> "assessmentCompleted"
        is DataErasureRequested -> "dataErasureRequested"
    }
}
