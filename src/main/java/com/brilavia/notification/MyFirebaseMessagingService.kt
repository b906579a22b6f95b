/*
 * Turns incoming Firebase Cloud Messaging data messages into one system notification, and saves
 * the latest registration token. onMessageReceived reads the type, message, image, picture and
 * sticker_id keys. It downloads both images through getBitmapfromUrl, saves the message and
 * sticker id to preferences, then passes everything to sendNotification. The parsed type is kept
 * in the type field between these calls, so sendNotification relies on onMessageReceived having
 * set it first. onNewToken writes each new token to a separate preference file.
 */
package com.brilavia.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brilavia.activity.SplashScreen
import com.brilavia.wastickerapps.R

import io.realm.Realm

import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Big-picture image downloaded from the "image" key; reset to null for every message.
     */
    internal var bitmap: Bitmap? = null
    /**
     * Large icon downloaded from the "picture" key; reset to null for every message.
     */
    internal var picbitmap: Bitmap? = null
    /**
     * Parsed from the "type" key. A value of 0 gives a silent notification that is cancelled
     * again, and any other value adds sound, lights and vibration. Falls back to 1 when the key is
     * absent or is not a number.
     */
    internal var type = 1
    lateinit var realm: Realm
    var sticker_id: String? = null

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        realm = Realm.getDefaultInstance()
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // Any non-empty data payload also queues a job for MyJobService.
            scheduleJob()
        }
        // The notification payload is read but not used.
        remoteMessage.notification
        try {
            // A missing key makes !! throw NullPointerException, and text such as "abc" throws
            // NumberFormatException; both catch blocks set type to 1.
            type = Integer.parseInt(remoteMessage.data.get("type")!!)
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
            type = 1
        } catch (n: NullPointerException) {
            type = 1
        }

        Log.e("---------", "----remoteMessage.data-----" + remoteMessage.data)
        val title = remoteMessage.data.get("message")
        val img_url = remoteMessage.data.get("image")
        val picurl = remoteMessage.data.get("picture")
        sticker_id = remoteMessage.data.get("sticker_id")
        // Both images are fetched only when message, image and picture are all present; otherwise
        // bitmap and picbitmap stay null.
        bitmap = null
        picbitmap = null
        if (title != null && img_url != null && picurl != null) {
            // Both downloads block until they finish or fail. A failed download yields null, so
            // the notification is still sent, just without that image.
            bitmap = getBitmapfromUrl(img_url)
            picbitmap = getBitmapfromUrl(picurl)
        }
        // Only the latest message is kept: each message overwrites these keys and resets update to
        // false.
        val spMessageReciver = applicationContext.getSharedPreferences("saveNotification", Context.MODE_PRIVATE)
        val spEditor = spMessageReciver.edit()
        spEditor.putString("message", title)
        spEditor.putString("sticker_id", sticker_id)
        spEditor.putBoolean("update", false)
        spEditor.apply()

        sendNotification(title, bitmap, picbitmap, sticker_id)
        realm.close()

    }

    private fun scheduleJob() {
        // Builds a job with a fixed tag that runs MyJobService, using Google Play services as the
        // driver.
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        val myJob = dispatcher.newJobBuilder()
            .setService(MyJobService::class.java)
            .setTag("my-job-tag")
            .build()
        dispatcher.schedule(myJob)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?, image: Bitmap?, picbitmap: Bitmap?, sticker_id: String?) {
        val channelId = getString(R.string.default_notification_channel_id)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setContentTitle(getString(R.string.splash_name))
        notificationBuilder.setContentText(messageBody)

        // Sound, lights and vibration are added for every type except 0.
        if (type != 0) {
            try {
                val notification = notificationBuilder as NotificationCompat.Builder
                val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                notification.setSound(sound)
                notification.setDefaults(Notification.DEFAULT_LIGHTS)
                // The first value is the delay before vibrating and the second is the vibration
                // length, so the phone waits one second and then vibrates for one second.
                val pattern = longArrayOf(1000, 1000)
                notification.setVibrate(pattern)
            } catch (n: NullPointerException) {
                n.printStackTrace()
            }

        }

        // With an image, the expanded notification shows it as a big picture; without one, it
        // stays a plain text notification.
        if (image != null) {
            val bigpicture = NotificationCompat.BigPictureStyle()
            bigpicture.bigPicture(image)
            notificationBuilder.setStyle(bigpicture)
        }
        notificationBuilder.setAutoCancel(true)
        if (picbitmap != null) {
            notificationBuilder.setLargeIcon(picbitmap)
        }

        // Tapping the notification opens SplashScreen with the message and sticker id as extras.
        val intent = Intent(this, SplashScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("message", messageBody)
            .putExtra("sticker_id", sticker_id)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces its
        // extras with those of the newest message.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Channels are required from Android O onward; creating a channel with an id that already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Channel human readable title"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(mChannel)
        }

        // A fixed id means each new notification replaces the one shown before it.
        val REQUEST_ID = 211
        notificationBuilder.setContentIntent(pendingIntent)
        notificationManager.notify(REQUEST_ID, notificationBuilder.build())

        if (type == 0) {
            // Silent type: remove the notification again shortly after showing it
            object : Thread() {
                override fun run() {
                    try {
                        Thread.sleep(500)
                        notificationManager.cancel(REQUEST_ID)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }.start()
        }

    }


    /**
     * Called when a new FCM registration token is generated.
     */
    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    private fun handleNow() {
    }

    /**
     * Stores the token in the local preferences.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        storeRegIdInPref(token)
    }

    /**
     * The token is stored under "regId" in the "NotifyTokenGen" preferences and replaces any
     * earlier token.
     */
    private fun storeRegIdInPref(token: String?) {
        val pref = applicationContext.getSharedPreferences("NotifyTokenGen", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("regId", token)
        editor.apply()
    }

    /**
     * Downloads and decodes an image. Returns null on any exception, or when the data cannot be
     * decoded as a bitmap. use closes the stream, and finally disconnects the connection on both
     * success and failure.
     */
    fun getBitmapfromUrl(imageUrl: String?): Bitmap? {
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                return input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }

    }

    companion object {

        const val TAG = "MyFirebaseMsgService"
    }
}
