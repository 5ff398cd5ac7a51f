/*
 * Each emit sends the event to live collectors, stores it in last and adds a tagged line to a
 * rolling log.
 */
package com.telvilio.selectlab.contracts

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A tiny in-process pub/sub for [DomainEvent]s. Also keeps a short log of the last 64 emitted
 * events.
 */
object DomainEventBus {
    /**
     * With no replay, collectors see only events emitted after they subscribe; 64 spare slots
     * absorb bursts from slow collectors.
     */
    private val _events = MutableSharedFlow<DomainEvent>(
        replay = 0,
        extraBufferCapacity = 64,
    )
    val events: SharedFlow<DomainEvent> = _events.asSharedFlow()

    /** Last emitted event. */
    private val _last = MutableStateFlow<DomainEvent?>(null)
    val last: StateFlow<DomainEvent?> = _last.asStateFlow()

    /**
     * Emit a domain event. Non-blocking (tryEmit); the event is not delivered if the buffer is full.
     */
    fun emit(event: DomainEvent) {
        // Set before tryEmit, so last holds the event even when delivery is dropped.
        _last.value = event
        _events.tryEmit(event)
        // Keeps the newest 64 entries, so the 65th emission drops the oldest line.
        _log.value = (_log.value + "[${event.name}] ${isoNow()}").takeLast(64)
    }

    private val _log = MutableStateFlow<List<String>>(emptyList())
    val log: StateFlow<List<String>> = _log.asStateFlow()

    fun clearLog() { _log.value = emptyList() }
}
