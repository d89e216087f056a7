/*
 * Shows the notification inbox in a pull-to-refresh list. onCreate sets up the toolbar, adapter
 * and swipe listener, and observes the view model's state and message streams. It then asks the
 * repository for notifications using the value stored under "no_telepon" and observes the LiveData
 * that comes back. State changes decide which of the progress bar, empty label and list is
 * visible, and messages become snackbars. Each inbox response either fills the adapter or falls
 * back to the empty label.
 */
package com.veltanix.android.aragon.ui.about.notification

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.domain.model.State
import com.veltanix.android.aragon.data.domain.response.NotificationResponse
import com.veltanix.android.aragon.decoration.DividerDecoration
import app.device.UiHelper as Utils
import app.ui.notification.InboxAdapter as NotificationAdapter
import app.device.secure.SecurePrefs as SharedPreferenceUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private val utils : Utils by inject()
    private val sp: SharedPreferenceUtils by inject()
    private val viewModel by viewModel<NotificationViewModel>()

    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        utils.setupToolbar(findViewById<Toolbar>(R.id.toolbar) , "Notifikasi", this)

        notificationAdapter = NotificationAdapter(this)

        // The activity is its own refresh listener, so a swipe calls onRefresh.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            this.setOnRefreshListener(this@NotificationActivity)
            this.setColorSchemeResources(R.color.colorPrimary)
        }

        viewModel.state.observe(this, Observer { manageState(it) })
        viewModel.message.observe(this, Observer { message(it) })


        viewModel.run {
            // inbox is lateinit, so it must be assigned here before it is observed; reading it any
            // earlier throws UninitializedPropertyAccessException.
            inbox = repository.loadNotifications(sp.getString("no_telepon"),false)
            inbox.observe(this@NotificationActivity, Observer {
                setInbox(it)
            })
        }

        // No adapter is set here. setInbox attaches it only once a response carries a non-null
        // result, so until then the list has nothing to draw.
        findViewById<RecyclerView>(R.id.rv_inbox).apply {
            this.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
            this.layoutManager?.isAutoMeasureEnabled = true
            this.isNestedScrollingEnabled = true
            this.setHasFixedSize(false)
            this.addItemDecoration(
                DividerDecoration(
                    applicationContext,
                    R.color.colorLine
                )
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            // The toolbar's home button closes the screen; any other item goes to the default
            // handling.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun manageState(state: State) {

        when (state) {
            State.SHOW -> hideLoading()
            // While loading, both the list and the empty label are hidden, so only the progress
            // bar shows.
            State.LOADING -> {
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_lbl_empty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_inbox).visibility = View.GONE
            }
            // An error shows the same empty label as an empty result; any text to display arrives
            // separately through the message stream.
            State.EMPTY, State.ERROR -> {
                hideLoading()
                setEmptyState()
            }

        }
    }
    private fun message(s: String?) {
        // Null or empty messages are skipped, so no blank snackbar appears.
        if (s !=null && s.isNotEmpty())
        {
            utils.showSnackbar(findViewById<CoordinatorLayout>(R.id.root_view), s)

        }
    }

    private fun setInbox(response: NotificationResponse) {
        // Each response replaces the adapter's whole list and reattaches the adapter; whether the
        // list is visible is left to manageState.
        if (response.tiketux.result!=null) {
            notificationAdapter.inboxes = response.tiketux.result
            findViewById<RecyclerView>(R.id.rv_inbox).adapter = notificationAdapter
        }
        else {
            // A null result hides the list and shows the empty label without waiting for a state
            // change.
            findViewById<RecyclerView>(R.id.rv_inbox).visibility = View.GONE
            setEmptyState()
        }
    }


    private fun hideLoading() {
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
        findViewById<TextView>(R.id.tv_lbl_empty).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_inbox).visibility = View.VISIBLE
        // Only this clears the pull-to-refresh spinner. LOADING leaves it as it is.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }
    /**
     * Leaves the progress bar and the refresh spinner alone, so a caller that needs them cleared
     * runs hideLoading first, as the EMPTY and ERROR branch does.
     */
    private fun setEmptyState() {
        findViewById<RecyclerView>(R.id.rv_inbox).visibility = View.GONE
        findViewById<TextView>(R.id.tv_lbl_empty).visibility = View.VISIBLE
    }


    override fun onRefresh() {
        viewModel.run {
            // The returned LiveData is not observed here. The spinner is cleared only through the
            // state stream, when SHOW, EMPTY or ERROR reaches hideLoading.
            repository.loadNotifications(sp.getString("no_telepon"), true)
        }
    }
}
