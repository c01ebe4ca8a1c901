package de.elmenex.messeapp.core.data.appsync.chat.model
