/*
 * The success payload is the public token plus the linked accounts and an optional institution;
 * every part is Serializable so it can travel in an Intent extra.
 */
package com.pelleza.link.result

import java.io.Serializable

data class LinkSuccess(val publicToken: String, val metadata: LinkSuccessMetadata) : LinkResult()

data class LinkSuccessMetadata(
    val accounts: List<LinkAccount>,
    val institution: LinkInstitution?
) : Serializable

data class LinkAccount(val id: String) : Serializable

data class LinkInstitution(val id: String, val name: String) : Serializable
