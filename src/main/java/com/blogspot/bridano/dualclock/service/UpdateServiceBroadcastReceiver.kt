/*
 * Restarts TickService on every broadcast it gets; since startServices only sends a start command,
 * a service that is already running just receives another one.
 */
package com.blogspot.bridano.dualclock.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import controller.ServiceController

/** TickService's 15-minute alarm: starts the services again, should the system have stopped them. */
class UpdateServiceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ServiceController.startServices(context)
    }
}
