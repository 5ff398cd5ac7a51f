package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/** A domain code with its label. */
@Serializable
data class DomainEntry(
  val code: String = "",
  val label: String = "",
)
