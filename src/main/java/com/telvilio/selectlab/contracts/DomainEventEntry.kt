/*
 * Serializable event record holding a name, a string payload and subscriber names; every field has
 * a default.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class DomainEventEntry(
    val name: String = "",
    val payload: String = "",
    val subscribers: List<String> = emptyList(),
)
