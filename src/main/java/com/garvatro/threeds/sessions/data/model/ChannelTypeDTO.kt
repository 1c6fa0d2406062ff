package com.garvatro.threeds.sessions.data.model

/**
 * Channel of the channel data; written in lower case ("app") by the sessions Gson.
 */
enum class ChannelTypeDTO {
    APP
}
