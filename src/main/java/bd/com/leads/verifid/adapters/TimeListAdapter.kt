package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.TimeTypes

class TimeListAdapter(private val context: Context, private val items: ArrayList<TimeTypes>) : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int): TimeTypes = items[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_verifid_time, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.textViewTimeProductName)!!.text = item.productname
        view.findViewById<TextView>(R.id.textViewTimeTerms)!!.text = item.terms
        return view
    }
}
