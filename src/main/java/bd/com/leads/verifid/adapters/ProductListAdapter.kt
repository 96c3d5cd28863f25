package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.Product

class ProductListAdapter(private val context: Context, private val products: List<Product>) : BaseAdapter() {
    override fun getCount() = products.size
    override fun getItem(position: Int): Product = products[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_verifid_product, parent, false)
        view.findViewById<TextView>(R.id.textViewProductItemName)!!.text = products[position].name
        return view
    }
}
