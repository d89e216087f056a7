/*
 * Wraps common UI and connectivity calls around the stored context: a network check, long snackbar
 * and toast messages, and toolbar setup for an AppCompatActivity.
 */
package app.device

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar

class UiHelper(val context: Context) {

    /**
     * True only when a default network exists and reports that it is connected; with no network
     * this returns false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun showSnackbar(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Installs the toolbar first, because supportActionBar is null until then. It sets the window
     * title, hides the title display and shows the up arrow.
     */
    fun setupToolbar(toolbar: Toolbar, title: String, activity: AppCompatActivity) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setWindowTitle(title)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

}
