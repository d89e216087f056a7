/*
 * Checks NotificationActivity's inbox against the backend. It fetches the messages stored for the
 * saved phone number and styles each row by read status and push type. A pull to refresh fetches
 * again, and the empty label shows when there are no messages or the load fails. The rows are read
 * only after a forced measure and layout, so that every adapter position has a view holder.
 */
package com.veltanix.android.aragon.ui.about.notification

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veltanix.android.aragon.AppTest
import com.veltanix.android.aragon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class InboxTest : AppTest() {

    private fun inbox(): NotificationActivity {
        prefs.putString("no_telepon", "+628123456789")
        return Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
    }

    private fun rows(inbox: NotificationActivity): List<View> {
        val list = inbox.findViewById<RecyclerView>(R.id.rv_inbox)
        // An exact 1080x1920 measure gives the list room for every row in these tests, so each
        // findViewHolderForAdapterPosition call returns non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Compares constant states rather than the drawables, because getDrawable returns a new
     * Drawable object on each call.
     */
    private fun sameIcon(row: View, icon: Int) = row.findViewById<ImageView>(R.id.iv_icon).drawable.constantState ==
        ContextCompat.getDrawable(app, icon)!!.constantState

    @Test
    fun theInboxListsTheMessagesOfTheStoredNumber() {
        val backend = startBackend()
        backend.addMessage("+628123456789", "Unread", "voucher", "Voucher baru", "Diskon 10%")
        // The backend turns a leading 0 into +62, so this message lands in the same inbox as the
        // first one.
        backend.addMessage("08123456789", "Read", "promo", "Promo", "Tiket murah", "https://img.example/promo.png")
        val inbox = inbox()
        waitUntil { inbox.findViewById<RecyclerView>(R.id.rv_inbox).adapter != null }
        val (unread, read) = rows(inbox)
        assertEquals("Voucher baru", unread.findViewById<TextView>(R.id.title).text)
        assertEquals("Diskon 10%", unread.findViewById<TextView>(R.id.isi).text)
        assertEquals(app.getColor(R.color.colorUnread), (unread.findViewById<View>(R.id.background_list).background as ColorDrawable).color)
        assertTrue(sameIcon(unread, R.drawable.ic_voucher_grey))
        // This message has no images value, so its image view is hidden; the read row has an image
        // URL and shows it.
        assertEquals(View.GONE, unread.findViewById<View>(R.id.iv_img_notif).visibility)
        // A color of -1 is 0xFFFFFFFF as a signed int, which is opaque white.
        assertEquals(-1, (read.findViewById<View>(R.id.background_list).background as ColorDrawable).color)
        assertTrue(sameIcon(read, R.drawable.ic_promo_grey))
        assertEquals(View.VISIBLE, read.findViewById<View>(R.id.iv_img_notif).visibility)
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.progress_circular).visibility)
    }

    @Test
    fun pullToRefreshReloadsAndStopsItsSpinner() {
        val backend = startBackend()
        backend.addMessage("+628123456789", "Unread", "reservation", "Tiket", "Pesanan diterima")
        val inbox = inbox()
        waitUntil { inbox.findViewById<RecyclerView>(R.id.rv_inbox).adapter != null }
        // Added after the first load, so it appears only if onRefresh really fetches again.
        backend.addMessage("+628123456789", "Unread", "other", "Info", "Jadwal berubah")
        val swipe = inbox.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner is set by hand because calling onRefresh directly skips the gesture that
        // would turn it on; the test then waits for the activity to turn it off.
        swipe.isRefreshing = true
        inbox.onRefresh()
        waitUntil { !swipe.isRefreshing }
        val rows = rows(inbox)
        assertEquals(2, rows.size)
        // Push type reservation maps to the shopping cart icon, and an unknown type such as other
        // maps to ic_info.
        assertTrue(sameIcon(rows[0], R.drawable.ic_shopping_cart_grey) && sameIcon(rows[1], R.drawable.ic_info))
    }

    @Test
    fun anEmptyInboxAndAFailedLoadSaySo() {
        val backend = startBackend()
        val inbox = inbox()
        waitUntil { inbox.findViewById<View>(R.id.tv_lbl_empty).isShown }
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.progress_circular).visibility)
        backend.stop()
        inbox.onRefresh()
        waitUntil { shownTexts(inbox).any { it.contains("127.0.0.1") } }
        assertTrue(inbox.findViewById<View>(R.id.tv_lbl_empty).isShown)
    }
}
