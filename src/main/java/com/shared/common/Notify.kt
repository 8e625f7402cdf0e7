package com.shared.common

import android.app.Application
import android.content.Context
import com.rendador.helper.NotificationHelper

/** Sets up the app's notification channel and builder. */
fun showNotify(context: Context) = NotificationHelper.showNotification(context.applicationContext as Application)
