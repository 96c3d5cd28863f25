package bd.com.leads.verifid.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.fatcaAnswerMap
import bd.com.leads.verifid.models.Fatca
import com.google.android.material.switchmaterial.SwitchMaterial

class FatcaListAdapter(private val context: Context, private val questions: List<Fatca>) : BaseAdapter() {
    override fun getCount() = questions.size
    override fun getItem(position: Int): Fatca = questions[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_verifid_fatca, parent, false)
        val question = questions[position]
        view.findViewById<TextView>(R.id.textViewFatcaQuestion)!!.text = question.question
        val answer = view.findViewById<SwitchMaterial>(R.id.switchFatcaAnswer)!!
        answer.setOnCheckedChangeListener(null)
        answer.isChecked = fatcaAnswerMap[question.id.toString()]?.answer == 1
        answer.setOnCheckedChangeListener { _, checked ->
            fatcaAnswerMap[question.id.toString()]?.answer = if (checked) 1 else 0
        }
        return view
    }
}
