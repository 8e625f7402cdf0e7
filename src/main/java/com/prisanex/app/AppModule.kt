package com.prisanex.app

import org.koin.dsl.module

/**
 * The Koin module that WallpaperApp starts with. No class of the app asks Koin for anything, so
 * it declares nothing.
 */
val appModule = module { }
