package bd.com.leads.verifid.adapters

interface ProductClickListener {
    fun onProductClick()
}
