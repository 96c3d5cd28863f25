package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.listeners.JointRemoveListener

class JointPartnersRecyclerViewAdapter(
    private val context: Context,
    private val numbers: ArrayList<String>,
    private val listener: JointRemoveListener
) : RecyclerView.Adapter<JointPartnersRecyclerViewAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById<TextView>(R.id.textViewPartnerNumber)!!
        val remove: ImageButton = view.findViewById<ImageButton>(R.id.buttonRemovePartner)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_verifid_joint_partner, parent, false))

    override fun getItemCount() = numbers.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.number.text = numbers[position]
        holder.remove.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) listener.onRemovedNumber(current)
        }
    }
}
