package de.elmenex.messeapp.core.data.appsync.meeting.model
