package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.verifyEmailRequest
import bd.com.leads.verifid.verifyMobileNoRequest

class ProductRecyclerViewAdapter(
    private val context: Context,
    private val products: List<Product>,
    private val listener: ProductClickListener
) : RecyclerView.Adapter<ProductRecyclerViewAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.textViewProductItemName)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_verifid_product, parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        holder.name.text = product.name
        holder.itemView.setOnClickListener {
            ProductObject.productCode = product.productCode
            ProductObject.application_id = product.application_id
            ProductObject.id = product.id
            ProductObject.serviceTypeId = product.serviceTypeId
            ProductObject.name = product.name
            ProductObject.productDesc = product.productDesc
            ProductObject.amount_max = product.amount_max
            ProductObject.amount_min = product.amount_min
            verifyMobileNoRequest.product_id = product.id
            verifyEmailRequest.product_id = product.id
            listener.onProductClick()
        }
    }
}
