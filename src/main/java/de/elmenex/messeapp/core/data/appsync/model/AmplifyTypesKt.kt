package de.elmenex.messeapp.core.data.appsync.model
