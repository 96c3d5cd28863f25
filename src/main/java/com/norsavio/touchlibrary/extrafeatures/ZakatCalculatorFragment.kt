/*
 * Shows Zakat information as a vertical list of title-and-text entries and opens the calculator
 * screen from a button. onCreateView looks up the views and wires the button. Then initData fills
 * the list before setRecyclerView hands it to a ZakatExpandableAdapter, so the adapter has every
 * entry from the start. The button swaps this fragment out of the activity's content_frame
 * container and records that swap on the back stack, so Back returns here and onCreateView runs
 * again on the same fragment instance.
 */
package com.norsavio.touchlibrary.extrafeatures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.extrafeatures.adapter.ZakatExpandableAdapter
import com.norsavio.touchlibrary.extrafeatures.model.ZakatDesc
import java.util.ArrayList

class ZakatCalculatorFragment : Fragment() {

    private var calBtn : Button? = null
    private var recyclerView: RecyclerView? = null
    private var adapter : ZakatExpandableAdapter? = null
    /**
     * The list belongs to the fragment, not to its view, so it outlives a view rebuilt after Back,
     * and the adapter is given this same list object.
     */
    private val list: MutableList<ZakatDesc> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_zakat_calculator, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        calBtn = view.findViewById(R.id.calBtn)

        // This relies on calBtn having been assigned on the line above; a layout without a calBtn
        // id would throw here.
        calBtn!!.setOnClickListener {
            // Create an instance of the calculation fragment
            val calculation = ZakatCalculation()

            // Replace the current fragment with the new one
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content_frame, calculation) // Container ID from the activity layout
            transaction.addToBackStack(null) // Add this transaction to the back stack
            transaction.commit()
        }
        initData()
        setRecyclerView()

        return view
    }

    private fun setRecyclerView() {
        // Fixed size tells RecyclerView that item changes do not alter its own dimensions. The
        // list is filled before the adapter is attached, so no later insert notifications are
        // needed.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = ZakatExpandableAdapter(list)
        recyclerView?.adapter = adapter
    }

    private fun initData() {
        // Entries are shown in the order they are added here. A view rebuilt on Back starts from
        // an empty list, so the entries show once.
        list.clear()
        list.add(
            ZakatDesc("Paying Your Zakat",
            "Hopefully, you will now know exactly how much Zakat to pay and you are ready to make your payment. As an obligatory act of worship, your payment should go towards helping Zakat-eligible individuals, as decreed by the Prophet Muhammad (PBUH). When to pay Zakat? Zakat is typically based on a full lunar year, and as such, most Muslims pay this towards the end of the year."
        ))
        list.add(
            ZakatDesc("What Is the Meaning of Zakat?",
            "One of the Five Pillars of Islam, Zakat is a fundamental part of being a Muslim. Meaning purification, Zakat is the act of giving a set percentage of your total wealth to charity each lunar year and is required of every sane, adult Muslim whose accumulated wealth exceeds the current Zakat nisab value. Zakat is so much more than just giving to those in need; paying Zakat is an act of worship."
        ))
        list.add(
            ZakatDesc("What Is Nisab?",
            "The nisab value is directly related to the current values of gold and silver. In the Holy Qur’an, the nisab value is described as 612.36g of silver or 87.48g of gold. Originally, these values of silver and gold were equal but in the current day, they have become different, with the silver nisab being significantly lower than its gold counterpart\n" +
                    "You can calculate the nisab value at any given time by converting these weights into your local currency."
        ))
        // The example is worked out at 2.5 percent: TK10,000 × 0.025 = TK250.
        list.add(
            ZakatDesc("What is the Zakat Percentage?",
            "Your Zakat donation should amount to 2.5% of your total wealth accumulated over the year. As an example, if your total assets (after any debts owed) amounted to TK10,000 then you would be required to pay TK250 as Zakat."
        ))
    }

}
