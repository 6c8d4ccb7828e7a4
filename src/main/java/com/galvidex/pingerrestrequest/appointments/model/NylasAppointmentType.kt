package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * name and config are required. The server-assigned fields (id, slug, client and organization ids,
 * embedUrl) default to null for a type that hasn't been created yet.
 */
data class NylasAppointmentType(
    /**
     * Before created
     */
    @Json(name = "id")
    val id: String? = null,

    /**
     * The name of the Appointment Type.
     */
    @Json(name = "name")
    val name: String,

    /**
     * The slug of the Appointment Type.
     */
    @Json(name = "slug")
    val slug: String? = null,

    /**
     * The app client id of the Appointment Type.
     */
    @Json(name = "app_client_id")
    val clientId: String? = null,

    /**
     * The app organization id of the Appointment Type.
     */
    @Json(name = "app_organization_id")
    val organizationId: Int? = null,

    /**
     * The config of the Appointment Type.
     */
    @Json(name = "config")
    val config: NylasAppointmentConfig,

    /**
     * The URL of the created Appointment Type.
     */
    @Json(name = "embed_url")
    val embedUrl: String? = null,
)
