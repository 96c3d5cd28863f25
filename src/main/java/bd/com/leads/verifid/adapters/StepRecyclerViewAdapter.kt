package bd.com.leads.verifid.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.R
import bd.com.leads.verifid.entities.StepObject
import bd.com.leads.verifid.utilities.SchemeTypeFlags

class StepRecyclerViewAdapter(
    private val activity: Activity,
    private val steps: List<StepObject>
) : RecyclerView.Adapter<StepRecyclerViewAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.imageViewStepIcon)!!
        val title: TextView = view.findViewById<TextView>(R.id.textViewStepTitle)!!
        val subTitle: TextView = view.findViewById<TextView>(R.id.textViewStepSubTitle)!!
        val done: CheckBox = view.findViewById<CheckBox>(R.id.checkBoxStep)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_verifid_step, parent, false))

    override fun getItemCount() = steps.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val step = steps[position]
        holder.icon.setImageResource(step.stepIcon)
        holder.title.text = step.stepTitle
        holder.subTitle.text = step.stepSubTitle
        holder.done.isChecked = step.stepCheckBox
        holder.itemView.setOnClickListener {
            screenFor(step.stepId)?.let { activity.startActivity(Intent().setClassName(activity, "bd.com.leads.verifid.$it")) }
        }
    }

    private fun screenFor(stepId: Int): String? {
        val bank = activity.getString(R.string.verifid_bank_name)
        return when (stepId) {
            1 -> "MobileNoActivity"
            2 -> "ServicesActivity"
            3 -> "NIDActivity"
            5 -> "AdditionalInfoActivity"
            22 -> when (bank) {
                "JBL" -> "jbl.JBLAdditionalInfoExtActivity"
                "MIDAS" -> "midas.MIDASAdditionalInfoExtActivity"
                else -> "AdditionalInfoExtActivity"
            }
            6 -> if (bank == "JBL") "TransactionProfileActivityRefactored" else "TransactionProfileActivity"
            7 -> when (bank) {
                "JBL" -> "jbl.NomineeActivityJBL"
                "CitizensBank" -> "citizens.CitizensNomineeActivity"
                "LankaBangla" -> "lankabangla.LankaNomineeActivity"
                else -> "NomineeActivity"
            }
            8 -> "SignatureActivity"
            9 -> if (SchemeTypeFlags.isBOProduct()) "BOAccountDetailsActivity" else "TimeDetailsActivity"
            else -> null
        }
    }
}
