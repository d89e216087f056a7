/*
 * Binds a list of Inbox notifications to RecyclerView rows inflated from row_inbox. The plain
 * ViewHolder caches nothing, so onBindViewHolder looks up each child view by id on every bind. It
 * sets the background, icon and image visibility in every branch, so a recycled row keeps none of
 * these from an earlier item.
 */
package app.ui.notification

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.veltanix.android.aragon.R
import com.veltanix.android.aragon.data.domain.model.Inbox

class InboxAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
     val context: Context = context
    /**
     * Must be assigned before the RecyclerView asks for the item count, since getItemCount
     * dereferences it with !! and a null list throws.
     */
    var inboxes: List<Inbox>? = null
    class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return inboxes!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The status match ignores case, so Unread and UNREAD both get colorUnread; any other
        // status, an empty one included, resets the row to white.
        if(inboxes!!.get(position).status.equals("Unread",true)){
            holder.itemView.findViewById<RelativeLayout>(R.id.background_list).setBackgroundColor(ContextCompat.getColor(context, R.color.colorUnread))
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.background_list).setBackgroundColor(Color.WHITE)
        }
        // pushType picks the icon without regard to case: reservation gets the cart, voucher and
        // promo get their own grey icons, and anything else, such as an unknown type, falls back
        // to ic_info.
        if(inboxes!!.get(position).pushType.equals("reservation",true)){
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_shopping_cart_grey
                    ))
        }else if(inboxes!!.get(position).pushType.equals("voucher",true)){
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_voucher_grey
                    ))
        }else if(inboxes!!.get(position).pushType.equals("promo",true)){
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_promo_grey
                    ))
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_info
                    ))
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = inboxes!!.get(position).title
        holder.itemView.findViewById<TextView>(R.id.isi).text = inboxes!!.get(position).message
        // Glide is asked to load the images value even when it is empty; the check below then
        // hides the ImageView, so a row with no image shows no picture area.
        Glide.with(this.context).load(inboxes!!.get(position).images).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.iv_img_notif))
        if(inboxes!!.get(position).images.isEmpty()){
            holder.itemView.findViewById<ImageView>(R.id.iv_img_notif).visibility = View.GONE
        }else {
            holder.itemView.findViewById<ImageView>(R.id.iv_img_notif).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.layout_list).setOnClickListener{

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_inbox,parent,false)
        return ViewHolder(v)
    }
}
