/*
 * Turns Firebase Cloud Messaging pushes into a "Promo" notification and sends refreshed tokens to
 * a remote source. A push is shown only when a stored "name" preference is non-empty; its JSON
 * payload under the "message" data key picks the builder. If the payload's "images" field holds a
 * well-formed URL that downloads to a bitmap, the big-picture builder is used, otherwise the
 * big-text builder. Both builders open either LandingWebviewActivity with the message as extras or
 * an ACTION_VIEW intent for "url_browser", and both post under one fixed id, so each push replaces
 * the one before.
 */
package com.veltanix.android.aragon.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Patterns
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.remote.AppRemoteSource
import com.veltanix.android.aragon.data.remote.UserRemoteSource as AppRemoteSourceWL
import com.veltanix.android.aragon.ui.LandingWebviewActivity
import app.device.UiHelper as Utils
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

@Suppress("DEPRECATION")
class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    /**
     * Koin dependencies are resolved on first use. LazyThreadSafetyMode.NONE adds no locking, so
     * two threads touching one of these at once could each resolve it.
     */
    val sp: SharedPreferenceUtils by lazy(LazyThreadSafetyMode.NONE) { get<SharedPreferenceUtils>() }
    val utils: Utils by lazy(LazyThreadSafetyMode.NONE) { get<Utils>() }
    val appRemoteSource: AppRemoteSource by lazy(LazyThreadSafetyMode.NONE) { get<AppRemoteSource>() }
    val appRemoteSourceWl: AppRemoteSourceWL by lazy(LazyThreadSafetyMode.NONE) { get<AppRemoteSourceWL>() }
    /**
     * Holds the token upload subscription started in onNewToken.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()


    /**
     * Only the "message" data key drives the notification; the notification block and the other
     * data keys are only logged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.tag("MyFirebaseMsgService").d("From: ${remoteMessage.from}")
        if (remoteMessage.data.isNotEmpty()) {
            Timber.tag("MyFirebaseMsgService").d("Message data payload: " + remoteMessage.data)
        }
        if (remoteMessage.notification != null) {
            Timber.tag("MyFirebaseMsgService").d("Message Notification Body: ${remoteMessage.notification!!.body}")
        }
        val message = remoteMessage.data["message"]
        if(message!=null){
            Timber.tag("Tag").d("Message data payload: " + remoteMessage.data)
        }
        val name = sp.getString("name")

        // Pushes are dropped without a notification while no "name" is stored.
        if (name.isNotEmpty()) {

            try {
                // A payload that isn't a JSON object throws here and lands in the catch at the
                // end, so nothing is shown.
                val jo = JSONObject(remoteMessage.data["message"])
                // optString with a default of "" means a missing field arrives as an empty string,
                // never null.
                val push_type: String = jo.optString("push_type", "")
                val request_code: String = jo.optString("request_code", "")
                val imgs: String = jo.optString("images", "")
                val title: String = jo.optString("title", "")
                val msg: String = jo.optString("message", "")
                val push_id: String = jo.optString("push_id", "")
                // An empty url_browser sends a tap to the in-app screen; any other value is opened
                // as a URI.
                var url_browser : String = jo.optString("url_browser", "")
                val url = if (TextUtils.isEmpty(imgs)) false else imgs.replace(" ", "%20")
                // The image only counts when its address looks valid and the bitmap can be loaded
                val isImgUrl: Boolean = (url is String
                        && url.length > 4
                        && Patterns.WEB_URL.matcher(url).matches()
                        && getBitmapFromURL(url) != null
                        )
                // The check above keeps no bitmap, so the image is downloaded a second time for
                // the notification itself.
                if(isImgUrl){

                    // The deeplink argument is always empty from here, so the webview extra is "".
                    sendPromoNotificationWithImage(
                        title,
                        msg,
                        request_code,
                        getBitmapFromURL(url as String),
                        push_id,
                        "",
                        url_browser

                    )
                }else{
                    sendPromoNotification(
                        title,
                        msg,
                        request_code,
                        push_id,
                        "",
                        url_browser
                    )
                }
            } catch (e: Exception) {
                // Any failure, parsing or network, is only printed and the push is dropped.
                e.printStackTrace()
            }
        }
    }

    /**
     * The new token is uploaded only while a "token_login" preference is set and the device
     * reports a network.
     */
    override fun onNewToken(token: String) {
        Timber.tag("MyFirebaseMsgService").d("Refreshed token")
        if (sp.getString("token_login").length > 0) {
            if(utils.isNetworkAvailable()){
                // The call gives up after 30 seconds. Failures are only printed, and there is no
                // retry.
                compositeDisposable.add(
                    appRemoteSourceWl.sendToken(token,
                        android.os.Build.MODEL,sp.getString("no_telepon")
                    ).timeout(30, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(  {
                        }, {
                            (it as java.lang.Throwable).printStackTrace()
                        })
                )
            }

        }

    }

    /**
     * Blocking download done on the caller's thread. A malformed URL or any I/O failure gives
     * null, and decodeStream also gives null when the bytes are not an image.
     */
    fun getBitmapFromURL(strURL: String?): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            // The finally closes the stream and the connection even if decoding throws.
            try { BitmapFactory.decodeStream(input) } finally { input.close(); connection.disconnect() }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Builds and posts the notification with the downloaded bitmap as its expanded picture.
     */
    private fun sendPromoNotificationWithImage(
        title: String?,
        message: String?,
        code: String?,
        bmLarge: Bitmap?,
        push_id: String?,
        deeplink_url: String?,
        url_browser: String?,

        ) {

        val intent: Intent
        // Only an empty string selects the in-app screen. A null url_browser makes the comparison
        // false, so it takes the else branch.
        if(url_browser?.length == 0) {
            intent = Intent(this, LandingWebviewActivity::class.java)
            // CLEAR_TOP makes an instance of the activity already in the task come to the front,
            // and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("com.tbk.android.tiketuxkuymessage", message)
            intent.putExtra("com.tbk.android.tiketuxkuytitle", title)
            intent.putExtra("com.tbk.android.tiketuxkuycode", code)
            intent.putExtra("com.tbk.android.tiketuxkuywebview", deeplink_url)
            intent.putExtra("com.tbk.android.tiketuxkuypush_id", push_id)
        }else{
            // ACTION_VIEW lets the system choose the app for the URI, for example a browser for an
            // http link.
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url_browser))
        }

        // On Android 12+ a mutability flag is mandatory, or creation throws. Below that,
        // FLAG_ONE_SHOT lets the intent fire once. Extras are not compared when PendingIntents are
        // matched, so with request code 0 an existing one for the same target is returned, and
        // FLAG_UPDATE_CURRENT gives it this message's extras.
        val pendingIntent =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

                PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }else{
                PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        // Points to the raw resource named "notification". From Android 8 on, the channel's sound
        // is used and the builder's sound is ignored.
        val soundUri = Uri.parse("android.resource://" + applicationContext.packageName + "/raw/" + "notification")

        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.setBigContentTitle(title)
        // The summary gets the message with its HTML rendered to plain text, while setContentText
        // below gets the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString())
        // A null bitmap leaves the expanded view without a picture.
        bigPictureStyle.bigPicture(bmLarge)

        val channelId = "Promo"

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        notificationBuilder.setTicker(title)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setShowWhen(true)
        notificationBuilder.setStyle(bigPictureStyle)
        notificationBuilder.setSound(soundUri)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        // The large icon is always the launcher icon, not the downloaded image.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
        notificationBuilder.setContentText(message)


        val notification = notificationBuilder.build()
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes neither its importance nor its
            // sound, so only the first call's settings take effect.
            val channel = NotificationChannel(
                channelId,
                "Promo",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 23, shared with sendPromoNotification, makes each new push replace the
        // notification already showing.
        notificationManager.notify(23, notification)

    }

    /**
     * Builds and posts the notification without a picture, with the same tap target, channel and
     * id as the image variant.
     */
    fun sendPromoNotification(
        title: String?,
        message: String?,
        code: String?,
        push_id: String?,
        deeplink_url: String?,
        url_browser: String,
        ) {

        val intent: Intent
        // url_browser is non-null here, so an empty string alone selects the in-app screen.
        if(url_browser.length == 0) {
            intent = Intent(this, LandingWebviewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("com.tbk.android.tiketuxkuymessage", message)
            intent.putExtra("com.tbk.android.tiketuxkuytitle", title)
            intent.putExtra("com.tbk.android.tiketuxkuycode", code)
            intent.putExtra("com.tbk.android.tiketuxkuywebview", deeplink_url)
            intent.putExtra("com.tbk.android.tiketuxkuypush_id", push_id)

        }else{
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url_browser))
        }

        // Same PendingIntent rules as in the image variant: mutability flag from Android 12,
        // request code 0, extras replaced.
        val pendingIntent =

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

                PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }else{
                PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        val soundUri = Uri.parse("android.resource://" + applicationContext.packageName + "/raw/" + "notification")

        // No text is given to the style, so the expanded view shows the title and content text set
        // on the builder.
        val bigTextStyle = NotificationCompat.BigTextStyle()

        val channelId = "Promo"

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.color = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        notificationBuilder.setTicker(title)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setStyle(bigTextStyle)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setShowWhen(true)
        notificationBuilder.setSound(soundUri)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        // As in the image variant, the large icon is the launcher icon.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
        notificationBuilder.setContentText(message)


        val notification = notificationBuilder.build()
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every push, but a channel that already exists keeps its first settings.
            val channel = NotificationChannel(
                channelId,
                "Promo",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Posts under id 23, so this replaces any earlier promo notification, with or without an
        // image.
        notificationManager.notify(23, notification)

    }
}
