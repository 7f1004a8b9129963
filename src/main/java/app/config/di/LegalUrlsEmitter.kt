package app.config.di
